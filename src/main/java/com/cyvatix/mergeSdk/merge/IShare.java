package com.cyvatix.mergeSdk.merge;

import com.cyvatix.mergeSdk.merge.param.ShareParams;

/**
 * Share plugin of a channel (plugin type 4).
 */
public interface IShare {
    void share(ShareParams params);
}
