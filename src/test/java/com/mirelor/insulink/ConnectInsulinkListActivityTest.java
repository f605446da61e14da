/*
 * Covers the pen list screen and the search screen it opens. Stored pens are listed, and one can
 * be unbound from a long-press dialog. The search keeps a single countdown, which broadcast 71 and
 * a retry both start over. Two small checks cover a user with an empty sn and equals between the
 * pen and version beans. storePen is the shared fixture: it makes the user active and inserts a
 * pen with a fixed type, firmware and times.
 */
package com.mirelor.insulink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.view.AccountListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConnectInsulinkListActivityTest {

    /** Makes sn the active user and stores a pen for it. */
    static ModelInsulink storePen(String sn, String uuid, String insulin) {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Each call replaces the active user, so the last call decides who is active.
        app.setActiveUser(new User(sn, "Ann", "token", false));
        ModelInsulink pen = new ModelInsulink();
        pen.setUid(sn);
        pen.setUuid(uuid);
        pen.setInsulin(insulin);
        pen.setType(1);
        pen.setBeVersion("1.0.0");
        // The time is in seconds, three days before now, with 86400 seconds to a day.
        pen.setTime(System.currentTimeMillis() / 1000 - 3 * 86400);
        pen.setLastUpdateTime(1700000000L);
        InsulinkDao.getInstance(app).insertModelInsulink(sn, pen);
        return pen;
    }

    @Test
    public void listsTheUsersPenAndUnbindingMarksItDeletedAndEmptiesTheList() {
        storePen("u1", "AABBCC", "Rapid-acting");
        storePen("u1", "DDEEFF", "Premixed");
        ActivityController<ConnectInsulinkListActivity> controller =
                Robolectric.buildActivity(ConnectInsulinkListActivity.class).setup();
        ConnectInsulinkListActivity activity = controller.get();
        AccountListView list = (AccountListView) activity.findViewById(R.id.insulink_list);
        // Both pens stored for u1 appear as rows, and the header counts none of the two as synced.
        assertEquals(2, list.getChildCount());
        assertEquals("0 sync on 2 pens", ((TextView) activity.findViewById(R.id.synchronize_text)).getText().toString());

        // A long press on the first row's item opens the dialog. Its unbind button is clicked, and
        // idling lets the list refresh.
        list.getChildAt(0).findViewById(R.id.insulink_item).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.unbind_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Unbinding keeps the row and marks it deleted. The query with true still finds AABBCC,
        // while queryModelInsulinkBySN returns only one pen.
        assertTrue(InsulinkDao.getInstance(app).queryModelInsulinkByUUid("u1", "AABBCC", true).isDeleted());
        assertEquals(1, list.getChildCount());
        assertEquals(1, InsulinkDao.getInstance(app).queryModelInsulinkBySN("u1").size());
    }

    @Test
    public void theAddedPensSearchKeepsOneCountdownAndARetryCountsFromTheStartAgain() {
        storePen("u1", "AABBCC", "Rapid-acting");
        // Bluetooth is reported as on before the search screen is opened.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ConnectInsulinkListActivity list = Robolectric.buildActivity(ConnectInsulinkListActivity.class).setup().get();
        list.findViewById(R.id.add_continue).performClick();
        ConnectInsulinkActivity search = Robolectric.buildActivity(ConnectInsulinkActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView left = (TextView) search.findViewById(R.id.progress_text);

        UIBroadcastReceiver.sendBroadcast(search, 71, null);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After broadcast 71 and one more second of looper time, the label reads 58, one below the
        // 59 a fresh count shows.
        assertEquals("a Bluetooth change restarts the count", search.getString(R.string.second, 58), left.getText().toString());
        // Sixty more seconds let the count run out, so the dialog holding the retry button is the
        // latest one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        ShadowDialog.getLatestDialog().findViewById(R.id.retry_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after retry the label is back at 59, the starting value.
        assertEquals("a retry counts from the start", search.getString(R.string.second, 59), left.getText().toString());
    }

    @Test
    public void aUserWithoutAnSnHasNoPens() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.setActiveUser(new User("", "Ann", "token", false));
        // With an empty sn, the current user's pen list must come back empty, not null.
        assertTrue(InsulinkDao.getInstance(app).queryCurrentUserInsulinkList().isEmpty());
    }

    @Test
    public void aPenEqualsNoOtherKindOfRecord() {
        // equals is checked in both directions, since either bean type's equals could be the one
        // that accepts the other.
        assertFalse(new ModelInsulink().equals(new InsulinkVersion()));
        assertFalse(new InsulinkVersion().equals(new ModelInsulink()));
    }
}
