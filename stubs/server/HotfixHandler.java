package server;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the hotfix patch platform (the "/ptolemaios" API under the address the asset
 * selronex_env.json gives). It keeps the strategies published to it: getPatch answers the newest
 * strategy for the asking app version and channel (patchStrategyId 0 when there is none), the
 * patch files are served from /patch/files/NAME, and every reported step is kept.
 * Settings for a start (system properties): {@code stub.patch=VERSION} publishes, for each app version and
 * channel that ask, a patch of that version as a jar signed by no one (the app's signature check
 * refuses it); with {@code stub.patchSigned=true} that jar is signed with the app's own key (the one the start
 * signs the app with, {@code start.signer}), and {@code stub.patchFix=CLASS} names the app class it claims to fix
 * (see com.landaren.hotfix.patch.PatchDispatcherImpl); {@code stub.patchRollback=true} rolls back each patch the
 * app reports applied (step 4): the next getPatch for that app version answers action 2 for it;
 * {@code stub.box=KEY=VALUE,...} are the values the config box (the cloud app's
 * {@code .../combo/box/api/config/cloud_ys/cloud_config}) hands out, e.g. {@code hotfix_open=true}.
 */
public class HotfixHandler implements StubServer.Handler {

    /** One published strategy: action 1 = install the patch, 2 = roll the named patch back. */
    public static final class Strategy {
        final int id;
        final int action;
        final String appVersion;
        final String channel;
        final String patchVersion;
        final String fileName;
        final byte[] file;

        public Strategy(int id, int action, String appVersion, String channel, String patchVersion,
                        String fileName, byte[] file) {
            this.id = id;
            this.action = action;
            this.appVersion = appVersion;
            this.channel = channel;
            this.patchVersion = patchVersion;
            this.fileName = fileName;
            this.file = file;
        }
    }

    private static final List<Strategy> strategies = Collections.synchronizedList(new ArrayList<Strategy>());
    /** Bodies of the reportPatchStrategyData calls, in order. */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    /** The signed patch built last: its version, the app version it targets, the class it fixes ("" = none). */
    public static volatile String[] signedPatch;

    public static void publish(Strategy strategy) {
        strategies.add(strategy);
    }

    public static void clear() {
        strategies.clear();
        reports.clear();
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        String uri = session.getUri();
        if (uri.endsWith("/combo/box/api/config/cloud_ys/cloud_config")) {
            JSONObject vals = new JSONObject();
            for (String pair : System.getProperty("stub.box", "").split(",")) {
                if (pair.contains("=")) vals.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
            }
            return answer(new JSONObject().put("vals", vals));
        }
        if (uri.equals("/patch/ptolemaios/api/getPatch")) {
            Map<String, String> query = session.getParms();
            String offered = System.getProperty("stub.patch");
            Strategy found = null;
            synchronized (strategies) {
                if (offered != null && query.get("app_version") != null && query.get("channel") != null
                        && strategies.stream().noneMatch(s -> s.appVersion.equals(query.get("app_version")) && s.channel.equals(query.get("channel")))) {
                    publish(new Strategy(strategies.size() + 1, 1, query.get("app_version"), query.get("channel"), offered,
                            "patch_" + offered + ".jar", patchJar(offered, query.get("app_version"))));
                }
                for (Strategy s : strategies) {
                    if (s.appVersion.equals(query.get("app_version")) && s.channel.equals(query.get("channel"))
                            && (found == null || s.id > found.id)) {
                        found = s;
                    }
                }
            }
            JSONObject data = new JSONObject().put("patchStrategyId", found == null ? 0 : found.id);
            if (found != null) {
                data.put("patchAction", found.action).put("patchVersion", found.patchVersion);
                if (found.file != null) {
                    data.put("fileName", found.fileName)
                            .put("downloadUrl", "http://" + session.getHeaders().get("host") + "/patch/files/" + found.fileName);
                }
            }
            return answer(data);
        }
        if (uri.equals("/patch/ptolemaios/api/reportPatchStrategyData")) {
            reports.add(body);
            JSONObject step = new JSONObject(body);
            if (Boolean.getBoolean("stub.patchRollback") && step.optInt("step") == 4) {
                synchronized (strategies) {
                    for (Strategy s : new ArrayList<>(strategies)) {
                        if (s.id == step.optInt("patchStrategyId") && s.action == 1) {
                            publish(new Strategy(strategies.size() + 1, 2, s.appVersion, s.channel, s.patchVersion, null, null));
                        }
                    }
                }
            }
            return answer(new JSONObject());
        }
        if (uri.startsWith("/patch/files/")) {
            String name = uri.substring("/patch/files/".length());
            synchronized (strategies) {
                for (Strategy s : strategies) {
                    if (name.equals(s.fileName) && s.file != null) {
                        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                                "application/java-archive", new ByteArrayInputStream(s.file), s.file.length);
                    }
                }
            }
        }
        return null;
    }

    /** The offered patch: unsigned, or signed with the app's key when asked and the start gives the key. */
    private static byte[] patchJar(String version, String appVersion) throws Exception {
        String signer = System.getProperty("start.signer");
        if (!Boolean.getBoolean("stub.patchSigned") || signer == null) {
            return unsignedJar();
        }
        okhttp3.tls.HeldCertificate key = okhttp3.tls.HeldCertificate.decode(signer);
        java.io.File unsigned = java.io.File.createTempFile("patch", ".jar");
        java.nio.file.Files.write(unsigned.toPath(), unsignedJar());
        java.io.ByteArrayOutputStream signed = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(unsigned)) {
            new jdk.security.jarsigner.JarSigner.Builder(key.keyPair().getPrivate(),
                    java.security.cert.CertificateFactory.getInstance("X.509").generateCertPath(List.of(key.certificate())))
                    .build().sign(zip, signed);
        }
        unsigned.delete();
        signedPatch = new String[] {version, appVersion, System.getProperty("stub.patchFix", "")};
        return signed.toByteArray();
    }

    /** A patch jar with a dex entry and no signature. */
    private static byte[] unsignedJar() throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
            zip.write("dex\n035\0".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static NanoHTTPD.Response answer(JSONObject data) throws Exception {
        return StubServer.json(new JSONObject().put("retcode", 0).put("message", "OK")
                .put("data", data).toString());
    }
}
