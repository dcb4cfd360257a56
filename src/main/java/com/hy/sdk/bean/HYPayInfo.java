/*
 * Carries one purchase from the game's pay JSON through the later steps. Gson fills the game's
 * fields. The order answer then fills queryId, googleProductId is set through its own setter, and
 * the store's product details fill the original currency and price. Every value except roleLevel
 * and testOrder is a String, so amount and price keep the text they arrive as, and no arithmetic
 * is done on them here.
 */
package com.hy.sdk.bean;

/**
 * 支付信息。Gson reads it from the game's pay JSON, so each field name is its JSON key.
 */
public class HYPayInfo {
    private String productId;
    private String productName;
    private String cpOrderId;
    /**
     * Kept as text, so a missing key leaves it null rather than 0.
     */
    private String amount;
    private String custom;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Reads as 0 when the game's JSON has no roleLevel key.
     */
    private int roleLevel;
    private String gameLevel;
    /**
     * Has no setter, so it stays false unless the game's JSON sets it to true.
     */
    private boolean testOrder;
    /**
     * Set from the server's order answer: order_no and product_id.
     */
    private String queryId;
    /**
     * Held apart from productId, so the game's product id and the store's can differ. Only its
     * setter fills it.
     */
    private String googleProductId;
    /**
     * Set from the store's product details.
     */
    private String originalCurrency;
    /**
     * Paired with originalCurrency, and both stay null until the product details are set.
     */
    private String originalPrice;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public boolean isTestOrder() {
        return testOrder;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public String getOriginalCurrency() {
        return originalCurrency;
    }

    public void setOriginalCurrency(String originalCurrency) {
        this.originalCurrency = originalCurrency;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }
}
