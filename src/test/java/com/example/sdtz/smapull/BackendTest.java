package com.example.sdtz.smapull;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Tests against the backend replacement, started fresh for each test and reached as a proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.startAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The server's record of that id in one set of its data. */
    protected JsonObject record(String set, String id) {
        for (JsonElement element : server.data().getAsJsonArray(set)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + id);
    }

    /** Runs the main looper (a frame at a time) until done holds, or fails after ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            step();
        }
    }

    /** Lets pending answers arrive and run for about half a second. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
