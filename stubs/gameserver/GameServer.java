/*
 * Stand-in for the game's server (API and download host), which cannot be had: an HTTP server on
 * 127.0.0.1 that serves the files of a folder at GET /files/<name> and answers the purchase API the
 * way adr.api's requests and responses use it. Plain (unencrypted) JSON only. Each answer is
 * {"status":..,"message":..,"body":"<json>"} with the request's api_id echoed in the body.
 * - /api/purchase/getpayload {product_id}: a fresh payload for that product.
 * - /api/purchase/verifypurchaseadr {data, signature}: the purchase data's developerPayload must be one
 *   this server gave out, for the same productId; the answer's payload is that developerPayload.
 * - /api/purchase/updatediamondadr {payload, current_diamond}: current_diamond must be a count (0 or
 *   more) and the payload verified and not yet granted; it grants the number that ends the product id
 *   (0 if none): package_id, increase_diamond and total_diamond = current_diamond + increase_diamond.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private final File filesDir;
    private HttpServer server;
    private ExecutorService executor;
    /** payload -> product id, for every payload given out */
    private final Map<String, String> payloads = new ConcurrentHashMap<String, String>();
    /** payload -> "verified" or "granted" */
    private final Map<String, String> states = new ConcurrentHashMap<String, String>();

    public GameServer(File filesDir) {
        this.filesDir = filesDir;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/files/") && "GET".equals(method)) {
            File file = new File(filesDir, path.substring("/files/".length()));
            boolean inside = file.getCanonicalPath().startsWith(filesDir.getCanonicalPath() + File.separator);
            if (inside && file.isFile()) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if (!"POST".equals(method) || !path.startsWith("/api/purchase/")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject request;
        try {
            request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", "bad json".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject body = new JSONObject();
        String error;
        try {
            body.put("api_id", request.optString("api_id"));
            if (path.equals("/api/purchase/getpayload")) {
                error = payload(request, body);
            } else if (path.equals("/api/purchase/verifypurchaseadr")) {
                error = verify(request, body);
            } else if (path.equals("/api/purchase/updatediamondadr")) {
                error = update(request, body);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer = new JSONObject();
            answer.put("status", error == null ? 200 : 400);
            answer.put("message", error == null ? "" : error);
            answer.put("body", body.toString());
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private String payload(JSONObject request, JSONObject body) throws JSONException {
        String productId = request.optString("product_id");
        if (productId.isEmpty()) {
            return "product_id missing";
        }
        String payload = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        payloads.put(payload, productId);
        body.put("payload", payload);
        return null;
    }

    private String verify(JSONObject request, JSONObject body) throws JSONException {
        JSONObject data;
        try {
            data = new JSONObject(request.optString("data"));
        } catch (JSONException e) {
            return "purchase data is not json";
        }
        String payload = data.optString("developerPayload");
        String productId = payloads.get(payload);
        if (productId == null || !productId.equals(data.optString("productId"))) {
            return "payload was not given out for this product";
        }
        states.putIfAbsent(payload, "verified");
        body.put("payload", payload);
        return null;
    }

    private String update(JSONObject request, JSONObject body) throws JSONException {
        String payload = request.optString("payload");
        long current = request.optLong("current_diamond", -1);
        if (current < 0) {
            return "current_diamond missing or negative";
        }
        String productId = payloads.get(payload);
        if (productId == null || !states.replace(payload, "verified", "granted")) {
            return "payload not verified or already granted";
        }
        Matcher m = Pattern.compile("(\\d+)$").matcher(productId);
        long increase = m.find() ? Long.parseLong(m.group(1)) : 0;
        body.put("package_id", productId);
        body.put("increase_diamond", increase);
        body.put("total_diamond", current + increase);
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
