/*
 * Checks that starting the host application under Robolectric hands the configured ids to
 * GDTAction, and that an oaid later reaches both the identifier service's preferences and
 * CyvaTixApplication.
 */
package com.cyvatix;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvatix.mergeSdk.CyvaTixApplication;
import com.qq.gdt.action.GDTAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends SdkTestCase {
    @Test
    public void startHandsGdtIdsOnAndOaidArrives() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(CyvaTixApplication.class, app.getClass());
        assertEquals("1110000001", GDTAction.getActionSetId());
        assertEquals("gdt-secret-key", GDTAction.getSecretKey());
        // The id is a random one of the identifier service, kept in its preferences.
        await(() -> {
            String stored = app.getSharedPreferences("device_identifier", Context.MODE_PRIVATE).getString("oaid", "");
            // With the empty default, the wait keeps going until a non-empty id is stored and
            // matches the one the application holds.
            return !stored.isEmpty() && stored.equals(CyvaTixApplication.getOaid());
        });
    }
}
