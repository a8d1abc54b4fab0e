/*
 * Routes each form-encoded POST by its service field to one handler method and always replies with
 * HTTP 200, even for a JSONException, which becomes a code 0 answer. Login-API and pay-API
 * services answer as a state object with code and msg plus data, while merge services answer with
 * flat code, msg and data. Concurrent maps and sets keep state across requests: a login code
 * exists only after sendCode for that phone and is removed by a correct phoneLogin, and the third
 * and later wrong code for a phone adds a popupWindow title. One counter starting at 1000 hands
 * out both new uids and order ids, so the first of either is 1001 or CY1001. Only orders in the
 * paid set answer as paid to sdk.pay.query and merge.verify.
 */
package com.cyvatix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the company's servers, which cannot be had here: the login API, the pay API and
 * the merge server in one JDK HttpServer on 127.0.0.1. It answers each posted "service" from the
 * posted data and its own state. Point HttpClient at it with the system property
 * HttpClient.SERVER_PROPERTY set to url(). Orders stay unpaid unless a test's own markPaid call
 * marks them paid.
 */
public class StandInServer {
    private static final int WRONG_CODES_BEFORE_POPUP = 3;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger sequence = new AtomicInteger(1000);
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Integer> wrongCodes = new ConcurrentHashMap<>();
    private final Map<String, String> uids = new ConcurrentHashMap<>();
    private final Set<String> passwordAccounts = ConcurrentHashMap.newKeySet();
    private final Map<String, String> channels = new ConcurrentHashMap<>();
    private final Set<String> orders = ConcurrentHashMap.newKeySet();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private volatile JSONObject notice;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer;
                try {
                    answer = answer(readForm(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    answer = ("{\"code\":0,\"msg\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        http.start();
    }

    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    /**
     * @return scheme and host of the server, the value for HttpClient.SERVER_PROPERTY
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * @return the last login code sent to the phone, as the phone's SMS would show it
     */
    public String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /**
     * The phone belongs to an account with a password, so phone login refuses it.
     */
    public void registerPasswordAccount(String phone) {
        passwordAccounts.add(phone);
    }

    /**
     * The notice that login answers carry from now on.
     */
    public void publishNotice(String id, String html) throws JSONException {
        notice = new JSONObject().put("sId", id).put("sContent", html);
    }

    /**
     * The merge server's channel info for a channel type: its extension, JSON sent in base64.
     */
    public void addChannel(String channelType, String extensionJson) {
        channels.put(channelType, extensionJson);
    }

    /**
     * For tests only: the order has been paid.
     */
    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    private String answer(Map<String, String> form) throws JSONException {
        String service = String.valueOf(form.get("service"));
        String raw = form.get("data");
        JSONObject data = raw != null && raw.startsWith("{") ? new JSONObject(raw) : new JSONObject();
        switch (service) {
            case "sdk.user.sendCode":
                return sendCode(data.optString("phone"));
            case "sdk.user.phoneLogin":
                return phoneLogin(data.optString("phone"), data.optString("code"));
            case "sdk.pay.fororder":
                return order(data, "h5");
            case "sdk.pay.getAppOrder":
                return order(data, data.optString("payChannel"));
            case "sdk.pay.getPayState":
                return payState(form.get("price"), form.get("alipay_xz"));
            case "sdk.pay.query":
                return query(data.optString("order_id"));
            case "merge.channel":
                return channelInfo(raw);
            case "merge.verify":
                return paid.contains(String.valueOf(raw))
                        ? merge(1, "已支付", new JSONObject().put("orderId", raw))
                        : merge(0, "未支付", null);
            default:
                return api(0, "unknown service " + service, null);
        }
    }

    private String sendCode(String phone) throws JSONException {
        if (!phone.matches("1[2-9]\\d{9}")) {
            return api(0, "手机号码格式错误", null);
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return api(1, "验证码已发送", null);
    }

    private String phoneLogin(String phone, String code) throws JSONException {
        JSONObject refusal = new JSONObject().put("popupWindow", "");
        if (passwordAccounts.contains(phone)) {
            return api(0, "手机号已被注册", refusal);
        }
        if (!code.equals(codes.get(phone))) {
            int wrong = wrongCodes.merge(phone, 1, Integer::sum);
            if (wrong < WRONG_CODES_BEFORE_POPUP) {
                return api(0, "验证码错误", refusal);
            }
            refusal.put("popupWindow", new JSONObject().put("title", "登录受限").toString());
            return api(0, "验证码错误次数过多，请稍后再试", refusal);
        }
        codes.remove(phone);
        wrongCodes.remove(phone);
        boolean oldUser = uids.containsKey(phone);
        String uid = uids.computeIfAbsent(phone, p -> String.valueOf(sequence.incrementAndGet()));
        JSONObject user = new JSONObject()
                .put("uid", uid)
                .put("user_name", "m" + phone)
                .put("nick_name", phone.substring(0, 3) + "****" + phone.substring(7))
                .put("sid", token())
                .put("token", token())
                .put("isBindMobile", "1")
                .put("isPhoneReg", oldUser ? "0" : "1")
                .put("trueName", "")
                .put("trueNameType", "0")
                .put("trueNameSwitch", "1")
                .put("isOldUser", oldUser ? 1 : 0)
                .put("adult", 0);
        if (notice != null) {
            user.put("noticeHtml", new JSONObject().put("0", notice));
        }
        return api(1, "登录成功", user);
    }

    private String order(JSONObject data, String payChannel) throws JSONException {
        String price = data.optString("price", null);
        if (price != null && !(parse(price) > 0)) {
            return api(0, "价格无效: " + price, null);
        }
        String orderId = "CY" + sequence.incrementAndGet();
        orders.add(orderId);
        JSONObject order = new JSONObject()
                .put("orderId", orderId)
                .put("goodsName", data.optString("goodsName"))
                .put("goodsID", data.optString("goodsID"))
                .put("price", price == null ? "" : price)
                .put("payChannel", payChannel)
                .put("payUrl", "https://pay-api.example/h5pay?orderId=" + orderId);
        if (payChannel.startsWith("wx")) {
            order.put("wxUrl", "weixin://wxpay/bizpayurl?pr=" + orderId);
        }
        return api(1, "下单成功", order);
    }

    private String payState(String price, String alipayXz) throws JSONException {
        if (price == null || !(parse(price) > 0)) {
            return api(0, "价格无效: " + price, null);
        }
        JSONArray ways = new JSONArray().put("wx").put("1".equals(alipayXz) ? "ipaynow_alipay" : "alipay");
        return api(1, "ok", new JSONObject().put("price", price).put("payWays", ways));
    }

    private String query(String orderId) throws JSONException {
        if (!orders.contains(orderId) && !paid.contains(orderId)) {
            return api(0, "订单不存在", null);
        }
        boolean isPaid = paid.contains(orderId);
        return api(1, isPaid ? "已支付" : "未支付", new JSONObject().put("order_id", orderId).put("paid", isPaid ? 1 : 0));
    }

    private String channelInfo(String channelType) throws JSONException {
        String extension = channels.get(String.valueOf(channelType));
        if (extension == null) {
            return merge(0, "渠道未配置: " + channelType, null);
        }
        String base64 = Base64.getEncoder().encodeToString(extension.getBytes(StandardCharsets.UTF_8));
        // The data object travels as a string, as the channel layer expects to unwrap it.
        return merge(1, "ok", new JSONObject().put("channelType", channelType).put("extension", base64).toString());
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private static String api(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("state", new JSONObject().put("code", code).put("msg", msg)).put("data", data).toString();
    }

    private static String merge(int code, String msg, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
