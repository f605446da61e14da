/*
 * Stand-in for com.mirelor.device.DeviceService, the vendor driver of the audio-jack glucose meter
 * (not in this tree). It keeps the driver's state and tuning fields under the names the app reads,
 * announces state changes with the driver's broadcast, and talks to no hardware.
 */
package com.mirelor.device;

import android.content.Context;
import android.content.Intent;

public class DeviceService {

    /** Broadcast sent on every state change. */
    public static final String ACTION_STATE_CHANGED = "com.mirelor.onlytest.device.STATE_CHANGED";

    /** Readings above this (mmol/L) show as HI on the meter. */
    static final float HIGH_VALUE = 33.3f;
    /** Readings below this (mmol/L) show as LO on the meter. */
    static final float LOW_VALUE = 1.1f;

    public enum DeviceState {
        DEVICE_CHECK_FINISH, INSERT_CHECK_ERROR, NOT_INSERTED, MIRELOR_INSERTED, TEST_PAPER_REMOVED,
        SN_INFO, SWVER_INFO, TEST_PAPER_INSERTED, OLD_TEST_PAPER_INSERTED, START_TEST, TEST_FINISH,
        COMMUNICATING, VOLTAGE_INFO, TEMPERATURE_INFO, CREATE_PLAYER_FAIL, CREATE_RECORDER_FAIL,
        UNKNOW_CAUSE_ERROR, TEMPERATURE_LOW_ERROR, TEMPERATURE_HIGH_ERROR, VOLTAGE_LOW, NEED_CALIBRATE,
        TIME_OUT_DEVICE_SLEEP, TEST_TIME_OUT
    }

    private static DeviceService instance;

    private final Context context;

    /** Current state. */
    public DeviceState h = DeviceState.NOT_INSERTED;
    /** Failed and passed test counts. */
    public int F, G;
    /** Serial number, hardware and software versions. */
    public String U = "";
    public int R, T;
    /** Voltage (v) and temperature (C). */
    public float k, l;
    /** Wake-up and recognition times (ms). */
    public long X, W;
    /** Speed (0 fast, 1 slow) and start direction (true high). */
    public int s;
    public boolean Q;
    /** Seconds counted while waiting for the result. */
    public int m;
    /** Last result (in 0.1 mmol/L) and its begin and end samples. */
    public int i, H, I;
    /** Speed mode (0..3) and direction mode (0..2). */
    public int u, P;
    /** Fast [0] and slow [1] tuning: low min/max, high min/max, ..., min. */
    public int[][] r = new int[2][7];
    /** Empty volume, front empty, notify level, record timeout, create and wake-up delays. */
    public int w, y, z, B, C, D;
    /** Keep playing, move down, move up, logging. */
    public boolean N, K, L, O;

    private DeviceService(Context context) {
        this.context = context;
    }

    public static DeviceService getInstance() {
        return instance;
    }

    public static void startService(Context context, boolean debug, String folder) {
        if (instance == null) {
            instance = new DeviceService(context.getApplicationContext());
        }
    }

    public static void stopService(Context context) {
        instance = null;
    }

    /** Wakes the meter: it checks itself and reports DEVICE_CHECK_FINISH. */
    public void wakeupDevice() {
        setState(DeviceState.DEVICE_CHECK_FINISH);
    }

    void setState(DeviceState state) {
        h = state;
        context.sendBroadcast(new Intent(ACTION_STATE_CHANGED));
    }

    public static boolean isHighValue(float value) {
        return value > HIGH_VALUE;
    }

    public static boolean isLowValue(float value) {
        return value < LOW_VALUE;
    }
}
