package com.mirelor.insulink;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.utils.DateFormatUtils;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.dao.InsulinkVersionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InsulinkDetailActivityTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredPensInsulinLastSyncAndFirmware() {
        ConnectInsulinkListActivityTest.storePen("u1", "AABBCC", "Rapid-acting");
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        InsulinkVersion newest = new InsulinkVersion();
        newest.setNewVersion("1.2.0");
        newest.setMin_ver("1.0.0");
        InsulinkVersionManager.getInstance(app).insertInsulinkVersion(newest);

        Intent intent = new Intent(app, InsulinkDetailActivity.class).putExtra("uuid", "AABBCC");
        InsulinkDetailActivity activity = Robolectric.buildActivity(InsulinkDetailActivity.class, intent).setup().get();

        assertEquals("Rapid-acting", text(activity.getWindow().getDecorView(), R.id.insulin_name));
        assertEquals(DateFormatUtils.formatDate(1700000000000L, "yyyy.MM.dd HH:mm"),
                text(activity.getWindow().getDecorView(), R.id.insulink_time));
        assertEquals("AABBCC", text(activity.getWindow().getDecorView(), R.id.insulink_sn));
        View version = activity.findViewById(R.id.insulink_version);
        assertEquals("Firmware 1.0.0", text(version, R.id.iwt_left_text));
        assertEquals("Bound 3 days ago", text(activity.getWindow().getDecorView(), R.id.join_time));
    }
}
