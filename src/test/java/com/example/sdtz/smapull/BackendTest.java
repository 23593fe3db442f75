/*
 * Base class for tests that reach a BackendServer over the network, with a fresh server around
 * each test. Subclasses inspect or alter the server's JSON data through record and credits. They
 * drive asynchronous answers with waitFor and settle. Both of those pump the paused Robolectric
 * main looper in 20 ms looper steps and also sleep 20 ms of real time, so work on other threads
 * can finish. nextStarted and awaitStarted read the activities the application asked to start.
 */
package com.example.sdtz.smapull;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Tests against the backend replacement, started fresh for each test and reached as a proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    /**
     * Protected so that subclasses can read and change the server's data while a test runs.
     */
    protected BackendServer server;

    @Before
    public void startServer() throws IOException {
        // A new server per test means data edits, such as removing a field from a record, never
        // carry over into the next test.
        server = BackendServer.startAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The next screen of the app started, passing over permission requests (they name no screen). */
    public static Intent nextStarted() {
        Intent intent;
        // Drains started intents that carry no component, and stops at the first one that names a
        // screen or when the queue is empty.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The next screen of the app started, once one is. */
    public static Intent awaitStarted() {
        // A one-slot array, because the lambda can only capture effectively final locals but must
        // still pass its result out.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** The server's record of that id in one set of its data. */
    protected JsonObject record(String set, String id) {
        // A linear scan. Every element of the set must have an "id", or getAsString fails with an
        // exception other than the AssertionError below.
        for (JsonElement element : server.data().getAsJsonArray(set)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + id);
    }

    /** The credits the server holds for a member. */
    protected int credits(String memberId) {
        for (JsonElement element : server.data().getAsJsonArray("members")) {
            JsonObject member = element.getAsJsonObject();
            if (member.get("member_id").getAsString().equals(memberId)) {
                // Members can hold credits in two shapes: a top-level "credits" number, or
                // "credit1" inside a nested "credit" object.
                return member.has("credits") ? member.get("credits").getAsInt()
                        : member.getAsJsonObject("credit").get("credit1").getAsInt();
            }
        }
        throw new AssertionError("no member " + memberId);
    }

    /** Runs the main looper (a frame at a time) until done holds, or fails after ten seconds. */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is wall-clock time, and each step costs at least 20 ms of it, so the limit
        // is at most about 500 steps.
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
        // 25 steps advance the looper clock by 500 ms and also sleep at least 500 ms of real time.
        for (int i = 0; i < 25; i++) {
            step();
        }
    }

    private static void step() {
        // Runs every main-looper task due within the next 20 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            // The real sleep gives threads outside the main looper time to run before the next
            // idle.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
