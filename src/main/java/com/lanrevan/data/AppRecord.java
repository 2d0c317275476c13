package com.lanrevan.data;

/**
 * 应用打开记录
 */
public class AppRecord {
    /**
     * Plain data holder; nothing here checks or fills the fields.
     */
    public String packageName;
    public String appName;
    public String versionName;
    public int versionCode;
    public int opens;
}
