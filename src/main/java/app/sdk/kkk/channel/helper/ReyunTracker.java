/*
 * Keeps one static on/off switch, and every event goes through track, which logs it only while the
 * switch is on. init turns it on and onExit turns it off.
 */
package app.sdk.kkk.channel.helper;

import android.app.Application;

import cn.draritro.tools.LogUtils;

/**
 * The Reyun (热云) tracking of registers, logins, orders and payments (amounts in hundredths). It is
 * on from initApplication until the game exits; events while it is off are dropped. There is no
 * tracking service here: events are logged.
 */
public class ReyunTracker {

    /**
     * Static, so it is shared by the whole process, and it starts false.
     */
    private static boolean enabled;

    public static void init(Application application) {
        enabled = true;
        // Logged after enabling, so the init event itself is kept.
        track("init " + application.getPackageName());
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void onExit() {
        // Logged before disabling, so the exit event is kept.
        track("exit");
        enabled = false;
    }

    public static void trackRegister(String commonUserId) {
        track("register " + commonUserId);
    }

    public static void trackLogin(String commonUserId) {
        track("login " + commonUserId);
    }

    public static void trackOrder(String orderId, String currency, int amount) {
        track("order " + orderId + " " + currency + " " + amount);
    }

    public static void trackPayment(String orderId, String currency, String amountType, int amount) {
        track("payment " + orderId + " " + currency + " " + amountType + " " + amount);
    }

    private static void track(String event) {
        if (enabled) {
            LogUtils.d("热云打点：" + event);
        }
    }
}
