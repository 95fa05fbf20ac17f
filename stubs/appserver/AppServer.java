/*
 * Stand-in for the app's own servers (apps-server.example, api.example, feedback-service.example,
 * recommend.example), which are not reachable here. Serves config, videos, smart suggestions and images
 * from a data folder on port 80 (and 443 over TLS when -Dappserver.keystore/-Dappserver.storepass name a
 * PKCS12 keystore) and records every request so tests can read what the app sent.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers HTTP on loopback port 80, and on 443 when the appserver.keystore property names a PKCS12
 * file, through one handler that records each request before choosing a reply by path. Recording
 * merges the decoded query and any urlencoded form body into one fields map, with later keys
 * replacing earlier ones, and strips any port from the Host header; requests() returns a copy and
 * clearRequests() empties the list between cases. /config, /videos, /smartSuggestion and /images/
 * read files from the folder last passed to start, which a later call can swap while the servers
 * run. /feedback, /behave, /search and /siteurl/ get a plain ok; other paths and missing files get
 * 404.
 */
public class AppServer {
    /** One request as the server saw it; fields holds the decoded query and form fields, secure tells TLS. */
    public static class Recorded {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> fields;
        public final boolean secure;

        Recorded(String host, String method, String path, Map<String, String> fields, boolean secure) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.fields = Collections.unmodifiableMap(fields);
            this.secure = secure;
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + fields;
        }
    }

    private static final List<Recorded> REQUESTS = new CopyOnWriteArrayList<>();
    private static volatile File dataDir;
    private static HttpServer http;
    private static HttpsServer https;

    /** Starts the server once per JVM; a later call only switches the data folder. */
    public static synchronized void start(File folder) throws Exception {
        dataDir = folder;
        if (http != null) {
            return;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", handler);
        http.start();

        String keystore = System.getProperty("appserver.keystore");
        if (keystore != null && !keystore.isEmpty()) {
            char[] password = System.getProperty("appserver.storepass", "").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                store.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    public static List<Recorded> requests() {
        return new ArrayList<>(REQUESTS);
    }

    public static void clearRequests() {
        REQUESTS.clear();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> fields = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), fields);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(body, fields);
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        REQUESTS.add(new Recorded(host, exchange.getRequestMethod(), path, fields, exchange instanceof HttpsExchange));

        File file = null;
        String type = "application/json; charset=utf-8";
        if (path.equals("/config")) {
            file = new File(dataDir, "config.json");
        } else if (path.equals("/videos")) {
            file = new File(dataDir, "videos.json");
        } else if (path.equals("/smartSuggestion")) {
            file = new File(dataDir, "smart_suggestion.json");
        } else if (path.startsWith("/images/") && !path.contains("..")) {
            file = new File(dataDir, path.substring(1));
            type = "image/png";
        } else if (path.equals("/feedback") || path.equals("/behave") || path.equals("/search")
                || path.startsWith("/siteurl/")) {
            send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (file != null && file.isFile()) {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void decodeForm(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "stubs/appserver/data");
        start(folder);
        System.out.println("App server stand-in serving " + folder.getAbsolutePath() + " on port 80"
                + (https != null ? " and 443" : ""));
    }
}
