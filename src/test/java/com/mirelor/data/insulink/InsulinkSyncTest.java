/*
 * Syncs a user's pens and firmware info from the stub server into local stores.
 * getUserBindInsulink fills InsulinkDao with the pens whose uid matches, and requestUpdateInfo
 * fills InsulinkVersionManager. Both calls return before the data arrives, so the test polls until
 * both stores show it. It then adds a newer firmware record and syncs again to check that the
 * stored version is replaced as a whole.
 */
package com.mirelor.data.insulink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.mirelor.app.AppContext;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.dao.InsulinkDao;
import com.mirelor.insulink.dao.InsulinkVersionManager;
import com.mirelor.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InsulinkSyncTest {

    /**
     * Builds a server pen record. Its firmware_ver comes back through getBeVersion on the stored
     * pen.
     */
    private static JsonObject pen(String owner, String uuid, String insulin) {
        JsonObject pen = new JsonObject();
        pen.addProperty("uid", owner);
        pen.addProperty("uuid", uuid);
        pen.addProperty("insulin", insulin);
        pen.addProperty("firmware_ver", "1.0.2");
        pen.addProperty("type", 1);
        return pen;
    }

    /**
     * Builds a firmware record. version, build, min_ver and note come back as getNewVersion,
     * getBuild, getMin_ver and getNote.
     */
    private static JsonObject firmware(String version, int build, String minVersion) {
        JsonObject firmware = new JsonObject();
        firmware.addProperty("version", version);
        firmware.addProperty("build", build);
        firmware.addProperty("min_ver", minVersion);
        firmware.addProperty("note", "Faster sync");
        return firmware;
    }

    @Test
    public void storesTheUsersPensAndTheFirmwareInfoThatTheServerHolds() {
        StubServer server = LocalServer.start();
        // Two owners are seeded so the sync has to keep only u1's pen.
        server.store().add("insulinks", pen("u1", "AABBCC", "Rapid-acting"));
        server.store().add("insulinks", pen("u2", "DDEEFF", "Premixed"));
        server.store().add("firmware", firmware("1.2.0", 120, "1.0.0"));
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();

        // Both requests are in flight at once. The wait condition checks both stores, so the order
        // of their replies does not matter.
        InsulinkSync.getUserBindInsulink(app, "u1");
        InsulinkSync.requestUpdateInfo(app, "u1");
        LocalServer.waitFor(() -> InsulinkVersionManager.getInstance(app).queryInsulinkVerByUid() != null
                && InsulinkDao.getInstance(app).queryModelInsulinkBySN("u1").size() == 1);

        ArrayList<ModelInsulink> pens = InsulinkDao.getInstance(app).queryModelInsulinkBySN("u1");
        assertEquals("AABBCC", pens.get(0).getUuid());
        assertEquals("Rapid-acting", pens.get(0).getInsulin());
        assertEquals("1.0.2", pens.get(0).getBeVersion());
        assertFalse(pens.get(0).isDeleted());
        // The u2 pen must not be stored under u1.
        assertNull(InsulinkDao.getInstance(app).queryModelInsulinkByUUid("u1", "DDEEFF", true));
        InsulinkVersion version = InsulinkVersionManager.getInstance(app).queryInsulinkVerByUid();
        assertEquals("1.2.0", version.getNewVersion());
        assertEquals("1.0.0", version.getMin_ver());
        assertEquals("Faster sync", version.getNote());

        // The server now holds both firmware records, and the test expects the newer 1.3.0 one to
        // be stored.
        server.store().add("firmware", firmware("1.3.0", 130, "1.1.0"));
        InsulinkSync.requestUpdateInfo(app, "u1");
        // The wait is on the version value, because a non-null check would pass at once on the row
        // from the first sync.
        LocalServer.waitFor(() -> "1.3.0".equals(InsulinkVersionManager.getInstance(app).queryInsulinkVerByUid().getNewVersion()));
        version = InsulinkVersionManager.getInstance(app).queryInsulinkVerByUid();
        assertEquals("a second sync replaces the minimum version", "1.1.0", version.getMin_ver());
        assertEquals(130, version.getBuild());
    }
}
