/*
 * Wraps the default SharedPreferences with typed getters and setters; every put uses apply. Lists
 * are stored as Gson JSON strings and read back with a parameterized type built at runtime, so the
 * items come back as the given class.
 */
package com.ixvavan.mtrap.extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's SharedPreferences; lists are kept as Gson JSON.
 */
public class TinyDB {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory preferences at once, so a get right after it sees the value,
        // while the disk write happens later.
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Gives an empty list when nothing is saved under the key.
     */
    public <T> ArrayList<T> getListObject(String key, Class<T> itemClass) {
        // A missing key parses "[]" into an empty list. The class argument is needed because
        // erasure drops the element type, and without it Gson would build generic maps.
        return gson.fromJson(preferences.getString(key, "[]"),
                TypeToken.getParameterized(ArrayList.class, itemClass).getType());
    }

    public void putListObject(String key, ArrayList<?> list) {
        // Replaces whatever was stored under the key with the list's JSON.
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }
}
