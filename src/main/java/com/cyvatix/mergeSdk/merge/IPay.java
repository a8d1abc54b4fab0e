package com.cyvatix.mergeSdk.merge;

import android.app.Activity;

import com.cyvatix.mergeSdk.merge.param.PayParams;

/**
 * Pay plugin of a channel.
 */
public interface IPay {
    void init(Activity activity);

    void pay(PayParams data);
}
