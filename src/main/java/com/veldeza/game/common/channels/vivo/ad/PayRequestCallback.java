/*
 * Handles the server's reply to a create-order request. It parses the order, stores on the channel
 * the fields the OrderDialog later needs for validation, and builds a signed pay info for the
 * union SDK. A payType of 0 opens the standard checkout through payV2 with PayResultListener; any
 * other value goes to payNowV2 with PayNowResultListener, along with the type itself. The payInfo
 * field keeps the game's original request, and the activity field is both where the SDK page opens
 * and what the result listeners use for toasts.
 */
package com.veldeza.game.common.channels.vivo.ad;

import android.app.Activity;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONException;
import org.json.JSONObject;

class PayRequestCallback implements RequestCallback {

    final VivoChannel channel;
    final CommonPayInfoBean payInfo;
    final Activity activity;

    PayRequestCallback(VivoChannel channel, CommonPayInfoBean payInfo, Activity activity) {
        this.channel = channel;
        this.payInfo = payInfo;
        this.activity = activity;
    }

    @Override
    public void onFail(String code, String message) {
        LogUtils.e("code = " + code + ",message = " + message);
        // The server's failure message is shown to the player as it is; no SDK call is made.
        ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(final String code, String message) {
        LogUtils.d("code = " + code + ",message = " + message);
        try {
            JSONObject data = new JSONObject(message);
            data.getJSONObject("ext");
            // Every getString here throws when its key is missing. One absent field therefore
            // stops the whole payment with the parse-failure toast, before anything reaches the
            // channel or the SDK.
            final String orderId = data.getString("order_id");
            String channelUserId = data.getString("user_id");
            String commonUserId = data.getString("uuid");
            String productId = data.getString("cp_product_id");
            String productName = data.getString("product_name");
            String productDesc = data.getString("product_desc");
            String amount = data.getString("amount");
            String amountType = data.getString("amount_type");
            String callbackInfo = data.getString("callback_info");
            String roleId = data.getString("role_id");
            String roleName = data.getString("role_name");
            String serverId = data.getString("server_id");
            String serverName = data.getString("server_name");
            String notifyUrl = data.getString("sdk_notify_url");


            // A new validation bean replaces the last one on every order. The success listeners
            // give whatever bean is current to the OrderDialog, so it has to be set before the SDK
            // call below.
            channel.payValidate = new CommonPayValidateBean();
            channel.payValidate.setOrderId(orderId);
            channel.payValidate.setChannelUserId(channelUserId);
            channel.payValidate.setCommonUserId(commonUserId);
            channel.payValidate.setCpProductId(productId);
            channel.payValidate.setAmount(amount);
            channel.payValidate.setAmountType(amountType);
            channel.payValidate.setCallbackInfo(callbackInfo);
            channel.payValidate.setRoleId(roleId);
            channel.payValidate.setRoleName(roleName);
            channel.payValidate.setServerId(serverId);
            channel.payValidate.setServerName(serverName);
            channel.payValidate.setNotifyUrl(notifyUrl);

            int payType = payInfo.getPayType();
            LogUtils.d("payType = " + payType + "，支付类型：0 = 默认收银台，1 = 微信，2 = 支付宝");
            final VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
            // appId is read from the app_id meta-data in initApplication; the same value is used
            // inside buildOrderSign.
            builder.setAppId(channel.appId);
            builder.setCpOrderNo(orderId);
            builder.setProductName(productName);
            builder.setProductDesc(productDesc);
            builder.setOrderAmount(amount);
            builder.setNotifyUrl(notifyUrl);
            // The signature is computed over exactly the values given to the builder above (appId,
            // order id, amount, description, name, notify URL), signed with the appKey from the
            // init reply.
            String signature = channel.buildOrderSign(orderId, amount, productDesc, productName, notifyUrl);
            builder.setVivoSignature(signature);
            // 单机模式不传用户id
            if (channel.isOnline == 0) {
                builder.setExtUid("");
            } else {
                // In network mode channelUserId holds the uuid received from the SDK's account
                // login.
                builder.setExtUid(channel.channelUserId);
            }

            // This local shadows the payInfo field from here on; payType was read from the field
            // before that.
            VivoPayInfo payInfo = builder.build();

            // For example, payType 0 opens the default checkout, while 1 or 2 are passed to
            // payNowV2 as the method to use.
            if (payType == 0) {
                VivoUnionSDK.payV2(activity, payInfo, new PayResultListener(this));
            } else {
                VivoUnionSDK.payNowV2(activity, payInfo, new PayNowResultListener(this), payType);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
            ToastUtil.makeText(activity, "支付失败,数据解析异常！", Toast.LENGTH_SHORT).show();
        }
    }
}
