/*
 * Handles the fusion server's reply to a PayRequest. A success message is parsed as the order
 * JSON, copied into a GPSDKGamePayment and passed to adapter.api.buy with a PayResultObserver
 * bound to the order id. A failure only logs the server message and shows it in a toast.
 */
package com.veldeza.game.common.channels.guopan.impl;

import android.app.Activity;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.flamingo.sdk.access.GPSDKGamePayment;

import org.json.JSONObject;

class PaymentCallback implements RequestCallback {
	final GuopanSdkAdapter adapter;
	final Activity activity;

	PaymentCallback(GuopanSdkAdapter adapter, Activity activity) {
		this.adapter = adapter;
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
		String orderId = "";
		try {
			JSONObject orderInfo = new JSONObject(message);
			// getString and getInt throw when a required field is missing. product_name and
			// product_desc use optString, so a missing one becomes an empty string instead.
			orderId = orderInfo.getString("order_id");
			String cp_product_id = orderInfo.getString("cp_product_id");
			String product_name = orderInfo.optString("product_name");
			String product_desc = orderInfo.optString("product_desc");
			int amount = orderInfo.getInt("amount");
			String callback_info = orderInfo.getString("callback_info");
			String role_id = orderInfo.getString("role_id");
			String role_name = orderInfo.getString("role_name");
			String server_id = orderInfo.getString("server_id");
			String server_name = orderInfo.getString("server_name");
			GPSDKGamePayment payment = new GPSDKGamePayment();
			JSONObject obj = orderInfo.optJSONObject("ext");
			// ext.rate is parsed with Float.valueOf, so a missing or non-numeric rate throws and
			// ends in the catch. Without ext the rate is 10.
			if (obj != null) {
				String rate = obj.optString("rate");
				payment.mRate = Float.valueOf(rate);
			} else {
				payment.mRate = 10;
			}
			payment.mItemName = product_name;
			payment.mPaymentDes = product_desc;
			// 金额单位为分
			payment.mItemPrice = (float) (amount / 100.0);
			payment.mItemCount = 1;
			payment.mCurrentActivity = activity;
			payment.mSerialNumber = orderId;
			payment.mItemId = cp_product_id;
			payment.mReserved = callback_info;
			payment.mPlayerId = role_id;
			payment.mPlayerNickName = role_name;
			payment.mServerId = server_id;
			payment.mServerName = server_name;
			adapter.api.buy(payment, new PayResultObserver(PaymentCallback.this, orderId));
		} catch (Exception e) {
			LogUtils.e(e);
			ToastUtil.makeText(activity, "服务器返回数据异常，无法获取订单号!", Toast.LENGTH_SHORT).show();
			return;
		}
	}
}
