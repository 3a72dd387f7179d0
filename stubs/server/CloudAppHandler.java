package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;

import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the cloud-app servers the app shell calls (gamer API of the home screen: game login, UI config,
 * announcement and its red dot, sign-in status, dot messages, agreement version; the function-shield config
 * that CloudConfig pulls, with the feedback page's address; a web page's action ticket for a logged-in token; an account's
 * cookie token for the game token issued to it; pop-up notifications: a new player's free-time grant, listed until
 * acknowledged; the wallet's records: the grant, and what each session spends (GameCloudHandler)).
 * A plain server: one announcement, no shielded function (unless a run names keys with -Dstub.shield), no background image.
 * Answers in the {retcode, message, data} form of the app's BaseBean.
 */
public class CloudAppHandler implements StubServer.Handler {

    /** Dot messages the app reported (request bodies), in order. */
    public static final List<String> dotMessages = Collections.synchronizedList(new ArrayList<String>());
    /** Users that logged in to the game service (the x-rpc-combo_token header, or "" when none). */
    public static final List<String> logins = Collections.synchronizedList(new ArrayList<String>());
    /** Function keys the shield config reports as shielded (hidden in the app); a run may add keys. */
    public static final List<String> shielded = Collections.synchronizedList(new ArrayList<String>());
    static {
        // -Dstub.shield=KEY,KEY: keys a start has the server shield
        for (String key : System.getProperty("stub.shield", "").split(",")) if (!key.isEmpty()) shielded.add(key);
    }
    /** Cookie tokens issued, by account id and game token. */
    private static final Map<String, String> cookieTokens = new java.util.HashMap<>();
    /** Users that signed in today. */
    private final List<String> signedIn = new ArrayList<>();

    /** The wallet's records by kind ("coin", "free_time"): each a JSON object as the record API gives it (op_type ADD / DEDUCT). */
    public static final java.util.Map<String, List<JSONObject>> walletRecords = new java.util.concurrent.ConcurrentHashMap<>();

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        String user = session.getHeaders().getOrDefault("x-rpc-combo_token", "");
        if (uri.endsWith("/wallet/wallet/coinCosts") || uri.endsWith("/wallet/wallet/freeTimeCosts")) {
            return records(session, uri.endsWith("coinCosts") ? "coin" : "free_time");
        }
        if (uri.endsWith("/gamer/api/login")) {
            boolean first = !logins.contains(user);
            logins.add(user);
            // a new player is granted the wallet's free time, told by a pop-up notification until acknowledged
            if (first) {
                notify(user, new JSONObject().put("msg", "New player reward").put("type", 2)
                        .put("num", GameCloudHandler.freeTimeSeconds).put("over_num", 0));
                long now = System.currentTimeMillis() / 1000;
                addRecord("free_time", new JSONObject().put("game", "ys").put("icon", "").put("num", GameCloudHandler.freeTimeSeconds)
                        .put("start", now).put("create_date", now).put("min", 0).put("op_type", "ADD").put("source_name", "New player reward"));
            }
            return ok(new JSONObject().put("new_user", first));
        }
        if (uri.endsWith("/gamer/api/listNotifications")) {
            JSONArray list = new JSONArray();
            synchronized (notifications) {
                for (JSONObject n : notifications.getOrDefault(user, Collections.<JSONObject>emptyList())) list.put(n);
            }
            return ok(new JSONObject().put("list", list));
        }
        if (uri.endsWith("/gamer/api/ackNotification")) {
            JSONObject ack = new JSONObject(body.isEmpty() ? "{}" : body);
            String id = ack.length() == 0 ? "" : ack.optString(ack.keys().next());
            synchronized (notifications) {
                List<JSONObject> mine = notifications.get(user);
                if (mine != null) mine.removeIf(n -> String.valueOf(n.optLong("id")).equals(id));
            }
            return ok(new JSONObject());
        }
        if (uri.endsWith("/account/auth/api/getCookieAccountInfoByGameToken")) {
            // the web cookie of an account: only for the game token issued to that account
            Map<String, String> q = session.getParms();
            String uid = q.getOrDefault("account_id", "");
            String token = q.getOrDefault("game_token", "");
            if (!ComboModulesHandler.comboTokenValid(uid, token)) {
                return StubServer.json("{\"retcode\":-100,\"message\":\"登录失效，请重新登录\",\"data\":null}");
            }
            String cookie;
            synchronized (cookieTokens) {
                cookie = cookieTokens.computeIfAbsent(uid + ":" + token, k -> java.util.UUID.randomUUID().toString().replace("-", ""));
            }
            return ok(new JSONObject().put("uid", uid).put("cookie_token", cookie));
        }
        if (uri.endsWith("/auth/api/getActionTicketBySToken")) {
            // a web page's action ticket: only for the SDK token issued to that uid
            Map<String, String> q = session.getParms();
            String token = q.getOrDefault("stoken", "");
            if (!ComboModulesHandler.comboTokenValid(q.getOrDefault("uid", ""), token)) {
                return StubServer.json("{\"retcode\":-100,\"message\":\"登录失效，请重新登录\",\"data\":null}");
            }
            return ok(new JSONObject().put("ticket", q.getOrDefault("action_type", "") + "-" + q.getOrDefault("uid", "")
                    + "-" + Integer.toHexString(token.hashCode())));
        }
        if (uri.endsWith("/gamer/api/getUIConfig")) {
            return ok(new JSONObject().put("bg_image", new JSONObject().put("url", "").put("md5", JSONObject.NULL)));
        }
        if (uri.endsWith("/gamer/api/getAnnouncementInfo")) {
            return ok(new JSONObject().put("icon", "").put("words", "Welcome to the cloud game").put("id", 1)
                    .put("end_time", System.currentTimeMillis() / 1000 + 86400));
        }
        if (uri.endsWith("/announcement/api/getAlertAnn")) {
            return ok(new JSONObject().put("alert", true).put("alert_id", 1).put("remind", true));
        }
        if (uri.endsWith("/gamer/api/signStatus")) {
            boolean done;
            synchronized (signedIn) {
                done = signedIn.contains(user);
            }
            return ok(new JSONObject().put("can_sign", !done).put("sign_total", done ? 1 : 0).put("sign_finished", done));
        }
        if (uri.endsWith("/gamer/api/activeSign")) {
            synchronized (signedIn) {
                if (signedIn.contains(user)) return fail(-1, "already signed in today");
                signedIn.add(user);
            }
            return ok(new JSONObject());
        }
        if (uri.endsWith("/gamer/api/dotMessage")) {
            dotMessages.add(body);
            return ok(new JSONObject());
        }
        if (uri.endsWith("/gamer/api/getAgreementVersion")) {
            String base = "http://" + session.getHeaders().getOrDefault("host", "127.0.0.1");
            return ok(new JSONObject().put("agreement_version_info", new JSONObject()
                    .put("agreement_id", 1).put("agreement_version", 1)
                    .put("user_agreement_url", base + "/cloudapp/agreement/user")
                    .put("privacy_policy_url", base + "/cloudapp/agreement/privacy")));
        }
        if (uri.endsWith("/cloudapp/function_shield")) {
            JSONObject shield = new JSONObject();
            synchronized (shielded) {
                for (String key : shielded) shield.put(key, true);
            }
            String base = "http://" + session.getHeaders().getOrDefault("host", "127.0.0.1");
            return StubServer.json(new JSONObject().put("shield", shield).put("feedback_url", base + "/cloudapp/feedback")
                    .put("web_url", "").toString());
        }
        return null;
    }

    /** Unread pop-up notifications by user: {id, msg (a JSON text: type, num, over_num)}. */
    private static final Map<String, List<JSONObject>> notifications = new java.util.HashMap<>();

    private static void notify(String user, JSONObject msg) throws Exception {
        synchronized (notifications) {
            List<JSONObject> mine = notifications.computeIfAbsent(user, k -> new ArrayList<>());
            mine.add(new JSONObject().put("id", mine.size() + 1).put("msg", msg.toString()));
        }
    }

    /** Keeps a record of a change to the wallet, newest first. */
    static void addRecord(String kind, JSONObject record) {
        walletRecords.computeIfAbsent(kind, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, record);
    }

    /** One page (from 1) of the records of a kind and an op_type, in the order they are kept. */
    private static NanoHTTPD.Response records(NanoHTTPD.IHTTPSession session, String kind) throws Exception {
        // the session playing now first pays for the time played so far
        GameCloudHandler.settle();
        Map<String, String> query = session.getParms();
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int size = Integer.parseInt(query.getOrDefault("page_size", "10"));
        String opType = query.getOrDefault("op_type", "");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject record : walletRecords.getOrDefault(kind, Collections.<JSONObject>emptyList())) {
            if (opType.equals(record.optString("op_type"))) matching.add(record);
        }
        int from = Math.min(matching.size(), Math.max(0, (page - 1) * size));
        int to = Math.min(matching.size(), from + size);
        JSONArray items = new JSONArray();
        for (JSONObject record : matching.subList(from, to)) items.put(record);
        return StubServer.json(new JSONObject().put("retCode", "0").put("msg", "OK").put("data", new JSONObject()
                .put("items", items).put("is_last", to >= matching.size()).put("next_offset", String.valueOf(to))).toString());
    }

    private static NanoHTTPD.Response ok(JSONObject data) throws Exception {
        return StubServer.json(new JSONObject().put("retcode", 0).put("message", "OK").put("data", data).toString());
    }

    private static NanoHTTPD.Response fail(int code, String message) throws Exception {
        return StubServer.json(new JSONObject().put("retcode", code).put("message", message).put("data", JSONObject.NULL).toString());
    }
}
