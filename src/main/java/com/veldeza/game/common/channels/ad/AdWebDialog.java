/*
 * Hosts a full-screen ad page in a WebView inside a dialog and relays the page's events to
 * reporting, reward and download logic. The page calls JsToNative.adListener with JSON; JsBridge
 * hands the string to messageHandler, which dispatches on "type": 0 loaded, 1 finished, 2 clicked,
 * 3 load failed, 4 close. The setters for IDs, role, scene and callback must run before
 * initWebView, because the page URL and every report read those fields. Finishing triggers a
 * video-end report whose success grants the reward, and every dismiss sends a close report.
 */
package com.veldeza.game.common.channels.ad;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.draritro.tools.AppUtils;
import cn.draritro.tools.CustomWebView;
import cn.draritro.tools.LogUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.download.DownloadManager;
import cn.draritro.tools.download.OnDownloadListener;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.config.AppConfig;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.event.AdEventBus;
import com.veldeza.game.common.sdk.report.AdClickEvent;
import com.veldeza.game.common.sdk.report.AdCloseEvent;
import com.veldeza.game.common.sdk.report.AdPlayReport;
import com.veldeza.game.common.sdk.report.AdRewardEvent;
import com.veldeza.game.common.sdk.report.AdVideoEndEvent;
import com.veldeza.game.common.sdk.ui.NetworkDialog;
import com.veldeza.game.common.sdk.utils.DownloadNotifier;
import com.veldeza.game.common.sdk.utils.PermissionUtils;
import com.veldeza.game.common.sdk.widget.ToastUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AdWebDialog extends Dialog {

	private Context context;
	private Activity activity;
	private CustomWebView webView;
	private String commonUserId;
	private String channelUserId;
	private CommonRoleBean role;
	/**
	 * Sent as the ad type in every report built here.
	 */
	private int expand;
	private CommonSceneBean sceneBean;
	private CommonSDKApiCallBack apiCallBack;

	//广告是否播放完成
	private boolean adFinished;
	
	/**
	 * Created on the first offline finish and reused afterwards; a non-null value also tells
	 * loadAd to close the ad once the network returns.
	 */
	private NetworkDialog networkDialog;
	
	/**
	 * Counts how many times the network dialog has been shown; loadAd allows two showings before
	 * giving up, then resets it to 0.
	 */
	private int retryCount;
	
	/**
	 * Set on the first progress callback and cleared in downloadEnd; while true, a second apk
	 * click only shows a toast.
	 */
	private boolean downloading;
	private int totalSize;
	private int lastProgress;
	/**
	 * Bytes per percent of totalSize; a notification update needs at least five of these.
	 */
	private int progressStep;

	public AdWebDialog(Context context, Activity activity) {
		super(context);
		this.context = context;
		this.activity = activity;
	}

	//广告关闭统计
	private void reportAdClose() {
		AdCloseEvent closeEvent = new AdCloseEvent();
		closeEvent.setAdPlacement(getChannelUserId());
		closeEvent.setAdId(getCommonUserId());
		closeEvent.setRole(getRole());
		closeEvent.setAdType(getExpand());
		closeEvent.setScene(getSceneBean());
		closeEvent.request(activity, new RequestCallback() {
			@Override
			public void onFail(String code, String message) {
				LogUtils.e("广告关闭："+"code = "+code+", message = "+message);
			}
			@Override
			public void onSuccess(String code, String message) {
				LogUtils.d("广告关闭打点成功");
			}
		});
	}

	private void reportAdPlay() {
		AdPlayReport playReport = new AdPlayReport();
		playReport.setAdPlacement(getChannelUserId());
		playReport.setAdId(getCommonUserId());
		playReport.setRole(getRole());
		playReport.setScene(getSceneBean());
		playReport.setAdType(getExpand());
		playReport.request(activity, new RequestCallback() {
			@Override
			public void onFail(String code, String message) {
				LogUtils.e("广告开始播放："+"code = "+code+", message = "+message);
			}
			@Override
			public void onSuccess(String code, String message) {
				LogUtils.d("广告开始播放打点成功");
			}
		});
	}

	//视频广告播放结束
	private void reportVideoEnd() {
		AdVideoEndEvent videoEndEvent = new AdVideoEndEvent();
		videoEndEvent.setAdPlacement(getChannelUserId());
		videoEndEvent.setAdId(getCommonUserId());
		videoEndEvent.setRole(getRole());
		videoEndEvent.setScene(getSceneBean());
		videoEndEvent.setAdType(getExpand());
		videoEndEvent.request(activity, new RequestCallback() {
			@Override
			public void onFail(String code, String message) {
				LogUtils.e("视频广告的视频部分播放结束："+"code = "+code+", message = "+message);
			}
			@Override
			public void onSuccess(String code, String message) {
				LogUtils.d("视频广告的视频部分播放结束打点成功");
				// The reward goes out only after the video-end report succeeds, so a failed report
				// grants nothing; sceneBean must be non-null here.
				if (sceneBean.getType().equals("1")){
					AdRewardEvent rewardEvent = new AdRewardEvent();
					rewardEvent.setAdPlacement(getChannelUserId());
					rewardEvent.setAdId(getCommonUserId());
					rewardEvent.setRole(getRole());
					rewardEvent.setScene(getSceneBean());
					rewardEvent.setAdType(getExpand());
					rewardEvent.setRewardStatus("1");
					rewardEvent.request(activity, new RequestCallback() {
						@Override
						public void onFail(String code, String message) {
							LogUtils.e("奖励广告条件达成："+"code = "+code+", message = "+message);
						}
						@Override
						public void onSuccess(String code, String message) {
							LogUtils.d("奖励广告条件达成打点成功");
						}
					});
					// Granted right after the reward report is sent, without waiting for its
					// result.
					getApiCallBack().adAwardSuccess(null);
				}
			}
		});
	}

	/**
	 * Every dismissal, including closeAd and any external call, sends one close report first.
	 */
	@Override
	public void dismiss() {
		reportAdClose();
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming BACK means only the page's close event or a network failure path can close the
		// ad.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs when the page reports the ad finished and again on each retry tap. Example: offline
	 * with retryCount 0 shows the dialog (count 1); a failed retry shows it again (count 2); a
	 * third failure resets the count, shows a toast and closes.
	 */
	private void loadAd() {
		if (DeviceInfoUtils.isNetworkConnected(activity)){
			//网络正常
			reportVideoEnd();
			// With no network dialog ever created, the ad stays open after the report; the page's
			// own close event (type 4) dismisses it.
			if (networkDialog != null){
				closeAd();
			}
		}else {
			if (retryCount <= 1){
				//重试次数未超限，显示网络异常弹窗
				if (networkDialog == null){
					networkDialog = new NetworkDialog(activity, "网络提示", "网络不给力，暂时无法获取奖励，请检查网络是否连接正常!", "重试");
					networkDialog.setOnConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							networkDialog.dismiss();
							loadAd();
						}
					});
				}
				// Guards against counting a retry and calling show twice while the dialog is
				// already visible.
				if (!networkDialog.isShowing()){
					retryCount++;
					networkDialog.show();
				}
			}else{
				//重试次数已超限，直接关闭广告弹窗
				retryCount = 0;
				ToastUtil.makeText(context, "网络不给力，暂时无法获取奖励，请检查网络是否连接正常!", Toast.LENGTH_SHORT).show();
				closeAd();
			}
		}
	}

	//关闭广告弹窗
	private void closeAd() {
		// Reset so that a reused dialog resumes playback again in resumeVideo.
		adFinished = false;
		if (webView != null){
			// Destroyed before dismiss so the page and its video stop; null makes pauseVideo and
			// resumeVideo no-ops afterwards.
			webView.destroy();
			webView = null;
		}
		dismiss();
	}

	public void initWebView() {
		
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		// Android requires window features to be requested before setContentView, which runs at
		// the end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
		attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(attributes);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		webView = new CustomWebView(context);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Starts playback once the page has loaded, if an element with id "video" exists.
				view.loadUrl("javascript:" +
						"(function(){"+
						"document.getElementById('video')&&document.getElementById('video').play();"+
						"})()");
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only connection, DNS, timeout and proxy-auth failures close the ad; other load
				// errors leave it open.
				if (errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP ||
						errorCode == ERROR_TIMEOUT || errorCode == ERROR_PROXY_AUTHENTICATION){
					ToastUtil.makeText(activity, "网络连接失败，广告无法正常加载!", Toast.LENGTH_SHORT).show();
					closeAd();
				}
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels that load instead of continuing.
				handler.cancel();
			}
		});
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			// The mixed-content setting exists only from API 21 on.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setBlockNetworkImage(false);
		// Exposes JsBridge to page scripts under the name they call, JsToNative.
		webView.addJavascriptInterface(new JsBridge(), "JsToNative");
		webView.setBackgroundColor(0);
		// Needs sceneBean set beforehand, or this throws.
		webView.loadUrl(sceneBean.getAdUrl());
		webView.setBackgroundColor(0);
		
		webView.setLayoutParams(layoutParams);
		setContentView(webView);
	}

	public void pauseVideo() {
		if (webView != null){
			// Pauses the WebView's timers and media, and the script also pauses the video element
			// directly.
			webView.onPause();
			webView.loadUrl("javascript:" +
					"(function(){"+
					"document.getElementById('video')&&document.getElementById('video').pause();"+
					"})()");
		}
	}

	public void resumeVideo() {
		if (webView != null){
			webView.onResume();
			// A finished ad is not restarted when the host resumes.
			if (!adFinished){
				webView.loadUrl("javascript:" +
						"(function(){"+
						"document.getElementById('video')&&document.getElementById('video').play();"+
						"})()");
			}
		}
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	private void handleAdClick(JSONObject dataOBj) throws JSONException {
		//广告点击统计
		AdClickEvent clickEvent = new AdClickEvent();
		clickEvent.setAdPlacement(getChannelUserId());
		clickEvent.setAdId(getCommonUserId());
		clickEvent.setRole(getRole());
		clickEvent.setScene(getSceneBean());
		clickEvent.setAdType(getExpand());
		clickEvent.request(activity, new RequestCallback() {
			@Override
			public void onFail(String code, String message) {
				LogUtils.e("用户点击了广告："+"code = "+code+", message = "+message);
			}
			@Override
			public void onSuccess(String code, String message) {
				LogUtils.d("用户点击了广告打点成功");
			}
		});
		// Throws JSONException if "data" is missing; messageHandler catches and logs it.
		String adClickedUrl = dataOBj.getJSONObject("data").optString("ad_click_url");
		if (TextUtils.isEmpty(adClickedUrl)){
			adClickedUrl = "http://www.acme.example";
		}
		LogUtils.d("点击广告跳转链接： = "+adClickedUrl);
		// Takes the text after the last dot; with no dot the whole URL is kept. Example:
		// "…/game.apk" gives "apk", while "…/game.apk?v=2" gives "apk?v=2" and is opened as a
		// normal link.
		String fileType = adClickedUrl.substring(adClickedUrl.lastIndexOf(".") + 1);
		if (fileType.equals("apk")){
			if (downloading){
				ToastUtil.makeText(context, "应用正在下载中，请稍后进行安装!", Toast.LENGTH_SHORT).show();
			}else{
				String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
				final String finalAdClickedUrl = adClickedUrl;
				PermissionUtils.requestPermissions(context, permissions, "下载游戏", "需要打开\"存储\"权限才能游戏下载!", new PermissionCallback() {
					@Override
					public void onGranted() {
						// The file is always saved as Game.apk in this folder, so each new
						// download goes to the same path.
						final String saveDir = AppConfig.downloadDir;//文件保存路径
						final DownloadNotifier notifier = new DownloadNotifier(context);
						// Downloads with 3 threads.
						DownloadManager downloadManager = new DownloadManager(activity,3,saveDir,"Game.apk",finalAdClickedUrl);
						downloadManager.multiparThreadDownload();
						downloadManager.setOnDownloadListener(new OnDownloadListener(){
							@Override
							public void downloadStart(int totalSize) {
								AdWebDialog.this.totalSize = totalSize;
								lastProgress = 0;
								// Example: 2,000,000 bytes gives a step of 20,000, so the
								// notification updates about every 100,000 bytes; under 100 bytes
								// the step is 0 and every callback updates.
								progressStep = totalSize/100;
								LogUtils.d("开始下载");
								ToastUtil.makeText(context,"正在下载中，可在通知栏查看下载进度!", Toast.LENGTH_SHORT).show();
								notifier.setMax(totalSize);
								notifier.setTitle("Acme游戏");
							}

							@Override
							public void downloadProgress(int currentSize) {
								downloading = true;
								// The completion check makes sure the final size is always shown,
								// even if the last chunk was under 5%.
								if (currentSize - lastProgress >= progressStep*5 || currentSize >= totalSize){
									notifier.setProgress((long) currentSize);
									lastProgress = currentSize;
								}
							}

							@Override
							public void downloadEnd() {
								downloading = false;
								LogUtils.d("Game.apk下载完成");
								notifier.complete();
								Intent intent = new Intent(Intent.ACTION_VIEW)
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								File file = new File(saveDir+ File.separator+"Game.apk");
								// Starts installation of the file at saveDir/Game.apk.
								AppUtils.installPackage(context,file);
							}
						});
					}
				});
			}
		}else{
			// Any non-apk target, including the fallback link, opens through ACTION_VIEW in
			// whatever app handles it.
			Uri uri = Uri.parse(adClickedUrl);
			Intent it  = new Intent(Intent.ACTION_VIEW,uri);
			activity.startActivity(it);
		}
	}

	public void setCommonUserId(String commonUserId) {
		this.commonUserId = commonUserId;
	}

	public void setSceneBean(CommonSceneBean sceneBean) {
		this.sceneBean = sceneBean;
	}

	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}

	public void setRole(CommonRoleBean role) {
		this.role = role;
	}

	public int getExpand() {
		return expand;
	}

	public void setExpand(int expand) {
		this.expand = expand;
	}

	public CommonSceneBean getSceneBean() {
		return sceneBean;
	}

	public CommonSDKApiCallBack getApiCallBack() {
		return apiCallBack;
	}

	public void setApiCallBack(CommonSDKApiCallBack apiCallBack) {
		this.apiCallBack = apiCallBack;
	}

	public CommonRoleBean getRole() {
		return role;
	}

	public String getCommonUserId() {
		return commonUserId;
	}

	//网页通过 JsToNative 回调广告事件，转交主线程处理
	public class JsBridge {
		@JavascriptInterface
		public  void adListener(String dataStr) {
			LogUtils.d(dataStr);
			Message msg = messageHandler.obtainMessage();
			msg.obj = dataStr;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * The no-arg Handler is bound to the Looper of the thread that builds the dialog, so
	 * handleMessage runs there.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String dataStr = (String) msg.obj;
			try {
				JSONObject dataOBj = new JSONObject(dataStr);
				// A missing or non-integer "type" throws; the exception is logged and the message
				// is dropped.
				int type = dataOBj.getInt("type");
				switch (type) {
					case 0:
						AdEventBus.getInstance().postSuccess("Acme广告加载成功!");
						reportAdPlay();
						break;
					case 1:
						// Set before loadAd so a later resumeVideo does not restart the finished
						// video.
						adFinished = true;
						loadAd();
						break;
					case 4:
						closeAd();
						break;
					case 2:
						handleAdClick(dataOBj);
						break;
					case 3:
						AdEventBus.getInstance().postError("Acme广告加载失败!");
						// Unknown type values fall through with no action.
						break;
				}
			} catch (Exception e){
				LogUtils.e(e);
			}
		}
	};

}
