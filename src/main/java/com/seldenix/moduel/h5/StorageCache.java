/*
 * Holds page storage as a static in-memory map shared across the process, created on the first
 * put. clear drops the whole map, so get returns null until the next put.
 */
package com.seldenix.moduel.h5;

import java.util.HashMap;

public class StorageCache{
    private static HashMap<String, String> storage;
    public static void put(String key, String json) {
        if (storage == null) {
            storage = new HashMap<String, String>();
        }
        storage.put(key, json);
    }

    public static String get(String key){
        return storage == null ? null : storage.get(key);
    }

    public static void clear() {
        if (storage != null) {
            storage.clear();
            storage = null;
        }
    }
}
