package com.ralsadex.sevencommon;

import com.ralsadex.sevencommon.utils.Const;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The tests' servers, on 127.0.0.1 only: an HTTP and an HTTPS one that answer each path as set by
 * answer() (404 otherwise) and keep each request. Const points at the HTTP one before the classes
 * that copy its addresses load.
 */
public final class LoopbackServer {

    /** One request as the server saw it */
    public record Request(String method, String path, String query, String cookie, String body) {
    }

    private static final Map<String, byte[]> BODIES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> STATUSES = new ConcurrentHashMap<>();
    private static final BlockingQueue<Request> REQUESTS = new LinkedBlockingQueue<>();

    /** Requests on /held wait until a test counts this down, ten seconds at most */
    public static volatile CountDownLatch held = new CountDownLatch(0);

    public static final int HTTP_PORT;
    public static final int HTTPS_PORT;

    static {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", LoopbackServer::handle);
            http.start();
            HTTP_PORT = http.getAddress().getPort();

            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", LoopbackServer::handle);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
            HTTPS_PORT = https.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Const.SERVER_IP = "127.0.0.1";
        Const.SERVER_IP_ADDRESS = http() + "/";
        Const.SERVER_UPLOAD_ADDRESS = http() + "/report";
    }

    private LoopbackServer() {
    }

    public static String http() {
        return "http://127.0.0.1:" + HTTP_PORT;
    }

    public static String https() {
        return "https://127.0.0.1:" + HTTPS_PORT;
    }

    /** Forgets the answers and the requests of the test before */
    public static void reset() {
        BODIES.clear();
        STATUSES.clear();
        REQUESTS.clear();
    }

    public static void answer(String path, int status, String body) {
        answer(path, status, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void answer(String path, int status, byte[] body) {
        STATUSES.put(path, status);
        BODIES.put(path, body);
    }

    /** The next request the servers got, waiting for it a few seconds */
    public static Request next() throws InterruptedException {
        return REQUESTS.poll(5, TimeUnit.SECONDS);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        REQUESTS.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getQuery(),
                exchange.getRequestHeaders().getFirst("Cookie"),
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        try {
            if (path.equals("/held")) {
                held.await(10, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        byte[] body = BODIES.getOrDefault(path, new byte[0]);
        exchange.sendResponseHeaders(STATUSES.getOrDefault(path, 404), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
