/*
 * Mutable session record holding status, user type, profile fields, a token and a timestamp;
 * status starts at 0 and nothing else is set by the constructor.
 */
package com.lormebex.sdk.bean;

public class SessionData {

    
    public int status = 0;
    
    public int userType;
    public String name;
    public String email; 
    public String token;
    public int level;
    public String avatar;
    public long timestamp;
    
    public SessionData() {
    }

}
