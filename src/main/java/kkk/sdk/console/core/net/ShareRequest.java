/*
 * Declares the share request; it sets only ct and ac, and the content fields are not set in this
 * class.
 */
package kkk.sdk.console.core.net;

import android.content.Context;

import com.veldeza.game.common.sdk.request.BaseRequestParams;

import java.util.Map;

/**
 * The content to share (ct=kkk, ac=share): content_type (1 a picture, 2 text, 3 a link with a
 * title and a thumbnail), image (its address), title, content and url.
 */
public class ShareRequest extends BaseRequestParams {

    @Override
    protected Map<String, String> makeParams(Context context) {
        // The content fields are not put here, so whoever builds the request must add them before
        // it is sent.
        return buildParams(context, "kkk", "share");
    }
}
