/*
 * Runs on a new thread started from the application's onCreate and asks OaidHelper for device ids,
 * which report the OAID through the application's oaidCallback.
 */
package com.cyvatix.mergeSdk;

import android.content.Context;

import com.cyvatix.mergeSdk.merge.utils.OaidHelper;

class OaidInitTask implements Runnable {
    final CyvaTixApplication application;
    final Context context;
    OaidInitTask(CyvaTixApplication application, Context context) {
        this.application = application;
        this.context = context;
    }
    @Override
    public void run() {
        new OaidHelper(application.oaidCallback).getDeviceIds(this.context);
    }
}
