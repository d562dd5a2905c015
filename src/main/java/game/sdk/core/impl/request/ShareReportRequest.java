/*
 * Builds the share-result report as BaseRequestParams: the setters put values under
 * channel_user_id, share_type and share_result, and makeParams fixes the request's ct and ac.
 */
package game.sdk.core.impl.request;

import android.content.Context;

import com.veldeza.game.common.sdk.request.BaseRequestParams;

import java.util.Map;

/**
 * Reports how a share ended (ct=kkk, ac=share_report): the share type (1 WeChat friend, 2 WeChat
 * timeline, 3 QQ, as the share menus' ids) and the result (1 shared, 2 failed, 3 other).
 */
public class ShareReportRequest extends BaseRequestParams {

    public void setUserId(String userId) {
        // The key is channel_user_id, even though the setter is named setUserId.
        put("channel_user_id", userId);
    }

    public void setShareType(int shareType) {
        put("share_type", shareType);
    }

    public void setShareResult(int shareResult) {
        put("share_result", shareResult);
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        // ct and ac are passed to the inherited buildParams; the values set above are added by
        // put, not in this method.
        return buildParams(context, "kkk", "share_report");
    }
}
