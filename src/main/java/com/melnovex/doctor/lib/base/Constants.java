package com.melnovex.doctor.lib.base;

public class Constants {

    public static class ConfigValue {
        /** The backend's address; the system property im.server.url overrides it. */
        public static final String SERVER_URL = System.getProperty("im.server.url", "http://127.0.0.1:8765/");
        /** Prefix of avatar and image names. */
        public static final String IMG_URL = SERVER_URL + "images/";
    }
}
