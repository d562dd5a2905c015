package cn.sirius.nga.properties;

/**
 * Stand-in for the UC/NGA ad SDK: the reward video's listener.
 */
public interface NGAVideoListener extends NGAdListener {

    /** The video played to the end: the reward is due. */
    void onCompletedAd();
}
