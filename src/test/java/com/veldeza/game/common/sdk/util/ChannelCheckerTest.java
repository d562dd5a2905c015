/*
 * Checks ChannelChecker.isBlocked as a time-window guard on the main looper's clock: the first
 * call passes, a call 300 ms later is blocked, and a call 700 ms after that, 1000 ms after the
 * first, passes again.
 */
package com.veldeza.game.common.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChannelCheckerTest {

    @Test
    public void repeatWithinWindowIsDroppedAndLaterTapPasses() {
        assertFalse(ChannelChecker.isBlocked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ChannelChecker.isBlocked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(ChannelChecker.isBlocked());
    }
}
