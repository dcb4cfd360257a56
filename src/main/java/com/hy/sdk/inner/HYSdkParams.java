/*
 * Mutable holder for SDK startup settings (game, secret key, server, login and log URLs, debug
 * flag and device), read and written only through plain getters and setters. The string fields
 * start initialised, so their getters return non-null until a setter passes null.
 */
package com.hy.sdk.inner;

public class HYSdkParams {
    private String game = "";
    private String secretKey = "";
    private String serverUrl = "";
    /**
     * Stays false unless setDebug(true) is called.
     */
    private boolean isDebug = false;
    private String loginUrl = "";

    private String logUrl = "";
    /**
     * Has no initial value, unlike the fields above, so getDevice returns null before setDevice is
     * called.
     */
    private String device;


    public String getDevice() {
        return device;
    }

    public String getGame() {
        return game;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

}
