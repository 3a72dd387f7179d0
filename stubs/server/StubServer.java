package server;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the project's servers (the `*.example` hosts): one small HTTP server on 127.0.0.1, on a free
 * port. Each part adds a {@link Handler} class named `server.*Handler` for the endpoints its jobs call; they
 * are found on the class path and asked in turn, the first answer wins, else 404.
 * The app reaches the server through its own settings: the asset settings files say {@code http://stub.server},
 * and the JVM's HTTP proxy setting (http.proxyHost/http.proxyPort, set when the server starts) points plain
 * HTTP at this server, which answers such proxied requests by their path. {@link #writeAssets} instead copies
 * the asset folder with this server's address in place of {@code http://stub.server}.
 * HTTPS goes the same way through the JVM's HTTPS proxy setting (https.proxyHost/https.proxyPort): the tunnel
 * that a client asks for with CONNECT ends here in TLS, with a certificate for the asked host signed by a
 * stand-in authority that only this JVM trusts (javax.net.ssl.trustStore), and the requests inside are answered
 * as the plain ones are. The app's own certificate checks stay as they are.
 */
public class StubServer extends NanoHTTPD {

    /** Answers the requests of one part, or null when the request is not its own. */
    public interface Handler {
        Response serve(IHTTPSession session, String body) throws Exception;
    }

    public static final String PLACEHOLDER = "http://stub.server";
    private static StubServer running;
    private static java.nio.channels.FileLock assetsLock;
    private final List<Handler> handlers = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();

    private StubServer() throws IOException {
        super("127.0.0.1", 0);
        for (String name : handlerNames()) {
            try {
                handlers.add((Handler) Class.forName("server." + name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getListeningPort()));
        tunnel();
    }

    private final okhttp3.tls.HeldCertificate authority = new okhttp3.tls.HeldCertificate.Builder()
            .certificateAuthority(0).commonName("stand-in server authority").build();
    private final java.util.Map<String, javax.net.ssl.SSLSocketFactory> certificates = new java.util.HashMap<>();

    /** Opens the HTTPS proxy: each CONNECT tunnel ends here in TLS and its requests go to {@link #serve}. */
    private void tunnel() throws IOException {
        File trust = File.createTempFile("stand-in-trust", ".p12");
        trust.deleteOnExit();
        try (java.io.OutputStream out = new java.io.FileOutputStream(trust)) {
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("stand-in", authority.certificate());
            store.store(out, "stand-in".toCharArray());
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        java.net.ServerSocket proxy = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    java.net.Socket socket = proxy.accept();
                    Thread connection = new Thread(() -> connect(socket), "stand-in tunnel");
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in https proxy");
        accept.setDaemon(true);
        accept.start();
    }

    private void connect(java.net.Socket socket) {
        try {
            java.io.InputStream in = socket.getInputStream();
            String request = line(in);
            while (!line(in).isEmpty()) {
                // the proxy request's headers
            }
            String[] target = request.split(" ")[1].split(":");
            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            javax.net.ssl.SSLSocket tls = (javax.net.ssl.SSLSocket) certificate(target[0])
                    .createSocket(socket, target[0], Integer.parseInt(target[1]), true);
            tls.setUseClientMode(false);
            createClientHandler(tls, tls.getInputStream()).run();
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private synchronized javax.net.ssl.SSLSocketFactory certificate(String host) {
        return certificates.computeIfAbsent(host, name -> new okhttp3.tls.HandshakeCertificates.Builder()
                .heldCertificate(new okhttp3.tls.HeldCertificate.Builder().addSubjectAlternativeName(name)
                        .commonName(name).signedBy(authority).build(), authority.certificate())
                .build().sslSocketFactory());
    }

    private static String line(java.io.InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }

    /** Starts the server once per process and returns it. */
    public static synchronized StubServer get() throws IOException {
        if (running == null) running = new StubServer();
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** Copies {@code from} to {@code to}, with this server's address in place of {@link #PLACEHOLDER}. */
    public void writeAssets(File from, File to) throws IOException {
        // test JVMs run side by side and share this folder: the first to write it keeps it until its JVM ends
        synchronized (StubServer.class) {
            if (assetsLock == null) {
                to.getParentFile().mkdirs();
                try {
                    assetsLock = java.nio.channels.FileChannel.open(new File(to.getParentFile(), to.getName() + ".lock").toPath(),
                            java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE).lock();
                } catch (java.nio.channels.OverlappingFileLockException heldInThisJvm) {
                    // another class loader of this JVM holds it already
                }
            }
        }
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File file : files) {
            File out = new File(to, file.getName());
            if (file.isDirectory()) {
                writeAssets(file, out);
            } else if (file.getName().endsWith(".json")) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                Files.write(out.toPath(), text.replace(PLACEHOLDER, baseUrl()).getBytes(StandardCharsets.UTF_8));
            } else {
                Files.copy(file.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    @Override
    public Response serve(IHTTPSession request) {
        try {
            IHTTPSession session = request.getUri().startsWith("http://") ? new ProxiedSession(request) : request;
            String body = "";
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                java.util.Map<String, String> files = new java.util.HashMap<>();
                session.parseBody(files);
                body = files.containsKey("postData") ? files.get("postData") : "";
            }
            synchronized (requests) {
                requests.add(session.getMethod() + " " + session.getUri());
            }
            for (Handler handler : handlers) {
                Response response = handler.serve(session, body);
                if (response != null) return response;
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json", "{\"retcode\":-1,\"message\":\"not found\"}");
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    /** A plain HTTP request that came through the proxy setting, seen by its path alone as a direct request is. */
    private static final class ProxiedSession implements IHTTPSession {
        private final IHTTPSession session;

        ProxiedSession(IHTTPSession session) {
            this.session = session;
        }

        @Override public void execute() throws IOException { session.execute(); }
        @Override public CookieHandler getCookies() { return session.getCookies(); }
        @Override public java.util.Map<String, String> getHeaders() { return session.getHeaders(); }
        @Override public java.io.InputStream getInputStream() { return session.getInputStream(); }
        @Override public Method getMethod() { return session.getMethod(); }
        @SuppressWarnings("deprecation")
        @Override public java.util.Map<String, String> getParms() { return session.getParms(); }
        @Override public java.util.Map<String, List<String>> getParameters() { return session.getParameters(); }
        @Override public String getQueryParameterString() { return session.getQueryParameterString(); }
        @Override public String getUri() {
            int path = session.getUri().indexOf('/', "http://".length());
            return path < 0 ? "/" : session.getUri().substring(path);
        }
        @Override public void parseBody(java.util.Map<String, String> files) throws IOException, ResponseException { session.parseBody(files); }
        @Override public String getRemoteIpAddress() { return session.getRemoteIpAddress(); }
        @Override public String getRemoteHostName() { return session.getRemoteHostName(); }
    }

    /** A JSON answer with status 200. */
    public static Response json(String text) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", text);
    }

    private static List<String> handlerNames() throws IOException {
        List<String> names = new ArrayList<>();
        URL dir = StubServer.class.getResource("/server");
        if (dir == null || !"file".equals(dir.getProtocol())) return names;
        String[] files = new File(dir.getPath()).list();
        if (files == null) return names;
        for (String file : files) {
            if (file.endsWith("Handler.class") && !file.contains("$")) names.add(file.substring(0, file.length() - 6));
        }
        java.util.Collections.sort(names);
        return names;
    }
}
