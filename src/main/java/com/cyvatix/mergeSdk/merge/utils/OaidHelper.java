package com.cyvatix.mergeSdk.merge.utils;

import android.content.Context;

import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.device.identifier.IdentifierService;

/**
 * Asks the device's identifier service for the OAID.
 */
public class OaidHelper {

    public interface IdsCallback {
        void onIdsValid(String oaid);
    }

    private static Context baseContext;
    private static boolean supported;
    private final IdsCallback callback;

    public OaidHelper(IdsCallback callback) {
        this.callback = callback;
    }

    /**
     * Keeps the base context, which the identifier service is bound with in init.
     */
    public static void attachBaseContext(Context base) {
        baseContext = base;
    }

    public static void init(Context context) {
        supported = IdentifierService.connect(baseContext != null ? baseContext : context);
        LogUtil.d("OAID supported: " + supported);
    }

    /**
     * The callback gets the OAID only when the service is connected and knows one.
     */
    public void getDeviceIds(Context context) {
        if (!supported) {
            LogUtil.e("OAID: identifier service not connected");
            return;
        }
        IdentifierService.requestOaid(new IdentifierService.Listener() {
            @Override
            public void onOaid(String oaid) {
                if (oaid != null && !oaid.isEmpty()) {
                    callback.onIdsValid(oaid);
                }
            }
        });
    }
}
