package com.mirelor.insulink1;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.insulink.bean.ModelInsulinkPlan;
import com.mirelor.insulink.dao.InsulinkPlanDao;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.db.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InsulinkDataActivityTest {

    private static void storeDose(String uuid, long time, float dose) {
        ModelInsulinkPlan record = new ModelInsulinkPlan();
        record.setUid("u1");
        record.setUuid(uuid);
        record.setTime(time);
        record.setDoseDose(dose);
        record.setPointName("Before lunch");
        record.setDosePoint(3);
        InsulinkPlanDao.getInstance(RuntimeEnvironment.getApplication()).insertInsulinkData(record, "u1", uuid);
    }

    @Test
    public void listsThePensSyncedDosesAndStoresAnEditedDoseAndPoint() {
        LocalServer.start();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.setActiveUser(new User("u1", "Ann", "token", false));
        long now = System.currentTimeMillis() - 3600000L;
        storeDose("AABBCC", now, 4f);
        storeDose("AABBCC", now - 60000L, 6f);
        storeDose("DDEEFF", now, 2f);

        Intent intent = new Intent(app, InsulinkDataActivity.class).putExtra("uuid", "AABBCC");
        ActivityController<InsulinkDataActivity> screen = Robolectric.buildActivity(InsulinkDataActivity.class, intent).setup();
        InsulinkDataActivity activity = screen.get();
        ListView list = (ListView) activity.findViewById(R.id.mList);
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        EditText dose = (EditText) row.findViewById(R.id.value);
        dose.getOnFocusChangeListener().onFocusChange(dose, true);
        dose.setText("7.5");
        dose.getOnFocusChangeListener().onFocusChange(dose, false);
        row.findViewById(R.id.point).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).performItemClick(null, 3, 3);

        ArrayList<ModelInsulinkPlan> stored = InsulinkPlanDao.getInstance(app).queryInsulinkData("u1", "AABBCC", false);
        assertEquals(2, stored.size());
        ModelInsulinkPlan edited = stored.get(0).getTime() == now ? stored.get(0) : stored.get(1);
        assertEquals(7.5f, edited.getDoseDose(), 0.001f);
        assertEquals("Bedtime", edited.getPointName());
        assertEquals(7, edited.getDosePoint());
        screen.pause().stop().destroy();
    }
}
