/*
 * Besides the fixed action, it sends reward_status as given; a null status leaves that key out.
 */
package com.veldeza.game.common.sdk.report;

/**
 * A reward was granted (ct=ad, ac=reward).
 */
public class AdRewardEvent extends BaseAdEvent {

    public AdRewardEvent() {
        super("reward");
    }

    public void setRewardStatus(String rewardStatus) {
        put("reward_status", rewardStatus);
    }
}
