/*
 * CyvaTixPaySDK implements these calls; its wdPay needs an earlier wdInital.
 */
package com.cyvatix.sdk.pay.inner.platform;

import android.content.Context;

import com.cyvatix.sdk.pay.CyvaTixPayListener;

/**
 * Stand-in for the pay SDK (see CyvaTixPaySDK): the calls it offers.
 */
public interface PayPlatform {
    void wdInital(Context context, String appId, String appKey);

    void wdSetListener(CyvaTixPayListener listener);

    void wdPay(String token, int payType, String amount, String userName, String serverName, String serverId,
               String roleName, String roleId, String level, String productName, String productId,
               String orderId, String customInfo);
}
