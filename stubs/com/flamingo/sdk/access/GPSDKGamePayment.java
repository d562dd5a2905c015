// Stand-in for the Guopan (com.flamingo.sdk.access) vendor SDK, which can't be had: only what the
// channel adapter calls, written from its callers.
package com.flamingo.sdk.access;

import android.app.Activity;

/** One purchase as the game hands it to the vendor. */
public class GPSDKGamePayment {

    public float mRate;
    public String mItemName;
    public String mPaymentDes;
    public float mItemPrice;
    public int mItemCount;
    public Activity mCurrentActivity;
    public String mSerialNumber;
    public String mItemId;
    public String mReserved;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
}
