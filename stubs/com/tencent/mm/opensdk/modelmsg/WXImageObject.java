// Stand-in for the WeChat OpenSDK, which can't be had: only the members the SDK calls.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

/**
 * Picture content.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

    public Bitmap bitmap;

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
