package com.lanrevan.data;

public class ServerConfig {
    /** set by Client.init from the manifest's meta-data LanreVanServerUrl */
    public static String serverUrl;

    /**
     * @return the payment server's URL, where payments start and their status is asked
     */
    public static String getServerUrl() {
        // Null until Client.init runs, and also when the meta-data is missing.
        return serverUrl;
    }
}
