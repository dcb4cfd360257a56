/*
 * Role event data that extends HYRoleInfo with balance, item, party, level and timing fields, plus
 * a free-form event name and event data map, all read through getters.
 */
package com.sy.gamesdk.basic.overseas;

import com.hy.sdk.bean.HYRoleInfo;

import java.util.Map;

public class SubmitInfo extends HYRoleInfo {
    /**
     * Package-private with no setters here, so only code in this package can assign these.
     * Unassigned fields stay null or 0.
     */
    String userBalance;
    String itemId;
    String itemType;
    String productId;
    String partyName;
    String levelValue;
    long roleCreateTime;
    long roleUpgradeTime;
    int gameRoleSum;
    String roleBalance;
    /**
     * getEventData returns this same map instance, not a copy, so changes made through the
     * returned map change this object.
     */
    Map<String, Object> eventData;
    String eventName;
    long serverTime;


    public Map<String, Object> getEventData() {
        return eventData;
    }

    public String getEventName() {
        return eventName;
    }

    public int getGameRoleSum() {
        return gameRoleSum;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getLevelValue() {
        return levelValue;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getProductId() {
        return productId;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public long getRoleUpgradeTime() {
        return roleUpgradeTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getUserBalance() {
        return userBalance;
    }
}
