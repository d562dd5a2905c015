package server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's part for the Guopan channel: its order answers carry ext, the channel's pay_ext
 * config (rate: game currency per yuan).
 */
final class GuopanAnswers {

    private static final String CHANNEL = "GuopanSdkAdapter";

    private GuopanAnswers() {
    }

    /** The order answer, with ext added when the channel asking is Guopan's. */
    static JSONObject order(JSONObject p, JSONObject answer) throws JSONException {
        String sdk = p.optString("channel_sdk");
        if (!sdk.substring(sdk.lastIndexOf('.') + 1).equals(CHANNEL)) {
            return answer;
        }
        try {
            File file = new File("stubs/server/config/" + CHANNEL + ".json");
            JSONObject config = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return answer.put("ext", config.getJSONObject("pay_ext"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
