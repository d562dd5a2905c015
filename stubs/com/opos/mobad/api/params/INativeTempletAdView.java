// Stand-in for the OPPO ad SDK (com.opos.mobad), which can't be had: written from the callers.
package com.opos.mobad.api.params;

import android.view.View;

/** One loaded native template ad. */
public interface INativeTempletAdView {
    View getAdView();

    void render();

    void destroy();
}
