package com.device.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the device's identifier service (the OAID provider), which a device brings and
 * Robolectric does not: one random id per device, kept in the service's own preferences.
 */
public class IdentifierService {
    public interface Listener {
        void onOaid(String oaid);
    }

    private static Context serviceContext;

    /**
     * @return whether the service is there
     */
    public static boolean connect(Context context) {
        serviceContext = context;
        return context != null;
    }

    public static void requestOaid(Listener listener) {
        SharedPreferences prefs = serviceContext.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", oaid).apply();
        }
        listener.onOaid(oaid);
    }
}
