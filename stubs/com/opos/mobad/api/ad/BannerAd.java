// Stand-in for the OPPO ad SDK (com.opos.mobad), which can't be had: written from the callers.
package com.opos.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.IBannerAdListener;
import com.opos.mobad.api.params.NativeAdError;

/** A banner: its view is a plain text bar; loading (answered on the main thread) shows it. */
public class BannerAd {

    private final TextView view;
    private IBannerAdListener listener;

    /**
     * The slot id is ignored; the real SDK loads the banner for that slot.
     */
    public BannerAd(Activity activity, String slotId) {
        view = new TextView(activity);
        view.setText("OPPO banner (stand-in)");
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClick());
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return view;
    }

    public void loadAd() {
        final NativeAdError error = MobAdManager.takeLoadError();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onAdFailed(error.code, error.msg);
            } else {
                listener.onAdReady();
                listener.onAdShow();
            }
        });
    }

    public void destroyAd() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
