/*
 * Splash screen that fades in a drawable chosen by screen orientation, then runs a permission
 * check and, once permissions are granted, starts the activity for the app's own ".MAIN" action
 * and finishes. When no drawable matches the current orientation, the fade is skipped and the
 * permission step runs at once. A launch that only brings an existing task to the front finishes
 * straight away, so the splash does not replay over a game that is already running.
 */
package com.veldeza.game.common.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.utils.PermissionUtils;
import com.game.plugin.protocol;

import utils.gamebox.req.ProtocolBase;

/**
 * 欢迎界面
 */
public class WelComeActivity extends Activity {
	private RelativeLayout rootLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		protocol.r(this);
		super.onCreate(savedInstanceState);
		// Finishing and returning before any view is built means nothing is shown for that launch.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		// Has to come before setContentView, which runs only after the splash background is set
		// up.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		showSplashImage();
		setContentView(rootLayout);
	}

	/**
	 * 显示闪屏图片
	 */
	private void showSplashImage() {
		// id stays 0 for an orientation other than landscape or portrait, and getIdentifier also
		// returns 0 when the drawable does not exist, so both cases skip straight to enterGame.
		int id = 0;
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			id = getResources().getIdentifier("console_game_common_welcome_land", "drawable", getPackageName());
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			id = getResources().getIdentifier("console_game_common_welcome", "drawable", getPackageName());
		}
		//获取未找到的资源时进入游戏主界面
		if (id == 0) {
			enterGame();
			return;
		}
		rootLayout.setBackgroundResource(id);
		// Fades from 30% to full opacity over 1500 ms; the permission step starts only in
		// onAnimationEnd.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(1500);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				enterGame();
			}
		});
		rootLayout.startAnimation(alphaAnimation);
	}

	/**
	 * 进入游戏主界面
	 */
	private void enterGame() {
		LogUtils.d("======>跳转到游戏主界面");
		requestPermissions();
	}

	/**
	 * 请求权限，完成后启动游戏主界面
	 */
	private void requestPermissions() {
		try {
			// The flag is stored before the permission check, so it is set even if permissions are
			// then refused.
			SPUtils.put(this, "common_has_flash", true);
			PermissionUtils.checkPermissions(this, "权限申请", "您禁止了部分必要权限，无法进入游戏，需要打开权限才能继续游戏！", new PermissionCallback() {

				@Override
				public void onGranted() {
					// The action is the package name plus ".MAIN"; for a package a.b the intent
					// action is a.b.MAIN.
					String action = getPackageName()+".MAIN";
					Intent intent = new Intent(action);
					startActivity(intent);
					finish();
				}

			});
		} catch (PackageManager.NameNotFoundException e) {
			// On this exception the error is only logged and the splash stays open with no next
			// screen started.
			LogUtils.e(e);
		}
	}

	@Override
	protected void onStart() {
		ProtocolBase.postRequest(this);
		super.onStart();
	}

	
}
