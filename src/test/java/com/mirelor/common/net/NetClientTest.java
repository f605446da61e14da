/*
 * Checks NetClient's JSON POST against a local stub server whose /echo route answers normally once
 * and then fails with status 500. The first request gets the echoed parameter back. A second
 * request through the caching call still reaches onSuccess, with s set to -200.
 * requestJsonDataWithoutCache passes the server's failure text to onError instead. Result records
 * whichever callback fires, and waitFor polls until one has.
 */
package com.mirelor.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.mirelor.common.net.callback.JsonResponseCallback;
import com.mirelor.common.net.http.NetClient;
import com.mirelor.testing.LocalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetClientTest {

    /**
     * Both fields start null, so each waitFor condition checks for either one being set rather
     * than assuming success.
     */
    static class Result implements JsonResponseCallback<JSONObject> {
        JSONObject json;
        String error;

        @Override
        public void onSuccess(JSONObject result) {
            json = result;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }
    }

    @Test
    public void postsParamsToTheServerAndFallsBackOnTheKeptReplyWhenItFails() {
        StubServer server = LocalServer.start();
        // A one-element array lets the lambda change the counter. With post-increment, the first
        // request sees 0 and gets the echo, and every later request gets the 500 "down" reply.
        final int[] calls = {0};
        server.route("/echo", (request, store) -> {
            if (calls[0]++ > 0) {
                return StubServer.Reply.text(500, "text/plain", "down");
            }
            // The client's result holds this object under "d", as the first assertion reads it
            // back.
            com.google.gson.JsonObject d = new com.google.gson.JsonObject();
            d.addProperty("got", request.param("a"));
            return StubServer.Reply.ok(d);
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1");
        NetClient client = NetClient.getClient(RuntimeEnvironment.getApplication());

        Result first = new Result();
        client.requestJsonDataNew(NetConfig.HOST_URL + "/echo", params, false, first);
        LocalServer.waitFor(() -> first.json != null || first.error != null);
        assertEquals("1", first.json.optJSONObject("d").optString("got"));

        Result kept = new Result();
        client.requestJsonDataNew(NetConfig.HOST_URL + "/echo", params, false, kept);
        LocalServer.waitFor(() -> kept.json != null || kept.error != null);
        // The server now answers 500, yet the caching call still delivers a JSON result with s =
        // -200 instead of calling onError.
        assertEquals(-200, kept.json.optInt("s"));

        Result uncached = new Result();
        client.requestJsonDataWithoutCache(NetConfig.HOST_URL + "/echo", params, false, uncached);
        LocalServer.waitFor(() -> uncached.json != null || uncached.error != null);
        // With no cache, the 500 body text "down" reaches onError and no JSON is delivered.
        assertNull(uncached.json);
        assertEquals("down", uncached.error);
    }
}
