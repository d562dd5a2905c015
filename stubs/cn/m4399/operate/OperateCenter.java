package cn.m4399.operate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the 4399 operate SDK's online centre (sign-in, user centre, recharge, exit), which
 * can't be had. Answers come on the main thread: sign-in succeeds with a stand-in account, a
 * recharge answers unpaid (cancelled) unless a test called {@link #payNext()}, and the exit
 * dialog answers quit. {@link #userCenterSwitch} and {@link #userCenterLogout} are what the
 * player does in the vendor's user centre.
 */
public class OperateCenter {

    public interface OnInitGloabListener {
        void onInitFinished(boolean flag, User user);

        void onSwitchUserAccountFinished(boolean fromUserCenter, User user);

        void onUserAccountLogout(boolean fromUserCenter, int reason);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean success, int resultCode, User user);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean flag);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean flag, int resultCode, String resultMessage);
    }

    private static final OperateCenter INSTANCE = new OperateCenter();
    private static boolean paid;

    private OnInitGloabListener listener;
    private OperateCenterConfig config;
    private String server;

    public static OperateCenter getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "stand-in";
    }

    /** The next recharge is paid (for tests). */
    public static void payNext() {
        paid = true;
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public void init(Activity activity, final OnInitGloabListener listener) {
        this.listener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinished(false, null);
            }
        });
    }

    public void login(Activity activity, final OnLoginFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFinished(true, 0, new User("4399-stand-in", UUID.randomUUID().toString()));
            }
        });
    }

    public void shouldQuitGame(Activity activity, final OnQuitGameListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQuitGame(true);
            }
        });
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void recharge(Activity activity, int money, String orderId, String productName,
                         final OnRechargeFinishedListener listener) {
        final boolean success = paid;
        paid = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRechargeFinished(success, success ? 0 : 1, success ? "success" : "cancelled");
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    /** The player switches to another account (null: the switch failed) in the user centre. */
    public void userCenterSwitch(final User user) {
        final OnInitGloabListener target = listener;
        post(new Runnable() {
            @Override
            public void run() {
                target.onSwitchUserAccountFinished(true, user);
            }
        });
    }

    /** The player logs out in the user centre. */
    public void userCenterLogout() {
        final OnInitGloabListener target = listener;
        post(new Runnable() {
            @Override
            public void run() {
                target.onUserAccountLogout(true, 0);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
