package server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the cloud game's recharge server (goods, price tiers, pay platforms, orders). A plain shop:
 * one play card and one coin pack priced from two tiers, Alipay (with Huabei) and WeChat (its H5 pay page) as pay platforms.
 * An order is kept as unpaid: no billing service pays it here (unless a test says so), and checkOrder answers its
 * stored status.
 * Answers in the {retcode, message, data} form the app's beans read.
 */
public class PayHandler implements StubServer.Handler {

    /** Order status as checkOrder reports it: 1 unpaid, 900 paid. */
    static final int UNPAID = 1, PAID = 900;

    /** Only a test may set it: the billing service then pays each new order (as its notify would tell the server). */
    public static volatile boolean billingPays = false;

    /** Orders created in this run, by order number: the order body as sent, with its status. */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        // other parts' requests (tracker batches, forms) are no JSON object: they pass on to their own handlers
        JSONObject request = body != null && body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        if (uri.endsWith("/cloud_item/item/list")) {
            return ok(new JSONObject().put("items", new JSONArray()
                    .put(item("card30", "30-day play card", "ITEM_TYPE_PLAY_CARD", 30, "tier_30", 1))
                    .put(item("coin600", "600 cloud coins", "ITEM_TYPE_COIN", 600, "tier_60", 0))));
        }
        // the price tiers of the game's shop: the cloud app's recharge asks them under /hk4e_cg_cn/, the game's SDK under its own base
        if (uri.endsWith("/shopwindow/listPriceTier")) {
            return ok(new JSONObject().put("tiers", new JSONArray().put(tier("tier_30", "3000")).put(tier("tier_60", "6000"))));
        }
        if (uri.endsWith("/luckycat/listPayPlat")) {
            JSONObject alipay = new JSONObject().put("name", "alipay")
                    .put("pay_type", new JSONArray().put(new JSONObject().put("name", "pcredit")));
            return ok(new JSONObject().put("pay_plats", new JSONArray().put(alipay).put(new JSONObject().put("name", "weixin"))));
        }
        if (uri.endsWith("/cloud-order/api/createOrder")) {
            JSONObject order = request.optJSONObject("order");
            if (order == null || order.optString("goods_id").isEmpty() || order.optInt("amount") <= 0
                    || request.optString("sign").isEmpty()) {
                return error(-1, "invalid order");
            }
            // -Dstub.payLimit=CENTS: what the account may still pay this month under the anti-addiction rules (a minor's account)
            long limit = Long.getLong("stub.payLimit", Long.MAX_VALUE);
            if (order.optInt("amount") > limit) return error(122, "This month's recharge limit for your account is reached");
            String orderNo = UUID.randomUUID().toString().replace("-", "");
            orders.put(orderNo, order.put("status", billingPays ? PAID : UNPAID));
            // what the pay platform's SDK is handed: Alipay's order string, or WeChat's H5 pay page that the app's web view loads
            String encoded = "weixin".equals(order.optString("pay_plat"))
                    ? "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=" + orderNo
                    : "out_trade_no=" + orderNo + "&total_amount=" + order.optInt("amount") + "&subject=" + order.optString("goods_title");
            return ok(new JSONObject().put("order_no", orderNo).put("currency", order.optString("currency"))
                    .put("amount", String.valueOf(order.optInt("amount"))).put("encode_order", encoded));
        }
        if (uri.endsWith("/mmpayweb-bin/checkmweb")) {
            // WeChat's H5 pay page: its script hands the order to the WeChat app (unpaid until that app pays it)
            String orderNo = session.getParms().get("prepay_id");
            if (orderNo == null) return NanoHTTPD.newFixedLengthResponse("no order");
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html",
                    "<script>location.href='weixin://wap/pay?prepay_id=" + orderNo + "';</script>");
        }
        if (uri.endsWith("/luckycat/checkOrder")) {
            JSONObject order = orders.get(request.optString("order_no"));
            if (order == null) return error(-1, "no such order");
            return ok(new JSONObject().put("status", order.optInt("status")).put("amount", String.valueOf(order.optInt("amount")))
                    .put("goods_title", order.optString("goods_title")).put("goods_num", order.optInt("goods_num")));
        }
        return null;
    }

    private static JSONObject item(String id, String name, String type, int amount, String tier, int limit) throws Exception {
        return new JSONObject().put("item_id", id).put("name", name).put("type", type).put("amount", amount)
                .put("tier", tier).put("original_item_id", "").put("original_tier", "").put("purchase_limit_num", limit);
    }

    private static JSONObject tier(String id, String cents) throws Exception {
        return new JSONObject().put("tier_id", id).put("t_price", new JSONArray().put(new JSONObject()
                .put("price", cents).put("symbol", "¥").put("country", "CHN").put("currency", "CNY")));
    }

    private static NanoHTTPD.Response ok(JSONObject data) throws Exception {
        return StubServer.json(new JSONObject().put("retcode", 0).put("message", "OK").put("data", data).toString());
    }

    private static NanoHTTPD.Response error(int code, String message) throws Exception {
        return StubServer.json(new JSONObject().put("retcode", code).put("message", message).toString());
    }
}
