package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the SDK servers that the combo modules call (user agreement, SDK init config, login
 * verification, legacy cashier, anti-addiction ping, notice auth key and notice
 * pictures). It keeps the agreement version, the accepted logins and the created orders; every
 * order stays unpaid. Only a test's own call may change the agreement version or accept a login.
 * With -Dstub.heartbeat=true the server asks the signed-in player for the anti-addiction heartbeat.
 */
public class ComboModulesHandler implements StubServer.Handler {
    private static long agreementMajor = 1;
    private static long agreementMinimum = 0;
    /** account token by uid of the logins a test has accepted. */
    private static final Map<String, String> logins = new HashMap<>();
    /** combo_token issued by open_id to the verified logins. */
    private static final Map<String, String> comboTokens = new HashMap<>();

    /** Whether TOKEN is the combo_token last issued to UID (the cloud app's ticket server asks). */
    static synchronized boolean comboTokenValid(String uid, String token) {
        return !token.isEmpty() && token.equals(comboTokens.get(uid));
    }
    /** order id -> paid flag (always false). */
    public static final Map<String, Boolean> orders = new HashMap<>();

    public static synchronized void setAgreementVersion(long major, long minimum) {
        agreementMajor = major;
        agreementMinimum = minimum;
    }

    public static synchronized void acceptLogin(String uid, String token) {
        logins.put(uid, token);
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        Map<String, String> q = session.getParms();
        if (uri.endsWith("/combo/granter/api/compareProtocolVersion")) {
            long major = parse(q.get("major"));
            long minimum = parse(q.get("minimum"));
            synchronized (ComboModulesHandler.class) {
                boolean modified = major < agreementMajor || (major == agreementMajor && minimum < agreementMinimum);
                return ok("{\"modified\":" + modified + ",\"protocol\":{\"major\":" + agreementMajor
                        + ",\"minimum\":" + agreementMinimum + ",\"language\":\"" + q.get("language") + "\"}}");
            }
        }
        if (uri.endsWith("/combo/granter/api/getConfig")) {
            if (q.get("app_id") == null || q.get("app_id").isEmpty()) return fail(-1, "app_id is required");
            return ok("{\"protocol\":true,\"qr_enabled\":false,\"announce_url\":\"\",\"push_alias_type\":0,"
                    + "\"enable_announce_pic_popup\":false,\"log_level\":\"INFO\"}");
        }
        if (uri.endsWith("/combo/granter/login/v2/login")) {
            // the account SDK's uid and token travel as a JSON string under "data"
            JSONObject data = new JSONObject(new JSONObject(body).optString("data", "{}"));
            String uid = data.optString("uid");
            synchronized (ComboModulesHandler.class) {
                String accepted = logins.get(uid);
                boolean known = PlatformLoginHandler.tokenValid(uid, data.optString("token"));
                if (!known && (accepted == null || !accepted.equals(data.optString("token")))) {
                    return fail(-101, "not signed in");
                }
                String comboToken = UUID.randomUUID().toString().replace("-", "");
                comboTokens.put(uid, comboToken);
                return ok("{\"open_id\":\"" + uid + "\",\"combo_token\":\"" + comboToken
                        + "\",\"account_type\":1,\"heartbeat\":" + Boolean.getBoolean("stub.heartbeat") + ",\"data\":\"{\\\"guest\\\":" + data.optBoolean("guest") + "}\"}");
            }
        }
        if (uri.endsWith("/combo/granter/login/beforeVerify")) {
            JSONObject req = new JSONObject(body);
            synchronized (ComboModulesHandler.class) {
                String issued = comboTokens.get(req.optString("open_id"));
                if (issued == null || !issued.equals(req.optString("combo_token"))) {
                    return fail(-101, "not signed in");
                }
                return ok("{\"is_realname_required\":false,\"is_guardian_required\":false,\"is_heartbeat_required\":" + Boolean.getBoolean("stub.heartbeat") + "}");
            }
        }
        if (uri.endsWith("/combo/cashier/cashier/createOrder")) {
            String orderId = UUID.randomUUID().toString().replace("-", "");
            synchronized (orders) {
                orders.put(orderId, false);
            }
            return ok("{\"order_id\":\"" + orderId + "\",\"amount\":\"" + field(body, "amount")
                    + "\",\"price_tier\":\"" + field(body, "price_tier") + "\"}");
        }
        if (uri.endsWith("/combo/guard/api/ping")) {
            return ok("{\"stop\":false,\"interval\":300}");
        }
        if (uri.endsWith("/combo/granter/login/genAuthKey")) {
            return fail(-101, "not signed in");
        }
        if (uri.endsWith("/announcement/api/getAlertPic") || uri.endsWith("/announcement/api/getAlertAnn")) {
            return ok("{\"list\":[],\"total\":0}");
        }
        if (uri.endsWith("/announcement/api/consumeAlertPic")) {
            return ok("{}");
        }
        return null;
    }

    private static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A top-level string or number field of a flat JSON body, or "" when absent. */
    private static String field(String json, String name) {
        if (json == null) return "";
        int i = json.indexOf("\"" + name + "\"");
        if (i < 0) return "";
        int colon = json.indexOf(':', i);
        int start = colon + 1;
        while (start < json.length() && (json.charAt(start) == ' ' || json.charAt(start) == '"')) start++;
        int end = start;
        while (end < json.length() && ",}\"".indexOf(json.charAt(end)) < 0) end++;
        return json.substring(start, end);
    }

    private static NanoHTTPD.Response ok(String data) {
        return StubServer.json("{\"retcode\":0,\"message\":\"OK\",\"data\":" + data + "}");
    }

    private static NanoHTTPD.Response fail(int code, String message) {
        return StubServer.json("{\"retcode\":" + code + ",\"message\":\"" + message + "\",\"data\":null}");
    }
}
