/*
 * Reads fields from parsed org.json responses and falls back to defaults instead of throwing.
 * Responses are expected to carry "code", "msg" and a "data" member. getDataArray and
 * getDataObject pick out the shape of "data", and the named getters then read single keys from
 * whichever object they are given. Typed reads go through getString, getInt or getFloat, so a null
 * object or a missing key yields a default rather than an exception.
 */
package com.seldenix.util;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * A missing or non-numeric "code" yields 0 through optInt, so a real 0 cannot be told apart
     * from absence.
     */
    public static int getCode(JSONObject jsonObject) {
        return getInt(jsonObject, "code");
    }

    public static String getMsg(JSONObject jsonObject){
        return getString(jsonObject,"msg");
    }

    /**
     * Returns null for a null response and also when "data" is an object, a string or absent.
     */
    public static JSONArray getDataArray(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Object object = jsonObject.opt("data");
        if (object instanceof JSONArray) {
            return (JSONArray) object;
        }

        return null;
    }

    /**
     * An empty "data" array is treated as "no object" and yields null, as does any "data" that is
     * not an object.
     */
    public static JSONObject getDataObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Object object = jsonObject.opt("data");
        if (object instanceof JSONArray) {
            if (((JSONArray) object).length() == 0) {
                return null;
            } else {
                return jsonObject.optJSONObject("data");
            }
        } else {
            return jsonObject.optJSONObject("data");
        }
    }

    public static String getChb(JSONObject jsonObject){
        return jsonObject == null ? null : getString(jsonObject,"chb");
    }

    public static String getSilver(JSONObject jsonObject){
        return jsonObject == null ? null : getString(jsonObject,"silver");
    }

    public static String getApkUrl(JSONObject jsonObject){
        return jsonObject == null ? null : getString(jsonObject,"apk_url");
    }

    public static String getVersionState(JSONObject jsonObject){
        return jsonObject == null ? null : getString(jsonObject,"version_state");
    }

    public static String getUsername(JSONObject jsonObject){
        return jsonObject == null ? null : getString(jsonObject,"username");
    }

    /**
     * A null object and a missing key both give 0, so callers see the same value in either case.
     */
    public static int getForceUpdate(JSONObject jsonObject){
        return jsonObject == null ? 0 : getInt(jsonObject,"force_update");
    }

    public static float getVersionCode(JSONObject jsonObject){
        return jsonObject == null ? 0 : getFloat(jsonObject,"version_code");
    }

    public static String getAccountName(JSONObject jsonObject) {
        return jsonObject == null ? null : getString(jsonObject, "username");
    }

    public static String getUserId(JSONObject jsonObject){
        return jsonObject == null ? null : getString(jsonObject,"userid");
    }

    /**
     * Copies every top-level key as a string, so nested objects and arrays arrive as their JSON
     * text. An object with no keys yields null rather than an empty map.
     */
    public static HashMap<String, String> toMap(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        HashMap<String, String> map = null;
        Iterator<?> iterator = jsonObject.keys();
        if (iterator.hasNext()) {
            map = new HashMap<>();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                map.put(key, getString(jsonObject, key));
            }
        }

        return map;
    }

    public static String getString(JSONObject jsonObject, String key) {
        return null != jsonObject ? jsonObject.optString(key, "") : "";
    }

    public static int getInt(JSONObject jsonObject, String key) {
        return null != jsonObject ? jsonObject.optInt(key) : 0;
    }

    /**
     * optDouble gives NaN for a missing or non-numeric key, so the result is NaN in that case and
     * 0 only for a null object.
     */
    public static float getFloat(JSONObject jsonObject, String key) {
        return null != jsonObject ? (float) jsonObject.optDouble(key) : 0;
    }

}
