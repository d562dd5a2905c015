/*
 * Builds WeChat and QQ share requests and hands them to the two platform handles that init
 * creates, so init must run before any share method. Every WeChat share goes through sendToWechat,
 * which tags the request and maps the scene. QQ shares report their outcome through one listener
 * that toasts on the init activity. WeChat thumbnails are scaled to a fixed square before sending.
 */
package app.sdk.kkk.channel.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import cn.draritro.tools.AppUtils;
import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;
import cn.draritro.tools.bitmap.BitmapUtils;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.veldeza.game.common.sdk.widget.ToastUtil;

import org.json.JSONObject;

/**
 * The game's own shares to WeChat (scene 0 friends, 1 timeline) and QQ. init takes the app ids
 * from the KKK init (wechat_app_id, wechat_app_secret, qq_app_id) and keeps them for the SDK's
 * other WeChat and QQ screens.
 */
public class ShareHelper {

    private static final int THUMB_SIZE = 150;

    private IWXAPI wxApi;
    private Tencent tencent;
    /**
     * Set by init and used only by qqListener's toasts, so a toast appears on this activity, not
     * on the one passed to the share call.
     */
    private Activity activity;

    private final IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastUtil.makeText(activity, "QQ分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError error) {
            ToastUtil.makeText(activity, "QQ分享失败：" + error.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            ToastUtil.makeText(activity, "QQ分享已取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * optString does not throw on a missing key, so a config without these ids does not stop init.
     */
    public void init(Activity host, JSONObject kkkConfig) {
        activity = host;
        String wechatAppId = kkkConfig.optString("wechat_app_id");
        String qqAppId = kkkConfig.optString("qq_app_id");
        SPUtils.put(host, "wechat_app_id_key", wechatAppId);
        SPUtils.put(host, "wechat_app_secret_key", kkkConfig.optString("wechat_app_secret"));
        SPUtils.put(host, "qq_app_id_key", qqAppId);
        // The handle is created and then registered with the same id before any sendReq goes out.
        wxApi = WXAPIFactory.createWXAPI(host, wechatAppId);
        wxApi.registerApp(wechatAppId);
        tencent = Tencent.createInstance(qqAppId, host);
    }

    public void shareWechatText(Activity activity, int scene, String content) {
        WXTextObject text = new WXTextObject();
        text.text = content;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = text;
        // The text doubles as the message's description.
        message.description = content;
        sendToWechat("text", scene, message);
    }

    public void shareWechatImage(Activity activity, int scene, Bitmap bitmap) {
        // A null bitmap only shows a toast, and nothing is sent.
        if (bitmap == null) {
            ToastUtil.makeText(activity, "分享失败，没有找到图片资源!", Toast.LENGTH_SHORT).show();
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = new WXImageObject(bitmap);
        // The full bitmap is the shared image, and a 150-pixel copy is its thumbnail.
        message.thumbData = thumb(bitmap);
        sendToWechat("img", scene, message);
    }

    public void shareWechatUrl(Activity activity, int scene, String title, String content, String url, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = webpage;
        message.title = title;
        message.description = content;
        // Without a thumb the page is shared with no thumbnail data.
        if (thumb != null) {
            message.thumbData = thumb(thumb);
        }
        sendToWechat("webpage", scene, message);
    }

    public void shareQqImage(Activity activity, String localImagePath) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localImagePath);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, AppUtils.getAppName(activity));
        // The outcome arrives through qqListener.
        tencent.shareToQQ(activity, params, qqListener);
    }

    public void shareQqUrl(Activity activity, String title, String content, String url, String localImagePath) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
        // The local path is passed as the link share's image URL.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, localImagePath);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, AppUtils.getAppName(activity));
        tencent.shareToQQ(activity, params, qqListener);
    }

    private void sendToWechat(String type, int scene, WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current time in milliseconds tells requests apart, for example
        // "img" followed by the millis.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Only 0 selects the friends chat; 1 and any other value go to the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        LogUtils.d("微信分享：" + req.transaction + " scene = " + req.scene);
        wxApi.sendReq(req);
    }

    private static byte[] thumb(Bitmap bitmap) {
        // Scales to exactly 150 by 150 with filtering, so a non-square image is stretched, and
        // BitmapUtils then turns it into bytes.
        return BitmapUtils.bitmap2Bytes(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
    }
}
