package com.xiaomi.gamecenter.sdk;

import java.util.List;

/** Stand-in of the Xiaomi online-game SDK's init listener. */
public interface OnInitProcessListener {
    void finishInitProcess(List<String> resultList, int resultCode);

    void onMiSplashEnd();
}
