/*
 * Holds the role data the game reports, as Gson reads it from the game's JSON. Most fields have
 * only getters, so they keep what the JSON gave. Only gameLevel, balance and subType can be
 * changed after parsing.
 */
package com.hy.sdk.bean;

/**
 * 角色信息。Gson reads it from the game's role JSON, so each field name is its JSON key.
 */
public class HYRoleInfo {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private int roleLevel;
    private String gameLevel;
    /**
     * Number fields read as 0 when their key is absent from the JSON.
     */
    private int vipLevel;
    /**
     * A long, so a power value beyond the int range still parses.
     */
    private long power;
    private int balance;
    /**
     * Set by the bridge: "0" create, "1" enter game, "2" level up, "3" select server.
     */
    private String subType;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getPower() {
        return power;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
