// Stand-in for TopOn's ATShowConfig: the scenario id a show is made for, built with Builder.
package com.brilano.sdk.core.api;

public class ATShowConfig {
    private final String scenarioId;

    private ATShowConfig(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    @Override
    public String toString() {
        return "ATShowConfig{scenarioId=" + scenarioId + "}";
    }

    public static class Builder {
        private String scenarioId;

        public Builder scenarioId(String scenarioId) {
            this.scenarioId = scenarioId;
            return this;
        }

        public ATShowConfig build() {
            return new ATShowConfig(scenarioId);
        }
    }
}
