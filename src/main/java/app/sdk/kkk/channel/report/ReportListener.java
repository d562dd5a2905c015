/*
 * Declares five callbacks, each taking one JSON string, which ReportManager forwards to once a
 * listener is installed.
 */
package app.sdk.kkk.channel.report;

/**
 * What the KKK parts (init, login, menus, shares) tell the channel; KkkSdk installs the one
 * listener through {@link ReportManager}.
 */
public interface ReportListener {

    /**
     * The way to log in: {login_type: 0 normal, 1 account change, 2 abnormal, login_msg}.
     */
    void onLoginInfo(String info);

    /**
     * A KKK account logged in: {user_id, bind_uid, bind_user, bind_type}.
     */
    void onLoginSuccess(String loginJson);

    void openForum(String forumJson);

    /**
     * A gift code to exchange: {gift_code}.
     */
    void exchangeGift(String giftJson);

    /**
     * Receives the JSON passed to ReportManager.shareSuccess.
     */
    void shareSuccess(String shareJson);
}
