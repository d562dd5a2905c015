package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.PayResultInfo;

/**
 * Stand-in for the HMS agent (Huawei's game, pay and push SDK), which can't be had. It answers at
 * once on the caller's thread: connect succeeds, login gives a signed stand-in player, the
 * real-name query answers the player's status ({@link Game#adult}), and pay answers that the
 * player cancelled unless a test sets a paid answer first ({@link Pay#answer}).
 */
public class HMSAgent {

    public static void init(Application application) {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(0);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(0);
    }

    public static class Game {

        /** The stand-in player's real-name status, as hasAdault answers it: -1 none, 0 minor, 1 adult. */
        public static int adult = 1;
        /** The activity the float window shows on, or null. */
        public static Activity floatWindow;

        public static void login(LoginHandler handler, int forceFlag) {
            String ts = String.valueOf(System.currentTimeMillis());
            // forceFlag is ignored and the player is always signed in silently, unlike the HMS
            // agent, where forceFlag chooses whether a sign-in screen may be shown.
            handler.onResult(0, new GameUserData("hw_player_10001", "auth-" + ts, 1, ts, 1));
        }

        public static void showFloatWindow(Activity activity) {
            floatWindow = activity;
        }

        public static void hideFloatWindow(Activity activity) {
            if (floatWindow == activity) {
                floatWindow = null;
            }
        }

        public static void getCertificationInfo(GetCertificationInfoHandler handler) {
            handler.onResult(0, new PlayerCertificationInfo(new Status(0), adult));
        }

        /** The real-name screen is not rebuilt: its intent names an action nothing handles. */
        public static void getCertificationIntent(GetCertificationIntentHandler handler) {
            Intent intent = new Intent("hms.standin.CERTIFICATION");
            handler.onResult(0, new CertificateIntentResult(new Status(0), intent));
        }

        public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
            handler.onResult(0);
        }
    }

    public static class Pay {

        private static final int CANCELLED = 30000;
        private static int nextCode = CANCELLED;
        private static boolean nextSigned;
        /** The last request paid, or null. */
        public static PayReq lastRequest;

        /**
         * The answer of the next pay only: retCode 0 is paid, with a valid signature or with one
         * made for another amount (a tampered result).
         */
        public static void answer(int retCode, boolean signed) {
            nextCode = retCode;
            nextSigned = signed;
        }

        public static void pay(PayReq request, PayHandler handler) {
            lastRequest = request;
            int code = nextCode;
            boolean signed = nextSigned;
            answer(CANCELLED, false);
            String time = String.valueOf(System.currentTimeMillis());
            if (code != 0) {
                String message = code == CANCELLED ? "用户取消" : "支付失败";
                handler.onResult(code, new PayResultInfo(code, message, request.requestId, null, null, time));
                return;
            }
            String orderId = "HW" + time;
            PayResultInfo result = new PayResultInfo(0, "", request.requestId, orderId, request.amount, time);
            result.setSign(PaySignUtil.sign(signed ? result
                    : new PayResultInfo(0, "", request.requestId, orderId, "0.01", time)));
            handler.onResult(0, result);
        }
    }

    public static class Push {

        public static void getToken(GetTokenHandler handler) {
            // Only the result code is answered and no token is ever delivered, whereas with the
            // HMS agent the token arrives later in the app's push receiver.
            handler.onResult(0);
        }
    }
}
