/*
 * Feeds HealthReadResultCallback a Samsung Health read result holding three glucose rows and
 * checks what it keeps. The row from package com.mirelor should be skipped. The two rows from the
 * Samsung Health app should be stored for the active user as DATA_FROM_SHEALTH, and the cursor
 * should be closed. Exactly one notification broadcast should be sent, carrying 6.2, while 40 is
 * stored without one.
 */
package com.mirelor.third.shealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;

import com.mirelor.app.AppContext;
import com.mirelor.data.db.DataDbHelper;
import com.mirelor.data.db.bean.DataFrom;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.sync.SyncEventSender;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HealthReadResultCallbackTest {

    @Test
    public void storesOtherAppsReadingsAndNotifiesOnlyInRangeOnes() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        String sn = app.getActiveUser().getSn();
        MatrixCursor cursor = new MatrixCursor(new String[]{"pkg_name", "start_time", "glucose"});
        // This row carries the app's own package, so it is expected to be skipped: only the two
        // later rows are counted as stored.
        cursor.addRow(new Object[]{"com.mirelor", 1500000000000L, 5.5f});
        cursor.addRow(new Object[]{"com.sec.android.app.shealth", 1500000100000L, 6.2f});
        cursor.addRow(new Object[]{"com.sec.android.app.shealth", 1500000200000L, 40f});
        // The callback is invoked directly below, so the store is never connected and its listener
        // can be null.
        SHealthDataSyncer syncer = new SHealthDataSyncer(app, new HealthDataStore(app, null));

        new HealthReadResultCallback(syncer).onResult(new HealthDataResolver.ReadResult(1, cursor));

        assertTrue(cursor.isClosed());
        List<ModelData> stored = DataDbHelper.getInstance(app).queryData(sn, false);
        assertEquals(2, stored.size());
        List<Long> times = new ArrayList<>();
        for (ModelData data : stored) {
            assertEquals(DataFrom.DATA_FROM_SHEALTH, data.getDataFrom());
            times.add(data.getDataTime());
        }
        assertTrue(times.contains(1500000100000L) && times.contains(1500000200000L));
        List<Intent> notifications = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only the end of the action is compared, so a prefix in front of ACTION_NOTIFICATION
            // still matches.
            if (intent.getAction().endsWith(SyncEventSender.ACTION_NOTIFICATION)) {
                notifications.add(intent);
            }
        }
        assertEquals(1, notifications.size());
        // The 40 reading is stored but raises no notification, so the single notification carries
        // 6.2 as text.
        assertEquals("6.2", notifications.get(0).getStringExtra("value"));
    }
}
