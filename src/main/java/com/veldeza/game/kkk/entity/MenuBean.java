/*
 * Holds one menu entry: PlayerPlatformFragment shows name on a button and switches on id when it
 * is tapped.
 */
package com.veldeza.game.kkk.entity;

/**
 * An entry of the KKK menus (tabs, player platform, share ways).
 */
public class MenuBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
