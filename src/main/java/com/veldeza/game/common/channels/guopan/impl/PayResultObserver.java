/*
 * Receives the channel's purchase result for one order. It passes the result, with that order id
 * and the activity held by PaymentCallback, to the adapter's handlePayResult. A null result only
 * shows a failure toast and never reaches handlePayResult.
 */
package com.veldeza.game.common.channels.guopan.impl;

import android.widget.Toast;

import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.IGPPayObsv;

class PayResultObserver implements IGPPayObsv {
	final PaymentCallback paymentCallback;
	final String orderId;

	PayResultObserver(PaymentCallback paymentCallback, String orderId) {
		this.paymentCallback = paymentCallback;
		this.orderId = orderId;
	}

	/**
	 * 支付结果回调
	 */
	@Override
	public void onPayFinish(GPPayResult result) {
		if (result == null) {
			ToastUtil.makeText(paymentCallback.activity, "支付失败，GPPayResult is null !!!!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		paymentCallback.adapter.handlePayResult(paymentCallback.activity, orderId, result);
	}
}
