package com.mirelor.banner.main.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.mirelor.common.net.NetConfig;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;
import com.mirelor.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BannerFacadeViewTest {

    @Test
    public void showsTheServersBannerAndATapOpensItsPageAndIsReported() throws Exception {
        StubServer server = LocalServer.start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        server.store().map("images").addProperty("b7", Base64.getEncoder().encodeToString(png.toByteArray()));
        JsonObject banner = new JsonObject();
        long now = System.currentTimeMillis() / 1000;
        banner.addProperty("notice_id", 7);
        banner.addProperty("notice_pic", NetConfig.HOST_URL + "/image/b7");
        banner.addProperty("notice_link", "");
        banner.addProperty("notice_action", "http://localhost/offer");
        banner.addProperty("start_time", now - 60);
        banner.addProperty("end_time", now + 3600);
        server.store().add("banners", banner);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerFacadeView facade = new BannerFacadeView(activity);
        activity.setContentView(facade);
        facade.onResume();
        LinearLayout content = (LinearLayout) facade.getChildAt(1);
        LocalServer.waitFor(() -> content.getChildCount() == 1
                && ((BannerView) content.getChildAt(0)).imageView.getDrawable() != null);
        BannerView cell = (BannerView) content.getChildAt(0);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 4,
                cell.imageView.getLayoutParams().height);

        cell.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), opened.getComponent().getClassName());
        GeneralWebViewActivity page = Robolectric.buildActivity(GeneralWebViewActivity.class, opened).setup().get();
        assertEquals("http://localhost/offer", shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        LocalServer.waitFor(() -> server.store().find("actions", "id", "7") != null);
        JsonObject click = server.store().find("actions", "id", "7");
        assertEquals("1", click.get("evt").getAsString());
        assertNotNull(click.get("sn"));
    }
}
