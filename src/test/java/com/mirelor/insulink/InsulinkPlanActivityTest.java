/*
 * Robolectric tests for the screen that edits a stored pen's daily dose plan. The plan is kept as
 * a JSON array in the pen's dose field. Each test stores a pen through
 * ConnectInsulinkListActivityTest.storePen, opens the screen by uuid, and reads the result back
 * through InsulinkDao after confirming.
 */
package com.mirelor.insulink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.views.IconWithTextbg;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.dao.InsulinkDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InsulinkPlanActivityTest {

    @Test
    public void editsThePensDailyPlanAndDeletesAPoint() {
        ModelInsulink pen = ConnectInsulinkListActivityTest.storePen("u1", "AABBCC", "Rapid-acting");
        // Two plan points give a row to delete and a row that survives: 4.0 units at point 1 and
        // 10.0 units at point 7.
        pen.setDose("[{\"dose\":\"4.0\",\"point\":\"1\",\"pointname\":\"Before breakfast\"},"
                + "{\"dose\":\"10.0\",\"point\":\"7\",\"pointname\":\"Bedtime\"}]");
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        InsulinkDao.getInstance(app).updateModelInsulink(pen);
        Intent intent = new Intent(app, InsulinkPlanActivity.class).putExtra("uuid", "AABBCC");
        InsulinkPlanActivity activity = Robolectric.buildActivity(InsulinkPlanActivity.class, intent).setup().get();
        ListView rows = (ListView) activity.findViewById(R.id.list_container);

        // The listener is called directly for position 0 ("Before breakfast"). The positive button
        // of the dialog it opens confirms the deletion.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets posted work from the deletion run before the remaining row is read.
        shadowOf(Looper.getMainLooper()).idle();

        // After the deletion, position 0 holds the "Bedtime" row. It is built fresh from the
        // adapter rather than taken from the list's laid-out children.
        View row = rows.getAdapter().getView(0, null, rows);
        IconWithTextbg dose = (IconWithTextbg) row.findViewById(R.id.right_layout);
        // The dose field is focused before the new value is typed, as a user would do.
        dose.getmEdit().requestFocus();
        dose.getmEdit().setText("12.5");
        activity.findViewById(R.id.select_insulin).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker dialog's content view holds a root whose first child contains the insulin
        // ListView as its own first child. This lookup depends on that nesting.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView insulins = (ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        // Position 3 of the insulin list is expected to be stored as "Long-acting".
        insulins.performItemClick(null, 3, 3);
        activity.findViewById(R.id.confirmButton).performClick();

        ModelInsulink stored = InsulinkDao.getInstance(app).queryModelInsulinkByUUid("u1", "AABBCC", false);
        ArrayList<ModelInsulinkPlan> plan = ModelInsulinkPlan.fromJSONArray(stored.getDose());
        // One point is left: the deleted breakfast point is gone, and the bedtime point keeps its
        // name and point 7 but takes the typed dose 12.5.
        assertEquals(1, plan.size());
        assertEquals("Bedtime", plan.get(0).getPointName());
        assertEquals(7, plan.get(0).getDosePoint());
        assertEquals(12.5f, plan.get(0).getDoseDose(), 0.001f);
        assertEquals("Long-acting", stored.getInsulin());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPenNoLongerStoredClosesItsPlan() {
        ConnectInsulinkListActivityTest.storePen("u1", "AABBCC", "Rapid-acting");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsulinkPlanActivity.class).putExtra("uuid", "DDEEFF");
        // No pen is stored under DDEEFF, so the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(InsulinkPlanActivity.class, intent).setup().get().isFinishing());
    }
}
