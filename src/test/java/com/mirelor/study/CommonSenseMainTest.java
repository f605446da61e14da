/*
 * Checks that the article screen loads recommended articles from the stub server, stores them
 * locally, loads the next page on a pull-up gesture and opens a tapped article. The server is
 * seeded with 25 recommended articles, only the first marked as a banner. Loading does not finish
 * within the calls that start it, so the test waits on the adapter's count before each check.
 */
package com.mirelor.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirelor.R;
import com.mirelor.study.act.ArticleActivity;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.study.db.ArticalDatabase;
import com.mirelor.testing.LocalServer;
import com.mirelor.treasure.main.CommonSenseMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonSenseMainTest {

    @Test
    public void showsServerArticlesLoadsTheNextPageOnPullUpAndOpensATappedArticle() {
        StubServer server = LocalServer.start();
        for (int i = 1; i <= 25; i++) {
            JsonObject article = new JsonObject();
            article.addProperty("did", "a" + i);
            article.addProperty("subject", "Article " + i);
            article.addProperty("recommend", true);
            article.addProperty("banner", i == 1);
            server.store().add("articles", article);
        }
        CommonSenseMain activity = Robolectric.buildActivity(CommonSenseMain.class).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.ptrlv_study);
        final ListView list = ptr.getRefreshableView();
        // The first page shows 20 articles while the adapter counts 21, and articles begin at
        // position 1. The database then holds 20 recommended rows, and 1 banner row.
        LocalServer.waitFor(() -> list.getAdapter().getCount() == 21);
        assertEquals("Article 1", ((RecommandBean) list.getAdapter().getItem(1)).getSubject());
        assertEquals(20, ArticalDatabase.getInstance(activity).getBeansByAttr("isrecommand", "1").size());
        assertEquals(1, ArticalDatabase.getInstance(activity).getBeansByAttr("isbanner", "1").size());

        // Scrolling to the last row, then dragging up from y 400 to 100, triggers loading more;
        // the remaining 5 articles give a count of 26, with the 25th at position 25.
        list.setSelection(20);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        LocalServer.waitFor(() -> list.getAdapter().getCount() == 26);
        assertEquals("Article 25", ((RecommandBean) list.getAdapter().getItem(25)).getSubject());

        // With the one-row offset, position 3 is the third article, so ArticleActivity must be
        // started with did "a3".
        list.performItemClick(null, 3, 3);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a3", opened.getStringExtra("did"));
    }
}
