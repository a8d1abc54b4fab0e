/*
 * Builds signed payment requests for a pay endpoint and turns the replies into ApiResult objects.
 * Each request method reads appId, appSecret, channel and androidId from the PlatformManager
 * session. It collects the order fields in a JSONObject, signs them with AppInstallChecker.sign
 * under a service name, then posts a flat string map holding that service name, the JSON text and
 * the signature through HttpClient. The reply's "state" and "data" objects are copied into the
 * result, and exceptions inside the try are caught, so callers can get a result these methods
 * never filled. getOrderInfo and getWeChatInfo read PayParam from the session, so it must be set
 * there first.
 */
package com.cyvatix.sdk.inner.service;

import android.webkit.WebView;

import com.cyvatix.sdk.inner.log.SdkLog;
import com.cyvatix.sdk.inner.net.ApiResult;
import com.cyvatix.sdk.inner.net.BaseApiClient;
import com.cyvatix.sdk.inner.net.HttpClient;
import com.cyvatix.sdk.inner.base.PayParam;
import com.cyvatix.sdk.inner.base.SdkSession;
import com.cyvatix.sdk.inner.util.AppInstallChecker;
import com.cyvatix.sdk.inner.platform.PlatformManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends BaseApiClient but calls HttpClient.getInstance() directly for every request shown here.
 */
public class PayOrderService extends BaseApiClient {
    /**
     * 获取H5订单号
     *
     * @param payParam 支付参数
     * @return 服务端返回的订单信息对象
     */
    public ApiResult createH5Order(PayParam payParam) {
        ApiResult result = new ApiResult();
        // The session and the emulator check are read before the try, so a null session throws out
        // of the method instead of yielding an empty result.
        SdkSession session = PlatformManager.getInstance().getSession();
        String channel = session.channel;
        String appSecret = session.appSecret;
        String appId = session.appId;
        String udid = session.udid;
        String sid = session.sid;
        // Sent as the string "1" or "0"; every request method in this class computes it the same
        // way.
        String isEmulator = AppInstallChecker.isEmulator(PlatformManager.getInstance().getContext()) ? "1" : "0";
        JSONObject data = new JSONObject();
        try {
            data.put("isEmulator", isEmulator);     // 是否模拟器
            data.put("username", payParam.getUserName());
            data.put("channel", channel);
            data.put("udid", udid);
            data.put("sid", sid);
            data.put("goodsName", payParam.getGoodsName());
            data.put("goodsID", payParam.getGoodsID());
            data.put("role", payParam.getRoleID());
            data.put("extends", payParam.getExtendstr());

            // The sign is computed only after every data field is put, so it covers the exact JSON
            // later sent as the data parameter; a field put after this line would not be covered
            // by it.
            String sign = AppInstallChecker.sign("sdk.pay.fororder", appId, appSecret, data);
            SdkLog.info("SIGN:" + sign);
            Map<String, String> params = new HashMap<>();
            params.put("service", "sdk.pay.fororder");
            params.put("appid", appId);
            // androidId and sdkVersion are not passed to sign, unlike service and appid.
            params.put("androidId", session.androidId);
            params.put("sdkVersion", "V4.0.0.001");
            params.put("data", data.toString());
            params.put("sign", sign);

            String res = HttpClient.getInstance().post("https://pay-api.example", params);
            SdkLog.info("getH5OrderId:" + res);
            // A reply that is not a JSON object makes this constructor throw; the empty catch then
            // returns result with state and data unassigned here.
            JSONObject jsonResp = new JSONObject(res);
            // optJSONObject returns null when the key is missing or not an object, so callers must
            // null-check both fields.
            result.state = jsonResp.optJSONObject("state");
            result.data = jsonResp.optJSONObject("data");
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 获取订单号
     *
     * @param payChannel 具体支付类型
     * @return result
     */
    public ApiResult getOrderInfo(String payChannel) {
        ApiResult result = new ApiResult();
        SdkSession session = PlatformManager.getInstance().getSession();
        // PayParam comes from the session rather than an argument, so it must be stored there
        // before this call; if it is null, the first getter throws inside the try and an unfilled
        // result is returned.
        PayParam payParam = session.payParam;
        String appId = session.appId;
        String appSecret = session.appSecret;
        String isEmulator = AppInstallChecker.isEmulator(PlatformManager.getInstance().getContext()) ? "1" : "0";

        JSONObject data = new JSONObject();
        try {
            data.put("isEmulator", isEmulator);     // 是否模拟器
            data.put("username", payParam.getUserName());
            // udid here comes from payParam.getUid(), while createH5Order sends session.udid.
            data.put("udid", payParam.getUid());
            data.put("price", payParam.getPrice());
            data.put("channel", session.channel);
            data.put("payChannel", payChannel);
            data.put("serverName", payParam.getServerName());
            data.put("serverId", payParam.getServerId());
            data.put("roleName", payParam.getRoleName());
            data.put("roleID", payParam.getRoleID());
            data.put("roleLevel", payParam.getRoleLevel());
            data.put("goodsName", payParam.getGoodsName());
            data.put("goodsID", payParam.getGoodsID());
            data.put("cpOrder", payParam.getCpOrder());
            data.put("extends", payParam.getExtendstr());
            SdkLog.info("data: " + data.toString());
            String sign = AppInstallChecker.sign("sdk.pay.getAppOrder", appId, appSecret, data);
            SdkLog.info("sign: " + sign);

            Map<String, String> params = new HashMap<>();
            params.put("service", "sdk.pay.getAppOrder");
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("sdkVersion", "V4.0.0.001");
            // forReferer and forNewWx are fixed flags sent only with sdk.pay.getAppOrder requests,
            // here and in getWeChatInfo.
            params.put("forReferer", "1");
            params.put("forNewWx", "1");
            params.put("data", data.toString());
            params.put("sign", sign);

            String res = HttpClient.getInstance().post("https://pay-api.example", params);
            SdkLog.info("getOrderInfo:" + res);
            JSONObject jsonResp = new JSONObject(res);
            result.state = jsonResp.optJSONObject("state");
            result.data = jsonResp.optJSONObject("data");
        } catch (Exception e) {
            // Unlike createH5Order, failures are printed before the unfilled result is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 调用官方支付方式
     *
     * @param payWebView 用于调用支付接口的webview
     */
    public void submitPayUrl(WebView payWebView) {
        try {
            SdkSession session = PlatformManager.getInstance().getSession();
            // A null session or payParam lands in the catch, leaving the WebView without a
            // request.
            String money = String.valueOf(session.payParam.getPrice());
            // postUrl sends these bytes as the POST body to the pay URL; the body is only
            // "&money=" plus the price, e.g. price 6 gives "&money=6", encoded by getBytes() with
            // the platform default charset.
            payWebView.postUrl(session.payParam.getPayUrl(), ("&money=" + money).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取支付方式
     *
     * @param payParam 支付参数
     * @return result
     */
    public ApiResult getPayState(PayParam payParam) {
        ApiResult result = new ApiResult();
        SdkSession session = PlatformManager.getInstance().getSession();
        String appId = session.appId;
        String appSecret = session.appSecret;
        // The alipay_xz value is read through getConfig with the app context; when it is null, "0"
        // is sent instead, as a top-level parameter that is not passed to sign.
        String ipaynowAli = AppInstallChecker.getConfig(PlatformManager.getInstance().getContext(), "alipay_xz");
        String ipaynowAlipay = ipaynowAli == null ? "0" : ipaynowAli;
        SdkLog.debug("ipaynowAli:" + ipaynowAlipay);
        String isEmulator = AppInstallChecker.isEmulator(PlatformManager.getInstance().getContext()) ? "1" : "0";

        JSONObject data = new JSONObject();
        try {
            data.put("isEmulator", isEmulator);     // 是否模拟器
            data.put("username", payParam.getUserName());
            data.put("udid", payParam.getUid());
            data.put("channel", session.channel);
            data.put("price", payParam.getPrice());

            String sign = AppInstallChecker.sign("sdk.pay.getPayState", appId, appSecret, data);
            SdkLog.info("sign:" + sign);
            Map<String, String> params = new HashMap<>();
            params.put("service", "sdk.pay.getPayState");
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("sdkVersion", "V4.0.0.001");
            // price is sent twice: inside the signed data and again as its own top-level
            // parameter.
            params.put("price", payParam.getPrice());
            params.put("data", data.toString());
            params.put("alipay_xz", ipaynowAlipay);
            params.put("sign", sign);

            String res = HttpClient.getInstance().post("https://pay-api.example", params);
            JSONObject jsonResp = new JSONObject(res);
            result.state = jsonResp.optJSONObject("state");
            result.data = jsonResp.optJSONObject("data");
            // Logs the parsed reply only after result is filled, so a parse failure skips this
            // log.
            SdkLog.info("getPayState:" + jsonResp.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取微信支付信息
     *
     * @param payChannel 微信类别
     * @return result
     */
    public ApiResult getWeChatInfo(String payChannel) {
        ApiResult result = new ApiResult();
        SdkSession session = PlatformManager.getInstance().getSession();
        String appId = session.appId;
        String appSecret = session.appSecret;
        String channel = session.channel;
        // Like getOrderInfo, this depends on session.payParam being set; a null one ends in the
        // catch.
        PayParam payParam = session.payParam;
        String isEmulator = AppInstallChecker.isEmulator(PlatformManager.getInstance().getContext()) ? "1" : "0";
        JSONObject data = new JSONObject();
        try {
            data.put("isEmulator", isEmulator);     // 是否模拟器
            data.put("username", payParam.getUserName());
            data.put("udid", payParam.getUid());
            data.put("price", payParam.getPrice());
            data.put("channel", channel);
            data.put("payChannel", payChannel);
            data.put("serverName", payParam.getServerName());
            data.put("serverId", payParam.getServerId());
            data.put("roleName", payParam.getRoleName());
            data.put("roleID", payParam.getRoleID());
            data.put("roleLevel", payParam.getRoleLevel());
            data.put("goodsName", payParam.getGoodsName());
            data.put("goodsID", payParam.getGoodsID());
            data.put("cpOrder", payParam.getCpOrder());
            data.put("extends", payParam.getExtendstr());
            // Puts the same fields and signs the same sdk.pay.getAppOrder service as getOrderInfo,
            // so the two requests differ only in what is logged.
            String sign = AppInstallChecker.sign("sdk.pay.getAppOrder", appId, appSecret, data);
            Map<String, String> params = new HashMap<>();
            params.put("service", "sdk.pay.getAppOrder");
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("sdkVersion", "V4.0.0.001");
            params.put("forReferer", "1");
            params.put("forNewWx", "1");
            params.put("data", data.toString());
            params.put("sign", sign);
            String res = HttpClient.getInstance().post("https://pay-api.example", params);
            JSONObject jsonResp = new JSONObject(res);
            result.state = jsonResp.optJSONObject("state");
            result.data = jsonResp.optJSONObject("data");
            SdkLog.info("getWeChatInfo: " + jsonResp.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询支付结果
     *
     * @param orderID 订单ID
     * @return result
     */
    public ApiResult checkPayResult(String orderID) {
        ApiResult result = new ApiResult();
        SdkSession session = PlatformManager.getInstance().getSession();
        String appId = session.appId;
        String appSecret = session.appSecret;
        // Needs no PayParam: the query signs only the emulator flag, order id and channel.
        String isEmulator = AppInstallChecker.isEmulator(PlatformManager.getInstance().getContext()) ? "1" : "0";

        JSONObject data = new JSONObject();
        try {
            data.put("isEmulator", isEmulator);          // 是否模拟器
            // orderID is put as given; a null value makes JSONObject.put remove the key rather
            // than throw, so the query goes out without order_id.
            data.put("order_id", orderID);
            data.put("channel", session.channel);   // 渠道号

            String sign = AppInstallChecker.sign("sdk.pay.query", appId, appSecret, data);
            Map<String, String> params = new HashMap<>();
            params.put("service", "sdk.pay.query");
            params.put("appid", appId);
            params.put("androidId", session.androidId);
            params.put("sdkVersion", "V4.0.0.001");
            params.put("data", data.toString());
            params.put("sign", sign);

            String res = HttpClient.getInstance().post("https://pay-api.example", params);
            JSONObject jsonResp = new JSONObject(res);
            result.state = jsonResp.optJSONObject("state");
            result.data = jsonResp.optJSONObject("data");
            // As in getPayState, logging happens only after state and data are assigned.
            SdkLog.info("checkPayResult: " + jsonResp.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
