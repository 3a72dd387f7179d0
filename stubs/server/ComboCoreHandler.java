package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the data-report server that the SDK's report module uploads its event batches to
 * ({@code <data_report_domain>/dataUpload}), and for the device-fingerprint server
 * ({@code /device-fp/api/getExtList}: the device properties to send; {@code /device-fp/api/getFp}: the
 * fingerprint, 13 hex digits of the SHA-256 of the seed id and the sent properties, so one device keeps one). A batch is taken only when its CONTENT-MD5 matches the body and its
 * Authorization is the HMAC-SHA1 of "POST\n" + md5 + "\n" + content type + "\n" + date + "\n" + signature method
 * under the key the module signs with; taken batches are kept in {@link #uploads} and answered with code 0.
 */
public class ComboCoreHandler implements StubServer.Handler {
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /** Bodies (JSON arrays of events) of the batches taken, in order. */
    public static final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        if (session.getUri().endsWith("/device-fp/api/getExtList")) {
            if (!"2".equals(session.getParms().get("platform"))) return fp("{\"ext_list\":[],\"pkg_list\":[]}");
            return fp("{\"ext_list\":[\"androidId\",\"board\",\"brand\",\"manufacturer\",\"model\",\"osVersion\",\"screenSize\"],\"pkg_list\":[]}");
        }
        if (session.getUri().endsWith("/device-fp/api/getFp")) {
            org.json.JSONObject req = new org.json.JSONObject(body);
            if (req.optString("seed_id").isEmpty()) return StubServer.json("{\"retcode\":-1,\"message\":\"seed_id is required\",\"data\":null}");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((req.optString("seed_id") + "|" + req.optString("ext_fields")).getBytes(StandardCharsets.UTF_8));
            return fp("{\"device_fp\":\"" + hex(digest).substring(0, 13) + "\",\"code\":200,\"msg\":\"ok\"}");
        }
        if (!session.getUri().endsWith("/report/dataUpload")) return null;
        Map<String, String> h = session.getHeaders();
        String md5 = hex(MessageDigest.getInstance("MD5").digest(body.getBytes(StandardCharsets.UTF_8)));
        String sign = "POST\n" + h.get("content-md5") + "\n" + h.get("content-type") + "\n" + h.get("date") + "\n" + h.get("cms-signature");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = hex(mac.doFinal(sign.getBytes(StandardCharsets.UTF_8)));
        if (!md5.equals(h.get("content-md5")) || !expected.equals(h.get("authorization"))) {
            return StubServer.json("{\"code\":-1,\"message\":\"bad signature\"}");
        }
        uploads.add(body);
        org.json.JSONArray batch = body.trim().startsWith("[") ? new org.json.JSONArray(body) : new org.json.JSONArray().put(body);
        System.out.println("   stand-in data-report server: took " + batch.length() + (batch.opt(0) instanceof String ? " encrypted SDK trace events" : " report events"));
        return StubServer.json("{\"code\":0,\"message\":\"OK\"}");
    }

    private static NanoHTTPD.Response fp(String data) {
        return StubServer.json("{\"retcode\":0,\"message\":\"OK\",\"data\":" + data + "}");
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) out.append(String.format("%02x", b & 0xff));
        return out.toString();
    }
}
