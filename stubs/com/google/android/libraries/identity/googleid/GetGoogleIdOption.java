package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

/**
 * Stand-in for the googleid library's GetGoogleIdOption: asks Credential Manager for a Google ID
 * token meant for a server client id. The stand-in offers every Google account on the device, so
 * the account filter and auto-select flags change nothing.
 */
public class GetGoogleIdOption extends CredentialOption {
    private final String serverClientId;

    private GetGoogleIdOption(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public static class Builder {
        private String serverClientId;

        public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelectEnabled) {
            return this;
        }

        /**
         * Accepts a null or empty server client id, which the googleid library's option rejects.
         */
        public GetGoogleIdOption build() {
            return new GetGoogleIdOption(serverClientId);
        }
    }
}
