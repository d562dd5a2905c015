/*
 * Drives the app from its splash screen to the KKK menu and prints each step the player or the
 * game takes. run() does the steps in order. tap() and waitFor() block through Await.until, which
 * idles the main looper and calls report() on every poll, so events print in the order they
 * appear. report() keeps the four counter fields, which hold how much of each event source has
 * already been printed, so each dialog, toast, callback or message prints once. The game activity
 * can only be built after the splash has started it, because it is built from the Intent the
 * splash sent.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirenia.PickUpDaddy.HelpFatherActivity;
import com.unity3d.player.UnityPlayer;
import com.veldeza.game.common.sdk.activity.WelComeActivity;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.FusionServer;
import testutil.Await;

/**
 * The start command (README), not a test (its name keeps it out of the test run): the app as its
 * host runs it, under Robolectric with the server replacement on its port. It launches
 * WelComeActivity, which starts the game; a new player logs in as a visitor and puts off the
 * real-name check; then the game plays its rewarded ad and opens the KKK menu. It prints what the
 * player sees (dialogs, toasts, the menu) and what the game receives (its callbacks, Unity
 * messages).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * How many shown dialogs, toasts, CommonSDKManager log lines and UnityPlayer messages report()
     * has already printed; each counter is also the index of the next item to print.
     */
    private int dialogs, toasts, callbacks, messages;

    @Test
    public void run() {
        FusionServer.get().reset();
        say("启动", "WelComeActivity");
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // Moves the paused main looper's clock 1600 ms so the splash's delayed launch runs; if no
        // launch has happened by then, start is null and the next line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent start = shadowOf(splash).getNextStartedActivity();
        say("闪屏结束", "启动游戏 " + start.getAction());
        // The game gets the splash's own Intent, so it starts with the same action and extras the
        // splash set.
        HelpFatherActivity game = Robolectric.buildActivity(HelpFatherActivity.class, start).setup().get();
        // The visitor login must come first: the tap on btn_cancel waits for the dialog that
        // follows it.
        tap(game, "ll_visitor_login");
        tap(game, "btn_cancel");
        // Any log line tagged CommonSDKManager counts as the first game callback here (see
        // report).
        waitFor(() -> callbacks > 0);
        say("游戏调用", "ShowFullScreenAD(reward_video)");
        game.ShowFullScreenAD("reward_video");
        waitFor(() -> messages > 0);
        // Lets a further second of delayed main-thread work run after the ad's message, before the
        // menu is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        game.ShowSDKMain();
        // ShowSDKMain only starts an activity, so the menu is built from that started Intent, and
        // the visible texts of its whole window are printed.
        say("游戏调用ShowSDKMain，菜单", String.join(" ", texts(Robolectric.buildActivity(com.veldeza.game.kkk.activity.KkkMainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get().getWindow().getDecorView())));
    }

    /** The player taps the view once a dialog showing it is up. */
    private void tap(HelpFatherActivity game, String id) {
        // Resolves the view id from its resource name at run time, as the SDK's own layouts are
        // looked up.
        int view = ResourceUtil.getIdentifier(game, "id", id);
        // Only the latest dialog is searched. A view in an older dialog under a newer one is never
        // found, and the wait then fails after 20 s.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(view) != null);
        View target = ShadowDialog.getLatestDialog().findViewById(view);
        // The label is the view's visible texts, or the id name when it shows none (an image
        // button, for example).
        say("玩家点击", texts(target).isEmpty() ? id : String.join(" ", texts(target)));
        target.performClick();
    }

    private void waitFor(BooleanSupplier condition) {
        // Calls report() before each check, so output keeps pace with what the condition is
        // waiting for.
        Await.until(() -> {
            report();
            return condition.getAsBoolean();
        }, 20000);
        report();
    }

    /** Prints what is new: dialogs, toasts, the game's callbacks, Unity messages. */
    private void report() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Prints dialogs by index from the last one printed: with three shown and two printed,
        // only the third is printed.
        for (; dialogs < shown.size(); dialogs++) {
            Dialog dialog = shown.get(dialogs);
            say("弹窗", dialog.getClass().getSimpleName() + " " + texts(dialog.getWindow().getDecorView()));
        }
        // Only the latest toast's text is printed. If the count jumps from 1 to 3 between polls,
        // the second toast is never printed.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("提示", ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CommonSDKManager");
        for (; callbacks < logs.size(); callbacks++) {
            say("游戏回调", logs.get(callbacks).msg);
        }
        for (; messages < UnityPlayer.messages.size(); messages++) {
            say("Unity消息", UnityPlayer.messages.get(messages));
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is INVISIBLE or GONE hides its whole subtree: a visible title "A" next to a
        // gone button "B" gives ["A"].
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons are TextViews, so their labels count too; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void say(String what, String text) {
        System.out.println("[" + what + "] " + text);
    }
}
