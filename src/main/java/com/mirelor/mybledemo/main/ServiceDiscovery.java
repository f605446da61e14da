/*
 * Drives one round of GATT service discovery. startDiscovery registers a ServiceDiscoveryReceiver
 * for the GATT update intents and then posts a DiscoveryTask after 500 ms. The receiver
 * unregisters itself once discovery succeeds or fails, and on success hands the services to the
 * static listener. The single instance and the listener are process-wide statics.
 */
package com.mirelor.mybledemo.main;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.mirelor.mybledemo.insulink.GattUtils;
import com.mirelor.mybledemo.insulink.listener.DiscoveryListener;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ServiceDiscovery {

    private final String tag="ServiceDiscovery";
    private Context context;

    private static ServiceDiscovery instance;

    /**
     * Static so the receiver can read it. While it is null, discovered services are dropped.
     */
    static DiscoveryListener insulinkDiscoveryListener;

    private BroadcastReceiver receiver = new ServiceDiscoveryReceiver(this);
    // 延时时间
    private static final long DELAY_PERIOD = 500;
    private ServiceDiscovery(Context context){
        this.context=context;
    }

    private void registerReceiver(Context context) {
        try {
            context.registerReceiver(receiver,GattUtils.makeGattUpdateIntentFilter());
        } catch (Exception e) {
            Log.e(tag,"189 - registerReceiver : " + e.getMessage());
        }
    }

    /**
     * Unregistering a receiver that is not registered throws; that exception is caught and logged
     * here, so a repeated call does no harm.
     */
    final void unregisterReceiver(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e(tag,"189 - registerReceiver : " + e.getMessage());
        }
    }

    public static ServiceDiscovery getInstance(Context context){
        // Created lazily. The context passed on the first call is kept, and later arguments are
        // ignored.
        if(instance==null){
            instance = new ServiceDiscovery(context);
        }
        return instance;
    }


    public static void setInsulinkDiscoveryListener(DiscoveryListener insulinkDiscoveryListener) {
        ServiceDiscovery.insulinkDiscoveryListener = insulinkDiscoveryListener;
    }

    public void startDiscovery(){
        registerReceiver(context);
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        new Handler().postDelayed(new DiscoveryTask(this),DELAY_PERIOD);
    }



}
