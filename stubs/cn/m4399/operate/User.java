package cn.m4399.operate;

/**
 * Stand-in for the 4399 operate SDK's signed-in account, which can't be had: its uid and the
 * state the server takes as the token.
 */
public class User {

    private final String uid;
    private final String state;

    public User(String uid, String state) {
        this.uid = uid;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "User{uid=" + uid + "}";
    }
}
