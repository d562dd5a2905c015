/*
 * Static helpers that both Baidu test classes import. They read the facade's channel by
 * reflection, build a payment bean, find and operate the latest dialog by resource id, and move
 * the Robolectric main-looper clock. Views are looked up by name through ResourceUtil, so the
 * dialog helpers work with any dialog that uses ids such as tv_content, btn_confirm and
 * btn_cancel.
 */
package com.veldeza.game.common.channels.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.ui.RealNameTipsDialog;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import testutil.Await;
import testutil.GameCallback;

/** What the Baidu tests share: the facade's channel, the dialogs shown, the clock. */
final class BaiduTests {

    private BaiduTests() {
    }

    /** The channel instance the facade made. */
    @SuppressWarnings("unchecked")
    static <T> T channel() throws Exception {
        // The facade keeps its channel in a private field named channel; the unchecked cast lets
        // each caller choose the type, and a wrong type fails only where the result is used.
        Field field = CommonSDKManager.class.getDeclaredField("channel");
        field.setAccessible(true);
        return (T) field.get(CommonSDKManager.newInstance());
    }

    static CommonPayInfoBean payInfo(String amount) {
        CommonPayInfoBean info = new CommonPayInfoBean();
        info.setCpProductId("gem60");
        info.setProductName("60 gems");
        info.setAmount(amount);
        return info;
    }

    /** Waits for a dialog on screen and returns it. */
    static Dialog dialog() {
        // A dialog that is already showing is returned at once, so a dialog left up from an
        // earlier step is returned too.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog;
        }
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(id(dialog, "tv_content"))).getText().toString();
    }

    static void click(Dialog dialog, String button) {
        dialog.findViewById(id(dialog, button)).performClick();
    }

    /** The player puts off the real-name check after a login; then the game has had calls calls of method. */
    static void putOffRealName(GameCallback game, String method, int calls) {
        // Waits for the real-name tip, dismisses it with cancel, and then waits until method has
        // been called exactly calls times in total.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof RealNameTipsDialog
                && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "btn_cancel");
        Await.until(() -> game.calls.stream().filter(c -> c.startsWith(method + ":")).count() == calls);
    }

    /** Lets time pass, so a guarded call isn't taken for a repeated tap and timers run. */
    static void pass(int seconds) {
        // idleFor moves the main-looper clock forward and runs whatever falls due, so posted
        // timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits with the clock running a second per step. */
    static void awaitTimed(BooleanSupplier condition) {
        // Every check first advances one second, so polling driven by timers makes progress
        // between checks.
        Await.until(() -> {
            pass(1);
            return condition.getAsBoolean();
        });
    }

    private static int id(Dialog dialog, String name) {
        return ResourceUtil.getIdentifier(dialog.getContext(), "id", name);
    }
}
