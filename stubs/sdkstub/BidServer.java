// Plain stand-in for the GDT server-to-server bid service that the GroMore custom GDT adapters ask (not the service).
package sdkstub;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local HTTP server on 127.0.0.1 answering the OpenRTB bid request POSTed to {@link #bidUrl()}: one seat bid
 * per impression at the stand-in eCPM (system property sdkstub.ecpm), with win/loss notice URLs on this server,
 * wrapped as the service wraps it: {status, code, message, data: {data: Base64(OpenRTB bid response)}}.
 * Win/loss notices POSTed to {@link #callbackUrl()} (or to a bid's nurl/lurl) are answered {status: 0}.
 * Every request body is kept, in order, in {@link #bidRequests} and {@link #callbacks}.
 */
public final class BidServer {
    public final List<String> bidRequests = new CopyOnWriteArrayList<>();
    public final List<String> callbacks = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private BidServer(HttpServer server) {
        this.server = server;
    }

    public static BidServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BidServer bidServer = new BidServer(http);
        http.createContext("/bid", bidServer::bid);
        http.createContext("/callback", exchange -> bidServer.notice(exchange));
        http.createContext("/win", exchange -> bidServer.notice(exchange));
        http.createContext("/loss", exchange -> bidServer.notice(exchange));
        http.start();
        return bidServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String bidUrl() {
        return baseUrl() + "/bid";
    }

    public String callbackUrl() {
        return baseUrl() + "/callback";
    }

    public void stop() {
        server.stop(0);
    }

    private void bid(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        bidRequests.add(body);
        try {
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONArray bids = new JSONArray();
            JSONArray imps = request.optJSONArray("imp");
            int count = imps != null ? imps.length() : 1;
            for (int i = 0; i < count; i++) {
                JSONObject imp = imps != null ? imps.optJSONObject(i) : null;
                bids.put(new JSONObject()
                        .put("id", UUID.randomUUID().toString())
                        .put("impid", imp != null ? imp.optString("id") : "")
                        .put("price", StubAds.ecpm())
                        .put("nurl", baseUrl() + "/win")
                        .put("lurl", baseUrl() + "/loss"));
            }
            JSONObject response = new JSONObject()
                    .put("id", request.optString("id", UUID.randomUUID().toString()))
                    .put("bidid", UUID.randomUUID().toString())
                    .put("cur", "CNY")
                    .put("seatbid", new JSONArray().put(new JSONObject().put("seat", "gdt").put("bid", bids)))
                    .put("token", UUID.randomUUID().toString());
            String payload = Base64.encodeToString(response.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            answer(exchange, new JSONObject().put("status", 0).put("code", 0).put("message", "ok")
                    .put("data", new JSONObject().put("data", payload)).toString());
        } catch (Exception e) {
            answer(exchange, "{\"status\":1,\"code\":400,\"message\":\"bad request\"}");
        }
    }

    private void notice(HttpExchange exchange) throws IOException {
        callbacks.add(read(exchange.getRequestBody()));
        answer(exchange, "{\"status\":0}");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
