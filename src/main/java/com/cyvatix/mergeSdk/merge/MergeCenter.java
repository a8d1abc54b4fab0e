package com.cyvatix.mergeSdk.merge;

import android.app.Activity;

import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.plugin.PluginFactory;
import com.cyvatix.mergeSdk.merge.verify.VerifyUtil;

/**
 * Start of the merge layer and hub of its results: everything reaches the game's absImpl here.
 */
public class MergeCenter {
    private static MergeCenter instance;
    private static final PluginFactory pluginFactory = new PluginFactory();

    private String channelType = "";
    private String verifyData = "";

    public static MergeCenter getInstance() {
        if (instance == null) {
            instance = new MergeCenter();
        }
        return instance;
    }

    public static PluginFactory getPluginFactory() {
        return pluginFactory;
    }

    /**
     * The game's first call: registers its callbacks, reads the channel type from the app's
     * settings and fetches that channel's info from the merge server.
     */
    public static void init(Activity activity, absImpl impl) {
        absImpl.setInstance(impl);
        pluginFactory.setActivity(activity);
        MergeCenter center = getInstance();
        center.channelType = SDKTools.getMetaData(activity, "MERGE_CHANNEL_TYPE");
        impl.setChannelInfo(VerifyUtil.verify(center.channelType, VerifyUtil.CHANNEL_INFO));
        LogUtil.d("channel " + center.channelType + ": " + impl.getChannelInfo());
    }

    public String getChannelType() {
        return channelType;
    }

    /**
     * @return the order of the pay in progress, which the merge server verifies
     */
    public String getVerifyData() {
        return verifyData;
    }

    public void setVerifyData(String verifyData) {
        this.verifyData = verifyData;
    }

    public void onResult(int code, String msg) {
        absImpl.getInstance().onResult(code, msg);
    }

    public void onPayResult(String result, int code) {
        absImpl.getInstance().onPayResult(result, code);
    }
}
