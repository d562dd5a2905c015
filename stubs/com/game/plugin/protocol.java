// Stand-in for the game-box plugin hook called first in the splash's onCreate, which can't be had.
package com.game.plugin;

import android.app.Activity;

/**
 * The hook does nothing here; it runs before the activity is created, so it touches no window.
 */
public class protocol {

    public static void r(Activity activity) {
    }
}
