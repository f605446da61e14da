/*
 * Wraps one SharedPreferences file as a typed settings store, kept per application context.
 * App-wide settings use fixed keys, values of one user go under key(sn, name), and the active and
 * temporary user sns back AppContext's user handling. Every write uses apply(), which updates the
 * in-memory map at once and writes to disk later, so a read right after a write sees the new
 * value. Getters return false, 0, an empty string or null when a key has never been set.
 */
package com.mirelor.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.mirelor.foodsport.db.model.GlucoseUnit;

/**
 * The app's settings, kept in one SharedPreferences file. Values of one user are stored under
 * "sn_name".
 */
public class AppPreferences {

    /**
     * Folder of the cropped photos.
     */
    public static final String SAVE_CUT_PHO_PATH = Environment.getExternalStorageDirectory() + "/mirelor/cut";

    /**
     * CachePreferences uses a different file, so the two stores never share keys.
     */
    private static final String FILE = "mirelor_settings";
    private static AppPreferences instance;

    private final Context app;
    private final SharedPreferences sp;

    private AppPreferences(Context app) {
        this.app = app;
        sp = app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so threads share one instance; a call whose application context differs from
     * the kept one replaces it.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new AppPreferences(app);
        }
        return instance;
    }

    /**
     * Per-user keys join sn and name with an underscore: sn abc12 and name pre_suggest give
     * abc12_pre_suggest. Names must differ from each other for one sn, because all users share the
     * one file.
     */
    private static String key(String sn, String name) {
        return sn + "_" + name;
    }

    // ---- plain keys

    public boolean getBooleanValue(String key) {
        return sp.getBoolean(key, false);
    }

    public void saveBooleanValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }



    // ---- app-wide settings

    public boolean isDevelopeMode() {
        // Read through AppConfig.isDevelopeMode.
        return sp.getBoolean("develope_mode", false);
    }

    public void setIsDevelopeMode(boolean mode) {
        sp.edit().putBoolean("develope_mode", mode).apply();
    }

    public boolean getAutoLink() {
        return sp.getBoolean("auto_link", false);
    }

    public void setAutoLink(boolean autoLink) {
        sp.edit().putBoolean("auto_link", autoLink).apply();
    }

    public GlucoseUnit getGlucoseUnit() {
        // An unset unit reads as id 0, the same id that setGlucoseUnit stores for null, so a
        // cleared unit and one never set look alike.
        return GlucoseUnit.getGlucoseUnitById(sp.getInt("glucose_unit", 0));
    }

    public void setGlucoseUnit(Integer id) {
        sp.edit().putInt("glucose_unit", id == null ? 0 : id).apply();
    }

    public String getIxituiExtra() {
        return sp.getString("ixitui_extra", "");
    }

    public void setIxituiExtra(String extra) {
        sp.edit().putString("ixitui_extra", extra).apply();
    }

    public String getBannerData() {
        return sp.getString("banner_data", "");
    }

    public void setBannerData(String data) {
        sp.edit().putString("banner_data", data).apply();
    }


    public void setDeleteBannerID(int id) {
        sp.edit().putInt("delete_banner_id", id).apply();
    }

    public boolean getHaveClickMoreGuide() {
        return sp.getBoolean("have_click_more_guide", false);
    }

    public boolean getHideShop() {
        return sp.getBoolean("hide_shop", false);
    }

    public void setHideTreasure(boolean hide) {
        sp.edit().putBoolean("hide_treasure", hide).apply();
    }

    public boolean getLoginFromRegister() {
        return sp.getBoolean("login_from_register", false);
    }

    public void setLoginFromRegister(boolean fromRegister) {
        sp.edit().putBoolean("login_from_register", fromRegister).apply();
    }

    public boolean getNotbound() {
        return sp.getBoolean("not_bound", false);
    }

    public void setNotbound(boolean notBound) {
        sp.edit().putBoolean("not_bound", notBound).apply();
    }

    public boolean getNotconnect() {
        return sp.getBoolean("not_connect", false);
    }

    public void setNotconnect(boolean notConnect) {
        sp.edit().putBoolean("not_connect", notConnect).apply();
    }

    public boolean getTargetIsChaneg() {
        return sp.getBoolean("target_is_change", false);
    }

    public void setTargetIsChange(boolean changed) {
        sp.edit().putBoolean("target_is_change", changed).apply();
    }

    public boolean getFromMainactivity1() {
        return sp.getBoolean("from_mainactivity1", false);
    }

    public void setFromMainactivity1(boolean from) {
        sp.edit().putBoolean("from_mainactivity1", from).apply();
    }

    public void setFamilyName(String name) {
        sp.edit().putString("family_name", name).apply();
    }

    public void setFamilySn(String sn) {
        sp.edit().putString("family_sn", sn).apply();
    }

    // ---- values of one user

    public String getPreModeldata(String sn) {
        return sp.getString(key(sn, "pre_modeldata"), "");
    }

    public void setPreModeldata(String sn, String json) {
        sp.edit().putString(key(sn, "pre_modeldata"), json).apply();
    }

    public String getPreSuggest(String sn) {
        return sp.getString(key(sn, "pre_suggest"), "");
    }

    public void setPreSuggest(String sn, String suggest) {
        sp.edit().putString(key(sn, "pre_suggest"), suggest).apply();
    }

    /**
     * The caller's name is used as is, so it must not clash with the fixed per-user names such as
     * pre_suggest; an unset time reads as 0.
     */
    public long getReminderTime(String sn, String name) {
        return sp.getLong(key(sn, name), 0L);
    }

    public void setReminderTime(String sn, String name, long time) {
        sp.edit().putLong(key(sn, name), time).apply();
    }

    /** The same store as setReminderTime, under the name the caller gives. */
    public void setPreReminderTime(String sn, String name, long time) {
        setReminderTime(sn, name, time);
    }

    public boolean getSendRongError(String sn) {
        return sp.getBoolean(key(sn, "send_rong_error"), false);
    }

    public void setSendRongError(String sn, boolean send) {
        sp.edit().putBoolean(key(sn, "send_rong_error"), send).apply();
    }

    public void setClickAskDoctorTime(String sn, long time) {
        sp.edit().putLong(key(sn, "click_ask_doctor_time"), time).apply();
    }

    /**
     * The caller chooses the value returned for a user with no bind time stored.
     */
    public long getPreviousBindTime(String sn, long defValue) {
        return sp.getLong(key(sn, "previous_bind_time"), defValue);
    }

    public void setPreviousBindTime(String sn, long time) {
        sp.edit().putLong(key(sn, "previous_bind_time"), time).apply();
    }

    public void setMonitorEnable(String sn, String type, boolean enable) {
        // Each monitor type gets its own key: type t gives sn_monitor_t.
        sp.edit().putBoolean(key(sn, "monitor_" + type), enable).apply();
    }

    public boolean getMainFlag(String sn) {
        return sp.getBoolean(key(sn, "main_flag"), false);
    }

    public void setMainFlag(String sn, boolean flag) {
        sp.edit().putBoolean(key(sn, "main_flag"), flag).apply();
    }

    public void setFirstInTime(String sn, long time) {
        sp.edit().putLong(key(sn, "first_in_time"), time).apply();
    }

    public void setShowRedPoint(String sn, boolean show) {
        sp.edit().putBoolean(key(sn, "show_red_point"), show).apply();
    }

    // ---- the active user

    public String getActiveSn() {
        // Null when nobody is logged in; AppContext then falls back to the temporary user.
        return sp.getString("active_sn", null);
    }

    public void setActiveSn(String sn) {
        // Writing null removes the key, so getActiveSn returns null afterwards.
        sp.edit().putString("active_sn", sn).apply();
    }

    /**
     * @return the sn of this install's temporary user, made once
     */
    public String getTempSn() {
        // Made on the first call as temp_ plus a random UUID without hyphens (32 hex digits) and
        // stored, so later calls and restarts return the same sn until the app's data is cleared.
        String sn = sp.getString("temp_sn", null);
        if (sn == null) {
            sn = "temp_" + java.util.UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("temp_sn", sn).apply();
        }
        return sn;
    }
}
