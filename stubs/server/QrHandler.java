package server;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the SDK server's scan-login endpoints (combo/panda/qrcode/scan and /confirm): another
 * device (a PC client) shows a QR code holding a ticket, this app scans it and, after the user
 * confirms, hands its signed-in account to that ticket. A ticket is 24 hex digits, as the issuing
 * side writes them; one that was confirmed is spent, and scanning it again answers "expired".
 */
public class QrHandler implements StubServer.Handler {
    /** ticket -> the device that scanned it; a spent ticket is in {@link #confirmed}. */
    private static final Map<String, String> scanned = new HashMap<>();
    /** spent ticket -> the account (open_id) it was handed. */
    public static final Map<String, String> confirmed = new HashMap<>();

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        boolean scan = uri.endsWith("/combo/panda/qrcode/scan");
        if (!scan && !uri.endsWith("/combo/panda/qrcode/confirm")) return null;
        JSONObject req = new JSONObject(body.isEmpty() ? "{}" : body);
        String ticket = req.optString("ticket"), device = req.optString("device");
        if (!ticket.matches("[0-9a-f]{24}")) return fail(-3, "ticket invalid");
        synchronized (QrHandler.class) {
            if (confirmed.containsKey(ticket)) return fail(-106, "ticket expired");
            String by = scanned.get(ticket);
            if (scan) {
                if (by != null && !by.equals(device)) return fail(-107, "ticket scanned by another device");
                scanned.put(ticket, device);
                return ok();
            }
            if (!device.equals(by)) return fail(-108, "ticket not scanned by this device");
            // the account handed on is the one this device is signed in with
            JSONObject payload = req.optJSONObject("payload");
            JSONObject raw = new JSONObject(payload == null || payload.optString("raw").isEmpty() ? "{}" : payload.optString("raw"));
            String openId = raw.optString("open_id");
            if (!ComboModulesHandler.comboTokenValid(openId, raw.optString("combo_token"))) return fail(-101, "not signed in");
            confirmed.put(ticket, openId);
            return ok();
        }
    }

    private static NanoHTTPD.Response ok() {
        return StubServer.json("{\"retcode\":0,\"message\":\"OK\",\"data\":{}}");
    }

    private static NanoHTTPD.Response fail(int code, String message) {
        return StubServer.json("{\"retcode\":" + code + ",\"message\":\"" + message + "\",\"data\":null}");
    }
}
