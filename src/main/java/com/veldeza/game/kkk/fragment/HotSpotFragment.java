package com.veldeza.game.kkk.fragment;

import android.support.v4.app.Fragment;

/**
 * 热点资讯: the menu's news tab. The server sends no news, so the page is empty.
 */
public class HotSpotFragment extends Fragment {

    public static HotSpotFragment newInstance() {
        return new HotSpotFragment();
    }
}
