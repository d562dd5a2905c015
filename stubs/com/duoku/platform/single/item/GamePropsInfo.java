package com.duoku.platform.single.item;

/**
 * Stand-in for the Baidu single-player platform's item to buy.
 */
public class GamePropsInfo {

    private final String propsId;
    private final String price;
    private final String title;
    private final String userData;

    /**
     * @param price the price in yuan, "0.00"
     */
    public GamePropsInfo(String propsId, String price, String title, String userData) {
        this.propsId = propsId;
        this.price = price;
        this.title = title;
        this.userData = userData;
    }
}
