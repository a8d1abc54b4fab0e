/*
 * Tests the merge layer between the game and the channel SDKs: MergeCenter setup and callbacks,
 * the user facade running the inner SDK, plugins built by class name from settings,
 * ChannelListener's code mapping and pay verification, and PayRequest's answers. RecordingShare is
 * a share plugin that records, in static fields, the activity it was built with and the params it
 * got.
 */
package com.cyvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.cyvatix.mergeSdk.merge.IShare;
import com.cyvatix.mergeSdk.merge.MergeCenter;
import com.cyvatix.mergeSdk.merge.absImpl;
import com.cyvatix.mergeSdk.merge.facade.ChannelListener;
import com.cyvatix.mergeSdk.merge.facade.ShareFacade;
import com.cyvatix.mergeSdk.merge.facade.UserFacade;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.ShareParams;
import com.cyvatix.mergeSdk.merge.pay.PayRequest;
import com.cyvatix.sdk.inner.base.LoginResult;
import com.cyvatix.sdk.inner.base.SdkSession;
import com.cyvatix.sdk.inner.platform.PlatformManager;
import com.cyvatix.sdk.inner.ui.dialog.LoginPhoneDialog;
import com.cyvatix.sdk.pay.CyvaTixPaySDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class MergeLayerTest extends SdkTestCase {
    /**
     * The fields are static so the test can read what the plugin saw even though MergeCenter
     * builds the instance; shared is reset to null after use.
     */
    public static class RecordingShare implements IShare {
        static Activity builtWith;
        static ShareParams shared;

        public RecordingShare(Activity activity) {
            builtWith = activity;
        }

        @Override
        public void share(ShareParams params) {
            shared = params;
        }
    }

    @Test
    public void initRegistersTheGameAndFetchesChannelInfo() throws Exception {
        server.addChannel("15", "{\"APPkey\":\"k\"}");
        MergeCenter.init(activity, game);
        assertSame(game, absImpl.getInstance());
        assertEquals("15", MergeCenter.getInstance().getChannelType());
        // The channel info answer is JSON with code 1 when the channel exists.
        assertEquals(1, new JSONObject(game.getChannelInfo()).getInt("code"));
        MergeCenter.getInstance().onResult(-10, "m");
        MergeCenter.getInstance().onPayResult("r", 0);
        // MergeCenter forwards results and pay results to the game unchanged.
        assertEquals(Arrays.asList("onResult:-10:m", "onPayResult:r:0"), game.calls);
    }

    @Test
    public void userFacadeRunsTheInnerSdkWhenNoPluginIsNamed() {
        MergeCenter.init(activity, game);
        // The Android id set here becomes session.androidId when initUser runs.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        UserFacade user = UserFacade.getInstance(activity);
        user.initUser(activity);
        assertEquals("onInit", game.last());
        SdkSession session = PlatformManager.getInstance().getSession();
        // appId, appSecret and channel come from the manifest settings read in
        // PlatformManager.init.
        assertEquals(Arrays.asList("1001", "cyvatix-app-secret", "cyvatix"), Arrays.asList(session.appId, session.appSecret, session.channel));
        assertEquals("a1", session.androidId);
        user.login();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginPhoneDialog);
        // switchLogin logs out and then shows a login screen again.
        user.switchLogin();
        assertEquals("onLogout", game.last());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pluginFactoryBuildsTheNamedClassOrReturnsNull() {
        MergeCenter.init(activity, game);
        // No plugin is named for type 4, so the factory returns null and share does nothing.
        assertNull(MergeCenter.getPluginFactory().initPlugin(4));
        ShareFacade.getInstance().share(new ShareParams());
        assertNull(RecordingShare.shared);
        setSetting("MERGE_PLUGIN_1", "no.such.Plugin");
        // A class name that does not resolve also yields null rather than an error.
        assertNull(MergeCenter.getPluginFactory().initPlugin(1));
    }

    @Test
    public void shareGoesThroughPluginTypeFour() {
        // Naming a class in MERGE_PLUGIN_4 makes the factory build it with the activity.
        setSetting("MERGE_PLUGIN_4", RecordingShare.class.getName());
        MergeCenter.init(activity, game);
        ShareParams params = new ShareParams();
        ShareFacade.getInstance().share(params);
        assertSame(activity, RecordingShare.builtWith);
        assertSame(params, RecordingShare.shared);
        RecordingShare.shared = null;
    }

    @Test
    public void channelListenerMapsCodesAndForwardsLogin() {
        MergeCenter.init(activity, game);
        ChannelListener listener = new ChannelListener(ShareFacade.getInstance());
        // Codes -1 to -4 become -10, -30, -50 and -70, -6 becomes -100, and -5 and -7 pass as they
        // are.
        for (int code = -1; code >= -7; code--) {
            listener.onResult(code, "m");
        }
        assertEquals(Arrays.asList("onResult:-10:m", "onResult:-30:m", "onResult:-50:m", "onResult:-70:m",
                "onResult:-5:m", "onResult:-100:m", "onResult:-7:m"), game.calls);
        LoginResult result = new LoginResult();
        result.setExtension("{\"uid\":1}");
        // Only the login result's extension reaches the game.
        listener.onLoginResult(result);
        assertEquals("onLoginResult:{\"uid\":1}", game.last());
    }

    @Test
    public void channelPayResultIsVerifiedByTheMergeServer() {
        setSetting("MERGE_CHANNEL_TYPE", "7");
        MergeCenter.init(activity, game);
        ChannelListener listener = new ChannelListener(ShareFacade.getInstance());
        // The verify data is the order id the server is asked about for channel type 7.
        MergeCenter.getInstance().setVerifyData("O-1");
        listener.onPayResult("channel");
        // An unpaid order gives an empty result with code 0.
        assertEquals("onPayResult::0", game.last());
        server.markPaid("O-1");
        listener.onPayResult("channel");
        // A paid order forwards the server's full JSON answer with code 0.
        assertEquals("onPayResult:{\"code\":1,\"msg\":\"已支付\",\"data\":{\"orderId\":\"O-1\"}}:0", game.last());
        server.stop();
        listener.onPayResult("channel");
        // A failed request falls back to an empty result.
        assertEquals("onPayResult::0", game.last());
    }

    private void pay(String orderId, double price, String appKey) {
        PayParams params = new PayParams();
        params.setProductName("gem");
        params.setPrice(price);
        params.setBuyNum(2);
        params.setOrderID(orderId);
        // Only the appKey argument varies between calls; an empty one is answered with -10.
        new PayRequest(activity, "token", 1, params, "1001", appKey, "").pay();
    }

    @Test
    public void payRequestMapsThePaySdkAnswers() {
        MergeCenter.init(activity, game);
        pay("O-2", 6, "key");
        // Price 6 times buyNum 2 gives 12.0 in the message, and the order id is kept as verify
        // data.
        assertEquals("onResult:-50:订单O-2 gem 12.0元未支付", game.last());
        assertEquals("O-2", MergeCenter.getInstance().getVerifyData());
        pay("O-2", 0, "key");
        // A zero price is refused with -70.
        assertEquals("onResult:-70:金额无效: 0.0", game.last());
        pay("O-2", 6, "");
        assertEquals("onResult:-10:支付SDK未初始化", game.last());
    }

    @Test
    public void paidResultOfChannelFifteenIsVerifiedAfterThreeSeconds() {
        MergeCenter.init(activity, game);
        CyvaTixPaySDK.getInstance().setPaid(true);
        server.markPaid("O-3");
        pay("O-3", 6, "key");
        // For channel 15 the result is held for three seconds: nothing at 2.9 s, the verified
        // answer by 3.1 s.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(game.calls.isEmpty());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(game.last().startsWith("onPayResult:{\"code\":1,"));
    }

    @Test
    public void paidResultOfOtherChannelsIsReportedAtOnce() {
        setSetting("MERGE_CHANNEL_TYPE", "7");
        MergeCenter.init(activity, game);
        CyvaTixPaySDK.getInstance().setPaid(true);
        pay("O-4", 6, "key");
        // Other channel types report an empty result at once, with no verification.
        assertEquals("onPayResult::0", game.last());
    }
}
