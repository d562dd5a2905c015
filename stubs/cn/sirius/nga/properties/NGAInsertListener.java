package cn.sirius.nga.properties;

/**
 * Stand-in for the UC/NGA ad SDK: the interstitial ad's listener.
 */
public interface NGAInsertListener extends NGAdListener {
}
