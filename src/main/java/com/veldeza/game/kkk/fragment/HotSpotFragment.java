/*
 * Fetches the hot-spot list once, in onCreate, and shows it in a RecyclerView once both the data
 * and the views exist. The request callback and initView both call updateView, so whichever runs
 * last shows the result. The adapter is built on the same hotSpots list the callback fills, so
 * notifyDataSetChanged is enough to display new items, and a tap opens the item's url in
 * WebActivity.
 */
package com.veldeza.game.kkk.fragment;

import ui.adapter.BaseRecyclerAdapter;
import ui.adapter.SingleTypeAdapter;
import ui.adapter.delegate.ViewHolder;

import base.sdk.core.lib.request.HotSpotRequest;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.kkk.activity.WebActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点资讯: the menu's news tab, a list of the server's hot spots (title, url); a tap opens one.
 */
public class HotSpotFragment extends BaseFragment {
    private LinearLayout noDataLayout;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter by reference. Replacing this list, rather than adding to it, would
     * leave the adapter showing the old one.
     */
    private ArrayList<JSONObject> hotSpots = new ArrayList<>();
    /**
     * Separates still-loading from loaded-and-empty: until this is true, updateView leaves both
     * the list and the no-data view as the layout set them.
     */
    private boolean dataLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so context is already set. The response may arrive either before or
        // after onCreateView.
        loadData();
    }

    @Override
    protected String getLayoutName() {
        return "kkk_console_game_hot_spot";
    }

    public static HotSpotFragment newInstance() {
        return new HotSpotFragment();
    }

    private void updateView() {
        // recyclerView is null until initView runs; in that case initView's own call to updateView
        // shows the result later.
        if (dataLoaded && recyclerView != null) {
            if (hotSpots.size() > 0) {
                recyclerView.getAdapter().notifyDataSetChanged();
                showView(recyclerView);
                hideView(noDataLayout);
            } else {
                hideView(recyclerView);
                showView(noDataLayout);
            }
        }
    }

    @Override
    protected void initView(View view) {
        noDataLayout = (LinearLayout) view.findViewById(ResourceUtil.getIdentifier(context, "id", "ll_no_data"));
        recyclerView = (RecyclerView) view.findViewById(ResourceUtil.getIdentifier(context, "id", "recyclerview"));
        SingleTypeAdapter<JSONObject> adapter = new SingleTypeAdapter<JSONObject>(context, ResourceUtil.getIdentifier(context, "layout", "kkk_console_game_hot_spot_list_item"), hotSpots) {
            @Override
            protected void convert(ViewHolder holder, JSONObject hotSpot, int position) {
                holder.setText(ResourceUtil.getIdentifier(context, "id", "tv_title"), hotSpot.optString("title"));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, ViewHolder holder, int position) {
                Intent intent = new Intent(activity, WebActivity.class);
                // position indexes hotSpots directly, which matches the adapter's rows because
                // both use the same list.
                intent.putExtra("url", hotSpots.get(position).optString("url"));
                activity.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View itemView, ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        updateView();
    }

    private void loadData() {
        new HotSpotRequest().request(context, new RequestCallback() {
            @Override
            public void onSuccess(String code, String message) {
                LogUtils.d("热点列表：code = " + code + "，message = " + message);
                try {
                    // Expects an object holding a list array. Items parsed before a JSONException
                    // stay in hotSpots, so the page shows those, or the no-data view if there are
                    // none.
                    JSONArray jsonArray = new JSONObject(message).getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        hotSpots.add(jsonArray.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
                dataLoaded = true;
                updateView();
            }

            @Override
            public void onFail(String code, String message) {
                LogUtils.e("热点列表：code = " + code + "，message = " + message);
                // A failed request also counts as loaded, so the no-data view appears instead of a
                // blank page.
                dataLoaded = true;
                updateView();
            }
        });
    }
}
