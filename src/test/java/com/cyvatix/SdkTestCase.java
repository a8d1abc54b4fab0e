package com.cyvatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import cn.m4399.operate.OperateCenter;

import com.cyvatix.channel.m4399.M4399SDK;
import com.cyvatix.mergeSdk.merge.MergeCenter;
import com.cyvatix.mergeSdk.merge.absImpl;
import com.cyvatix.mergeSdk.merge.facade.ShareFacade;
import com.cyvatix.mergeSdk.merge.facade.UserFacade;
import com.cyvatix.sdk.inner.net.HttpClient;
import com.cyvatix.sdk.inner.platform.ControlUI;
import com.cyvatix.sdk.inner.platform.PlatformManager;
import com.cyvatix.sdk.inner.ui.DownloadRegistry;
import com.cyvatix.sdk.inner.ui.uiUtils;
import com.cyvatix.sdk.pay.CyvaTixPaySDK;
import com.cyvatix.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the stand-in server with HttpClient pointed at it, an Activity, a game that
 * records its callbacks, and fresh singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected StandInServer server;
    protected Activity activity;
    /**
     * JUnit builds a new instance for every test method, so each test gets its own recorder.
     */
    protected RecordingGame game = new RecordingGame();

    /** The game's callbacks, recorded as "name:args". */
    public static class RecordingGame extends absImpl {
        public final List<String> calls = new ArrayList<>();

        @Override public void onInit() { calls.add("onInit"); }
        @Override public void onLoginResult(String result) { calls.add("onLoginResult:" + result); }
        @Override public void onPayResult(String result, int code) { calls.add("onPayResult:" + result + ":" + code); }
        @Override public void onResult(int code, String msg) { calls.add("onResult:" + code + ":" + msg); }
        @Override public void onLogout() { calls.add("onLogout"); }
        @Override public void onIDVerification() { calls.add("onIDVerification"); }

        /**
         * The newest call, or null before any.
         */
        public String last() {
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
    }

    @Before
    public void startServerAndActivity() throws Exception {
        // Each listed class must declare a static field named instance, or setup fails with
        // NoSuchFieldException. Nulling it makes the next getInstance build a new object, so no
        // state carries over between tests.
        for (Class<?> type : new Class<?>[]{UserFacade.class, ShareFacade.class, M4399SDK.class, OperateCenter.class,
                CyvaTixPaySDK.class, MergeCenter.class, PlatformManager.class, ControlUI.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // A static that would otherwise keep its value from the previous test.
        DownloadRegistry.codeSentTime = 0;
        server = StandInServer.start();
        // Set before subclasses start the SDK, so its requests reach this test's port.
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Dismissing stops the countdown timers, whose ticks would reach the next test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Runs what the dismissals posted to the main looper before the next test begins.
        ShadowLooper.idleMainLooper();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        server.stop();
    }

    /** Sets one of the app's settings (manifest meta-data). */
    protected static void setSetting(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes into the package info that Robolectric's package manager serves, so later
        // meta-data reads in this test see the value; the metaData bundle must already exist.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idling runs posted callbacks, and the 20 ms sleep gives background threads time to
        // finish.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A view of the dialog, looked up by its resource name as the dialogs do. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Dialog dialog, String idName) {
        // Because the cast is unchecked, a wrong view type only fails where the caller uses the
        // result.
        return (T) dialog.findViewById(uiUtils.getResId(idName, "id"));
    }
}
