/*
 * Runs MainActivity against a local stub server to check the banner strip. The newest live banner
 * is shown at a quarter of the screen width in height. A tap opens its page in
 * GeneralWebViewActivity and reports the click to the server. A banner whose picture cannot load
 * shows an error toast and lets its loader thread end.
 */
package com.mirelor.banner.main.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.NetConfig;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.db.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BannerFacadeViewTest {

    /**
     * Every banner points at /image/b7 and is live for an hour from its start: a start of now-600
     * ends at now+3000, so both test banners are live.
     */
    private static void addBanner(StubServer server, int id, long start, String page) {
        JsonObject banner = new JsonObject();
        banner.addProperty("notice_id", id);
        banner.addProperty("notice_pic", NetConfig.HOST_URL + "/image/b7");
        // The link is empty; the page opened on a tap comes from notice_action.
        banner.addProperty("notice_link", "");
        banner.addProperty("notice_action", page);
        banner.addProperty("start_time", start);
        banner.addProperty("end_time", start + 3600);
        server.store().add("banners", banner);
    }

    @Test
    public void theRecordTabShowsTheNewestBannerAndATapOpensItsPageAndIsReported() throws Exception {
        StubServer server = LocalServer.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 40 by 10 PNG, stored in base64 under b7 to match notice_pic.
        ImageIO.write(new BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        server.store().map("images").addProperty("b7", Base64.getEncoder().encodeToString(png.toByteArray()));
        long now = System.currentTimeMillis() / 1000;
        addBanner(server, 6, now - 600, "http://localhost/older");
        // Banner 7 starts later than banner 6, so it is the newer one and the only one expected on
        // screen.
        addBanner(server, 7, now - 60, "http://localhost/offer");
        ((AppContext) RuntimeEnvironment.getApplication()).setActiveUser(new User("u1", "Ann", "token", false));

        // The active user set just above gives the click report an sn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-thread work, so the tab's views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout content = (LinearLayout) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0)).getChildAt(1);
        // The picture arrives asynchronously, so this waits for exactly one cell that has a
        // drawable.
        LocalServer.waitFor(() -> content.getChildCount() == 1
                && ((BannerView) content.getChildAt(0)).imageView.getDrawable() != null);
        BannerView cell = (BannerView) content.getChildAt(0);
        // Height is a quarter of the screen width: a 480-pixel-wide display gives 120.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 4,
                cell.imageView.getLayoutParams().height);

        cell.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), opened.getComponent().getClassName());
        GeneralWebViewActivity page = Robolectric.buildActivity(GeneralWebViewActivity.class, opened).setup().get();
        assertEquals("http://localhost/offer", shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        // The report reaches the server asynchronously; it is expected under the banner's id, with
        // evt 1.
        LocalServer.waitFor(() -> server.store().find("actions", "id", "7") != null);
        JsonObject click = server.store().find("actions", "id", "7");
        assertEquals("1", click.get("evt").getAsString());
        assertNotNull(click.get("sn"));
    }

    @Test
    public void aBannerWhosePictureFailsShowsAnErrorAndItsLoaderEnds() {
        StubServer server = LocalServer.start();
        // This test stores no b7 picture, so the load is expected to fail.
        addBanner(server, 8, System.currentTimeMillis() / 1000 - 60, "http://localhost/offer");
        Robolectric.buildActivity(MainActivity.class).setup();
        LocalServer.waitFor(() -> "Image error!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, no thread named banner-image may remain.
        LocalServer.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("banner-image")));
    }
}
