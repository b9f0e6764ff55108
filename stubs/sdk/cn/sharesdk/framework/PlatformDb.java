package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's per-platform account store (cn.sharesdk.framework.PlatformDb): the
 * authorised user's id, token, token lifetime (seconds) and other values by key.
 */
public class PlatformDb {
    private final HashMap<String, String> values = new HashMap<>();

    public String getUserId() {
        return values.get("userID");
    }

    public String getToken() {
        return values.get("token");
    }

    public long getExpiresIn() {
        String v = values.get("expiresIn");
        return v == null ? 0 : Long.parseLong(v);
    }

    public long getExpiresTime() {
        String v = values.get("expiresTime");
        return v == null ? 0 : Long.parseLong(v);
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void removeAccount() {
        values.clear();
    }
}
