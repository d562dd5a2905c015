package cn.sirius.nga.properties;

/**
 * Stand-in for the UC/NGA ad SDK: the native (general) ad's listener.
 */
public interface NGAGeneralListener extends NGAdListener {

    void onEvent(NGAdEvent event);

    /** A special event of the ad, e.g. its action button pressed. */
    class NGAdEvent {
        public int eventId;
    }
}
