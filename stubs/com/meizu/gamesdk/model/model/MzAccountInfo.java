package com.meizu.gamesdk.model.model;

/** Stand-in of the Meizu account a login gives. */
public class MzAccountInfo {

    private final String uid;
    private final String session;

    public MzAccountInfo(String uid, String session) {
        this.uid = uid;
        this.session = session;
    }

    public String getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }
}
