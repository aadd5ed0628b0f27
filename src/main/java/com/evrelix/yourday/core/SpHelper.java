/*
 * Keeps the app's small persistent values in SharedPreferences. The "address" file holds a set of
 * player addresses. The "settings" file holds the chosen server, the password, the setup flags and
 * the catalog update time. The catalog font size lives in the default preferences. Every method is
 * static and opens the file it needs from the given Context on each call. Writes use apply(), so
 * later reads see the new value at once while the disk write happens in the background.
 */
package com.evrelix.yourday.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.IntRange;
import android.text.TextUtils;

import bz.kakaduapps.yourday.core.networkscaner.ServerItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpHelper {
    public static final String SharePreference_ADDRESS = "address";
    public static final String SharePreference_SETTINGS = "settings";
    public static final String KEY_ADDRESS_PLAYERS = "AddressPlayers";
    public static final String KEY_CURRENT_HOST_CONNECT = "CurrentHostConnect";
    public static final String KEY_CURRENT_HOST_NAME = "CurrentHostName";
    public static final String KEY_CURRENT_HOST = "CurrentHost";
    public static final String KEY_INIT_SETTINGS = "init_settings";
    public static final String KEY_PSW_SETTINGS = "psw_settings";
    public static final String KEY_FULL_SETTINGS = "full_settings";
    public static final String KEY_CATALOG_FONT_SIZE = "catalog_font_size";

    public static void saveAddressPlayer(Context context, List<String> address) {
        SharedPreferences preferences = context.getSharedPreferences(SharePreference_ADDRESS, Context.MODE_PRIVATE);
        // Copying into a HashSet drops duplicates and any order: ["a", "b", "a"] is stored as two
        // entries, and loadAddressPlayer may return them in a different order.
        Set<String> set = new HashSet<>(address);
        preferences.edit().putStringSet(KEY_ADDRESS_PLAYERS, set).apply();
    }

    public static List<String> loadAddressPlayer(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SharePreference_ADDRESS, Context.MODE_PRIVATE);
        Set<String> set = preferences.getStringSet(KEY_ADDRESS_PLAYERS, new HashSet<String>());
        // The set from getStringSet must not be modified, so it is copied into a new list the
        // caller can change; with nothing saved the list is empty.
        return new ArrayList<>(set);
    }

    public static void savePassword(Context context, String password) {
        context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE).edit().putString(KEY_PSW_SETTINGS, password)
                .apply();
    }

    public static String loadPassword(Context context) {
        return context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE).getString(KEY_PSW_SETTINGS, "");
    }

    public static boolean isSettingsInit(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE);
        // Both conditions must hold: a stored host of "" gives false even when the init flag is
        // true, and a host with the flag still false also gives false.
        return !TextUtils.isEmpty(preferences.getString(KEY_CURRENT_HOST, ""))
               && preferences.getBoolean(KEY_INIT_SETTINGS, false);
    }

    public static boolean isSettingsFull(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_FULL_SETTINGS, false);
    }

    public static ServerItem loadCurrentHost(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE);
        // With nothing saved, this builds an item with canConnect false and an empty name and
        // address rather than returning null.
        return new ServerItem(
            preferences.getBoolean(KEY_CURRENT_HOST_CONNECT, false),
            preferences.getString(KEY_CURRENT_HOST_NAME, ""),
            preferences.getString(KEY_CURRENT_HOST, "")
        );
    }

    public static void saveCurrentHost(Context context, ServerItem item) {
        // All three host values go through one editor and one apply(), so they are committed
        // together.
        context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CURRENT_HOST, item.getServerIpAddress())
                .putBoolean(KEY_CURRENT_HOST_CONNECT, item.isCanConnect())
                .putString(KEY_CURRENT_HOST_NAME, item.getServerName()).apply();
    }

    public static void saveSettingsInit(Context context, boolean init, boolean full) {
        context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE).edit().putBoolean(KEY_INIT_SETTINGS, init)
                .putBoolean(KEY_FULL_SETTINGS, full)
                .apply();
    }

    public static void savePsw(Context context, String psw) {
        context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE).edit().putString(KEY_PSW_SETTINGS, psw)
                .apply();
    }

    public static void clearSettings(Context context) {
        // Removes every key in the "settings" file: host, password, both setup flags and the
        // catalog update time. The address list and the font size are stored elsewhere and are
        // kept.
        context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    // ================= catalog ===========================

    public static long getLastUpdateTime(Context context) {
        // Returns 0 when no time has been saved; this literal key must match the one in
        // saveLastUpdateTime.
        return context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE).getLong("last_update_catalog", 0);
    }

    public static void saveLastUpdateTime(Context context, long lastUpdateCatalog) {
        SharedPreferences preferences = context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE);
        preferences.edit().putLong("last_update_catalog", lastUpdateCatalog).apply();
    }

    public static boolean isCatalogChange(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SharePreference_SETTINGS, Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written, so an absent value counts as
        // changed.
        return preferences.getBoolean("is_catalog_change", true);
    }

    public static void setCatalogFontSize(Context context, @IntRange(from = 0, to = 2) int index) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_CATALOG_FONT_SIZE, index).apply();
    }

    @IntRange(from = 0, to = 2)
    public static int getCatalogFontSize(Context context) {
        // Read from the default preferences rather than "settings", so clearSettings leaves it
        // alone; 1 is returned when nothing has been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_CATALOG_FONT_SIZE, 1);
    }
}
