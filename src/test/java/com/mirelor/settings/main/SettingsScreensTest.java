/*
 * Checks two settings screens that need no server. The use guide is a nine-page pager whose title,
 * progress bar and hint text follow the current page. The private configuration screen fills its
 * fields with the app version, channel, device description and server address. Each test builds
 * its activity through Robolectric's full lifecycle and reads the views directly.
 */
package com.mirelor.settings.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.net.NetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void useGuidePagesThroughNineSteps() {
        SettingsUseGuide activity = Robolectric.buildActivity(SettingsUseGuide.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.use_guide_content);
        TextView title = (TextView) activity.findViewById(R.id.use_guide_title);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.use_guide_progress_bar);
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.settings_use_guide_step1_title), title.getText().toString());

        // Page index 4 is the fifth step, so the title becomes the step-5 string and the progress
        // bar reads 5, one more than the index; idling the main looper first lets the page-change
        // callbacks run.
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.settings_use_guide_step5_title), title.getText().toString());
        assertEquals(5, progress.getProgress());
        TextView hint = (TextView) activity.findViewById(R.id.use_guide_content_str1);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(activity.getString(R.string.notice_5), hint.getText().toString());
    }

    @Test
    public void privateConfigurationShowsAppDeviceAndServer() {
        AppPrivateConfigurationActivity activity = Robolectric.buildActivity(AppPrivateConfigurationActivity.class).setup().get();
        assertEquals("1.0", text(activity, R.id.et_ver_name));
        assertEquals("official", text(activity, R.id.et_channel));
        // The device field holds several lines, so only the model line, with its trailing newline,
        // is matched.
        assertTrue(text(activity, R.id.et_device).contains("model:" + Build.MODEL + "\n"));
        assertEquals(NetConfig.HOST_URL, text(activity, R.id.et_server_add));
    }

    /**
     * Reads an EditText's current text by view id; each id passed in must belong to an EditText,
     * or the cast fails.
     */
    private static String text(AppPrivateConfigurationActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
