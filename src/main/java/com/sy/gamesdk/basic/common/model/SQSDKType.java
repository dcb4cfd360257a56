/*
 * Maps each SDK region type to a fixed int that getValue returns. For example, OVERSEAS.getValue()
 * gives 2 and UNKNOWN gives 0.
 */
package com.sy.gamesdk.basic.common.model;

public enum SQSDKType {
    UNKNOWN(0),
    CHINA(1),
    OVERSEAS(2),
    SOUTHEAST_ASIA(3);

    private final int value;

    SQSDKType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
