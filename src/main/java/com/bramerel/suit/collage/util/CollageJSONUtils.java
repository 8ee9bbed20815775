/*
 * Reads fields from an org.json object without throwing, and falls back to "" or 0 when the
 * object, the key or the value is missing or null.
 */
package com.bramerel.suit.collage.util;

import org.json.JSONObject;

/**
 * Lenient readers for the material feeds: a missing or mistyped field gives "" or 0.
 */
public class CollageJSONUtils {

    public static String getJSONString(JSONObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    public static int getJSONInt(JSONObject obj, String key) {
        if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
            return 0;
        }
        // Numbers are truncated toward zero, so 3.7 gives 3. Anything else is read as trimmed
        // text, so " 42 " gives 42, while "4.5" or true fail to parse and give 0.
        Object value = obj.opt(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
