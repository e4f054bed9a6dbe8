/*
 * A group entry as stored in JSON. parse and serialize turn a map with string keys into Gson text
 * and back, keeping each entry's id, status and key.
 */
package com.zallarix.pushservice.sdk.shared.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * A push group. Status: 1 join pending, 2 quit pending, 4 joined, 5 quit (unsubscribed, then
 * dropped).
 */
public class GroupInfo {
    public String id;
    public int status;
    public String encryptionKey;

    public GroupInfo(String id, int status, String encryptionKey) {
        this.id = id;
        this.status = status;
        this.encryptionKey = encryptionKey;
    }

    /**
     * Returns null for null or empty input, as Gson's fromJson does.
     */
    public static Map<String, GroupInfo> parse(String raw) {
        return new Gson().fromJson(raw, new TypeToken<Map<String, GroupInfo>>() {
        }.getType());
    }

    public static String serialize(Map<String, GroupInfo> groups) {
        return new Gson().toJson(groups);
    }
}
