package com.cyvatix.mergeSdk.merge;

/**
 * The game's callbacks. The game subclasses this and registers it with MergeCenter.init; every
 * channel's results arrive here.
 */
public abstract class absImpl {
    private static absImpl instance;
    private String channelInfo = "";

    public static absImpl getInstance() {
        return instance;
    }

    static void setInstance(absImpl impl) {
        instance = impl;
    }

    /**
     * @return the merge server's answer with this game's channel info, "" when none was fetched
     */
    public String getChannelInfo() {
        return channelInfo;
    }

    void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public abstract void onInit();

    public abstract void onLoginResult(String result);

    public abstract void onPayResult(String result, int code);

    public abstract void onResult(int code, String msg);

    public abstract void onLogout();

    public abstract void onIDVerification();
}
