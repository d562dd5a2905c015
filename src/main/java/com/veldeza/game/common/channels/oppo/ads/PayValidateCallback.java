/*
 * Handles the backend's reply to a pay request. It reads the order fields, stores them as the
 * channel's payValidateBean, and builds a PayInfo for GameCenterSDK. Offline games pay through
 * doSinglePay with a SinglePayHandler; online games pay through doPay with the order id. A backend
 * failure only shows its message as a toast.
 */
package com.veldeza.game.common.channels.oppo.ads;

import android.app.Activity;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

class PayValidateCallback implements RequestCallback {
    final OppoSdkChannel channel;
    final Activity activity;

    PayValidateCallback(OppoSdkChannel channel,Activity activity) {
        this.channel = channel;
        this.activity = activity;
    }

    @Override
    public void onFail(String code, String message) {
        LogUtils.e("code = " + code + ",message = " + message);
        ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String code, String message) {
        LogUtils.d("code = " + code + ",message = " + message);
        try {
            // Every field is read with getString, so all are required. A missing one throws
            // JSONException, which is only logged: no toast, no pay call, and payValidateBean
            // keeps the previous order.
            JSONObject jsonObject = new JSONObject(message);
            String orderId = jsonObject.getString("order_id");
            String productName = jsonObject.getString("product_name");
            String productDesc = jsonObject.getString("product_desc");
            String userId = jsonObject.getString("user_id");
            String uuid = jsonObject.getString("uuid");
            String cpProductId = jsonObject.getString("cp_product_id");
            String amountType = jsonObject.getString("amount_type");
            String roleId = jsonObject.getString("role_id");
            String roleName = jsonObject.getString("role_name");
            String serverId = jsonObject.getString("server_id");
            String serverName = jsonObject.getString("server_name");
            String amount = jsonObject.getString("amount");
            String callbackInfo = jsonObject.getString("callback_info");
            String payNotifyUrl = jsonObject.getString("sdk_notify_url");
            // The bean is replaced before payment starts, so SinglePayHandler's success path hands
            // this order to the OrderDialog.
            channel.payValidateBean = new CommonPayValidateBean();
            channel.payValidateBean.setOrderId(orderId);
            channel.payValidateBean.setChannelUserId(userId);
            channel.payValidateBean.setCommonUserId(uuid);
            channel.payValidateBean.setCpProductId(cpProductId);
            channel.payValidateBean.setAmount(amount);
            channel.payValidateBean.setAmountType(amountType);
            channel.payValidateBean.setCallbackInfo(callbackInfo);
            channel.payValidateBean.setRoleId(roleId);
            channel.payValidateBean.setRoleName(roleName);
            channel.payValidateBean.setServerId(serverId);
            channel.payValidateBean.setServerName(serverName);
            channel.payValidateBean.setNotifyUrl(payNotifyUrl);
            // 订单信息
            PayInfo payInfo = new PayInfo(orderId, callbackInfo, Integer.parseInt(amount));
            payInfo.setProductDesc(productDesc);
            payInfo.setProductName(productName);
            // 透传字段
            JSONObject jsonAttach = new JSONObject();
            jsonAttach.put("user_id", userId);
            payInfo.setAttach(jsonAttach.toString());
            payInfo.setCallbackUrl(payNotifyUrl);

            // Uses the same offlineMode flag that chose the login path, so offline payments take
            // the OrderDialog route.
            if(channel.offlineMode){
                GameCenterSDK.getInstance().doSinglePay(activity,payInfo, new SinglePayHandler(PayValidateCallback.this));
            }else{
                // 发起支付请求，结果通过回调函数返回
                GameCenterSDK.getInstance().doPay(activity, payInfo, new OnlinePayCallback(PayValidateCallback.this,orderId));
            }

        } catch (JSONException e) {
            LogUtils.e(e);
        }
    }
}
