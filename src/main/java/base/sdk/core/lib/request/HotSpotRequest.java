/*
 * Builds the hot-spot call through buildParams with kkk and hot_spot and puts no extra fields, so
 * every call asks for the same list.
 */
package base.sdk.core.lib.request;

import android.content.Context;

import com.veldeza.game.common.sdk.request.BaseRequestParams;

import java.util.Map;

/**
 * The hot-spot list of the menu (ct=kkk, ac=hot_spot): the answer holds list (each item: title, url).
 */
public class HotSpotRequest extends BaseRequestParams {

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "kkk", "hot_spot");
    }
}
