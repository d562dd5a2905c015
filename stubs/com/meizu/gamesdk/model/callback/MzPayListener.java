package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

/** Stand-in of the Meizu game SDK's pay listener: 0 paid, 2 cancelled. */
public interface MzPayListener {
    void onPayResult(int code, Bundle bundle, String msg);
}
