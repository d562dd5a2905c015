package cn.sirius.nga.properties;

/**
 * Stand-in for the UC/NGA ad SDK: a loaded interstitial ad.
 */
public interface NGAInsertController extends NGAdController {

    void showAd();
}
