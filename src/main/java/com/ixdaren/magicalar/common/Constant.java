package com.ixdaren.magicalar.common;

/**
 * 全局常量：服务器地址和签名用的密钥。
 * Every value is a setting (a Java system property) whose default points at this machine; the
 * backend replacement reads the same properties with the same defaults.
 */
public class Constant {

    /**
     * true while a video is being uploaded; a new recording is refused meanwhile.
     */
    public static boolean isUploading = false;

    public static class Urls {
        /**
         * Base URL of the main API (all module/cmd calls). Retrofit needs the trailing slash.
         */
        public static final String BASE_HTTP_URL =
                System.getProperty("magicalar.server", "http://127.0.0.1:8360/");

        /**
         * Base URL of the applet API (/api/...); the main server by default.
         */
        public static final String AI_APPLET_HTTT_URL =
                System.getProperty("magicalar.applet", BASE_HTTP_URL);
    }

    /**
     * Key appended to module, cmd, deviceId and ts for the Authorization signature.
     */
    public static String getSecretKey() {
        return System.getProperty("magicalar.secret_key", "magicalar-secret");
    }

    /**
     * Key appended to phone/openid and ts for the auth_code of sign-in and binding.
     */
    public static String getAuthKey() {
        return System.getProperty("magicalar.auth_key", "magicalar-auth");
    }

    /**
     * Key appended to the last 10 characters of a zip path for the zip password.
     */
    public static String getZipSecret() {
        return System.getProperty("magicalar.zip_secret", "magicalar-zip");
    }
}
