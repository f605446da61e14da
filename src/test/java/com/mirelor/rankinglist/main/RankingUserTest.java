/*
 * Exercises the RankingUser page for user f1, opened with the same name and uid extras the ranking
 * list sends. Each test starts a stub server and seeds its collections (users, friends,
 * friend_requests, images). Some tests log in as "me" through the AppContext active user. A test
 * then clicks delete, apply or refuse and checks the server store, the local FriendDao, the latest
 * toast and whether the activity finishes. The page is only used after the profile text has
 * arrived, so clicks never race the profile load.
 */
package com.mirelor.rankinglist.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.db.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankingUserTest {

    /**
     * Builds a JSON object from alternating key and value strings; an odd count would read past
     * the array on the last key, so callers always pass pairs.
     */
    private static JsonObject row(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** The page of Fay (f1), once her profile has arrived. */
    private RankingUser open(StubServer server, JsonArray pictures) {
        // The profile's sn is f1 to match the uid extra given below, and its pic array is whatever
        // the test passes in.
        JsonObject fay = row("sn", "f1", "name", "Fay", "info", "walks daily");
        fay.add("pic", pictures);
        server.store().add("users", fay);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingUser.class)
                .putExtra("name", "Fay").putExtra("uid", "f1");
        RankingUser activity = Robolectric.buildActivity(RankingUser.class, intent).setup().get();
        TextView info = (TextView) activity.findViewById(R.id.ranking_user_info);
        // Waiting for the info text from the server ensures the profile request has finished
        // before any button is pressed.
        LocalServer.waitFor(() -> "walks daily".contentEquals(info.getText()));
        return activity;
    }

    private AppContext logIn(StubServer server) {
        // The server user shares sn and token with the local User set below, so requests made as
        // the active user match this record.
        server.store().add("users", row("sn", "me", "token", "t1", "name", "Me"));
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.setActiveUser(new User("me", "Me", "t1", false));
        return app;
    }

    private RankingUser openAndConfirmDelete(StubServer server) {
        RankingUser activity = open(server, new JsonArray());
        // Delete only asks for confirmation; the positive button of the latest AlertDialog
        // confirms it. Idling the main looper then runs work the confirmation posted before the
        // caller checks anything.
        activity.findViewById(R.id.ranking_user_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void deletesALocalFriendOnTheServerAndLocally() {
        StubServer server = LocalServer.start();
        AppContext app = logIn(server);
        // The friendship is stored in both directions, and the count check later expects both
        // records removed.
        server.store().add("friends", row("sn", "me", "did", "f1"));
        server.store().add("friends", row("sn", "f1", "did", "me"));
        // A local friend record for me and f1 that the delete must also remove from FriendDao.
        FriendDao.getInstance(app).insertFriend(new ModelFriend("me", "f1", "Fay"));

        RankingUser activity = openAndConfirmDelete(server);
        // The server call and the local removal finish asynchronously, so both are polled; the
        // activity closes only after them.
        LocalServer.waitFor(() -> FriendDao.getInstance(app).queryFriends("me").isEmpty());
        LocalServer.waitFor(activity::isFinishing);
        assertEquals(0, server.store().list("friends").size());
        assertEquals(app.getString(R.string.message_friend_delete_friend_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTemporaryUserIsToldToLogIn() {
        StubServer server = LocalServer.start();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // Without logIn the application's active user is temporary, which is the case this test
        // covers.
        assertTrue(app.getActiveUser().isTemp());

        openAndConfirmDelete(server);
        // The only effect checked for a temporary user is the not-logged-in toast.
        assertEquals(app.getString(R.string.message_user_unlogin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addFriendSendsTheRequestAndCloses() {
        StubServer server = LocalServer.start();
        AppContext app = logIn(server);
        RankingUser activity = open(server, new JsonArray());
        activity.findViewById(R.id.ranking_user_apply).performClick();
        LocalServer.waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.message_friend_add_friend_success), ShadowToast.getTextOfLatestToast());
        // Applying stores a request record from sn me to did f1 on the server.
        assertEquals("f1", server.store().find("friend_requests", "sn", "me").get("did").getAsString());
    }

    @Test
    public void refuseDropsTheUsersRequestAndCloses() {
        StubServer server = LocalServer.start();
        AppContext app = logIn(server);
        // A pending request from f1 to me, which refusing must remove from the server.
        server.store().add("friend_requests", row("sn", "f1", "did", "me"));
        RankingUser activity = open(server, new JsonArray());
        activity.findViewById(R.id.ranking_user_refuse).performClick();
        LocalServer.waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.message_friend_refuse), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().list("friend_requests").size());
    }

    @Test
    public void showsTheUsersPictures() {
        StubServer server = LocalServer.start();
        // The images map holds Base64 image data under key p1; the picture entry below points at
        // /image/p1 on the same server.
        server.store().map("images").addProperty("p1", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        JsonArray pictures = new JsonArray();
        pictures.add(row("url", server.url() + "/image/p1", "did", "p1", "time", "1", "flag", "physicalreport"));
        RankingUser activity = open(server, pictures);
        ViewGroup pics = (ViewGroup) activity.findViewById(R.id.ranking_user_pics);
        // For one picture the container is expected to hold two children, with the picture's
        // ImageView at index 1. Its drawable becomes non-null only once the download has finished,
        // hence the wait.
        LocalServer.waitFor(() -> pics.getChildCount() == 2 && ((ImageView) pics.getChildAt(1)).getDrawable() != null);
    }
}
