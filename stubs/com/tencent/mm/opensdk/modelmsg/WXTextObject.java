// Stand-in for the WeChat OpenSDK, which can't be had: only the members the SDK calls.
package com.tencent.mm.opensdk.modelmsg;

/**
 * Text content.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;
}
