/*
 * Drives RankingMainActivity against a local stub server that serves two ranking entries. The
 * activity loads them asynchronously into its adapter and into RankingDao. A click on a row opens
 * RankingUser with that row's name and uid while a network is active. Once the active network is
 * cleared, the same click starts nothing and shows a toast instead.
 */
package com.mirelor.rankinglist.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirelor.R;
import com.mirelor.rankinglist.provider.RankingDao;
import com.mirelor.testing.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankingMainActivityTest {

    @Test
    public void loadsStoresAndListsTheRankingAndOpensAUserOnlyOnline() {
        StubServer server = LocalServer.start();
        // Each entry is uid, name and info, in that order, matching the property names added
        // below.
        String[][] rows = {{"u1", "Ann", "steady readings"}, {"u2", "Bob", "daily tests"}};
        for (String[] row : rows) {
            JsonObject ranking = new JsonObject();
            ranking.addProperty("uid", row[0]);
            ranking.addProperty("name", row[1]);
            ranking.addProperty("info", row[2]);
            server.store().add("ranking", ranking);
        }
        RankingMainActivity activity = Robolectric.buildActivity(RankingMainActivity.class).setup().get();
        // Loading runs off the main thread, so the test polls until the adapter holds both entries
        // before reading any rows.
        LocalServer.waitFor(() -> activity.adapter.getCount() == 2);
        assertEquals(2, RankingDao.getInstance(activity).queryRanking().size());
        ListView list = (ListView) activity.findViewById(R.id.ranking_list);
        // Position 1 is the second entry; its info line is expected to be the ranking_reason
        // string followed directly by the info text, with no separator.
        View row = activity.adapter.getView(1, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.ranking_list_item_name)).getText().toString());
        assertEquals(activity.getString(R.string.ranking_reason) + "daily tests",
                ((TextView) row.findViewById(R.id.ranking_list_item_info)).getText().toString());

        // Position 1 and id 1 reach the list's item click listener as if the second row were
        // tapped.
        list.performItemClick(row, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingUser.class.getName(), opened.getComponent().getClassName());
        assertEquals("Bob", opened.getStringExtra("name"));
        assertEquals("u2", opened.getStringExtra("uid"));

        // A null active network makes the connectivity check report no connection, so the next
        // click of the same row must be refused.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.performItemClick(row, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.network_not_connected_tips), ShadowToast.getTextOfLatestToast());
    }
}
