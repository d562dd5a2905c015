// Stand-in for the Bilibili game SDK (com.bsgamesdk.android), which can't be had: written from the callers.
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

/** The login answer: the account (uid, username, access_token) or an error. */
public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onFailed(BSGameSdkError error);

    void onError(BSGameSdkError error);
}
