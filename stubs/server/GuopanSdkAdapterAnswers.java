package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's part for the Guopan channel: its order answers carry ext, the channel's pay_ext
 * config (rate: game currency per yuan).
 */
public final class GuopanSdkAdapterAnswers {

    private GuopanSdkAdapterAnswers() {
    }

    public static JSONObject payExt(JSONObject order, JSONObject config) throws JSONException {
        return config.getJSONObject("pay_ext");
    }
}
