package com.talritro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences file "app_settings", one key a value. Nothing
 * is stored until something writes it: version code 0, not muted, not ad-free, and no update
 * notice (no latest version code, an empty message and the update dialog off).
 */
public class AppSettings {

    SharedPreferences prefs;

    public AppSettings(Context context) {
        // Every instance opens the same private file. The tests write "ad_free" under this exact
        // key, so renaming a key loses stored values and breaks them.
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public int getVersionCode() {
        return prefs.getInt("version_code", 0);
    }

    public void setVersionCode(int versionCode) {
        // apply() updates memory at once and writes the file in the background.
        prefs.edit().putInt("version_code", versionCode).apply();
    }

    public void setVersionName(String versionName) {
        prefs.edit().putString("version_name", versionName).apply();
    }

    public int getLatestVersionCode() {
        return prefs.getInt("latest_version_code", 0);
    }

    public String getUpdateMessage() {
        return prefs.getString("update_message", "");
    }

    public boolean isUpdateDialogEnabled() {
        return prefs.getBoolean("update_dialog", false);
    }

    public void setUpdateDialogEnabled(boolean enabled) {
        prefs.edit().putBoolean("update_dialog", enabled).apply();
    }

    /**
     * This class has no setter for it, so it reads false until "ad_free" is written some other
     * way.
     */
    public boolean isAdFree() {
        return prefs.getBoolean("ad_free", false);
    }

    public boolean isMuted() {
        return prefs.getBoolean("muted", false);
    }

    public void setMuted(boolean muted) {
        prefs.edit().putBoolean("muted", muted).apply();
    }
}
