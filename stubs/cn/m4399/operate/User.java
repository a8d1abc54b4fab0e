/*
 * Holds the six constructor values in final fields; each getter returns one unchanged.
 */
package cn.m4399.operate;

/**
 * Stand-in for the 4399 operate-center SDK (see OperateCenter): a signed-in account.
 */
public class User {
    private final String uid;
    private final String name;
    private final String nick;
    private final boolean phoneBound;
    private final int state;
    private final int vipState;

    public User(String uid, String name, String nick, boolean phoneBound, int state, int vipState) {
        this.uid = uid;
        this.name = name;
        this.nick = nick;
        this.phoneBound = phoneBound;
        this.state = state;
        this.vipState = vipState;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public boolean getPhoneBound() {
        return phoneBound;
    }

    public int getState() {
        return state;
    }

    public int getVipState() {
        return vipState;
    }
}
