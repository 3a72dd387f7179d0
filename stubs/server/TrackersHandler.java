package server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the trackers' log servers: the client event upload (`/zennorio/dataUpload`,
 * `log-upload.zennorio.example`, and `/client/event/dataUpload`, its dev server) and the Kibana h5log batch path (`/common/h5log/log/batch`,
 * `*.logs-cn.example`) that native telemetry posts to, which also takes the app's own Kibana batches (LogReporter:
 * {"data": Base64 of the AES-encrypted {"data": [rows]}}, opened with the key the app's Kibana encrypts with). An event upload must be signed (Content-MD5
 * of the body and an Authorization header) and be a JSON array of points of a known application
 * (applicationId above 0), else it is refused with a non-zero code. Batches taken are kept here.
 * The SDK's trace upload ({@code /tracking/upload}) is signed the same way and taken when it holds events.
 * {@code -Dstub.trackerRefuse=N}: the server refuses the first N event uploads (busy, code -4), as a log
 * server that is down for a while. It also stands in for the SDK's config box
 * ({@code /combo/box/api/config/sdk/combo}) where a run sets {@code -Dstub.h5log=LEVEL} (the h5log config
 * it hands out: enabled at that level, or {@code off}). What the server takes or refuses prints as
 * "stand-in log server: ...".
 */
public class TrackersHandler implements StubServer.Handler {
    /** Bodies of the event uploads the server took, oldest first. */
    public static final List<String> eventUploads = new CopyOnWriteArrayList<>();
    /** Bodies of the Kibana batches the server took, oldest first. */
    public static final List<String> kibanaBatches = new CopyOnWriteArrayList<>();
    private static final java.util.concurrent.atomic.AtomicInteger refused = new java.util.concurrent.atomic.AtomicInteger();

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        if (uri.equals("/zennorio/dataUpload") || uri.equals("/client/event/dataUpload")) {
            return eventUpload(session, body);
        }
        if (uri.equals("/tracking/upload")) {
            // the SDK's own trace events (ComboTracker): signed as the event upload, any non-empty array
            String md5 = session.getHeaders().get("content-md5");
            JSONArray events = array(body);
            if (session.getHeaders().get("authorization") == null || md5 == null || !md5.equalsIgnoreCase(md5(body))
                    || events == null || events.length() == 0) {
                return StubServer.json("{\"code\":-1,\"message\":\"bad batch\"}");
            }
            System.out.println("   stand-in log server: took " + events.length() + " SDK trace events");
            return StubServer.json("{\"code\":0,\"message\":\"OK\"}");
        }
        String h5log = System.getProperty("stub.h5log");
        if (uri.endsWith("/combo/box/api/config/sdk/combo") && h5log != null) {
            if (session.getParms().getOrDefault("biz_key", "").isEmpty()) {
                return StubServer.json("{\"retcode\":-1,\"message\":\"no biz_key\"}");
            }
            JSONObject config = new JSONObject().put("enable", h5log.equals("off") ? 0 : 1).put("level", h5log);
            JSONObject vals = new JSONObject().put("h5log_config", config.toString());
            return StubServer.json(new JSONObject().put("retcode", 0).put("message", "OK")
                    .put("data", new JSONObject().put("vals", vals)).toString());
        }
        if (uri.equals("/common/h5log/log/batch") && body.startsWith("{")) {
            // the app's Kibana batch: {"data": AES of {"data": [rows]}} with the key the app's Kibana encrypts with
            JSONArray rows;
            try {
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                        app.device.Kibana.DEFAULT_SECRET.getBytes(StandardCharsets.UTF_8), "AES"));
                byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(new JSONObject(body).getString("data")));
                rows = new JSONObject(new String(plain, StandardCharsets.UTF_8)).getJSONArray("data");
            } catch (Exception e) {
                return StubServer.json("{\"retcode\":-1,\"message\":\"not a log batch\"}");
            }
            if (rows.length() == 0) return StubServer.json("{\"retcode\":-1,\"message\":\"no rows\"}");
            StringBuilder taken = new StringBuilder();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                taken.append(' ').append(row == null ? "?" : row.optString("module_name", row.optString("module")) + "/" + row.optString("step"));
            }
            System.out.println("   stand-in log server: took " + rows.length() + " Kibana rows (" + session.getParms().get("topic") + "):" + taken);
            kibanaBatches.add(rows.toString());
            return StubServer.json("{\"retcode\":0,\"message\":\"OK\"}");
        }
        if (uri.equals("/common/h5log/log/batch")) {
            JSONArray batch = array(body);
            if (batch == null || batch.length() == 0) {
                return StubServer.json("{\"retcode\":-1,\"message\":\"not a log batch\"}");
            }
            if ("plat_explog_sdk_v2".equals(session.getParms().get("topic"))) {
                System.out.println("   stand-in log server: took the SDK's h5log batch " + body);
            }
            kibanaBatches.add(body);
            return StubServer.json("{\"retcode\":0,\"message\":\"OK\"}");
        }
        return null;
    }

    private NanoHTTPD.Response eventUpload(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String md5 = session.getHeaders().get("content-md5");
        if (session.getHeaders().get("authorization") == null || md5 == null || !md5.equalsIgnoreCase(md5(body))) {
            return StubServer.json("{\"code\":-1,\"message\":\"bad signature\"}");
        }
        JSONArray points = array(body);
        if (points == null || points.length() == 0) {
            return StubServer.json("{\"code\":-2,\"message\":\"no points\"}");
        }
        StringBuilder actions = new StringBuilder();
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.optJSONObject(i);
            if (point == null || point.optLong("applicationId") <= 0) {
                return StubServer.json("{\"code\":-3,\"message\":\"unknown application\"}");
            }
            JSONObject log = point.optJSONObject("uploadContent") == null ? null : point.getJSONObject("uploadContent").optJSONObject("logInfo");
            actions.append(' ').append(log == null ? "" : log.optString("actionName") + log.optString("cBody", ""));
        }
        if (refused.incrementAndGet() <= Integer.getInteger("stub.trackerRefuse", 0)) {
            System.out.println("   stand-in log server: refused (busy, code -4) " + points.length() + " points:" + actions);
            return StubServer.json("{\"code\":-4,\"message\":\"server busy\"}");
        }
        System.out.println("   stand-in log server: took " + points.length() + " points:" + actions);
        eventUploads.add(body);
        return StubServer.json("{\"code\":0,\"message\":\"OK\"}");
    }

    private static JSONArray array(String body) {
        try {
            return new JSONArray(body);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
