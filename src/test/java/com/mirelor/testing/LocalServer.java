/*
 * Gives every test one shared backend server. start() creates the server only on its first call,
 * but it empties the store and repoints NetConfig.HOST_URL on every call, so each test starts with
 * no records. waitFor() runs Robolectric's main looper, where replies are delivered, until a
 * condition holds.
 */
package com.mirelor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirelor.common.net.NetConfig;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the backend stand-in for tests: one server on a free local port, with NetConfig.HOST_URL
 * pointed at it. Call start() before anything reads a URL holder.
 */
public final class LocalServer {
    private static StubServer server;

    private LocalServer() {
    }

    /** Starts the server once, empties its store and points NetConfig.HOST_URL at it. */
    public static synchronized StubServer start() {
        if (server == null) {
            try {
                server = StubServer.start(0, null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The store is cleared even when the server already existed, so records added by an
        // earlier test never reach the next one.
        server.store().clear();
        NetConfig.HOST_URL = server.url();
        return server;
    }

    /** Runs the main looper until done holds (replies arrive there), or fails after 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs whatever is queued on the main looper. The short sleep gives background
            // threads time to post their replies before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
