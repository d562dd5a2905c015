package cn.sirius.nga.properties;

/**
 * Stand-in for the UC/NGA ad SDK: a loaded banner ad.
 */
public interface NGABannerController extends NGAdController {

    void showAd();

    void closeAd();
}
