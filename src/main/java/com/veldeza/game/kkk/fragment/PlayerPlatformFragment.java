/*
 * Builds the player-platform page from values the host hands in before the view is made: the menu
 * entries, the three page urls and the action listener. initView adds one equal-width button per
 * menu entry and wires three text views to open their url as a WebPageFragment through the
 * listener. onMenu sends a button's id to a TipsDialog, to ReportManager or to the listener. The
 * listener must be set before any share or page tap, since those calls use it directly.
 */
package com.veldeza.game.kkk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.sdk.kkk.channel.report.ReportManager;

import cn.draritro.tools.CustomWebView;
import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.util.ResourceUtil;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.kkk.entity.MenuBean;
import com.veldeza.game.kkk.ui.TipsDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩家平台: a button per entry of two_menu_cfg (id 1 exchanges a gift code, 2 explains gift codes,
 * 3 shares the game through the host, 4 opens the forum) and the follow, comment and player-notes
 * pages, which the host shows as pages of its own (onShowFragment).
 */
public class PlayerPlatformFragment extends BaseFragment {

    /**
     * Read only in initView, so entries set after the view is made do not appear; null means no
     * buttons.
     */
    private ArrayList<MenuBean> twoMenus;
    private String followUrl;
    private String commentUrl;
    private String userKnowUrl;
    private OnFragmentActionListener listener;

    public static PlayerPlatformFragment newInstance() {
        return new PlayerPlatformFragment();
    }

    public void setTwoMenus(ArrayList<MenuBean> twoMenus) {
        this.twoMenus = twoMenus;
    }

    public void setFollowUrl(String followUrl) {
        this.followUrl = followUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public void setUserKnowUrl(String userKnowUrl) {
        this.userKnowUrl = userKnowUrl;
    }

    public void setOnFragmentActionListener(OnFragmentActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getLayoutName() {
        return "kkk_console_game_player_platform";
    }

    @Override
    protected void initView(View view) {
        LinearLayout menuLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(context, "id", "ll_two_menu"));
        for (int i = 0; twoMenus != null && i < twoMenus.size(); i++) {
            final MenuBean menu = twoMenus.get(i);
            Button button = new Button(context);
            button.setText(menu.getName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenu(menu.getId());
                }
            });
            // Width 0 with weight 1 splits the row evenly; for example, three entries each get a
            // third.
            menuLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        page(view, "tv_follow", followUrl);
        page(view, "tv_comment", commentUrl);
        page(view, "tv_user_know", userKnowUrl);
    }

    private void onMenu(int id) {
        switch (id) {
            case 1:
                final TipsDialog giftDialog = new TipsDialog(activity);
                giftDialog.setType(1);
                // The dialog starts with an empty code for the player to type in, and the listener
                // set with setCopyClickListener acts as the submit.
                giftDialog.setGiftCode("");
                giftDialog.setCopyClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimmed so that a code of only spaces counts as empty: the toast asks
                        // for a code and the dialog stays open.
                        String giftCode = giftDialog.getGiftCode().trim();
                        if (TextUtils.isEmpty(giftCode)) {
                            ToastUtil.makeText(context, "请输入礼包码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            // Sends the code as a JSON object with one key, gift_code. If building
                            // it fails, the error is only logged and the dialog still closes.
                            ReportManager.getInstance().exchangeGift(new JSONObject().put("gift_code", giftCode).toString());
                        } catch (JSONException e) {
                            LogUtils.e(e);
                        }
                        giftDialog.dismiss();
                    }
                });
                giftDialog.show();
                break;
            case 2:
                TipsDialog tipsDialog = new TipsDialog(activity);
                tipsDialog.setType(4);
                tipsDialog.show();
                break;
            case 3:
                // Passes null as the screenshot path, so the host shares without a screenshot.
                listener.onShare(null);
                break;
            case 4:
                // Opens the forum with an empty JSON object as its argument.
                ReportManager.getInstance().openForum("{}");
                break;
            // Ids other than 1 to 4 do nothing.
            default:
                break;
        }
    }

    /** A tap on the view opens the page at url as the host's next page. */
    private void page(View view, String id, final String url) {
        view.findViewById(ResourceUtil.getIdentifier(context, "id", id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url was captured when initView ran, so a later setter call does not change what
                // an already-wired view opens.
                listener.onShowFragment(WebPageFragment.newInstance(url), "WebPageFragment");
            }
        });
    }

    public interface OnFragmentActionListener {

        void onShowFragment(Fragment fragment, String name);

        /** The player asked to share the game (a screenshot of it, when there is one). */
        void onShare(String screenShotPath);
    }

    /** A web page of the player platform. */
    public static class WebPageFragment extends Fragment {

        /**
         * The url travels in the arguments bundle, so it is still there when the system recreates
         * the fragment.
         */
        static WebPageFragment newInstance(String url) {
            WebPageFragment fragment = new WebPageFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A new CustomWebView is made and loaded every time the view is created, for example
            // on returning from the back stack.
            CustomWebView webView = new CustomWebView(getActivity());
            webView.loadUrl(getArguments().getString("url"));
            return webView;
        }
    }
}
