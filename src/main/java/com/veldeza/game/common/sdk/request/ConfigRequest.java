/*
 * Builds the config request by passing only the init and config pair to the shared builder, so it
 * has no setters or fields of its own.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;

import java.util.Map;

/**
 * Asks the server for the channel's config (ct=init, ac=config); the answer's data is the config
 * object.
 */
public class ConfigRequest extends BaseRequestParams {

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "init", "config");
    }
}
