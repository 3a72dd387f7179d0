package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the cloud-game servers the launch chain, the play screen, the wallet and the log upload call
 * (dispatch, nodes, queue tickets, status / maintenance, wallet and cost history, Kibana log upload). A plain
 * game server: two nodes (one recommended), a queue whose rank falls by one at each poll, a wallet with free time
 * whose status follows its balances. Answers in the {retcode, message, data} form the app's beans read.
 * A run sets the server's state with system properties (mvn -D...): stub.queue (queue length a dispatch starts
 * with), stub.freeTime / stub.coin (wallet balances), stub.maintenance ("title|content" of a maintenance the status
 * check reports), stub.dispatch (MAINTENANCE, BAD_NETWORK or UNAVAILABLE: what the node server answers),
 * stub.walletError (the error code the wallet answers with instead of the wallet: -100 the login expired, -100002 /
 * -100004 the account logged in elsewhere, -104999 the whole service is in maintenance, any other a server error),
 * stub.nodes (N nodes in N regions with a 15 s choice countdown instead of the plain two; 0 = an empty node list),
 * stub.drain=true (the wallet pays for play: free time drains one second a second from the dispatch that starts a
 * session, on the run's clock, then coins one a second; once free time and coins are gone the server closes the
 * session, see sessionClosing). What a session spends is kept as its free-time and coin records (CloudAppHandler).
 */
public class GameCloudHandler implements StubServer.Handler {

    /** Queue length a new dispatch starts with; a run may set it (0 = no queue). */
    public static volatile int queueLength = Integer.getInteger("stub.queue", 2);
    /** Free play time of the wallet in seconds; a run may set it. */
    public static volatile long freeTimeSeconds = Long.getLong("stub.freeTime", 600);
    /** Coins in the wallet; a run may set it. */
    public static volatile long coins = Long.getLong("stub.coin", 0);
    /** "title|content" of the maintenance the status check reports, null when none; a run may set it. */
    public static volatile String maintenance = System.getProperty("stub.maintenance");
    /** What the node server answers instead of the nodes (MAINTENANCE, BAD_NETWORK, UNAVAILABLE), null for the nodes. */
    public static volatile String dispatchState = System.getProperty("stub.dispatch");
    /** The error code the wallet answers with, null for the wallet; a run may set it. */
    public static volatile Integer walletError = Integer.getInteger("stub.walletError");
    /** How many nodes the node server answers (a server of several regions, with a choice countdown), null for the plain two. */
    public static volatile Integer nodeCount = Integer.getInteger("stub.nodes");
    /** Whether a session's play time is taken from the free time; a run may set it. */
    public static volatile boolean drain = Boolean.getBoolean("stub.drain");
    /** When the session playing now was granted (ms, the run's clock), 0 when none. */
    private static volatile long sessionStart;
    /** Up to when (ms, the run's clock) the playing session has been paid for. */
    private static long paidUntil;
    /** The playing session's spending records by kind ("free_time", "coin"), made at its first spending. */
    private static final Map<String, JSONObject> sessionRecords = new HashMap<>();
    /** The node the playing session runs on, and when it started (s, wall clock). */
    private static String sessionNode = "";
    private static long sessionStartTime;
    /** Log batches received by the upload endpoint. */
    public static final java.util.List<String> uploadedLogs = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

    private final Map<String, Integer> tickets = new HashMap<>();
    /** The node each queued ticket asked for. */
    private final Map<String, String[]> ticketNodes = new HashMap<>();

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        if (uri.endsWith("/matrix/api/getNodesInfo")) {
            JSONObject data = nodeCount == null ? new JSONObject().put("wait_seconds", 0)
                    .put("nodes", new JSONArray().put(node("node-1", "Local node", true)).put(node("node-2", "Second node", false)))
                    : nodes(nodeCount);
            if ("MAINTENANCE".equals(dispatchState)) {
                data.put("result_code", "MAINTENANCE").put("maintenance_info", maintenanceInfo("Node maintenance|The nodes are being serviced, please come back later"));
            } else if ("BAD_NETWORK".equals(dispatchState)) {
                JSONObject measured = new JSONObject().put("ping_result", 180).put("bandwidth", 2.5);
                data.put("result_code", "BAD_NETWORK").put("network_info", new JSONObject().put("node_info", measured)
                        .put("min_requirement", new JSONObject().put("ping_result", 100).put("bandwidth", 5.0))
                        .put("recommend_requirement", new JSONObject().put("ping_result", 50).put("bandwidth", 10.0))
                        .put("node_name", "Local node"));
            } else {
                data.put("result_code", "FINISHED");
            }
            return ok(data);
        }
        if (uri.endsWith("/matrix/api/obrevoDispatchNew")) {
            if ("UNAVAILABLE".equals(dispatchState)) return ok(new JSONObject().put("result_code", "UNAVAILABLE"));
            JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
            String[] node = {request.optString("node", "node-1"), request.optString("node_name", "Local node")};
            if (node[0].isEmpty()) node = new String[]{"node-1", "Local node"};
            if (queueLength <= 0) return ok(new JSONObject().put("result_code", "FINISHED").put("finish_result", finish(node)));
            String ticket = UUID.randomUUID().toString();
            synchronized (tickets) {
                tickets.put(ticket, queueLength);
                ticketNodes.put(ticket, node);
            }
            return ok(new JSONObject().put("result_code", "QUEUED").put("queue_info", queueInfo(ticket, queueLength)));
        }
        if (uri.endsWith("/matrix/api/getDispatchTicketInfo")) {
            String ticket = new JSONObject(body.isEmpty() ? "{}" : body).optString("ticket");
            Integer rank;
            synchronized (tickets) {
                rank = tickets.get(ticket);
                if (rank != null) tickets.put(ticket, rank - 1);
            }
            if (rank == null) return ok(new JSONObject().put("ticket_status", "FAILED"));
            if (rank - 1 <= 0) {
                return ok(new JSONObject().put("ticket_status", "SUCCESS").put("finish_result", finish(ticketNodes.get(ticket))));
            }
            return ok(new JSONObject().put("ticket_status", "NEW").put("queue_info", queueInfo(ticket, rank - 1)));
        }
        if (uri.endsWith("/matrix/api/ackDispatchTicket")) {
            return ok(new JSONObject());
        }
        if (uri.endsWith("/matrix/api/leaveDispatchQueue")) {
            String ticket = new JSONObject(body.isEmpty() ? "{}" : body).optString("ticket");
            synchronized (tickets) {
                tickets.remove(ticket);
            }
            return ok(new JSONObject());
        }
        if (uri.endsWith("/matrix/api/statusCheck")) {
            return ok(new JSONObject().put("maintenance_info", maintenance == null ? JSONObject.NULL : maintenanceInfo(maintenance)));
        }
        if (uri.endsWith("/gamer/api/getGlobalApplicationMaintenance")) {
            return ok(new JSONObject().put("info", maintenance == null ? JSONObject.NULL : maintenanceInfo(maintenance)));
        }
        if (uri.endsWith("/wallet/wallet/get") && walletError != null) {
            int code = walletError;
            String message = code == -100 ? "Your login has expired, please log in again"
                    : code == -100002 || code == -100004 ? "Your account was logged in on another device"
                    : code == -104999 ? "The service is under maintenance" : "Wallet service error " + code;
            return StubServer.json(new JSONObject().put("retcode", code).put("message", message).put("data", JSONObject.NULL).toString());
        }
        if (uri.endsWith("/wallet/wallet/get")) {
            long free = freeTimeLeft();
            // 0 normal, 1 free time running low, 2 free time gone (coins pay), 4 neither free time nor coins left
            int status = free <= 0 && coins <= 0 ? 4 : free <= 0 ? 2 : free < 600 && coins <= 0 ? 1 : 0;
            String[] msg = {null, "Your free time is running low (" + free + " s left)", "Your free time is used up, coins are now spent", null, "You have no free time or coins left"};
            return ok(new JSONObject()
                    .put("free_time", new JSONObject().put("free_time", free).put("over_freetime", 0)
                            .put("send_freetime", 0).put("free_time_limit", 6000))
                    .put("coin", new JSONObject().put("coin_num", coins).put("coin_limit", 10000))
                    .put("total_time", free)
                    .put("status", new JSONObject().put("status", status).put("msg", msg[status])));
        }
        if (uri.endsWith("/wallet/wallet/coinCosts") || uri.endsWith("/wallet/wallet/freeTimeCosts")) {
            return ok(new JSONObject().put("list", new JSONArray()).put("total", 0));
        }
        if (uri.contains("log") && uri.contains("upload")) {
            uploadedLogs.add(body);
            return ok(new JSONObject());
        }
        return null;
    }

    /** The free time left, once the playing session has paid for the time it has played. */
    private static long freeTimeLeft() {
        settle();
        return freeTimeSeconds;
    }

    /**
     * With a draining wallet, the playing session pays for the whole seconds played since it last paid: free time
     * first, then coins; each kind's spending adds to the session's record of that kind.
     */
    static synchronized void settle() {
        if (!drain || sessionStart == 0) return;
        long now = android.os.SystemClock.uptimeMillis();
        long seconds = (now - paidUntil) / 1000;
        paidUntil += seconds * 1000;
        long free = Math.min(freeTimeSeconds, seconds);
        long coin = Math.min(coins, seconds - free);
        freeTimeSeconds -= free;
        coins -= coin;
        long minutes = (now - sessionStart + 59_999) / 60_000;
        spend("free_time", free, minutes);
        spend("coin", coin, minutes);
    }

    /** The playing session's stream has ended (the engine's exitGame): it pays up to now and then no longer. */
    public static synchronized void sessionEnded() {
        settle();
        sessionStart = 0;
    }

    private static void spend(String kind, long amount, long minutes) {
        JSONObject record = sessionRecords.get(kind);
        try {
            if (record == null && amount > 0) {
                record = new JSONObject().put("game", "ys").put("icon", "").put("num", 0).put("start", sessionStartTime)
                        .put("create_date", sessionStartTime).put("op_type", "DEDUCT").put("source_name", "Cloud game, " + sessionNode);
                sessionRecords.put(kind, record);
                CloudAppHandler.addRecord(kind, record);
            }
            if (amount > 0) record.put("num", record.getLong("num") + amount).put("min", minutes);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The message the game server closes the playing session with (the engine reports it as error 1001), or null
     * while the session may go on: with a draining wallet, once free time and coins are gone, a time-out
     * ({"title","msg","type":1}: the play time ran out, recharge to go on).
     */
    public static String sessionClosing() {
        if (!drain || sessionStart == 0 || freeTimeLeft() > 0 || coins > 0) return null;
        return "{\"title\":\"Play time is up\",\"msg\":\"Your free time and coins are used up, the game has ended\",\"type\":1}";
    }

    private static JSONObject node(String id, String alias, boolean recommend) throws Exception {
        return new JSONObject().put("node_id", id).put("node_alias", alias)
                .put("net_state", recommend ? "NetStateGood" : "NetStateFair").put("net_value", recommend ? 20 : 60)
                .put("queue_state", "QueueStateIdle").put("queue_value", 0).put("recommend", recommend).put("vendor_id", 1)
                .put("region_ids", new JSONArray().put("cn"));
    }

    /** n nodes in n regions, lag growing 90 ms a node: the nearest recommended (good), the others poor (100 ms and over); 15 s to choose. */
    private static JSONObject nodes(int n) throws Exception {
        JSONArray nodes = new JSONArray();
        for (int i = 0; i < n; i++) {
            int lag = 20 + 90 * i;
            nodes.put(new JSONObject().put("node_id", "node-" + (i + 1)).put("node_alias", "Region " + (char) ('A' + i) + " node")
                    .put("net_state", lag < 50 ? "NetStateGood" : lag < 100 ? "NetStateFair" : "NetStatePoor").put("net_value", lag)
                    .put("queue_state", i == 0 ? "QueueStateShort" : "QueueStateIdle").put("queue_value", 0).put("recommend", i == 0)
                    .put("vendor_id", 1).put("region_ids", new JSONArray().put("region-" + (char) ('a' + i))));
        }
        return new JSONObject().put("wait_seconds", n == 0 ? 0 : 15).put("nodes", nodes);
    }

    private static JSONObject maintenanceInfo(String titleAndContent) throws Exception {
        String[] parts = titleAndContent.split("\\|", 2);
        return new JSONObject().put("title", parts[0]).put("content", parts.length > 1 ? parts[1] : "");
    }

    private static JSONObject queueInfo(String ticket, int rank) throws Exception {
        return new JSONObject().put("ticket", ticket).put("queue_length", rank).put("queue_rank", rank)
                .put("node_name", "Local node").put("node_id", "node-1").put("query_interval", "1")
                .put("branch_queue_len", rank).put("queue_type", "normal")
                // the wallet holds no play card, so buying one (to queue first) is offered
                .put("vip_buy", true)
                .put("vip_queue", false);
    }

    private static JSONObject finish(String[] node) throws Exception {
        // a new session: the one before has been paid for
        synchronized (GameCloudHandler.class) {
            settle();
            sessionStart = paidUntil = android.os.SystemClock.uptimeMillis();
            sessionRecords.clear();
            sessionNode = node[1];
            sessionStartTime = System.currentTimeMillis() / 1000;
        }
        return new JSONObject().put("node_id", node[0]).put("node_alias", node[1]).put("provider", 1)
                .put("session_id", UUID.randomUUID().toString()).put("branch_queue_len", 0)
                .put("sdk_msg", new JSONObject().put("auth", "").toString());
    }

    private static NanoHTTPD.Response ok(JSONObject data) throws Exception {
        return StubServer.json(new JSONObject().put("retcode", 0).put("message", "OK").put("data", data).toString());
    }
}
