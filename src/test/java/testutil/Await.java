/*
 * Waits on the test thread for work done elsewhere. Each round runs the main looper's queued
 * tasks, checks the condition, and sleeps briefly, until the condition holds or the time runs out.
 */
package testutil;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import server.FusionServer;

/** Idles Robolectric's paused main looper until a condition holds (answers from background threads). */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        // Default timeout of 10 seconds.
        until(condition, 10000);
    }

    /**
     * Waits until the server holds {@code count} reports of {@code api} and returns them. Each request
     * runs on its own thread: a report may arrive after the callback that follows it, and reports sent
     * close together arrive in any order.
     */
    public static List<JSONObject> reports(String api, int count) {
        // Waits for exactly count reports. If more than count arrive between two polls, the size
        // never equals count and the wait times out.
        until(() -> FusionServer.get().reports(api).size() == count);
        return FusionServer.get().reports(api);
    }

    public static void until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Runs the tasks that background threads posted to the main looper, so their callbacks
            // happen on this thread before the check.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so the condition is tested at least once even with a
            // timeout of 0.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            try {
                // The 10 ms pause gives background request threads time to make progress between
                // rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
