package cn.sirius.nga.properties;

/**
 * Stand-in for the UC/NGA ad SDK: a loaded native (general) ad.
 */
public interface NGAGeneralController extends NGAdController {

    void showAd();
}
