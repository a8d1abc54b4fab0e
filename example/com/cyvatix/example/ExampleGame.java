/*
 * Runs one full pass of the SDK under Robolectric and prints what happens. HTTP traffic is pointed
 * at a local server, and the merge layer is started with callbacks that set two flags. The test
 * then fills in and clicks the phone login dialog, polls the main looper until the login callback
 * arrives, and finally starts a pay. The callbacks write loggedIn and payAnswered, and the test
 * body reads them, so the flags are the only link between the SDK's answers and the test.
 */
package com.cyvatix.example;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.cyvatix.mergeSdk.merge.MergeCenter;
import com.cyvatix.mergeSdk.merge.absImpl;
import com.cyvatix.mergeSdk.merge.facade.UserFacade;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.pay.PayRequest;
import com.cyvatix.sdk.inner.net.HttpClient;
import com.cyvatix.sdk.inner.ui.uiUtils;
import com.cyvatix.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the game's part under Robolectric: starts the merge layer, logs in on the phone login
 * screen with the code that the stand-in server sent, then pays. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * The same number is typed into the dialog and used to look up the code the server recorded,
     * so both uses must stay identical.
     */
    private static final String PHONE = "13800138000";
    /**
     * Only onLoginResult sets this, and it ends the wait loop below.
     */
    private boolean loggedIn;
    /**
     * Either onPayResult or onResult sets this, so any pay answer counts.
     */
    private boolean payAnswered;

    @Test
    public void play() throws Exception {
        StandInServer server = StandInServer.start();
        // This must come before MergeCenter.init, because init already posts the channel-info
        // request and HttpClient reads this property on every post.
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MergeCenter.init(activity, new absImpl() {
            @Override public void onInit() { System.out.println("game: onInit"); }
            @Override public void onLoginResult(String result) { loggedIn = true; System.out.println("game: onLoginResult " + result); }
            @Override public void onPayResult(String result, int code) { payAnswered = true; System.out.println("game: onPayResult " + result + " " + code); }
            @Override public void onResult(int code, String msg) { payAnswered = true; System.out.println("game: onResult " + code + " " + msg); }
            @Override public void onLogout() { System.out.println("game: onLogout"); }
            @Override public void onIDVerification() { System.out.println("game: onIDVerification"); }
        });
        UserFacade user = UserFacade.getInstance(activity);
        user.initUser(activity);
        user.login();

        // This assumes the dialog opened by login() is the most recent one shown.
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(uiUtils.getResId("com_hg6kw_et_login_phone_phone", "id"))).setText(PHONE);
        login.findViewById(uiUtils.getResId("com_hg6kw_bt_login_phone_auth", "id")).performClick();
        // The code is read back from the server after the auth click, then typed into the code
        // field.
        String code = server.codeSentTo(PHONE);
        System.out.println("example: typing " + PHONE + " and the code the server sent, " + code);
        ((EditText) login.findViewById(uiUtils.getResId("com_hg6kw_et_login_phone_auth", "id"))).setText(code);
        login.findViewById(uiUtils.getResId("com_hg6kw_iv_login_phone_login", "id")).performClick();
        // This waits at most 500 rounds of 20 ms, about 10 seconds, and idles the main looper each
        // round so callbacks posted there can run. The pay still runs if login never answers.
        for (int i = 0; i < 500 && !loggedIn; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        PayParams params = new PayParams();
        params.setProductID("gem_60");
        params.setProductName("60 gems");
        params.setPrice(6);
        params.setBuyNum(2);
        params.setOrderID("GAME-ORDER-1");
        params.setRoleID("role-1");
        System.out.println("example: paying " + params);
        new PayRequest(activity, "token", 1, params, "1001", "example-app-key", "").pay();
        // The flag is read right after pay() returns, with no looper idling, so only answers
        // delivered before then count.
        System.out.println(payAnswered ? "example: done" : "example: no pay answer");
        server.stop();
    }
}
