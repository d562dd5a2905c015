/*
 * Records every call the SDK makes to the game, as text, so tests can assert on the order of calls
 * or wait for a given one. Each callback method appends "method:payload"; last() scans that list
 * and await() polls it through Await.
 */
package testutil;

import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;

import java.util.ArrayList;
import java.util.List;

/** The game's callback: keeps every call as "method:payload", in order. */
public class GameCallback implements CommonSDKApiCallBack {

    /**
     * Appended to on whichever thread the SDK calls back on; tests read it after Await has idled
     * the main looper.
     */
    public final List<String> calls = new ArrayList<>();

    /** The payload of the last call of that method, or null when there was none. */
    public String last(String method) {
        // Scans from the end, so the latest call of the method wins.
        for (int i = calls.size() - 1; i >= 0; i--) {
            // Matching the colon too keeps a method name from matching longer ones:
            // "payComplete:x" does not start with "pay:".
            if (calls.get(i).startsWith(method + ":")) {
                // Everything after the first colon is returned whole, so a payload that contains
                // colons stays intact.
                return calls.get(i).substring(method.length() + 1);
            }
        }
        return null;
    }

    /** Waits until the method has been called. */
    public String await(String method) {
        // Returns as soon as any call of the method is recorded, including one made before this
        // wait began.
        Await.until(() -> last(method) != null);
        return last(method);
    }

    private void keep(String method, String payload) {
        // A null payload is stored as the text "null", so last() returns "null" for it rather than
        // null.
        calls.add(method + ":" + payload);
    }

    @Override public void initFinish(String msg) { keep("initFinish", msg); }
    @Override public void changeAccount(String msg) { keep("changeAccount", msg); }
    @Override public void payComplete(String message) { keep("payComplete", message); }
    @Override public void payHistory(String message) { keep("payHistory", message); }
    @Override public void rebateComplete(String msg) { keep("rebateComplete", msg); }
    @Override public void exchangeGift(String msg) { keep("exchangeGift", msg); }
    @Override public void shareSuccess(String msg) { keep("shareSuccess", msg); }
    @Override public void adAwardSuccess(String msg) { keep("adAwardSuccess", msg); }
}
