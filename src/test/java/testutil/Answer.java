/*
 * Catches one answer from the SDK's request callback and lets a test block until it arrives and
 * read it as JSON.
 */
package testutil;

import com.veldeza.game.common.sdk.callback.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** A RequestCallback that keeps the server's answer; {@link #await()} waits for it. */
public class Answer implements RequestCallback {

    /** Null until answered; then true for onSuccess, false for onFail. */
    public Boolean success;
    /**
     * The answer's code and message exactly as the SDK passed them; message carries the data on
     * success.
     */
    public String code;
    public String message;

    @Override
    public void onSuccess(String code, String message) {
        keep(true, code, message);
    }

    @Override
    public void onFail(String code, String message) {
        keep(false, code, message);
    }

    private void keep(boolean success, String code, String message) {
        // A second answer of either kind fails the test instead of overwriting the first.
        if (this.success != null) {
            throw new AssertionError("answered twice");
        }
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public Answer await() {
        Await.until(() -> success != null);
        return this;
    }

    /** The success data; fails the test on a failure answer. */
    public JSONObject data() throws JSONException {
        await();
        // The failure's code and message go into the assertion text.
        if (!success) {
            throw new AssertionError("failed: " + code + " " + message);
        }
        // The success message must be a JSON object text, or this throws JSONException.
        return new JSONObject(message);
    }
}
