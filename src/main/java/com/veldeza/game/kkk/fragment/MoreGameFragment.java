/*
 * Shows a paged catalogue of games in two views at once: an auto-sliding image gallery and a
 * RecyclerView list wrapped in a load-more adapter. Both views draw from the same gameList.
 * onCreate starts loadData before any view exists. The request callback parses each page, appends
 * to gameList and calls updateView. updateView only does work once dataLoaded is set and initView
 * has created the widgets, and initView calls updateView itself, so whichever of the two finishes
 * last draws the screen. Clicking a gallery item either downloads and installs an APK with a
 * progress notification, or opens the URL in WebActivity.
 */
package com.veldeza.game.kkk.fragment;

import ui.adapter.BaseRecyclerAdapter;
import ui.adapter.SingleTypeAdapter;
import ui.adapter.delegate.ViewHolder;
import base.sdk.core.lib.adapter.wrapper.LoadMoreAdapter;

import base.sdk.core.lib.request.GameListRequest;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.draritro.tools.AppUtils;
import cn.draritro.tools.LogUtils;
import cn.draritro.tools.bitmap.BitmapCacheManager;
import cn.draritro.tools.download.DownloadManager;
import cn.draritro.tools.download.OnDownloadListener;

import com.veldeza.game.common.sdk.config.AppConfig;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.utils.DownloadNotifier;
import com.veldeza.game.common.sdk.utils.PermissionUtils;
import com.veldeza.game.kkk.activity.WebActivity;
import com.veldeza.game.kkk.entity.GameInfo;
import com.veldeza.game.kkk.ui.CircleImageView;
import com.veldeza.game.kkk.ui.ImageSlideFrameLayout;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The widgets and layout resources are found by name through ResourceUtil rather than through
 * generated R ids, so the name strings must match the resources exactly.
 */
public class MoreGameFragment extends BaseFragment {
    /**
     * Starts at 1 for the first request and is replaced by the "page" value in each server
     * response, so the server's number wins over the local increment made in onLoadMore.
     */
    private int page = 1;
    /**
     * Stays 0 until the first successful response sets it from "totalPage".
     */
    private int totalPage;
    private LinearLayout loadingLayout;
    private LinearLayout noDataLayout;
    private LinearLayout netErrorLayout;
    private RecyclerView recyclerView;
    private ImageSlideFrameLayout gallery;
    /**
     * This same list instance is passed to the list adapter and to the gallery, and pages are
     * appended to it, so both views see every page loaded so far.
     */
    private ArrayList<GameInfo> gameList = new ArrayList<>();
    private SingleTypeAdapter<GameInfo> adapter;
    /**
     * Set by both the success and the failure callback; updateView does nothing while it is false.
     */
    private boolean dataLoaded;
    /**
     * Both stay 0 until the Runnable posted in initView runs after layout, so items bound before
     * then are sized from 0.
     */
    private int viewWidth;
    private int viewHeight;
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * lastProgress, progressStep and fileSize are shared by the listener callbacks of the current
     * download and are reset in downloadStart.
     */
    private int lastProgress;
    private int progressStep;
    private int fileSize;
    /**
     * Lets only one download run at a time; it is set once permission is granted and cleared in
     * downloadEnd.
     */
    private boolean downloading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is sent before the view exists; its callback relies on updateView's null
        // checks to wait until initView has run.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // gallery is assigned in initView, so this call expects the view to have been created.
        gallery.stopSlide();
    }

    @Override
    protected String getLayoutName() {
        return "kkk_console_game_more_game";
    }

    public static MoreGameFragment newInstance() {
        return new MoreGameFragment();
    }

    /**
     * Redraws from gameList after each load and re-applies the gallery data, click handling and
     * load-more listener each time. With an empty list it falls through to the no-data layout.
     */
    private void updateView() {
        if (dataLoaded) {
            hideView(loadingLayout);
            if (recyclerView != null && adapter != null && gallery != null) {
                if (gameList != null && gameList.size() > 0) {
                    // The whole accumulated list is set again, so later pages also appear in the
                    // gallery.
                    gallery.setBeanList(gameList);
                    gallery.setScaleRatio(1.3f);
                    gallery.setOnItemClickListener(new ImageSlideFrameLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            final GameInfo gameInfo = gameList.get(position);
                            final String url = gameInfo.getDownloadUrl();
                            String postfix = url.substring(url.lastIndexOf(".") + 1);
                            LogUtils.d("后缀:" + postfix + "，类型:" + gameInfo.getDownloadType());
                            // Downloading happens only when both the suffix is exactly "apk" and
                            // the download type matches the literal; every other item is opened as
                            // a web page.
                            if (postfix.equals("apk") && gameInfo.getDownloadType().equals("下载")) {
                                // Rejects a second click while a download is running, because the
                                // target file name is the same fixed "Game.apk" for every game.
                                if (downloading) {
                                    ToastUtil.makeText(context, "检测到已经有线程正在进行中，请稍后再试!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                LogUtils.d("下载链接：" + url);
                                // Storage permissions are requested at click time; nothing happens
                                // until onGranted runs.
                                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                PermissionUtils.requestPermissions(context, permissions, "下载游戏", "需要打开\"存储\"权限才能游戏下载!", new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        final String downloadDir = AppConfig.downloadDir;
                                        final DownloadNotifier notifier = new DownloadNotifier(context);
                                        // Set before the download starts so that a quick second
                                        // click is rejected at once.
                                        downloading = true;
                                        DownloadManager downloadManager = new DownloadManager(activity, 3, downloadDir, "Game.apk", url);
                                        downloadManager.multiparThreadDownload();
                                        downloadManager.setOnDownloadListener(new OnDownloadListener() {
                                            @Override
                                            public void downloadProgress(int downloadSize) {
                                                downloading = true;
                                                // The notification only updates after at least five
                                                // progress steps, about five percent, or at the end.
                                                // For example, with fileSize 1,000,000 the step is
                                                // 10,000, so an update comes every 50,000 bytes or
                                                // more.
                                                if (downloadSize - lastProgress >= (progressStep * 5) || downloadSize >= fileSize) {
                                                    notifier.setProgress(downloadSize);
                                                    lastProgress = downloadSize;
                                                }
                                            }

                                            @Override
                                            public void downloadStart(int fileSize) {
                                                MoreGameFragment.this.fileSize = fileSize;
                                                lastProgress = 0;
                                                // Integer division, so any file under 100 bytes
                                                // gives a step of 0, and then every progress
                                                // callback updates the notification.
                                                progressStep = fileSize / 100;
                                                LogUtils.d("开始下载：" + fileSize);
                                                ToastUtil.makeText(context, gameInfo.getGameName() + "，正在下载中，可在通知栏查看下载进度!", Toast.LENGTH_SHORT).show();
                                                notifier.setMax(fileSize);
                                                notifier.setIconUrl(gameInfo.getSmallLogo());
                                                notifier.setTitle(gameInfo.getGameName());
                                            }

                                            @Override
                                            public void downloadEnd() {
                                                // Clearing the flag here is the only place that
                                                // allows another download.
                                                downloading = false;
                                                notifier.complete();
                                                LogUtils.d("Game.apk下载完成");
                                                Intent intent = new Intent("android.intent.action.VIEW");
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                // Rebuilds the same path that was handed to
                                                // DownloadManager, the download directory plus
                                                // "Game.apk", and passes it to the installer.
                                                File file = new File(downloadDir + File.separator + "Game.apk");
                                                AppUtils.installPackage(context, file);
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Covers non-APK URLs and any download type other than the
                                // download literal.
                                LogUtils.d("跳转加载链接：" + url);
                                Intent intent = new Intent(activity, WebActivity.class);
                                intent.putExtra("url", url);
                                activity.startActivity(intent);
                            }
                        }
                    });
                    gallery.setSlideTag("MoreGameFragment");
                    gallery.setDotSpace(20);
                    gallery.setDotSize(12);
                    gallery.setDelay(3000);
                    gallery.startSlide();
                    gallery.refreshDots();
                    showView(gallery);
                    showView(recyclerView);
                    hideView(noDataLayout);
                    hideView(netErrorLayout);
                    // On the last page the load-more adapter is put in state 2, the same state the
                    // scroll listener sets when no pages remain.
                    if (page == totalPage) {
                        loadMoreAdapter.setState(2);
                    }
                    loadMoreAdapter.notifyDataSetChanged();
                    loadMoreAdapter.setFooterLayout(ResourceUtil.getIdentifier(context, "layout", "kkk_console_game_load_more"));
                    // Replaced on every updateView call; each load-more asks for one page more and
                    // leaves page unchanged once totalPage is reached.
                    loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            if (page < totalPage) {
                                page++;
                                loadData();
                            }
                        }
                        @Override
                        public void onBindFooter(View footer) {
                            TextView textView = (TextView) footer.findViewById(ResourceUtil.getIdentifier(context, "id", "tv_desc"));
                            // The footer text only shows when there was more than one page. The
                            // footer progress bar is always hidden.
                            if (totalPage >= 2) {
                                textView.setText("到头了!");
                            } else {
                                textView.setVisibility(View.GONE);
                            }
                            ProgressBar progressBar = (ProgressBar)footer.findViewById(ResourceUtil.getIdentifier(context, "id", "progressbar"));
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
            }
            // Reached when dataLoaded is true but gameList is empty.
            hideView(gallery);
            hideView(recyclerView);
            hideView(netErrorLayout);
            showView(noDataLayout);
        }
    }

    // 初始化控件，设置信息及监听器
    @Override
    protected void initView(final View view) {
        // The orientation is read once here; it chooses the scroll direction and the dimension
        // each item is sized along.
        final int orientation = getResources().getConfiguration().orientation;
        // Measured sizes are only valid after layout, so they are read in a Runnable posted to run
        // after the view is laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = view.getMeasuredWidth();
                viewHeight = view.getMeasuredHeight();
            }
        });
        loadingLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(getActivity(), "id", "ll_loadding"));
        noDataLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(getActivity(), "id", "ll_no_data"));
        netErrorLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(getActivity(), "id", "ll_net_error"));
        recyclerView = (RecyclerView) view.findViewById(ResourceUtil.getIdentifier(context, "id", "recyclerview"));
        gallery = (ImageSlideFrameLayout) view.findViewById(ResourceUtil.getIdentifier(context, "id", "is_gallery"));
        // The adapter is bound to gameList itself, so appended pages show up as soon as the
        // wrapper is notified.
        adapter = new SingleTypeAdapter<GameInfo>(context, ResourceUtil.getIdentifier(context, "layout", "kkk_console_game_more_game_list_item"), gameList) {
            @Override
            protected void convert(ViewHolder holder, GameInfo gameInfo, int position) {
                View itemView = holder.getItemView();
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                // Landscape lists run vertically, so four items share the height. For example,
                // with viewHeight 800 each item is 200 tall. Portrait lists run horizontally, so
                // four items share the width.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.height = viewHeight / 4;
                } else {
                    layoutParams.width = viewWidth / 4;
                }
                itemView.setLayoutParams(layoutParams);
                CircleImageView circleImageView = (CircleImageView) holder.findViewById(ResourceUtil.getIdentifier(context, "id", "iv_logo"));
                // 设置圆角
                circleImageView.setLeftBottom(true);
                circleImageView.setRightBottom(true);
                circleImageView.setLeftTop(true);
                circleImageView.setRightTop(true);
                if (!TextUtils.isEmpty(gameInfo.getSmallLogo())) {
                    BitmapCacheManager bitmapCacheManager = new BitmapCacheManager(context);
                    bitmapCacheManager.loadImage(circleImageView, gameInfo.getSmallLogo());
                }
                holder.setText(ResourceUtil.getIdentifier(context, "id", "tv_title"), gameInfo.getGameName());
                // The description and type fields are only filled in landscape, where the row
                // layout has room for them.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    holder.setText(ResourceUtil.getIdentifier(context, "id", "tv_desc"), gameInfo.getLocationDesc());
                    holder.setText(ResourceUtil.getIdentifier(context, "id", "tv_type"), gameInfo.getGameType());
                }
            }
        };
        // Landscape uses a vertical list and portrait a horizontal strip, matching the sizing in
        // convert.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }

        // The RecyclerView gets the wrapper, not the inner adapter, so updates must go through
        // loadMoreAdapter.
        loadMoreAdapter = new LoadMoreAdapter<GameInfo>(adapter, context);
        recyclerView.setAdapter(loadMoreAdapter);
        // Once scrolling stops, the footer state is chosen from the page count: 2 when no page
        // remains, otherwise 1.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (page >= totalPage) {
                        loadMoreAdapter.setState(2);
                    } else {
                        loadMoreAdapter.setState(1);
                    }
                }
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, ViewHolder holder, int position) {
                if (gallery != null) {
                    // List position p selects gallery item p + 1; for example, the first list item
                    // (p = 0) selects gallery item 1.
                    gallery.setCurrentItem(position + 1);
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, ViewHolder holder, int position) {
                return false;
            }
        });
        // Draws at once if the response arrived before the view was created.
        updateView();
    }

    /**
     * Asks for the page currently in page. On success the items are appended rather than replaced,
     * so each call adds one page to the list.
     */
    private void loadData() {
        GameListRequest request = new GameListRequest();
        request.setPage(page);
        request.request(context, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("更多游戏列表：code = " + code + "，message = " + message);
                dataLoaded = true;
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // page and totalPage are overwritten before the list is checked, so an empty
                    // page still updates them.
                    page = jsonObject.getInt("page");
                    totalPage = jsonObject.getInt("totalPage");
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // An empty page shows the no-data layout and skips updateView, even when
                    // earlier pages are already in gameList.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        hideView(gallery);
                        hideView(recyclerView);
                        hideView(netErrorLayout);
                        hideView(loadingLayout);
                        showView(noDataLayout);
                        return;
                    }
                    // getString throws JSONException when any key is missing. Items added before
                    // the failing one stay in gameList, but updateView is not called.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        GameInfo gameInfo = new GameInfo();
                        gameInfo.setBigLogo(jsonObject.getString("big_logo"));
                        gameInfo.setSmallLogo(jsonObject.getString("small_logo"));
                        gameInfo.setGameName(jsonObject.getString("game_name"));
                        gameInfo.setSloganDesc(jsonObject.getString("slogan_desc"));
                        gameInfo.setLocationDesc(jsonObject.getString("location_desc"));
                        gameInfo.setDownloadUrl(jsonObject.getString("download_url"));
                        gameInfo.setDownloadType(jsonObject.getString("download_type"));
                        gameInfo.setGameType(jsonObject.getString("game_type"));
                       gameList.add(gameInfo);
                    }
                    updateView();
                } catch (JSONException e) {
                    LogUtils.e(e);
                    hideView(gallery);
                    hideView(recyclerView);
                    hideView(netErrorLayout);
                    hideView(loadingLayout);
                    showView(noDataLayout);
                }
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("更多游戏列表：code = " + code + "，message = " + message);
                // Setting dataLoaded here also lets a later updateView from initView run; with an
                // empty gameList it then swaps to the no-data layout.
                dataLoaded = true;
                showView(netErrorLayout);
                hideView(gallery);
                hideView(recyclerView);
                hideView(noDataLayout);
                hideView(loadingLayout);
            }
        });
    }
}
