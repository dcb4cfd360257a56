/*
 * Holds the server's login answer after Gson reads it: the outer object only wraps the account
 * data under d, and the rest of the SDK reads that data through Data's getters. Only account,
 * accountName, accountType and password have setters, so those are the only fields code can change
 * after parsing. uid, token, isNew, accountState and loginType keep what the answer gave.
 */
package com.hy.sdk.bean;

/**
 * 登录结果。Gson reads it from the server's login answer; the account data is under "d".
 */
public class HYLoginResult {
    /**
     * Null when the answer has no "d" key, because Gson leaves a missing field unset.
     */
    private Data d;

    public Data getD() {
        return d;
    }

    public static class Data {
        private String uid;
        private String token;
        private String account;
        private String accountName;
        /**
         * 0 guest, 1 email, 2 Facebook, 3 Google.
         */
        private int accountType;
        private String password;
        /**
         * 1 for an account created by this login.
         */
        private int isNew;
        /**
         * Not 0 while the account is deleted and can still be restored.
         */
        private int accountState;
        private String loginType;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public int getAccountType() {
            return accountType;
        }

        public void setAccountType(int accountType) {
            this.accountType = accountType;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getIsNew() {
            return isNew;
        }

        public int getAccountState() {
            return accountState;
        }

        public String getLoginType() {
            return loginType;
        }
    }
}
