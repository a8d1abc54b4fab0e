/*
 * Tests the M4399 channel glue. M4399SDK.init reads the channel info for type 15 from the merge
 * server and configures OperateCenter. Login, pay, logout and exit turn OperateCenter's answers
 * into game callbacks. Each test registers the channel extension on the test server first, through
 * init(extension).
 */
package com.cyvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Process;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.cyvatix.channel.m4399.M4399Pay;
import com.cyvatix.channel.m4399.M4399SDK;
import com.cyvatix.mergeSdk.merge.MergeCenter;
import com.cyvatix.mergeSdk.merge.param.PayParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;


public class M4399ChannelTest extends SdkTestCase {
    /**
     * The extension JSON is stored for channel 15 before MergeCenter.init, which fetches the
     * channel info that M4399SDK.init reads.
     */
    private void init(String extension) {
        server.addChannel("15", extension);
        MergeCenter.init(activity, game);
        M4399SDK.getInstance().init(activity);
    }

    @Test
    public void initConfiguresTheOperateCenterFromTheChannelInfo() {
        // pop_style 2 in the sdk_sp preferences is expected to give POPLOGOSTYLE_THREE, with the
        // orientation left at 0.
        activity.getSharedPreferences("sdk_sp", Context.MODE_PRIVATE).edit().putInt("pop_style", 2).commit();
        init("{\"APPkey\":\"key-4399\"}");
        OperateCenterConfig config = OperateCenter.getInstance().getConfig();
        assertEquals("key-4399", config.getGameKey());
        assertEquals(0, config.getOrientation());
        assertEquals(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_THREE, config.getPopLogoStyle());
        assertEquals("onInit", game.last());
    }

    @Test
    public void loginReportsTheUserOrFailure() {
        init("{\"APPkey\":\"k\"}");
        M4399SDK.getInstance().login();
        // With no account entered, login fails with code -30.
        assertEquals("onResult:-30:登录失败", game.last());
        OperateCenter.getInstance().enterAccount(new User("42", "player", "nick", true, 1, 0));
        M4399SDK.getInstance().login();
        // The user's fields reach the game as one JSON object, in this key order.
        assertEquals("onLoginResult:{\"name\":\"player\",\"nick\":\"nick\",\"phoneBound\":true,\"state\":1,"
                + "\"vipStste\":0,\"uid\":\"42\"}", game.last());
        M4399SDK.getInstance().init(activity);
        // After a fresh init and logout, the entered account no longer counts, so login fails
        // again.
        M4399SDK.getInstance().logout();
        M4399SDK.getInstance().login();
        assertEquals("onResult:-30:登录失败", game.last());
    }

    @Test
    public void payAnswersUnpaidUnlessPaid() {
        init("{\"APPkey\":\"k\"}");
        PayParams params = new PayParams();
        params.setPrice(6.99);
        params.setOrderID("O-9");
        params.setProductName("gem");
        new M4399Pay(activity).pay(params);
        // 6.99 appears as 6 in the unpaid message, so the fraction is dropped.
        assertEquals("onResult:-50:订单O-9 gem 6元未支付", game.last());
        OperateCenter.getInstance().setPaid(true);
        new M4399Pay(activity).pay(params);
        // Once paid, the game gets an empty result with code 0.
        assertEquals("onPayResult::0", game.last());
    }

    @Test
    public void logoutAndExit() {
        init("{\"APPkey\":\"k\"}");
        M4399SDK.getInstance().logout();
        assertEquals("onLogout", game.last());
        M4399SDK.getInstance().exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the exit alert finishes the activity and kills the process.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void channelInfoErrorsStopTheConfiguration() {
        MergeCenter.init(activity, game);
        M4399SDK.getInstance().init(activity);
        // Without a registered channel, init reports -10 with the channel-info error.
        assertEquals("onResult:-10:初始化时获取渠道信息失败,MSG:渠道未配置: 15", game.last());
        init("{\"APPkey\":\"\"}");
        // An empty APPkey is refused with -10.
        assertEquals("onResult:-10:appKey不能为空", game.last());
        server.stop();
        MergeCenter.init(activity, game);
        M4399SDK.getInstance().init(activity);
        assertEquals("onResult:-10:发生异常 ", game.last());
        // A server failure leaves OperateCenter without a config.
        assertNull(OperateCenter.getInstance().getConfig());
    }
}
