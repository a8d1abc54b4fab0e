/*
 * Handles message 1 by copying the application's receivedOaid into the static
 * CyvaTixApplication.oaid; any other message code changes nothing.
 */
package com.cyvatix.mergeSdk;

import android.os.Handler;
import android.os.Message;

class OaidHandler extends Handler {
    final CyvaTixApplication application;
     OaidHandler(CyvaTixApplication application) {
        this.application = application;
    }
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            CyvaTixApplication.oaid = this.application.receivedOaid;
        }
    }
}
