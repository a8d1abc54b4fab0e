/*
 * Receives the OAID from OaidHelper, stores it in the application's receivedOaid and posts message
 * 1, so that OaidHandler copies it into the static oaid field on the handler's own thread.
 */
package com.cyvatix.mergeSdk;

import android.os.Message;

import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.utils.OaidHelper;

class OaidCallback implements OaidHelper.IdsCallback {
    final CyvaTixApplication application;
     OaidCallback(CyvaTixApplication application) {
        this.application = application;
    }
    @Override
    public void onIdsValid(String oaid) {
        LogUtil.e("OnIdsAvalid====>" + oaid);
        this.application.receivedOaid = oaid;
        Message message = Message.obtain();
        message.what = 1;
        application.oaidHandler.sendMessage(message);
    }
}
