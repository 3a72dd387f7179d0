/*
 * Routes by path: dataUpload batches are stored in uploads only when both authorization and
 * content-md5 headers are present, the precache switch is on whenever biz is non-empty, and any
 * plutus path first needs an x-rpc-payment_token header before listPayPlat, checkout or check is
 * chosen. Checkout numbers orders SR1001, SR1002 and so on, and stores each in orders. Check reads
 * an order's status from orders, and answers 1002 for a number it does not hold or when
 * biz_order_no is absent.
 */
package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the pay cashier's payment server (listPayPlat, checkout, check), the pay event log
 * server, the analytics log server (dataUpload) and the web windows' preload switch (sw/precache). Orders are kept in memory; with no billing
 * service behind it, no order is ever paid, so checking one always answers that it is still
 * pending. Requests without a payment token are refused as the real server would.
 */
public class SdkRestHandler implements StubServer.Handler {
    private static final String PAY_API = "/plutus/api/v2/";
    private final AtomicInteger orderCounter = new AtomicInteger();
    private final Map<String, String> orders = new LinkedHashMap<>();
    /** Event batches received by the dataUpload endpoints, newest last. */
    public static final List<String> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        if (uri.equals("/sdk/dataUpload")) {
            return dataUpload(session, body);
        }
        if (uri.endsWith("/combo/box/api/config/sw/precache")) {
            // the web windows' preload switch: on for a game biz that is named; the page stays the SDK's own
            String biz = session.getParms().get("biz");
            return answer(0, "OK", new JSONObject().put("vals", new JSONObject().put("enable", biz != null && !biz.isEmpty()).put("url", "")));
        }
        if (!uri.startsWith(PAY_API)) {
            return null;
        }
        String token = session.getHeaders().get("x-rpc-payment_token");
        if (token == null || token.isEmpty()) {
            return answer(1001, "payment token missing", null);
        }
        switch (uri.substring(PAY_API.length())) {
            case "listPayPlat":
                return listPayPlat();
            case "checkout":
                return checkout(body);
            case "check":
                return check(session.getParms().get("biz_order_no"));
            default:
                return null;
        }
    }

    private NanoHTTPD.Response listPayPlat() throws Exception {
        JSONArray plats = new JSONArray()
                .put(plat("alipay", "alipay", "支付宝", true))
                .put(plat("wechatpay", "wechatpay", "微信支付", false));
        JSONObject data = new JSONObject()
                .put("is_new_user", false)
                .put("selected_pay_type", "alipay")
                .put("fold_other", false)
                .put("fold_other_final", false)
                .put("pay_plats", plats);
        return answer(0, "OK", data);
    }

    private JSONObject plat(String payPlat, String payType, String name, boolean recommend) throws Exception {
        return new JSONObject()
                .put("is_recommend", recommend)
                .put("market_word", "")
                .put("pay_plat", payPlat)
                .put("pay_type", payType)
                .put("pay_type_icon_url", "")
                .put("pay_type_name", name)
                .put("market_id", "")
                .put("use_market", false)
                .put("merchant_info", new JSONObject());
    }

    private NanoHTTPD.Response checkout(String body) throws Exception {
        JSONObject payment = new JSONObject(body.isEmpty() ? "{}" : body).optJSONObject("payment");
        if (payment == null || payment.optString("pay_plat").isEmpty()) {
            return answer(1000, "pay_plat missing", null);
        }
        String orderNo = "SR" + (1000 + orderCounter.incrementAndGet());
        synchronized (orders) {
            orders.put(orderNo, "CheckStatusPending");
        }
        boolean wechat = "wechatpay".equals(payment.optString("pay_plat"));
        JSONObject data = new JSONObject()
                .put("channel_order_no", false)
                .put("method", wechat ? "wechat_app" : "alipay_app")
                .put("order_no", orderNo)
                .put("params", wechat
                        ? new JSONObject().put("appid", payment.optString("wechat_app_id")).put("partnerid", "stub")
                                .put("prepayid", orderNo).put("noncestr", orderNo).put("timestamp", "0")
                                .put("package", "Sign=WXPay").put("sign", "").toString()
                        : "out_trade_no=" + orderNo + "&total_amount=unpaid")
                .put("product_id", "")
                .put("url", "")
                .put("pay_ability", "app_pay");
        return answer(0, "OK", data);
    }

    private NanoHTTPD.Response check(String orderNo) throws Exception {
        String status;
        synchronized (orders) {
            status = orderNo == null ? null : orders.get(orderNo);
        }
        if (status == null) {
            return answer(1002, "order not found", null);
        }
        return answer(0, "OK", new JSONObject().put("status", status));
    }

    private NanoHTTPD.Response dataUpload(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        // the log servers answer with "code", not "retcode"
        if (session.getHeaders().get("authorization") == null || session.getHeaders().get("content-md5") == null) {
            return StubServer.json("{\"code\":-1,\"message\":\"unsigned upload\"}");
        }
        uploads.add(body);
        return StubServer.json("{\"code\":0,\"message\":\"OK\"}");
    }

    private static NanoHTTPD.Response answer(int code, String message, JSONObject data) throws Exception {
        JSONObject json = new JSONObject().put("retcode", code).put("message", message);
        if (data != null) json.put("data", data);
        return StubServer.json(json.toString());
    }
}
