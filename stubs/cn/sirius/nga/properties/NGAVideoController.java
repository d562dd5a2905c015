package cn.sirius.nga.properties;

/**
 * Stand-in for the UC/NGA ad SDK: a loaded reward video.
 */
public interface NGAVideoController extends NGAdController {

    void showAd();

    void closeAd();

    void destroyAd();
}
