/*
 * Starts one payment through the CyvaTix pay SDK. The constructor captures the token, pay type,
 * order parameters and app credentials. pay then flattens the order into strings, records the
 * order id in MergeCenter, initialises the SDK, registers a listener and issues the pay call. The
 * listener maps SDK status codes before reporting to MergeCenter. For channel type "15" it
 * verifies the recorded order first; for other channel types it reports an empty result.
 */
package com.cyvatix.mergeSdk.merge.pay;

import android.content.Context;
import android.os.Handler;

import com.cyvatix.mergeSdk.merge.MergeCenter;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.verify.VerifyUtil;
import com.cyvatix.sdk.pay.CyvaTixPayListener;
import com.cyvatix.sdk.pay.CyvaTixPaySDK;
import com.cyvatix.sdk.pay.inner.base.LoginResult;
import com.cyvatix.sdk.pay.inner.platform.PayPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理充值请求
 */
public class PayRequest {



    private PayParams payParams;
    private Context context;
    private String appId;
    private String appKey;
    private int payType;
    private String token;

    /**
     * 构造函数
     *
     * @param act          上下文
     * @param obj          参数值
     * @param payType      支付类型
     */
    public PayRequest(Context act, String token, int payType, PayParams obj, String appId, String appKey,String extId) {
        this.context = act;
        this.payParams = obj;
        this.appId = appId;
        this.appKey = appKey;
        this.payType= payType;
        this.token = token;
    }

    /**
     * 充值
     */
    public void pay() {
        LogUtil.e("AcmePayParams=====>" + payParams);
        // The amount is the product of buy count and unit price, turned into text by
        // concatenation; for example, 2 and 6 give "12" when both are integers.
        String amount = payParams.getBuyNum()*payParams.getPrice()+"";
        String serverName = payParams.getServerName();
        String serverId = payParams.getServerID()+"";
        // If the getter returns null, concatenating with "" yields the text "null" rather than
        // passing null on.
        String userName = payParams.getUserName()+"";
        LogUtil.e("userName=====>" + userName);
        String roleName = payParams.getRoleName();
        String roleId=payParams.getRoleID();
        String level = payParams.getRoleLevel()+"";
        String productName = payParams.getProductName();
        String productId = payParams.getProductID();
        String orderId=payParams.getOrderID();
        String customInfo=payParams.getExtension();
        // This is stored before wdPay so that the result callback, which verifies whatever
        // MergeCenter holds, checks this order.
        MergeCenter.getInstance().setVerifyData(orderId);

        PayPlatform payPlatform = CyvaTixPaySDK.getInstance();
        // Init, listener and pay run in this order on every call, so each payment gets a new
        // listener instance tied to this request.
        payPlatform.wdInital(context,appId,appKey);
        payPlatform.wdSetListener(new PayResultListener());
        payPlatform.wdPay(token,payType, amount, userName, serverName, serverId, roleName, roleId, level, productName, productId, orderId, customInfo);
    }

    private class PayResultListener extends CyvaTixPayListener {
        @Override
        public void onIDVerification() {
            LogUtil.e("onIDVerification......");

        }

        @Override
        public void onInit() {
        }

        @Override
        public void onLoginResult(LoginResult result) {
        }

        @Override
        public void onResult(int state, String msg) {
            // 将支付SDK的状态码转换为聚合SDK的状态码
            switch (state) {
                // This is the same mapping as the channel listener for -1 to -4; there is no -6
                // case here, so -6 passes through unchanged.
                case -1:
                    MergeCenter.getInstance().onResult(-10, msg);
                    break;
                case -2:
                    MergeCenter.getInstance().onResult(-30, msg);
                    break;
                case -3:
                    MergeCenter.getInstance().onResult(-50, msg);
                    break;
                case -4:
                    MergeCenter.getInstance().onResult(-70, msg);
                    break;
                default:
                    MergeCenter.getInstance().onResult(state, msg);
                    break;
            }
        }

        @Override
        public void onPayResult(String result) {

            // 渠道类型为"15"时延迟3秒再校验支付结果
            if ("15".equals(MergeCenter.getInstance().getChannelType())) {
                // The Runnable runs on the calling thread's Looper after 3000 ms, so this callback
                // must arrive on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The verified string is what gets forwarded, not the callback's result. A
                        // missing code counts as failure.
                        String verified = VerifyUtil.verify(MergeCenter.getInstance().getVerifyData(), VerifyUtil.PAY).replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
                        try {
                            JSONObject jsonObject = new JSONObject(verified);
                            // Only code 1 forwards the cleaned verification text; any other value
                            // forwards an empty string, with status 0 in both cases.
                            if (jsonObject.optInt("code", 0) == 1) {
                                MergeCenter.getInstance().onPayResult(verified, 0);
                            } else {
                                MergeCenter.getInstance().onPayResult("", 0);
                            }
                        } catch (JSONException e) {
                            // A parse failure is reported as a failure too.
                            e.printStackTrace();
                            MergeCenter.getInstance().onPayResult("", 0);
                        }
                    }
                }, 3000);
            } else {
                // For any other channel type no verification is done, and an empty result is
                // forwarded straight away.
                MergeCenter.getInstance().onPayResult("", 0);
            }
        }

        @Override
        public void onEnterGameResult() {
        }

        @Override
        public void onLogout() {

        }
    }
}
