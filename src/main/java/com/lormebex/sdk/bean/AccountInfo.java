/*
 * Serializable holder for one account's nickname, user ID, password and session key; the login
 * task gets it from UserInfoParser and copies the ID and key into a GumpUser.
 */
package com.lormebex.sdk.bean;

import java.io.Serializable;

public class AccountInfo implements Serializable {

    private static final long serialVersionUID = -7499889037809665785L;

    /**
     * 用户昵称
     */
    public String nick;

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 用户密码
     */
    public String passwd;

    /**
     * 会话密钥
     */
    public String sessionKey;

    @Override
    public String toString() {
        return "nick:" + nick + ",userId:" + userId + ",passwd:" + passwd + ",sessionKey:" + sessionKey;
    }
}
