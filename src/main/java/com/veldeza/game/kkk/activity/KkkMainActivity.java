/*
 * Shows the player platform as a dialog-sized window with one tab per first-level menu. onCreate
 * must read the intent menus and URLs, wire the title, back and close views, and build the
 * fragments, all before setupTabs. setupTabs at once switches to the first tab, which needs both
 * the fragments and backLayout. Tab id "1" picks the platform fragment, "2" the hot-spot fragment,
 * and anything else more games. Each shown fragment is pushed on the back stack under its name,
 * and the back view pops entries and hides itself again once a top-level tab is on top. Landscape
 * builds Button tabs and portrait builds TabLayout tabs.
 */
package com.veldeza.game.kkk.activity;

import game.sdk.core.impl.util.MenuParser;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.draritro.tools.DensityUtils;
import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.utils.PermissionUtils;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.kkk.entity.MenuBean;
import com.veldeza.game.kkk.fragment.HotSpotFragment;
import com.veldeza.game.kkk.fragment.MoreGameFragment;
import com.veldeza.game.kkk.fragment.PlayerPlatformFragment;
import com.veldeza.game.kkk.ui.ShareDialog;
import com.veldeza.game.kkk.ui.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 玩家平台Activity
 */
public class KkkMainActivity extends FragmentActivity {

	/**
	 * These three are created once in initFragments and reused, so each tab switch puts the same
	 * instance back into the container.
	 */
	private PlayerPlatformFragment playerPlatformFragment; // 玩家平台
	private HotSpotFragment hotSpotFragment; // 热点资讯
	private MoreGameFragment moreGameFragment; // 更多游戏

	/**
	 * Only one of tabButtons and tabLayouts is filled, chosen by the orientation when setupTabs
	 * runs.
	 */
	private ArrayList<Button> tabButtons;
	private ArrayList<TabLayout> tabLayouts;
	/**
	 * One tab is made per entry. twoMenus goes to the platform fragment and shareMenus goes to the
	 * share dialog.
	 */
	private ArrayList<MenuBean> oneMenus;
	private ArrayList<MenuBean> twoMenus;
	private ArrayList<MenuBean> shareMenus;

	private FragmentManager fragmentManager;
	private RelativeLayout titleLayout;
	private LinearLayout backLayout;

	/**
	 * Null until storage permission is first granted for a share; activity results that arrive
	 * before then are dropped.
	 */
	private ShareDialog shareDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareDialog != null) {
			shareDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		View decor = this.getWindow().getDecorView();
		// The decor view's params are changed in place and then pushed back through
		// updateViewLayout.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) decor.getLayoutParams();
		params.gravity = Gravity.CENTER;
		// 横屏80%
		// 竖屏90%,60%
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.width = (int) (dm.widthPixels * 0.8);
			params.height = (int) (dm.heightPixels * 0.8);
		} else {
			params.width = (int) (dm.widthPixels * 0.9);
			params.height = (int) (dm.heightPixels * 0.6);
		}
		getWindowManager().updateViewLayout(decor, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A touch outside the window closes the activity like a dialog.
		setFinishOnTouchOutside(true);

		setContentView(ResourceUtil.getIdentifier(this, "layout", "kkk_console_game_main"));

		fragmentManager = getSupportFragmentManager();

		// readIntentExtras must run before initFragments, which passes the parsed menus and URLs
		// on to the platform fragment.
		readIntentExtras();

		setupViews();

		initFragments();

		setupTabs();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is never passed to super, so navigation inside the window goes only through the
			// back and close views.
			return false; // 屏蔽反回
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置选项卡
	 */
	private void setupTabs() {
		LinearLayout llTabParent = (LinearLayout) findViewById(ResourceUtil.getIdentifier(this, "id", "ll_tab_parent"));
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			tabButtons = new ArrayList<Button>();
			for (MenuBean menu : oneMenus) {
				Button tabButton = createTabButton(menu.getId(), menu.getName());
				tabButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateTabSelection(v.getTag());
						switchFragment(v.getTag());
					}
				});
				tabButtons.add(tabButton);
				llTabParent.addView(tabButton);
			}
			// The first tab is selected at start, which requires oneMenus to be non-empty.
			Object tag = tabButtons.get(0).getTag();
			updateTabSelection(tag);
			switchFragment(tag);
		} else {
			tabLayouts = new ArrayList<TabLayout>();
			for (int i = 0; i < oneMenus.size(); i++) {
				MenuBean menu = oneMenus.get(i);
				TabLayout tabLayout = createTabLayout(menu.getId(), menu.getName());
				tabLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateTabSelection(v.getTag());
						switchFragment(v.getTag());
					}
				});
				// Only the last portrait tab gets the last-tab styling.
				if (i == oneMenus.size() - 1) {
					tabLayout.setLastTab();
				}
				tabLayouts.add(tabLayout);
				llTabParent.addView(tabLayout);
			}
			Object tag = tabLayouts.get(0).getTag();
			updateTabSelection(tag);
			switchFragment(tag);
		}
	}

	/**
	 * 初始化组件
	 */
	private void setupViews() {
		titleLayout = (RelativeLayout) findViewById(ResourceUtil.getIdentifier(this, "id", "rl_title_laout"));
		// A long press shows the SDK version string. Returning false leaves the event unconsumed.
		titleLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ToastUtil.makeText(KkkMainActivity.this, "SDK版本:v2.7.14", Toast.LENGTH_SHORT).show();
				return false;
			}
		});

		backLayout = (LinearLayout) findViewById(ResourceUtil.getIdentifier(this, "id", "ll_back"));
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back view is visible only after a non-tab fragment has been pushed on top of
				// a tab fragment, so at least one entry remains after the pop. For example, with
				// [PlayerPlatformFragment, X], popping X leaves PlayerPlatformFragment on top and
				// the view is hidden. With [tab, B, C], popping C leaves B and the view stays
				// visible.
				fragmentManager.popBackStackImmediate();
				int backStackEntryCount = fragmentManager.getBackStackEntryCount();
				String fragmentName = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName();
				if (fragmentName.equals("PlayerPlatformFragment")
						|| fragmentName.equals("HotSpotFragment")
						|| fragmentName.equals("MoreGameFragment")) {
					backLayout.setVisibility(View.GONE);
				}
			}
		});

		LinearLayout llClose = (LinearLayout) findViewById(ResourceUtil.getIdentifier(this, "id", "ll_close"));
		llClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private TabLayout createTabLayout(int id, String name) {
		TabLayout tabLayout = new TabLayout(this);
		// The tag is the menu id as a String; switchFragment parses it and updateTabSelection
		// compares it.
		tabLayout.setTag(String.valueOf(id));
		// Width 0 with weight 1 splits the row equally among the portrait tabs.
		tabLayout.setLayoutParams(new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		tabLayout.setTabName(name);
		return tabLayout;
	}

	/**
	 * A JSONException from any array skips every assignment after it in the block, including the
	 * three URL extras, which then stay null.
	 */
	private void readIntentExtras() {
		try {
			String oneMenusStr = getIntent().getStringExtra("one_menus_key");
			String twoMenusStr = getIntent().getStringExtra("two_menus_key");
			String shareMenusStr = getIntent().getStringExtra("share_menus_key");
			oneMenus = MenuParser.parseOneMenus(new JSONArray(oneMenusStr));
			twoMenus = MenuParser.parseTwoMenus(new JSONArray(twoMenusStr));
			shareMenus = MenuParser.parseShareMenus(new JSONArray(shareMenusStr));
			userKnowUrl = getIntent().getStringExtra("user_know_key");
			followUrl = getIntent().getStringExtra("follow_key");
			commentUrl = getIntent().getStringExtra("comment_us_key");
		} catch (JSONException e) {
			LogUtils.e(e);
		}
	}

	/**
	 * 改变tab选择的状态
	 * 
	 * @param selectTag 选中tab的tag
	 */
	private void updateTabSelection(Object selectTag) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			for (TabLayout tabLayout : tabLayouts) {
				// The check compares identity, not equals. It works because selectTag always comes
				// from a tab view's own getTag(), the same String object set at creation.
				if (tabLayout.getTag() == selectTag) {
					tabLayout.setSelectedState();
				} else {
					tabLayout.setUnselectedState();
				}
			}
		} else {
			for (Button button : tabButtons) {
				if (button.getTag() == selectTag) {
					button.setTextColor(Color.WHITE);
					button.setBackgroundResource(ResourceUtil.getIdentifier(this, "drawable",
							"kkk_console_game_tab_btn_bg_pressed"));
				} else {
					// Unselected landscape tabs get grey text and the normal background.
					button.setTextColor(Color.parseColor("#B4B4B4"));
					button.setBackgroundResource(ResourceUtil.getIdentifier(this, "drawable",
							"kkk_console_game_tab_btn_bg"));
				}
			}
		}
	}

	private Button createTabButton(int id, String text) {
		Button button = new Button(this);
		button.setTag(String.valueOf(id));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityUtils.dip2px(this, 32), 0, 1.0f);
		params.gravity = Gravity.CENTER;
		button.setLayoutParams(params);
		button.setPadding(DensityUtils.dip2px(this, 8), 0, DensityUtils.dip2px(this, 8), 0);
		button.setTextSize(13);
		button.setText(text);
		return button;
	}

	/**
	 * 切换Fragment
	 * 
	 * @param tag
	 */
	private void switchFragment(Object tag) {
		// e.g. tag "2" shows the hot-spot fragment, and "3" or any other number shows more games.
		// A non-numeric tag would throw NumberFormatException.
		int tabId = Integer.valueOf(tag.toString());
		switch (tabId) {
		case 1:
			showFragment(playerPlatformFragment, "PlayerPlatformFragment");
			break;
		case 2:
			showFragment(hotSpotFragment, "HotSpotFragment");
			break;
		default:
			showFragment(moreGameFragment, "MoreGameFragment");
			break;
		}
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragments() {

		// Menus, URLs and the listener are set right after newInstance, before the fragment is
		// first shown.
		playerPlatformFragment = PlayerPlatformFragment.newInstance();
		playerPlatformFragment.setTwoMenus(twoMenus);
		playerPlatformFragment.setFollowUrl(followUrl);
		playerPlatformFragment.setCommentUrl(commentUrl);
		playerPlatformFragment.setUserKnowUrl(userKnowUrl);
		playerPlatformFragment.setOnFragmentActionListener(new PlayerPlatformFragment.OnFragmentActionListener() {

			@Override
			public void onShowFragment(Fragment fragment, String name) {
				showFragment(fragment, name);
			}

			@Override
			public void onShare(String screenShotPath) {
				// The share dialog opens only after both storage permissions are granted.
				// screenShotPath is not passed on.
				String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
				  PermissionUtils.requestPermissions(KkkMainActivity.this, permissions, "温馨提示", "需要打开\"存储\"权限才能进行分享!", new PermissionCallback(){

					@Override
					public void onGranted() {
						 // A new dialog is built on each granted share and replaces the earlier
						 // reference that onActivityResult forwards to.
						 shareDialog = new ShareDialog(KkkMainActivity.this);
						 shareDialog.loadShareContent();
						 shareDialog.setMenus(shareMenus);
						 shareDialog.show();
					}});
			}
		});

		hotSpotFragment = HotSpotFragment.newInstance();
		moreGameFragment = MoreGameFragment.newInstance();
	}

	/**
	 * 切换fragment显示
	 * 
	 * @param fragment
	 * @param name
	 */
	private void showFragment(Fragment fragment, String name) {
		// A null fragment is ignored and the back-view state is left as it was.
		if (fragment != null) {
			// Top-level tab fragments hide the back view and any other fragment shows it. The back
			// handler in setupViews relies on this pairing.
			if (fragment instanceof PlayerPlatformFragment
					|| fragment instanceof HotSpotFragment
					|| fragment instanceof MoreGameFragment) {
				backLayout.setVisibility(View.GONE);
			} else {
				backLayout.setVisibility(View.VISIBLE);
			}
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(ResourceUtil.getIdentifier(this, "id", "container"), fragment);
			// The entry name must match the strings the back handler checks to recognise a
			// top-level tab on top.
			ft.addToBackStack(name);
			ft.commit();
		}
	}

	/**
	 * These three URLs are filled by readIntentExtras and handed to the platform fragment in
	 * initFragments.
	 */
	private String userKnowUrl;
	private String followUrl;
	private String commentUrl;

}
