package com.mirelor.third.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareHelperTest {

    @Test
    public void sharesTheWatermarkedScreenshotOfTheViewWithTheChosenApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        view.setBackgroundColor(Color.BLUE);
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 100));
        // Idling lets layout run, so the view has its 200×100 size before ShareHelper captures it.
        shadowOf(Looper.getMainLooper()).idle();
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);

        ShareHelper helper = new ShareHelper(activity, view);
        helper.setShareContent(view, null, null, "Mirelor");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.whatsapp", shared.getPackage());
        assertEquals("Mirelor", shared.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        // Exactly one file shows that the helper wrote a single screenshot under cache/share.
        File[] saved = new File(activity.getCacheDir(), "share").listFiles();
        assertEquals(1, saved.length);
        byte[] bytes = java.nio.file.Files.readAllBytes(saved[0].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(200, png.getWidth());
        // Pixel 5,5 keeps the pure blue background, whose green part is 0. So a green part above
        // 64 at 30,25 can only come from the teal mark.
        assertEquals(Color.BLUE, png.getPixel(5, 5));
        // the watermark (teal) is drawn at 20,20
        assertTrue(Color.green(png.getPixel(30, 25)) > 64);
    }
}
