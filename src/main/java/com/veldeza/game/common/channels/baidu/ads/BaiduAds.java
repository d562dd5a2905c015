/*
 * Shows banner, interstitial and rewarded video ads from the DuoKu ad SDK inside one activity, and
 * reports each view, click and close through the AdBase report methods. initSdk must run first,
 * because its asynchronous callback sets sdkInitialized. Each show method checks that flag before
 * calling the SDK and shows a failure toast instead when it is false. Banners are drawn into a
 * FrameLayout wrapped in a RelativeLayout, which is attached to the activity's content view.
 */
package com.veldeza.game.common.channels.baidu.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.base.AdBase;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.duoku.alone.ssp.DuoKuAdSDK;
import com.duoku.alone.ssp.entity.ViewEntity;
import com.duoku.alone.ssp.listener.CallBackListener;
import com.duoku.alone.ssp.listener.InitListener;
import com.duoku.alone.ssp.listener.TimeOutListener;

public class BaiduAds extends AdBase {
	/**
	 * Gates the view report in the banner's onSuccess; the banner close action sets it back to
	 * true.
	 */
	private boolean canContinue = true;
	/**
	 * Stays false until the SDK's init callback returns code 0, so show calls made before that
	 * only toast a failure.
	 */
	private boolean sdkInitialized;

	private FrameLayout bannerView;
	private RelativeLayout bannerLayout;

	private ViewGroup rootView;

	public BaiduAds(Activity activity) {
		super(activity);

		// The content container that holds the activity's layout; the banner layout is added to
		// and removed from it.
		rootView = (ViewGroup) activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
	}

	/**
	 * 判断是否包含百度相关SDK
	 */
	public static boolean isSdkAvailable() {

		// Returns true only if all five SDK classes load; the first missing one throws
		// ClassNotFoundException and gives false.
		try {
			Class.forName("com.duoku.alone.ssp.DuoKuAdSDK");
			Class.forName("com.duoku.alone.ssp.entity.ViewEntity");
			Class.forName("com.duoku.alone.ssp.listener.CallBackListener");
			Class.forName("com.duoku.alone.ssp.FastenEntity");
			Class.forName("com.duoku.alone.ssp.ErrorCode");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public void showBanner(int seatId) {
		if (sdkInitialized) {
			final ViewEntity entity = new ViewEntity();
			// The type picks the ad kind; this class uses 0 for banner, 1 for interstitial and 4
			// for video.
			entity.setType(0);
			entity.setSeatId(seatId);

			// Both views are created on the first call and reused by later calls.
			if (bannerLayout == null && bannerView == null) {
				bannerLayout = new RelativeLayout(activity);
				bannerView = new FrameLayout(activity);
			}

			DuoKuAdSDK.getInstance().showBannerView(activity, entity,
					bannerView, new TimeOutListener() {

						@Override
						public void onSuccess(String msg) {
							LogUtils.d("横幅广告播放成功: " + msg);
							if (canContinue) {
								reportAdView();
							}
						}

						@Override
						public void onFailed(int code) {
							ToastUtil.makeText(activity,
									"横幅广告播放失败: " + code, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onClick(int action) {
							LogUtils.d("横幅广告点击: " + action);
							// Action 1 is handled as close: the layout is detached, then the
							// banner is hidden and destroyed. Action 2 is a click, and other
							// values are only logged.
							if (action == 1) {
								canContinue = true;
								reportAdClose();
								if (bannerLayout != null) {
									rootView.removeView(bannerLayout);
									boolean bavailable = DuoKuAdSDK
											.getInstance().hideBannerView(
													activity, bannerView);
									DuoKuAdSDK.getInstance().onDestoryBanner();
									LogUtils.d("横幅广告隐藏: " + bavailable);
								}
							} else if (action == 2) {
								LogUtils.d("横幅点击广告");
								reportAdClick();
							}
						}
					});
			// Clears the reused bannerLayout before re-adding bannerView, because addView throws
			// IllegalStateException for a view that already has a parent.
			bannerLayout.removeAllViews();
			bannerLayout.addView(bannerView);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			// The left and top margins come from getRewardCount and getPlayTime read as dp values;
			// for example, 10 and 50 give a 10dp left and a 50dp top offset.
			params.setMargins(DensityUtils.dip2px(activity, getRewardCount()),
					DensityUtils.dip2px(activity, getPlayTime()), 0, 0);

			// Detaches any earlier attachment so that repeated showBanner calls do not add
			// bannerLayout to rootView twice.
			if (bannerLayout != null) {
				rootView.removeView(bannerLayout);
			}
			rootView.addView(bannerLayout, params);
		} else {
			ToastUtil.makeText(activity, "播放失败：广告SDK初始化失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void showInterstitial(int seatId) {
		if (sdkInitialized) {
			final ViewEntity entity = new ViewEntity();
			entity.setType(1);
			entity.setSeatId(seatId);

			DuoKuAdSDK.getInstance().showBlockView(activity, entity,
					new TimeOutListener() {

						@Override
						public void onSuccess(String msg) {
							LogUtils.d("插屏广告展示成功: " + msg);
							reportAdView();
						}

						@Override
						public void onFailed(int code) {
							ToastUtil.makeText(activity,
									"插屏广告展示失败: " + code, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onClick(int action) {
							LogUtils.d("插屏广告点击: " + action);
							// Any action other than 2 counts as a close and destroys the block
							// view.
							if (action == 2) {
								reportAdClick();
							} else {
								reportAdClose();
								DuoKuAdSDK.getInstance().onDestoryBlock();
							}
						}
					});
		} else {
			ToastUtil.makeText(activity, "播放失败：广告SDK初始化失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void showVideo(int seatId) {
		// Unlike the banner and interstitial, video checks for the SDK classes first and gives a
		// separate toast when they are absent.
		if (isSdkAvailable()) {
			if (sdkInitialized) {
				final ViewEntity entity = new ViewEntity();
				entity.setType(4);
				entity.setSeatId(seatId);

				// The video is cached first; onReady then plays it at once and reports a view.
				DuoKuAdSDK.getInstance().cacheVideo(activity, entity,
						new CallBackListener() {

							@Override
							public void onReady() {
								LogUtils.d("视频广告缓存成功");
								DuoKuAdSDK.getInstance().showVideoImmediate(
										activity, entity);
								reportAdView();
							}

							@Override
							public void onClick(int action) {
								LogUtils.d("视频广告点击; " + action);
								if (action == 2) {
									reportAdClick();
								} else {
									reportAdClose();
								}
							}

							@Override
							public void onFailMsg(String msg) {
								msg = "视频广告播放失败: " + msg;
								LogUtils.e(msg);
								ToastUtil.makeText(activity, msg,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onComplete() {
								LogUtils.d("视频广告播放完成");
								// The reward is granted before the close is reported and the video
								// is destroyed.
								showRewardVideo();

								reportAdClose();
								DuoKuAdSDK.getInstance().onDestoryVideo();
							}
						});
			} else {
				ToastUtil.makeText(this.activity, "播放失败：广告SDK初始化失败",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			ToastUtil.makeText(activity, "广告加载失败，当前包体未包含百度广告!",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void initSdk() {
		// When the SDK is absent, init is skipped and sdkInitialized stays false.
		if (isSdkAvailable()) {
			DuoKuAdSDK.getInstance().init(activity, new InitListener() {

				@Override
				public void onBack(int code, String msg) {
					if (code == 0) { // 成功
						LogUtils.d("百度广告SDK初始化成功");
						sdkInitialized = true;
					} else { // 不成功， 不再展示广告。
						LogUtils.e("百度广告SDK初始化失败");
						sdkInitialized = false;
					}
				}
			});
		}
	}

}
