package com.cyvatix;

import static org.junit.Assert.*;

import android.webkit.WebView;
import com.cyvatix.mergeSdk.merge.MergeCenter;
import com.cyvatix.mergeSdk.merge.facade.ChannelListener;
import com.cyvatix.mergeSdk.merge.facade.ShareFacade;
import com.cyvatix.sdk.inner.base.PayParam;
import com.cyvatix.sdk.inner.net.ApiResult;
import com.cyvatix.sdk.inner.platform.PlatformManager;
import com.cyvatix.sdk.inner.service.PayOrderService;
import org.junit.Before;
import org.junit.Test;

public class PayOrderServiceTest extends SdkTestCase {
    private PayOrderService api;
    private final PayParam pay = new PayParam();

    @Before
    public void startSdk() {
        MergeCenter.init(activity, game);
        PlatformManager sdk = PlatformManager.getInstance();
        sdk.init(activity, new ChannelListener(ShareFacade.getInstance()));
        api = sdk.getApiClient();
        pay.setPrice("6.00");
        pay.setGoodsName("60 gems");
        pay.setGoodsID("gem_60");
        pay.setPayUrl(server.url() + "/h5pay");
        sdk.getSession().payParam = pay;
    }

    /**
     * Asserts code 1 and the message, then joins the named data fields with spaces; a field the
     * answer lacks comes out as "null", as the wxUrl of the alipay order does.
     */
    private static String ok(ApiResult r, String msg, String... keys) {
        assertEquals(1, r.state.optInt("code"));
        assertEquals(msg, r.state.optString("msg"));
        String s = "";
        for (String k : keys) s += " " + r.data.opt(k);
        return s.trim();
    }

    @Test
    public void ordersCarryPostedValues() {
        assertEquals("h5 gem_60 60 gems", ok(api.createH5Order(pay), "下单成功", "payChannel", "goodsID", "goodsName"));
        assertEquals("alipay 6.00 null", ok(api.getOrderInfo("alipay"), "下单成功", "payChannel", "price", "wxUrl"));
        ApiResult wx = api.getWeChatInfo("wx");
        // The server builds the WeChat URL from the order id it assigns, so the expected text
        // takes that id from the same answer.
        assertEquals("wx weixin://wxpay/bizpayurl?pr=" + wx.data.opt("orderId"), ok(wx, "下单成功", "payChannel", "wxUrl"));
    }

    @Test
    public void payStateGivesWays() {
        assertEquals("6.00 [\"wx\",\"alipay\"]", ok(api.getPayState(pay), "ok", "price", "payWays"));
        setSetting("alipay_xz", "1");
        // With the setting at "1", the posted flag makes the server offer ipaynow_alipay in place
        // of alipay.
        assertEquals("[\"wx\",\"ipaynow_alipay\"]", ok(api.getPayState(pay), "ok", "payWays"));
    }

    @Test
    public void checkPayResultFollowsPaid() {
        String id = api.getOrderInfo("alipay").data.optString("orderId");
        assertEquals(id + " 0", ok(api.checkPayResult(id), "未支付", "order_id", "paid"));
        server.markPaid(id);
        assertEquals(id + " 1", ok(api.checkPayResult(id), "已支付", "order_id", "paid"));
        // CY0 was never issued, since the server's numbers start at 1001, so the query fails with
        // code 0.
        assertEquals(0, api.checkPayResult("CY0").state.optInt("code"));
    }

    @Test
    public void submitPayUrlPostsPrice() {
        String[] posted = {null};
        api.submitPayUrl(new WebView(activity) {
            // Overriding postUrl records the URL and body instead of loading anything.
            public void postUrl(String url, byte[] data) { posted[0] = url + " " + new String(data); }
        });
        assertEquals(server.url() + "/h5pay &money=6.00", posted[0]);
    }

    @Test
    public void noServerLeavesStateNull() {
        // Once the server is gone, every call below must come back with a null state rather than
        // throwing.
        server.stop();
        for (ApiResult r : new ApiResult[]{api.createH5Order(pay), api.getOrderInfo("alipay"),
                api.getPayState(pay), api.getWeChatInfo("wx"), api.checkPayResult("CY1")}) {
            assertNull(r.state);
        }
    }
}
