package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: the user id and token of a login.
 */
public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Leaves the token out, so the text can be logged.
     */
    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + "}";
    }
}
