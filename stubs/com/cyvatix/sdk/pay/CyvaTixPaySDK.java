package com.cyvatix.sdk.pay;

import android.content.Context;

import com.cyvatix.sdk.pay.inner.platform.PayPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the company's pay SDK, which is not served: a billing stand-in with no pay screen.
 * Results: -1 not initialised, -4 invalid amount, -3 unpaid. It answers unpaid; only a test's
 * own setPaid(true) makes it report the pay result.
 */
public class CyvaTixPaySDK implements PayPlatform {
    private static CyvaTixPaySDK instance;
    private String appId;
    private CyvaTixPayListener listener;
    private boolean paid;

    public static CyvaTixPaySDK getInstance() {
        if (instance == null) {
            instance = new CyvaTixPaySDK();
        }
        return instance;
    }

    @Override
    public void wdInital(Context context, String appId, String appKey) {
        this.appId = appKey == null || appKey.isEmpty() ? null : appId;
    }

    @Override
    public void wdSetListener(CyvaTixPayListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: whether the player completes the payment.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public void wdPay(String token, int payType, String amount, String userName, String serverName, String serverId,
                      String roleName, String roleId, String level, String productName, String productId,
                      String orderId, String customInfo) {
        if (appId == null || appId.isEmpty()) {
            listener.onResult(-1, "支付SDK未初始化");
            return;
        }
        double money;
        try {
            money = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            listener.onResult(-4, "金额无效: " + amount);
        } else if (!paid) {
            listener.onResult(-3, "订单" + orderId + " " + productName + " " + amount + "元未支付");
        } else {
            try {
                listener.onPayResult(new JSONObject().put("orderId", orderId).put("amount", amount)
                        .put("productId", productId).toString());
            } catch (JSONException e) {
                listener.onResult(-3, e.getMessage());
            }
        }
    }
}
