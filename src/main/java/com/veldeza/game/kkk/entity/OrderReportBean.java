/*
 * Plain mutable holder for one cached order, read and written through getters and setters that
 * check nothing.
 */
package com.veldeza.game.kkk.entity;

import java.util.List;

/**
 * An online order cached for polling: its own poll schedule (seconds before each check, at most
 * loopCount checks) and the player's ids. Status 1 is not yet confirmed paid.
 */
public class OrderReportBean {

    private String orderId;
    private int status;
    /**
     * loopCount and the size of times are set separately, and nothing here keeps them in step.
     */
    private int loopCount;
    /**
     * Holds the very list passed to setTimes, not a copy, so later changes to that list show
     * through getTimes.
     */
    private List<Integer> times;
    private String commonUserId;
    private String userId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public List<Integer> getTimes() {
        return times;
    }

    public void setTimes(List<Integer> times) {
        this.times = times;
    }

    public String getCommonUserId() {
        return commonUserId;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
