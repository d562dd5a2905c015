/*
 * Receives WeChat OpenSDK callbacks for payment, share and login. onCreate and onNewIntent hand
 * the delivered intent to the IWXAPI, which calls back onResp on this handler. onResp reloads the
 * share type and app credentials from SPUtils on every call and then branches on the response
 * type. Payment only shows a toast. Share reports the result and, on success, notifies
 * ReportManager. Login runs a chain: the auth code is exchanged for an access token, the token
 * fetches user info, and the unionid and nickname go to ReportManager.login.
 */
package com.veldeza.game.kkk.activity;

import app.sdk.kkk.channel.report.ReportManager;
import game.sdk.core.impl.request.ShareReportRequest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;
import cn.draritro.tools.network.HttpUtils;
import cn.draritro.tools.network.ResponseCallBackListener;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.kkk.entity.RoleInfoBean;
import com.veldeza.game.kkk.entity.UserBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付、分享、登录回调
 */
public class KkkBaseActivity extends Activity  implements IWXAPIEventHandler { 
	
	/**
	 * Created in onCreate, which always runs before onNewIntent, so the handleIntent call there
	 * always has an instance.
	 */
	private IWXAPI wxApi;
	/**
	 * Reloaded from SPUtils in every onResp with default 0. Only the value 1 reports share type 1;
	 * any other value, including the default, reports type 2.
	 */
	private int wxShareType;		// 微信分享类型（1-微信分享,其他-微信朋友圈分享）
	/**
	 * Together with wechatAppSecret, loaded in onResp before the login branch runs; only
	 * requestAccessToken reads them.
	 */
	private String wechatAppId;		// 微信APPID
	private String wechatAppSecret; // 微信APPSECRET
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// handleIntent dispatches the callback carried by the launching intent to this activity's
		// onReq or onResp.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the newest delivery rather than the intent the activity
		// was first created with.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	
	/**
	 * Requests coming from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		LogUtils.d("type："+resp.getType());
		LogUtils.d("微信回调："+resp.errCode);
		// Read here rather than in onCreate, so values stored just before the WeChat flow started
		// are the ones used.
		wxShareType = (int) SPUtils.get(this, "wxentryactivity_result_type", 0);
		wechatAppId = (String) SPUtils.get(this, "wechat_app_id_key", "");
		wechatAppSecret = (String) SPUtils.get(this, "wechat_app_secret_key", "");
		// The share default branch never overwrites this, so an unrecognised share error code
		// shows this text.
		String result = "未知原因";
		// Type 5 is payment, 2 is share and 1 is login. Any other type gets no toast and does not
		// finish the activity.
		if(resp.getType() == 5) { // 支付
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
	                result = "支付完成";
	                break;
				case BaseResp.ErrCode.ERR_COMM:
	                // ERR_COMM shows the SDK's own errStr instead of a fixed message.
	                result = resp.errStr;
	                break;
				default:
	                result = "支付失败";
			}
			showToast(result);
			finish();
		} else if (resp.getType() == 2) { // 分享
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK://分享成功
					result = "分享成功";
					// Report codes are 1 for success, 2 for send failure and 3 for any other
					// error; a user cancel sends no report at all.
					reportShareResult(wxShareType, 1);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL://取消分享
					result = "取消分享";
					break;
				case BaseResp.ErrCode.ERR_SENT_FAILED://分享失败
					result = "分享失败";
					reportShareResult(wxShareType, 2);
					break;
				default:
					reportShareResult(wxShareType, 3);
					break;
			}
			showToast(result);
			finish();
	    } else if (resp.getType() == 1) { // 登录授权
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// The cast holds because login responses from the SDK are SendAuth.Resp objects.
				String code = ((SendAuth.Resp) resp).code;
				requestAccessToken(code);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "取消授权";
				showToast(result);
	            break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "授权被拒绝";
				showToast(result);
	            break;
			default:
				result = "未知原因";
				showToast(result);
			}
			// Runs for every login outcome, including success, right after the token request is
			// started.
			finish();
		}
	}

	/**
	 * Does nothing unless the "wechat_sdk_inside_share" flag is true. A stored user bean is a
	 * precondition, because its user id is read without a null check. The report is sent for every
	 * result, while the toast and the game callback happen only when result is 1.
	 */
	private void reportShareResult(int type, final int result) {
		boolean isReportShare = (boolean) SPUtils.get(this, "wechat_sdk_inside_share", false);
		if(isReportShare) {
			UserBean user = (UserBean) SPUtils.getBean(this, "user_bean_key");
			ShareReportRequest reportShare = new ShareReportRequest();
			reportShare.setUserId(user.getUserId());
			String toast = "";
			if(type == 1) {
				toast = "微信分享成功";
				reportShare.setShareType(1);
			} else {
				toast = "微信朋友圈分享成功";
				reportShare.setShareType(2);
			}
			reportShare.setShareResult(result);
			// The callbacks only log, so a failed report changes nothing on screen.
			reportShare.request(this, new RequestCallback() {
				@Override
				public void onSuccess(String code, String message) {
					LogUtils.d("分享打点成功!");
				}
				
				@Override
				public void onFail(String code, String message) {
					LogUtils.e("分享打点失败!");
				}
			});
			
			if (result != 1) { // 分享未成功：不提示成功，不回调游戏
				return;
			}
			showToast(toast);
			
			// With no stored role, obj stays empty and "{}" is passed to shareSuccess.
			RoleInfoBean role = (RoleInfoBean) SPUtils.getBean(this, "role_bean_key");
			JSONObject obj = new JSONObject();
			
			if(role != null) {
				try {
					obj.put("serverId", role.getServerId());
					obj.put("serverName", role.getServerName());
					obj.put("roleId", role.getRoleId());
					obj.put("roleName", role.getRoleName());
					obj.put("roleLevel", role.getRoleLevel());
					obj.put("balance", role.getBalance());
				} catch (JSONException e) {
					LogUtils.e(e);
				}
			}
			ReportManager.getInstance().shareSuccess(obj.toString());
		}
	}

	/**
	 * Exchanges the login code through the OAuth2 authorization_code grant. The values are
	 * concatenated into the query as they are.
	 */
	private void requestAccessToken(String code) {
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
				"appid=" + wechatAppId +
				"&secret=" + wechatAppSecret +
				"&code=" + code +
				"&grant_type=authorization_code";
		
		HttpUtils.doGetRequest(this, url, new ResponseCallBackListener() {
			
			@Override
			public void onFinish(String response) {
				LogUtils.d("access_token response received");
				// A parse failure and a network error both end in the same toast.
				try {
					handleTokenResponse(response);
				} catch (JSONException e) {
					LogUtils.e(e);
					showToast("授权口令获取失败");
				}
			}
			
			@Override
			public void onError(Exception e) {
				LogUtils.e(e);
				showToast("授权口令获取失败");
			}
		});
	}

	/**
	 * Error bodies are caught by text match before parsing. getString throws JSONException when
	 * access_token or openid is missing, and the caller turns that into the failure toast.
	 */
	private void handleTokenResponse(String response) throws JSONException {
		if (isValidResponse(response)) {
			JSONObject jsonResponse = new JSONObject(response);
			String accessToken = jsonResponse.getString("access_token");
			String openid = jsonResponse.getString("openid");
			fetchUserInfo(accessToken, openid);
		} else {
			showToast("授权口令获取失败");
		}
	}
	
	/**
	 * The last step of login. Any failure here is only logged, with no toast. A missing unionid or
	 * nickname makes getString throw, so ReportManager.login is never called. bind_type 2 marks
	 * the WeChat binding.
	 */
	private void fetchUserInfo(String accessToken, String openid){
		
		String url = "https://api.weixin.qq.com/sns/userinfo?" +
				"access_token=" + accessToken +
				"&openid=" + openid;
		
		HttpUtils.doGetRequest(this, url, new ResponseCallBackListener() {
			
			@Override
			public void onFinish(String response) {
				LogUtils.d("获取微信用户信息：" + response);
				try {
					JSONObject jsonResponse = new JSONObject(response);
					String nickname = jsonResponse.getString("nickname");
					String unionid = jsonResponse.getString("unionid");
					
					JSONObject obj = new JSONObject();
					obj.put("bind_uid", unionid);
					obj.put("bind_user", nickname);
					obj.put("bind_type", 2);
					
					ReportManager.getInstance().login(obj.toString());
					
				} catch (JSONException e) {
					LogUtils.e(e);
				}
			}
			
			@Override
			public void onError(Exception e) {
				LogUtils.e(e);
			}
		});
	}
	
	private void showToast(final String msg){
		ToastUtil toast = ToastUtil.makeText(this, msg, Toast.LENGTH_LONG);
		// Places the toast at the bottom, raised 180 px.
		toast.setGravity(Gravity.BOTTOM, 0, 180);
		toast.show();
	}

	// 响应中包含错误字段即视为失败
	private boolean isValidResponse(String response) {
		// Works on the raw text before any JSON parsing, e.g. a body such as
		// {"errcode":…,"errmsg":"…"} is rejected. Either key appearing anywhere in the text counts
		// as failure.
		return !response.contains("errcode") && !response.contains("errmsg");
	}
}
