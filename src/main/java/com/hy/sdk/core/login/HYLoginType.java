/*
 * Login and account actions, each with a fixed integer code from getValue; the codes do not follow
 * declaration order.
 */
package com.hy.sdk.core.login;

public enum HYLoginType {
    FACEBOOK(2),
    APPLE(4),
    GOOGLE(3),
    EMAIL(1),
    GUEST(0),
    QuickLogin(5),
    //修改密码
    RESET_PWD(6),
    //其他
    GOOGLE_BIND(7),
    EMAIL_BING(8),
    VK(10),
    HUAWEI(9);

    private final int value;

    HYLoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
