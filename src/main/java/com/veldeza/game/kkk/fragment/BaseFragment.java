/*
 * Base of the menu pages. onAttach stores the context and activity, and onCreateView resolves the
 * layout named by getLayoutName through ResourceUtil, inflates it and passes the root to initView
 * before returning it. Subclasses only name a layout and look up their views in initView.
 */
package com.veldeza.game.kkk.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldeza.game.common.sdk.util.ResourceUtil;

/**
 * A page of the KKK menu: inflates the layout named by getLayoutName and hands its root to
 * initView. context and activity are set once attached, before onCreate.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected Activity activity;

    protected abstract String getLayoutName();

    protected abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. context must already be set at this point, and onAttach sets it.
        View view = inflater.inflate(ResourceUtil.getIdentifier(context, "layout", getLayoutName()), container, false);
        initView(view);
        return view;
    }

    /** Hides a view; a view not made yet (null) is left alone. */
    protected void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
