// A stand-in for the ad SDK's JSON helpers: the value under the key, or the default when the
// object, the key or a value of that type is missing.
package com.daldarix.upsdk.rice.libs.common.json;

import org.json.JSONObject;

public class JsonUtils {
    public static String optString(JSONObject obj, String key, String def) {
        return obj == null ? def : obj.optString(key, def);
    }

    public static int optInt(JSONObject obj, String key, int def) {
        return obj == null ? def : obj.optInt(key, def);
    }

    public static long optLong(JSONObject obj, String key, long def) {
        return obj == null ? def : obj.optLong(key, def);
    }

    public static JSONObject optJSONObject(JSONObject obj, String key, JSONObject def) {
        JSONObject value = obj == null ? null : obj.optJSONObject(key);
        return value == null ? def : value;
    }
}
