/*
 * Reads three properties of every S Health blood-glucose record through the connected store.
 * HealthReadResultCallback gets this syncer, with its context, its AppContext and the monitor plan
 * looked up once for the active user at construction.
 */
package com.mirelor.third.shealth;

import android.content.Context;

import com.mirelor.app.AppContext;
import com.mirelor.reminder.db.MonitorPlan;
import com.mirelor.reminder.db.ReminderDatabase;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;

/**
 * Reads the blood-glucose readings of S Health; HealthReadResultCallback stores them for the active
 * user, each at the time point of the user's monitor plan.
 */
class SHealthDataSyncer {
    static final String BLOOD_GLUCOSE = "com.samsung.health.blood_glucose";

    final Context context;
    final AppContext userManager;
    final MonitorPlan timePoint;
    private final HealthDataStore store;

    SHealthDataSyncer(Context context, HealthDataStore store) {
        this.context = context;
        this.store = store;
        userManager = (AppContext) context.getApplicationContext();
        // The active user must exist when the syncer is built, or getSn() throws. Later plan
        // changes are not seen by this syncer.
        timePoint = ReminderDatabase.getInstance(context).queryMonitorPlan(userManager.getActiveUser().getSn());
    }

    void readBloodGlucose() {
        HealthDataResolver.ReadRequest request = new HealthDataResolver.ReadRequest.Builder()
                .setDataType(BLOOD_GLUCOSE)
                .setProperties(new String[]{"pkg_name", "start_time", "glucose"})
                .build();
        // The read runs asynchronously, and its result goes to HealthReadResultCallback with this
        // syncer.
        new HealthDataResolver(store, null).read(request).setResultListener(new HealthReadResultCallback(this));
    }
}
