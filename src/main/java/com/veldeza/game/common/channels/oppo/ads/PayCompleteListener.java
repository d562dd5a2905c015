/*
 * Forwards an OrderDialog's completion message to the game's apiCallBack, through the handler, its
 * validate callback and the channel.
 */
package com.veldeza.game.common.channels.oppo.ads;

import com.veldeza.game.common.sdk.util.OrderDialog;

class PayCompleteListener implements OrderDialog.Callback {
    final SinglePayHandler singlePayHandler;

    PayCompleteListener(SinglePayHandler singlePayHandler) {
        this.singlePayHandler = singlePayHandler;
    }

    @Override
    public void onComplete(String message) {
        singlePayHandler.validateCallback.channel.apiCallBack.payComplete(message);
    }
}
