/*
 * Checks the RongCloud-backed MessageClient against the local server and the in-process
 * RongIMClient. Before each test, two users (u1 Ann and u2 Bob) are added to the emptied server
 * store. The first test fails a send while offline, connects as u1 with a token from the server
 * and sends to u2, then connects as u2 and expects one unread message. The second test expects
 * RongCloudImpl's user cache to miss first and then fill from the server.
 */
package com.mirelor.third.rongcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.mirelor.common.messager.ConnectCallback;
import com.mirelor.common.messager.ConnectState;
import com.mirelor.common.messager.MessageClient;
import com.mirelor.common.messager.MessageType;
import com.mirelor.common.messager.SendMessageListener;
import com.mirelor.testing.LocalServer;
import com.mirelor.user.main.ApiUrls;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RongCloudMessageClientTest {

    /**
     * Records which send callback fired. The fields are read right after sendMessage returns with
     * no wait, so the client must answer a send synchronously.
     */
    static class Sent implements SendMessageListener {
        boolean error;
        boolean success;

        @Override
        public void onSendMessageError() {
            error = true;
        }

        @Override
        public void onSendMessageSuccess() {
            success = true;
        }
    }

    /**
     * Holds whichever connect callback fired. The tests poll with waitFor until one field is set,
     * because connecting first fetches a token from the server.
     */
    static class Connected implements ConnectCallback {
        String userId;
        String error;

        @Override
        public void onConnected(String userId) {
            this.userId = userId;
        }

        @Override
        public void onConnectError(String error) {
            this.error = error;
        }
    }

    @Before
    public void users() {
        // start() has already emptied the store, so these two users are the only records in each
        // test.
        StubServer server = LocalServer.start();
        for (String[] user : new String[][]{{"u1", "Ann"}, {"u2", "Bob"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("sn", user[0]);
            o.addProperty("name", user[1]);
            server.store().add("users", o);
        }
    }

    @Test
    public void connectsWithTheServerTokenAndSendsToAFriend() {
        MessageClient client = MessageClient.getClient(RuntimeEnvironment.getApplication());
        client.init();
        // Disconnecting first makes the next send fail whatever state init() left behind, which
        // the offline assertions depend on.
        client.disconnect();

        Sent offline = new Sent();
        client.sendMessage("u2", MessageType.TEXT, "hello", offline);
        assertTrue(offline.error);
        assertFalse(offline.success);

        Connected connected = new Connected();
        client.connect("u1", connected);
        LocalServer.waitFor(() -> connected.userId != null || connected.error != null);
        assertEquals("u1", connected.userId);
        assertEquals(ConnectState.CONNECTED, client.getConnectState());

        Sent sent = new Sent();
        client.sendMessage("u2", MessageType.TEXT, "hello", sent);
        assertTrue(sent.success);
        client.disconnect();
        // the friend finds the message unread when connecting
        client.connect("u2", new Connected());
        // The in-process RongIMClient keeps every user's conversations, so u2 finds the
        // conversation filed when u1 sent: one unread message, with u1 as its target.
        LocalServer.waitFor(() -> client.getConnectState() == ConnectState.CONNECTED);
        assertEquals(1, client.getUnReadMessageConut());
        assertEquals("u1", RongIMClient.getInstance().getConversationList().get(0).getTargetId());
    }

    @Test
    public void fetchedUserInfoFillsTheCache() {
        RongCloudImpl impl = new RongCloudImpl(RuntimeEnvironment.getApplication());
        // The first lookup misses and starts a fetch from the server. The cache fills only when
        // the reply is handled on the main looper, hence the wait.
        assertNull(impl.getUserInfo("u2"));
        LocalServer.waitFor(() -> impl.userInfoCache.containsKey("u2"));
        UserInfo info = impl.getUserInfo("u2");
        assertEquals("Bob", info.getName());
        // The record holds only sn and name, so the portrait URI must come from
        // ApiUrls.getBaseHeadUrl applied to the user id.
        assertEquals(ApiUrls.getBaseHeadUrl("u2"), info.getPortraitUri().toString());
    }
}
