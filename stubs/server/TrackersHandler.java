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
 * `*.logs-cn.example`) that native telemetry posts to. An event upload must be signed (Content-MD5
 * of the body and an Authorization header) and be a JSON array of points of a known application
 * (applicationId above 0), else it is refused with a non-zero code. Batches taken are kept here.
 */
public class TrackersHandler implements StubServer.Handler {
    /** Bodies of the event uploads the server took, oldest first. */
    public static final List<String> eventUploads = new CopyOnWriteArrayList<>();
    /** Bodies of the Kibana batches the server took, oldest first. */
    public static final List<String> kibanaBatches = new CopyOnWriteArrayList<>();

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        if (uri.equals("/zennorio/dataUpload") || uri.equals("/client/event/dataUpload")) {
            return eventUpload(session, body);
        }
        if (uri.equals("/common/h5log/log/batch")) {
            JSONArray batch = array(body);
            if (batch == null || batch.length() == 0) {
                return StubServer.json("{\"retcode\":-1,\"message\":\"not a log batch\"}");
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
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.optJSONObject(i);
            if (point == null || point.optLong("applicationId") <= 0) {
                return StubServer.json("{\"code\":-3,\"message\":\"unknown application\"}");
            }
        }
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
