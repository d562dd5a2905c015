/*
 * Adds no behaviour of its own; the constructor passes the activity straight to AdManager.
 */
package com.veldeza.game.common.channels.kkk.ad;

import android.app.Activity;

import com.veldeza.game.common.channels.ad.AdManager;

/**
 * 自有广告平台的广告（ad.bridge 的 0 号平台）：即 {@link AdManager}，类型 "4" 为页内横幅，其他为全屏弹窗。
 */
public class HouseAdDialog extends AdManager {

    public HouseAdDialog(Activity activity) {
        super(activity);
    }
}
