/*
 * Supplies the KKK init call's parameters by passing the kkk controller and the init action to the
 * shared buildParams, and it puts no extra fields.
 */
package app.sdk.kkk.channel.net;

import android.content.Context;

import com.veldeza.game.common.sdk.request.BaseRequestParams;

import java.util.Map;

/**
 * The KKK init (ct=kkk, ac=init): the answer holds the menus (one_menu_cfg, two_menu_cfg,
 * share_cfg: arrays of {id, name}), the player notes, follow and comment page URLs, and the
 * WeChat and QQ app ids for sharing.
 */
public class KkkRequest extends BaseRequestParams {

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "kkk", "init");
    }
}
