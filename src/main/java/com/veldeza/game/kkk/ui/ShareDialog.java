/*
 * Shows a share dialog that offers QQ, WeChat chat and WeChat timeline buttons according to a menu
 * list, and sends server-supplied share content to the chosen app. The caller sets the menus with
 * setMenus before the first show, because onCreate builds the buttons from that list. The caller
 * also runs loadShareContent before any button is tapped: it reads the user id, sets the image
 * path, creates the QQ and WeChat SDK objects and asynchronously fetches the share content. Each
 * tap then reads the fields that call filled. QQ results return through onActivityResult into one
 * shared listener that shows toasts and reports the outcome.
 */
package com.veldeza.game.kkk.ui;

import app.sdk.kkk.channel.report.ReportManager;
import game.sdk.core.impl.request.ShareReportRequest;
import kkk.sdk.console.core.net.ShareRequest;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.draritro.tools.AppUtils;
import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SDCardUtils;
import cn.draritro.tools.SPUtils;
import cn.draritro.tools.bitmap.BitmapUtils;
import cn.draritro.tools.download.DownloadManager;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.kkk.entity.MenuBean;
import com.veldeza.game.kkk.entity.RoleInfoBean;
import com.veldeza.game.kkk.entity.ShareContent;
import com.veldeza.game.kkk.entity.UserBean;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends Dialog {

	/**
	 * Host activity, used for resources, preferences, toasts and starting the QQ and WeChat SDKs.
	 */
	private Activity activity;
	private Tencent tencent;// QQ分享
	private IWXAPI wxApi;
	private WindowManager windowManager;
	private Window window;
	// 微信分享
	private LinearLayout wechatShareLayout;
	private LinearLayout wechatFriendsShareLayout;
	private LinearLayout qqShareLayout;
	private TextView noChoiceText;
	private ArrayList<MenuBean> menus;
	private ImageView closeButton;
	private ShareContent shareContent;
	private String errorMessage;
	/**
	 * Directory and file name of the downloaded share image; QQ image shares and the WeChat image
	 * and thumbnail all read this same path.
	 */
	private String imageDir;
	private String imageFileName;
	/**
	 * Stays null when no user bean is saved, and is then passed to the share reports as null.
	 */
	private String userId;
	private UserBean userBean;
	/**
	 * Replaced with a new request on every QQ callback.
	 */
	private ShareReportRequest reporter;

	/**
	 * Shared by shareToQQ and onActivityResult, so QQ results reach the same toasts and reporting
	 * however the callback arrives.
	 */
	private IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			ToastUtil.makeText(activity, "取消QQ分享", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			ToastUtil.makeText(activity, "QQ分享成功", Toast.LENGTH_SHORT).show();
	        // A success is reported with result 1; onError below sends the same report with result
	        // 2.
	        reporter = new ShareReportRequest();
	        reporter.setUserId(userId);
	        reporter.setShareType(3);
	        reporter.setShareResult(1);
	        reporter.request(activity, new RequestCallback() {

                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("QQ分享打点成功");
                }

                @Override
                public void onFail(String code, String message) {
                    LogUtils.e(message + "QQ分享打点失败");
                }
            });
	        
	        // The role data comes from preferences, not from this dialog, so the second report is
	        // skipped when no role bean has been saved.
	        RoleInfoBean roleBean = (RoleInfoBean) SPUtils.getBean(activity, "role_bean_key");
	        
	        if (roleBean != null) {
    	        JSONObject obj = new JSONObject();
    	        try {
                    obj.put("serverId", roleBean.getServerId());
                    obj.put("serverName", roleBean.getServerName());
                    obj.put("roleId", roleBean.getRoleId());
                    obj.put("roleName", roleBean.getRoleName());
                    obj.put("roleLevel", roleBean.getRoleLevel());
                    obj.put("balance", roleBean.getBalance());
                    
                    ReportManager.getInstance().shareSuccess(obj.toString());
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
	        }
		}

		@Override
		public void onError(UiError error) {
			LogUtils.e(error.errorMessage);
			ToastUtil.makeText(activity, "QQ分享失败：" + error.errorMessage, Toast.LENGTH_SHORT).show();
            reporter = new ShareReportRequest();
            reporter.setUserId(userId);
            reporter.setShareType(3);
            reporter.setShareResult(2);
            reporter.request(activity, new RequestCallback() {

                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d(message + "打点成功");
                }

                @Override
                public void onFail(String code, String message) {
                    LogUtils.e(message + "打点失败");
                }
            });
		}
	};

	/**
	 * Keeps the activity because every later step needs a Context, and the views are only built
	 * later in onCreate.
	 */
	public ShareDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touching outside does not close the dialog; only the close button or back dismisses it.
		setCanceledOnTouchOutside(false);
		// 初始化窗口并设置背景
		window = getWindow();
		windowManager = window.getWindowManager();
		window.setBackgroundDrawableResource(ResourceUtil.getIdentifier(activity, "drawable",
				"kkk_console_game_dialog_border"));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature runs before initViews calls setContentView, which the window
		// requires.
		initViews();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void show() {
		// window and windowManager are assigned in onCreate, which the first super.show()
		// triggers, so they can only be read after this call.
		super.show();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		int orientation = activity.getResources().getConfiguration().orientation;
		// The width is a fraction of the screen width: 50% in landscape, 80% otherwise; for
		// example 1920 px landscape gives 960, and 1080 px portrait gives 864.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.width = (int) (display.getWidth() * 0.5);
		} else {
			params.width = (int) (display.getWidth() * 0.8);
		}
		window.setAttributes(params);
	}

	/**
	 * The app ids come from preferences, falling back to an empty string. Any exception is only
	 * logged, which leaves wxApi or tencent unset for the share methods.
	 */
	private void initSdks() {
		try {
			String wechatAppId = (String) SPUtils.get(activity, "wechat_app_id_key", "");
			String qqAppId = (String) SPUtils.get(activity, "qq_app_id_key", "");
			wxApi = WXAPIFactory.createWXAPI(activity, null);
			wxApi.registerApp(wechatAppId);
			tencent = Tencent.createInstance(qqAppId, activity);
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}

	/**
	 * Runs once from onCreate, so changing the menus after the first show has no effect on the
	 * buttons.
	 */
	private void initViews() {
		View view = LayoutInflater.from(activity).inflate(
				ResourceUtil.getIdentifier(activity, "layout", "kkk_console_game_share_dialog"), null);
		setContentView(view);
		closeButton = (ImageView) findViewById(ResourceUtil.getIdentifier(activity, "id", "iv_close"));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout parentLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(activity, "id",
				"ll_share_parent"));
		// With no menus, only the no-choice text is shown and no share button is wired; the close
		// button was already wired above.
		if (menus == null || menus.size() <= 0) {
			noChoiceText = (TextView) findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_no_choice"));
			noChoiceText.setVisibility(View.VISIBLE);
			return;
		}
		// Menu id 1 shows the WeChat chat button, 2 the WeChat timeline button and 3 the QQ
		// button; other ids are ignored. A repeated id finds the same view again and replaces its
		// listener.
		for (MenuBean menuBean : menus) {
			switch (menuBean.getId()) {
			case 3:
				// QQ分享
				qqShareLayout = (LinearLayout) findViewById(ResourceUtil
						.getIdentifier(activity, "id", "ll_qq_share"));
				qqShareLayout.setVisibility(View.VISIBLE);
				qqShareLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shareToQQ();
					}
				});
				break;
			case 1:
				// 微信分享
				wechatShareLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(activity, "id",
						"ll_wechat_share"));
				wechatShareLayout.setVisibility(View.VISIBLE);
				wechatShareLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saves the chosen scene (1 chat, 2 timeline) in preferences before the
						// WeChat request is sent.
						SPUtils.put(activity, "wxentryactivity_result_type", 1);
						shareToWeChat(SendMessageToWX.Req.WXSceneSession);
					}

				});
				break;
			case 2:
				wechatFriendsShareLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(activity, "id",
						"ll_wechat_friends_share"));
				wechatFriendsShareLayout.setVisibility(View.VISIBLE);
				wechatFriendsShareLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SPUtils.put(activity, "wxentryactivity_result_type", 2);
						shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
					}
				});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Checks run in order: content loaded, QQ installed, then not plain text. Each failing check
	 * shows a toast and returns.
	 */
	private void shareToQQ() {
		// shareContent is null both before the request in loadShareContent answers and after it
		// fails; errorMessage holds the failure text in the second case.
		if (shareContent == null) {
			ToastUtil.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!tencent.isQQInstalled(activity)) {
			ToastUtil.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		if (shareContent.getContentType() == 2) {
			ToastUtil.makeText(activity, "QQ分享不支持该分享纯文本！", Toast.LENGTH_SHORT).show();
			return;
		}
		final String title = shareContent.getTitle();
		final String url = shareContent.getUrl();
		final String description = shareContent.getContent();
		final String imageUrl = shareContent.getImageUrl();
		final Bundle params = new Bundle();
		LogUtils.d("分享内容：" + shareContent.toString());
		switch (shareContent.getContentType()) {
		case 2:
			LogUtils.d("分享纯文本");
			shareText(description);
			break;
		// Image type: shares the locally downloaded file by path, not by its remote URL.
		case 1:
			LogUtils.d("分享图片");
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imageDir + File.separator + imageFileName);
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, AppUtils.getAppName(activity));
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
			tencent.shareToQQ(activity, params, qqShareListener);
			break;
		// Text-with-image type: QQ gets the target URL, title, summary and the remote image URL.
		case 3:
			LogUtils.d("分享图文");
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
			params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
			params.putString(QQShare.SHARE_TO_QQ_APP_NAME, AppUtils.getAppName(activity));
			tencent.shareToQQ(activity, params, qqShareListener);
			break;
		default:
			break;
		}
	}

	/**
	 * Public entry point that must run before any share button is used. It fills userId, the image
	 * path and both SDK objects, then sends the content request. Until that request answers,
	 * shareContent stays null and taps only show a toast.
	 */
	public void loadShareContent() {
		userBean = (UserBean) SPUtils.getBean(activity, "user_bean_key");
		if (userBean != null) {
			userId = userBean.getUserId();
		}
		// The image path is fixed under the SD card root; every content type uses the same file
		// name, so each load replaces the previous image.
		imageDir = SDCardUtils.getSDCardPath() + "KkkConsoleGame/ShareIMG";
		imageFileName = "share.png";
		initSdks();
		new ShareRequest().request(activity, new RequestCallback() {

			@Override
			public void onSuccess(String code, String message) {
				LogUtils.d("code = " + code + ",message = " + message);
				try {
					// The response message is itself JSON; a missing key or bad type throws
					// JSONException and leaves the dialog with no content and a fixed error
					// message.
					JSONObject obj = new JSONObject(message);
					int contentType = obj.getInt("content_type");
					String imageUrl = obj.getString("image");
					String shareTitle = obj.getString("title");
					String content = obj.getString("content");
					String shareUrl = obj.getString("url");
					shareContent = new ShareContent();
					shareContent.setContentType(contentType);
					shareContent.setImageUrl(imageUrl);
					// Html.fromHtml strips markup and decodes entities before trimming, so title
					// and content are stored as plain text.
					shareContent.setTitle(Html.fromHtml(shareTitle).toString().trim());
					shareContent.setContent(Html.fromHtml(content).toString().trim());
					shareContent.setUrl(shareUrl);
					// The image is downloaded only when the response names one; shares that need
					// the local file read it later from imageDir/imageFileName.
					if (!TextUtils.isEmpty(imageUrl)) {
						// 资源不为空，下载资源
						new DownloadManager(activity, 3, imageDir,
								imageFileName, imageUrl).multiparThreadDownload();
					}
				} catch (JSONException e) {
					LogUtils.e(e);
					shareContent = null;
					errorMessage = "分享失败：服务器接口数据异常!";
				}
			}

			@Override
			public void onFail(String code, String message) {
				LogUtils.d("code = " + code + ",message = " + message);
				// Clears any earlier content so a later tap reports this failure instead of
				// sharing stale data.
				shareContent = null;
				errorMessage = "分享失败：" + message;
			}
		});
	}

	/**
	 * 分享纯文本
	 * 
	 * @param content
	 */
	private void shareText(String content) {
		// Sends a plain text ACTION_SEND intent straight to a fixed QQ activity by component name,
		// bypassing the system chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
		activity.startActivity(intent);
	}

	/**
	 * Must be called before the dialog is first shown, because initViews reads the list only once.
	 */
	public void setMenus(ArrayList<MenuBean> menus) {
		this.menus = menus;
	}

	/**
	 * scene selects chat or timeline. Content type 2 sends text, 1 the downloaded image, and 3 a
	 * web page with a thumbnail. type is appended to the transaction id.
	 */
	private void shareToWeChat(int scene) {
		if (shareContent == null) {
			ToastUtil.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!wxApi.isWXAppInstalled()) {
			ToastUtil.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		String textContent = shareContent.getContent();
		String title = shareContent.getTitle();
		String shareUrl = shareContent.getUrl();
		// A web page share needs a URL, so an empty one is replaced with a fixed fallback address.
		if (TextUtils.isEmpty(shareUrl)) {
			shareUrl = "http://www.game-portal.example";
		}
		WXTextObject wxTextObject = null;
		WXImageObject wxImageObject = null;
		// 初始化 WXMediaMessage 对象
		WXMediaMessage msg = new WXMediaMessage();
		// 用于请求微信SDK的唯一标识
		String type = "";
		// 根据分享类型，选择不同的参数
		switch (shareContent.getContentType()) {
		case 2:
			// 分享纯文本
			wxTextObject = new WXTextObject();
			wxTextObject.text = textContent;
			msg.mediaObject = wxTextObject;
			msg.description = textContent;
			type = "text";
			break;
		case 1:
			try {
				// 分享纯图片
				Bitmap bitmap = BitmapUtils.getBitmap(new FileInputStream(imageDir + File.separator + imageFileName));
				// The image object is built from the full bitmap before that bitmap is recycled;
				// only the 150×150 copy is used for the thumbnail bytes.
				wxImageObject = new WXImageObject(bitmap);
				msg.mediaObject = wxImageObject;
				Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
				bitmap.recycle();
				msg.thumbData = BitmapUtils.bitmap2Bytes(thumbBitmap);
				type = "img";
			} catch (FileNotFoundException e) {
				LogUtils.e(e);
				ToastUtil.makeText(activity, "分享失败，没有找到图片资源!", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			WXWebpageObject webObject = new WXWebpageObject();
			webObject.webpageUrl = shareUrl;
			msg.mediaObject = webObject;
			msg.title = title;
			msg.description = textContent;
			try {
				String imagePath = imageDir + File.separator + imageFileName;
				InputStream imageStream = new FileInputStream(imagePath);
				Bitmap bitmap = BitmapUtils.getBitmap(imageStream);
				Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
				bitmap.recycle();
				msg.thumbData = BitmapUtils.bitmap2Bytes(thumbBitmap);
				type = "webpage";
			} catch (FileNotFoundException e) {
				LogUtils.e(e);
				ToastUtil.makeText(activity, "分享失败，没有找到图片资源!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		// transaction字段用于唯一标识一个请求
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(type);
		req.message = msg;
		// 分享到朋友圈/分享到好友会话
		req.scene = scene;
		// 微信SDK内部分享标记
		SPUtils.put(activity, "wechat_sdk_inside_share", true);
		wxApi.sendReq(req);
	}

	/**
	 * Returns the type followed by the current milliseconds, for example "webpage" plus the digits
	 * of System.currentTimeMillis(). An empty type gives only the digits; type is never null here
	 * because shareToWeChat starts it as "".
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Public hook the host activity must forward its onActivityResult to; otherwise
	 * qqShareListener never hears the QQ result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.d("QQ分享onActivityResult回调");
		// QQ分享的请求码
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
		}
	}
}
