/*
 * Small helpers for tests that act on the SDK's dialogs: they find views by resource name, click
 * them or read their text, and advance the main looper's clock between guarded taps.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.veldeza.game.common.sdk.util.ResourceUtil;

import java.time.Duration;

/** What a player does with a dialog, and the clock moved past the SDK's repeated-tap window. */
public final class Screen {

    private Screen() {
    }

    public static void click(Dialog dialog, String id) {
        // Throws NullPointerException when the dialog has no view with that id.
        dialog.findViewById(ResourceUtil.getIdentifier(dialog.getContext(), "id", id)).performClick();
    }

    public static String text(Dialog dialog, String id) {
        // The view must be a TextView; Buttons also qualify.
        return ((TextView) dialog.findViewById(ResourceUtil.getIdentifier(dialog.getContext(), "id", id)))
                .getText().toString();
    }

    /** The dialog's message (tv_content). */
    public static String text(Dialog dialog) {
        return text(dialog, "tv_content");
    }

    /** Lets the fast-click guard's window pass before the next guarded call. */
    public static void later() {
        // Advances the paused main looper's clock 2 s and runs whatever falls due, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
