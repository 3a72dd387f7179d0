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
 * game server: one node, a queue whose rank falls by one at each poll, a wallet with free time. Answers in the
 * {retcode, message, data} form the app's beans read.
 */
public class GameCloudHandler implements StubServer.Handler {

    /** Queue length a new dispatch starts with; a run may set it (0 = no queue). */
    public static volatile int queueLength = 2;
    /** Free play time of the wallet in seconds; a run may set it. */
    public static volatile long freeTimeSeconds = 600;
    /** Log batches received by the upload endpoint. */
    public static final java.util.List<String> uploadedLogs = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

    private final Map<String, Integer> tickets = new HashMap<>();

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        if (uri.endsWith("/matrix/api/getNodesInfo")) {
            JSONObject data = new JSONObject()
                    .put("wait_seconds", 0)
                    .put("result_code", "FINISHED")
                    .put("nodes", new JSONArray().put(node()));
            return ok(data);
        }
        if (uri.endsWith("/matrix/api/obrevoDispatchNew")) {
            if (queueLength <= 0) return ok(new JSONObject().put("result_code", "FINISHED").put("finish_result", finish()));
            String ticket = UUID.randomUUID().toString();
            synchronized (tickets) {
                tickets.put(ticket, queueLength);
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
                return ok(new JSONObject().put("ticket_status", "SUCCESS").put("finish_result", finish()));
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
            return ok(new JSONObject().put("maintenance_info", JSONObject.NULL));
        }
        if (uri.endsWith("/gamer/api/getGlobalApplicationMaintenance")) {
            // a run puts the server in maintenance with -Dstub.maintenance="TITLE|CONTENT"
            String[] notice = System.getProperty("stub.maintenance", "").split("\\|", 2);
            return ok(new JSONObject().put("info", notice.length < 2 ? JSONObject.NULL
                    : new JSONObject().put("title", notice[0]).put("content", notice[1])));
        }
        if (uri.endsWith("/wallet/wallet/get")) {
            return ok(new JSONObject()
                    .put("free_time", new JSONObject().put("free_time", freeTimeSeconds).put("over_freetime", 0)
                            .put("send_freetime", 0).put("free_time_limit", 6000))
                    .put("coin", new JSONObject().put("coin_num", 0).put("coin_limit", 10000))
                    .put("total_time", freeTimeSeconds));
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

    private static JSONObject node() throws Exception {
        return new JSONObject().put("node_id", "node-1").put("node_alias", "Local node")
                .put("net_state", "NetStateGood").put("net_value", 20).put("queue_state", "QueueStateIdle")
                .put("queue_value", 0).put("recommend", true).put("vendor_id", 1)
                .put("region_ids", new JSONArray().put("cn"));
    }

    private static JSONObject queueInfo(String ticket, int rank) throws Exception {
        return new JSONObject().put("ticket", ticket).put("queue_length", rank).put("queue_rank", rank)
                .put("node_name", "Local node").put("node_id", "node-1").put("query_interval", "1")
                .put("branch_queue_len", rank).put("queue_type", "normal").put("vip_buy", false)
                .put("vip_queue", false);
    }

    private static JSONObject finish() throws Exception {
        return new JSONObject().put("node_id", "node-1").put("node_alias", "Local node").put("provider", 1)
                .put("session_id", UUID.randomUUID().toString()).put("branch_queue_len", 0)
                .put("sdk_msg", new JSONObject().put("auth", "").toString());
    }

    private static NanoHTTPD.Response ok(JSONObject data) throws Exception {
        return StubServer.json(new JSONObject().put("retcode", 0).put("message", "OK").put("data", data).toString());
    }
}
