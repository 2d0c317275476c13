/*
 * Mutable holder for a user ID, session key and account type; the login task fills one and passes
 * it to the login state listener, always with type 1.
 */
package com.lormebex.sdk.bean;

public class GumpUser {

    private String uid;

    private String sessionKey;

    private int accountType;

    public String getUid() {
        return uid;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSessionKey(String key) {
        this.sessionKey = key;
    }

    public void setAccountType(int type) {
        this.accountType = type;
    }
}
