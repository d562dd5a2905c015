// Stand-in for the 360 game SDK (com.qihoo.gamecenter.sdk), which can't be had: written from the callers.
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

/** Holds the game's callback type for the SDK's own requests. */
public class CPCallBackMgr {

    /** The SDK asks the game: 2091 to log in, 258 to switch account. */
    public interface MatrixCallBack {

        void execute(Context context, int functionCode, String data);
    }
}
