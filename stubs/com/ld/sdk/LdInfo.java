// Stand-in for the Leidian game SDK (com.ld.sdk), which can't be had: written from the callers.
package com.ld.sdk;

/** The game's Leidian ids, given to init. */
public class LdInfo {
    public String gameId;
    public String channel;
    public String sunChannel;
    public String appSecret;
}
