/*
 * Stores strings in the private preferences file "rong_token_store" under userId + "_" + key. User
 * "u1" and key "rong_token" give "u1_rong_token". Putting a null token removes the entry, and
 * apply() updates memory at once while writing to disk in the background.
 */
package com.mirelor.third.rongcloud;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM tokens the server issued, kept per user.
 */
class RongTokenStore {
    private final SharedPreferences preferences;

    RongTokenStore(Context context) {
        preferences = context.getSharedPreferences("rong_token_store", Context.MODE_PRIVATE);
    }

    void setRongToken(String userId, String key, String token) {
        preferences.edit().putString(userId + "_" + key, token).apply();
    }

    String getRongToken(String userId, String key) {
        return preferences.getString(userId + "_" + key, null);
    }
}
