package cn.sirius.nga.properties;

/**
 * Stand-in for the UC/NGA ad SDK: the calls every ad listener gets.
 */
public interface NGAdListener {

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int code, String message);

    <T extends NGAdController> void onReadyAd(T controller);

    void onRequestAd();

    void onShowAd();
}
