/*
 * Checks that the configuration screen's upload row sends an existing database file to the stub
 * server and reports the outcome in a toast. The test writes a small file at the app's database
 * path before building the activity, clicks the row, then reads the last record the server stored
 * under "device_logs".
 */
package com.mirelor.settings.main;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.db.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppConfigurationActivityTest {

    @Test
    public void uploadsTheDatabaseFilesThatExistAndReportsTheResult() throws IOException {
        StubServer server = LocalServer.start();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.setActiveUser(new User("u1", "Ann", "token", false));
        // The file must exist before the click; the size asserted below is the 8 bytes of
        // "log-data" encoded as UTF-8.
        File log = app.getDatabasePath("mirelor2.db");
        log.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(log);
        out.write("log-data".getBytes("UTF-8"));
        out.close();
        AppConfigurationActivity activity = Robolectric.buildActivity(AppConfigurationActivity.class).setup().get();

        activity.findViewById(R.id.ll_upload_database).performClick();
        // The upload finishes off the click's call, so the test waits until any toast exists
        // before it compares the text.
        LocalServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("上传成功.", ShadowToast.getTextOfLatestToast());
        JsonArray logs = server.store().list("device_logs");
        // Only the newest record is read, so records left by earlier uploads do not matter; "sn"
        // must carry the active user's id.
        JsonObject stored = logs.get(logs.size() - 1).getAsJsonObject();
        assertEquals("u1", stored.get("sn").getAsString());
        assertEquals("mirelor2.db", stored.get("file").getAsString());
        assertEquals(8, stored.get("size").getAsInt());
    }
}
