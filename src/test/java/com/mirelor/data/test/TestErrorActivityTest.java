/*
 * Checks which bundled help page the error screen's WebView loads for its ErrorType extra. 1 loads
 * how2.html and 2 loads how1.html, while a missing extra, or an intent with no extras at all,
 * falls back to index.html.
 */
package com.mirelor.data.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.mirelor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestErrorActivityTest {

    private String pageFor(Integer errorType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestErrorActivity.class);
        intent.putExtra("from", "test");
        // A null argument leaves the extra out instead of passing a default, so the activity's
        // missing-key path is tested.
        if (errorType != null) {
            intent.putExtra("ErrorType", errorType);
        }
        return pageOf(intent);
    }

    private String pageOf(Intent intent) {
        TestErrorActivity activity = Robolectric.buildActivity(TestErrorActivity.class, intent).setup().get();
        // The shadow records the last URL handed to the WebView, so the check needs no page
        // rendering.
        return shadowOf((WebView) activity.findViewById(R.id.data_error_solve_web)).getLastLoadedUrl();
    }

    @Test
    public void errorTypeChoosesTheHelpPage() {
        assertEquals("file:///android_asset/error_solve/how2.html", pageFor(1));
        assertEquals("file:///android_asset/error_solve/how1.html", pageFor(2));
        assertEquals("file:///android_asset/error_solve/index.html", pageFor(null));
        assertEquals("file:///android_asset/error_solve/index.html",
                pageOf(new Intent(RuntimeEnvironment.getApplication(), TestErrorActivity.class)));
    }
}
