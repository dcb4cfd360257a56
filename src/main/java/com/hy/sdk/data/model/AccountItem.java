/*
 * Holds one saved login entry (account, display name, password and login type) and maps the login
 * type to a drawable resource id for its icon. The constructor is the only place the fields are
 * set.
 */
package com.hy.sdk.data.model;

import com.hy.sdk.core.login.HYLoginType;
import com.hy.sdk.ui.utils.ResourceUtils;

public class AccountItem {
    private String account;
    private String accountName;
    private String password;
    private HYLoginType type;

    /**
     * The argument order differs from the field order: type comes second and accountName third, so
     * check callers when changing it.
     */
    public AccountItem(String account, HYLoginType type, String accountName, String password) {
        this.account = account;
        this.type = type;
        this.accountName = accountName;
        this.password = password;
    }

    /**
     * Picks the icon by login type and looks it up by name through ResourceUtils. Any type not
     * listed falls back to "ic_guest". A null type throws, because switching on a null enum fails.
     */
    public int getIconResource() {
        switch (type) {
            case GOOGLE: return ResourceUtils.getDrawableId("ic_google");
            case FACEBOOK: return ResourceUtils.getDrawableId("ic_facebook");
            case EMAIL: return ResourceUtils.getDrawableId("ic_email");
            case VK: return ResourceUtils.getDrawableId("ic_vk");
            case HUAWEI: return ResourceUtils.getDrawableId("ic_huawei");
            default: return ResourceUtils.getDrawableId("ic_guest");
        }
    }
    public String getAccount() {
        return account;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    public HYLoginType getType() {
        return type;
    }
}
