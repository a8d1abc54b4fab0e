/*
 * Drives the SDK's login dialogs against the test server: phone-code login, refusal and retry, the
 * password-change offer, input checks and the code countdown, the other-ways screen, and the tip
 * that logs out. Each test opens a screen through open(), fills views found by resource name and
 * waits on game.calls, the callbacks the game listener records.
 */
package com.cyvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvatix.mergeSdk.merge.MergeCenter;
import com.cyvatix.mergeSdk.merge.facade.UserFacade;
import com.cyvatix.sdk.inner.platform.ControlUI;
import com.cyvatix.sdk.inner.platform.PlatformManager;
import com.cyvatix.sdk.inner.ui.DownloadRegistry;
import com.cyvatix.sdk.inner.ui.dialog.LoginPhoneDialog;
import com.cyvatix.sdk.inner.ui.dialog.OtherLoginDialog;
import com.cyvatix.sdk.inner.ui.dialog.TipDialog;
import com.cyvatix.sdk.inner.util.AppInstallChecker;
import com.cyvatix.sdk.inner.util.notice.NoticeStore;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginScreensTest extends SdkTestCase {
    private static final String PHONE = "13812345678";

    /**
     * initUser fills PlatformManager's context and session, which uiUtils.getResId reads, so it
     * must run before showLoginView.
     */
    private Dialog open(ControlUI.LOGIN_TYPE type) {
        MergeCenter.init(activity, game);
        UserFacade.getInstance(activity).initUser(activity);
        ControlUI.getInstance().showLoginView(activity, type);
        // showLoginView dismisses any earlier login dialog, so the latest dialog is the one just
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    private void login(Dialog dialog, String code) throws InterruptedException {
        // Counting the calls first lets the wait end on the first new callback, whether it is
        // success or failure.
        int before = game.calls.size();
        ((EditText) view(dialog, "com_hg6kw_et_login_phone_phone")).setText(PHONE);
        ((EditText) view(dialog, "com_hg6kw_et_login_phone_auth")).setText(code);
        view(dialog, "com_hg6kw_iv_login_phone_login").performClick();
        await(() -> game.calls.size() > before);
    }

    /**
     * Keeps the last LoginPhoneDialog among the shown dialogs, since tips may have been shown
     * after it.
     */
    private static Dialog latestLogin() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = dialog instanceof LoginPhoneDialog ? dialog : found;
        }
        return found;
    }

    private String prefs(String key) {
        return activity.getSharedPreferences("cyvatix_sdk", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void phoneLoginWithTheSentCodeReachesTheGameAndShowsTheNotice() throws Exception {
        // The test expects this notice to come with the login answer, be stored, and be shown as a
        // tip.
        server.publishNotice("n1", "<b>开服</b>");
        Dialog dialog = open(ControlUI.LOGIN_TYPE.REG_PHONE);
        ((EditText) view(dialog, "com_hg6kw_et_login_phone_phone")).setText(PHONE);
        Button getCode = view(dialog, "com_hg6kw_bt_login_phone_auth");
        getCode.performClick();
        // The button stays disabled while the countdown runs, and its label ends with the validity
        // text.
        await(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("秒内有效"));
        login(dialog, server.codeSentTo(PHONE));

        // game.last() reads onLoginResult: followed by the JSON answer, so the prefix is cut
        // before parsing.
        JSONObject answer = new JSONObject(game.last().substring("onLoginResult:".length()));
        assertEquals("m" + PHONE, answer.getJSONObject("data").getString("user_name"));
        // The answer's sid becomes the session sid, and its token and the phone are kept in the
        // cyvatix_sdk preferences.
        assertEquals(answer.getJSONObject("data").getString("sid"), PlatformManager.getInstance().getSession().sid);
        assertEquals(answer.getJSONObject("data").getString("token"), prefs("token"));
        assertEquals(PHONE, prefs("mobile"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog && tip.isShowing());
        assertEquals("公告", ((TextView) view(tip, "com_hg6kw_tip_title")).getText().toString());
        NoticeStore store = NoticeStore.getInstance(activity);
        // The store must be opened before find and closed after, because showNotices leaves it
        // closed.
        store.open();
        assertEquals("<b>开服</b>", store.find("n1").getContent());
        store.close();
    }

    @Test
    public void refusalReportsToTheGameAndOpensThePhoneScreenAgain() throws Exception {
        Dialog dialog = open(ControlUI.LOGIN_TYPE.REG_PHONE);
        login(dialog, "000000");
        // A wrong code reaches the game as code -30 with this message.
        assertEquals("onResult:-30:验证码错误", game.last());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof LoginPhoneDialog && again.isShowing());
        // The refusal opens a new LoginPhoneDialog rather than showing the old one again.
        assertNotSame(dialog, again);
        login(again, "000000");
        // The third wrong code in a row leads to a tip titled 登录受限; the current phone dialog is
        // looked up each time because tips stack above it.
        login(latestLogin(), "000000");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog);
        assertEquals("登录受限", ((TextView) view(tip, "com_hg6kw_tip_title")).getText().toString());
        // With the server stopped, the request fails and the game gets -30 with a message other
        // than the refusal's.
        server.stop();
        login(latestLogin(), "000000");
        assertEquals("onResult:-30:登录异常", game.last());
    }

    @Test
    public void registeredPhoneOffersThePasswordChange() throws Exception {
        // The phone already has a password account, so the login answer opens an alert and records
        // the phone in DownloadRegistry.pendingPhone.
        server.registerPasswordAccount(PHONE);
        Dialog dialog = open(ControlUI.LOGIN_TYPE.REG_PHONE);
        ((EditText) view(dialog, "com_hg6kw_et_login_phone_phone")).setText(PHONE);
        ((EditText) view(dialog, "com_hg6kw_et_login_phone_auth")).setText("123456");
        view(dialog, "com_hg6kw_iv_login_phone_login").performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(PHONE, DownloadRegistry.pendingPhone);
        // The neutral button leads to OtherLoginDialog once the main looper has run its posted
        // work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OtherLoginDialog);
    }

    @Test
    public void phoneFormatCountdownAndAgreementGuard() throws Exception {
        Dialog dialog = open(ControlUI.LOGIN_TYPE.REG_PHONE);
        EditText phone = view(dialog, "com_hg6kw_et_login_phone_phone");
        Button getCode = view(dialog, "com_hg6kw_bt_login_phone_auth");
        getCode.performClick();
        // An empty phone is refused with a toast.
        assertEquals("输入不能为空!", ShadowToast.getTextOfLatestToast());
        phone.setText("10812345678");
        getCode.performClick();
        assertEquals("error: 手机号码格式错误!", ShadowToast.getTextOfLatestToast());
        // A number of the wrong form never reaches the server.
        assertNull(server.codeSentTo("10812345678"));
        phone.setText(PHONE);
        getCode.performClick();
        String code = server.codeSentTo(PHONE);
        getCode.performClick();
        // A click during the countdown leaves the code the server holds unchanged.
        assertEquals(code, server.codeSentTo(PHONE));
        // Moving codeSentTime two minutes back is expected to end the countdown and give the
        // button back its first label.
        DownloadRegistry.codeSentTime = System.currentTimeMillis() - 120000;
        await(() -> getCode.isEnabled() && "获取验证码".equals(getCode.getText().toString()));

        // Unchecking the agreement makes login refuse with a toast; checking it again lets the
        // same code through.
        view(dialog, "com_hg6kw_iv_login_phone_checked").performClick();
        ((EditText) view(dialog, "com_hg6kw_et_login_phone_auth")).setText(code);
        view(dialog, "com_hg6kw_iv_login_phone_login").performClick();
        assertEquals("必须同意协议", ShadowToast.getTextOfLatestToast());
        view(dialog, "com_hg6kw_iv_login_phone_checked").performClick();
        login(dialog, code);
        assertTrue(game.last().startsWith("onLoginResult:"));
    }

    @Test
    public void otherWaysScreen() {
        // Every type but REG_PHONE opens OtherLoginDialog.
        Dialog dialog = open(ControlUI.LOGIN_TYPE.FORGET);
        assertTrue(dialog instanceof OtherLoginDialog);
        view(dialog, "com_hg6kw_et_other_qq").performClick();
        // Without the chat app installed, the entry only shows a toast; once the test installs its
        // package, the click opens a chat link.
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        view(dialog, "com_hg6kw_et_other_qq").performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1",
                shadowOf(activity).getNextStartedActivity().getDataString());
        view(dialog, "com_hg6kw_et_other_hot_line").performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000123456", dial.getDataString());
        view(dialog, "com_hg6kw_et_other_wechat").performClick();
        // The wechat entry copies a fixed id to the clipboard instead of starting an activity.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("cyvatix_kefu", clipboard.getText().toString());
        view(dialog, "com_hg6kw_et_other_find_pass").performClick();
        // The find-password entry opens WEB_TYPE.GET_PWD with from=0 through showWebView.
        assertEquals("https://login-api.example/web/getpwd?from=0", shadowOf(activity).getNextStartedActivity().getDataString());
        view(dialog, "com_hg6kw_bt_other_phone").performClick();
        // The phone entry closes this screen and opens LoginPhoneDialog.
        assertFalse(dialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginPhoneDialog);
    }

    @Test
    public void offlineTipBlanksTheTokenAndLogsOut() {
        open(ControlUI.LOGIN_TYPE.FORGET);
        AppInstallChecker.putString(activity, "token", "t");
        ControlUI.getInstance().showTip("提示", "x");
        view(ShadowDialog.getLatestDialog(), "com_hg6kw_tip_confirm").performClick();
        // A tip with another title leaves the token as it was.
        assertEquals("t", prefs("token"));
        ControlUI.getInstance().showTip("下线通知", "账号在别处登录");
        Dialog tip = ShadowDialog.getLatestDialog();
        view(tip, "com_hg6kw_tip_confirm").performClick();
        // Confirming the 下线通知 tip blanks the stored token, reports onLogout to the game and closes
        // the tip.
        assertEquals("", prefs("token"));
        assertEquals("onLogout", game.last());
        assertFalse(tip.isShowing());
    }
}
