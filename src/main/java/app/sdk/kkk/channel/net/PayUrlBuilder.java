/*
 * Reuses the request parameter building to make an address instead of sending a request. buildUrl
 * sets the time and key, lets makeParams produce the fields, and appends them as a query to the
 * server address from the manifest metadata.
 */
package app.sdk.kkk.channel.net;

import android.app.Activity;
import android.content.Context;

import com.veldeza.game.common.sdk.request.BaseRequestParams;
import com.veldeza.game.common.sdk.util.ChannelUtil;
import com.veldeza.game.kkk.entity.PayInfoBean;

import java.net.URLEncoder;
import java.util.Map;

/**
 * The address of the KKK pay page for an order: the server's page (ct=kkk, ac=pay_page) with ts and
 * p, the order AES-encrypted as in every request, in its query.
 */
public class PayUrlBuilder extends BaseRequestParams {

    public void setPayInfo(PayInfoBean payInfo) {
        put("pay_info", toJson(payInfo));
    }

    public String buildUrl(Activity activity) throws Exception {
        // The time is in seconds, and both it and the key are set before makeParams so the fields
        // use this call's values.
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        aesKey = ChannelUtil.getMetaData(activity, "CONSOLE_GAME_SERVER_KEY");
        Map<String, String> params = makeParams(activity);
        // A null map becomes an exception, so no half-built address is returned.
        if (params == null) {
            throw new IllegalStateException("支付参数错误");
        }
        StringBuilder url = new StringBuilder(ChannelUtil.getMetaData(activity, "CONSOLE_GAME_SERVER_URL"));
        // The first pair gets "?" and the rest "&", so the metadata address is expected to carry
        // no query of its own. Values are URL-encoded as UTF-8 and keys are appended as they are.
        String separator = "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append(separator).append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            separator = "&";
        }
        return url.toString();
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "kkk", "pay_page");
    }
}
