/*
 * Holds the share plugin from factory slot 4 and forwards share requests to it. It also keeps the
 * init, uuid and username state that ChannelListener writes through the static package-private
 * setters. The single instance is created lazily on the first getInstance call.
 */
package com.cyvatix.mergeSdk.merge.facade;

import com.cyvatix.mergeSdk.merge.IShare;
import com.cyvatix.mergeSdk.merge.MergeCenter;
import com.cyvatix.mergeSdk.merge.absImpl;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.param.ShareParams;

/**
 * 分享相关操作
 */
public class ShareFacade {
    private static ShareFacade instance;
    private IShare sharePlugin;
    /**
     * Login state of the channel, set by ChannelListener once the login result has been forwarded.
     */
    static boolean isLogin;
    private boolean inited;
    private String uuid;
    private String username;

    private ShareFacade() {
        // If initPlugin returns null here, share becomes a no-op.
        sharePlugin = (IShare) MergeCenter.getPluginFactory().initPlugin(4);
    }

    /**
     * 获取ShareFacade的实例
     *
     * @return ShareFacade
     */
    public static ShareFacade getInstance() {
        if (instance == null) {
            instance = new ShareFacade();
        }
        return instance;
    }

    /**
     * 分享，未加载分享插件时不做处理
     *
     * @param sdkParam SDK相关参数
     */
    public void share(ShareParams sdkParam) {
        LogUtil.d("share");
        if (sharePlugin != null) {
            sharePlugin.share(sdkParam);
        }
    }

    static absImpl getImpl(ShareFacade facade) {
        // The facade argument is not used; every caller gets the same absImpl singleton.
        return absImpl.getInstance();
    }

    static void setInited(ShareFacade facade, boolean inited) {
        facade.inited = inited;
    }

    static void setUuid(ShareFacade facade, String uuid) {
        facade.uuid = uuid;
    }

    static void setUsername(ShareFacade facade, String username) {
        facade.username = username;
    }
}
