package com.meizu.gamesdk.online.core;

import android.app.Activity;

/** Stand-in of the Meizu game bar (the floating entry of the online SDK): keeps its state. */
public class MzGameBarPlatform {

    /** created, resumed, paused or destroyed. */
    public String state = "new";

    public MzGameBarPlatform(Activity activity, int position) {
    }

    public void onActivityCreate() { state = "created"; }
    public void onActivityResume() { state = "resumed"; }
    public void onActivityPause() { state = "paused"; }
    public void onActivityDestroy() { state = "destroyed"; }
}
