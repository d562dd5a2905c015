// Stand-in for the OPPO ad SDK (com.opos.mobad), which can't be had: written from the callers.
package com.opos.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opos.mobad.api.MobAdManager;
import com.opos.mobad.api.listener.INativeTempletAdListener;
import com.opos.mobad.api.params.INativeTempletAdView;
import com.opos.mobad.api.params.NativeAdError;
import com.opos.mobad.api.params.NativeAdSize;

import java.util.Collections;

/**
 * A native template ad: it loads one ad (answered on the main thread), a text of the asked size
 * with a close button, seen once rendered.
 */
public class NativeTempletAd {

    private final Activity activity;
    private final NativeAdSize size;
    private final INativeTempletAdListener listener;

    public NativeTempletAd(Activity activity, String slotId, NativeAdSize size, INativeTempletAdListener listener) {
        this.activity = activity;
        this.size = size;
        this.listener = listener;
    }

    public void loadAd() {
        final NativeAdError error = MobAdManager.takeLoadError();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onAdFailed(error);
            } else {
                listener.onAdSuccess(Collections.<INativeTempletAdView>singletonList(new AdView()));
            }
        });
    }

    public void destroyAd() {
    }

    private class AdView implements INativeTempletAdView {

        private LinearLayout view;

        @Override
        public View getAdView() {
            if (view == null) {
                float density = activity.getResources().getDisplayMetrics().density;
                view = new LinearLayout(activity);
                view.setBackgroundColor(Color.LTGRAY);
                view.setMinimumWidth(Math.round(size.widthInDp * density));
                view.setMinimumHeight(Math.round(size.heightInDp * density));
                TextView text = new TextView(activity);
                text.setText("OPPO native ad (stand-in)");
                text.setOnClickListener(v -> listener.onAdClick(this));
                Button close = new Button(activity);
                close.setText("关闭");
                close.setOnClickListener(v -> listener.onAdClose(this));
                view.addView(text);
                view.addView(close);
            }
            return view;
        }

        @Override
        public void render() {
            // Rendering always succeeds here; onRenderFailed is never called, though the listener
            // has it for renders that fail.
            listener.onRenderSuccess(this);
            listener.onAdShow(this);
        }

        @Override
        public void destroy() {
            view = null;
        }
    }
}
