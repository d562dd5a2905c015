/*
 * Tests AdEventBus, a singleton that holds one current listener and sends posts from any thread to
 * it on the main looper. register replaces the listener, so only the last one receives events. A
 * post made while no listener is registered is dropped, even if a listener is registered before
 * the main looper runs.
 */
package com.veldeza.game.common.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdEventBusTest {

    private final List<String> events = new ArrayList<String>();

    private AdEventListener listener(final String name) {
        return new AdEventListener() {
            @Override
            public void onError(String msg) {
                events.add(name + " error " + msg);
            }

            @Override
            public void onSuccess(String msg) {
                events.add(name + " success " + msg);
            }
        };
    }

    @Test
    public void deliversOnMainThreadToCurrentListenerOnly() throws Exception {
        AdEventBus bus = AdEventBus.getInstance();
        bus.register(listener("old"));
        bus.register(listener("new"));
        // Posting from a background thread shows that the events are queued: nothing arrives until
        // the main looper idles, and then both arrive in the order they were posted.
        Thread player = new Thread(new Runnable() {
            @Override
            public void run() {
                AdEventBus.getInstance().postError("GDT failed");
                AdEventBus.getInstance().postSuccess("TT played");
            }
        });
        player.start();
        player.join();
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[new error GDT failed, new success TT played]", events.toString());
    }

    @Test
    public void postWithoutListenerIsDropped() {
        AdEventBus bus = AdEventBus.getInstance();
        // Registering null clears the singleton's listener left by an earlier test.
        bus.register(null);
        bus.postError("lost");
        // The late listener is registered before the queue runs and still receives nothing, so a
        // post made without a listener is dropped.
        bus.register(listener("late"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, events.size());
    }
}
