/*
 * The stand-in for the app's server (the "ebus/fuwu" gateway and the hop.* payment gateway).
 * Plain Java on the JDK's HTTP server, listening on 127.0.0.1 (port 0 takes a free one), state in
 * memory, seed data in seed.json beside this file. Tests start it through AppTestCase.server(); the
 * start (Main) does the same and points the app's environment (EnvBean CURRENT_ENV/ALL_ENV) at
 * baseUrl() and h5Url().
 *
 * Requests: POST, body {"encType":"plain","signType":"plain","appId":..,"timestamp":..,"data":{..}}
 * as RequestBodyFactory writes it (only the plain mode is read; data holds the parameters), the
 * login token in the "accessToken" header. An optional /ebus/fuwu prefix is stripped and the rest
 * of the path picks the operation, so "/ebus/fuwu/api/x", "api/x" under the base URL and "/api/x"
 * all reach op("/api/x", ..). The "urlname" header is not needed.
 *
 * Replies: HTTP 200 with the envelope {"code": SUCCESS, "message": "success", "data": ..} or, when
 * the operation throws ApiError, {"code": error code, "message": text for the user}. SUCCESS is
 * BaseApiRequest.SUCCESS_CODE, the one success code of both sides. 600002 (no, unknown or expired
 * token) and 600003 (logged in on another device) end the app's session. An unknown path gives
 * HTTP 404. Voucher passwords arrive as their SM3 hex (EncryptUtils / EasyDigestUtils.sm3Hex),
 * login passwords as their SHA-256 hex; the server keeps only salted hashes of those.
 *
 * The hop.* gateway: POST /onepay-web/oneweb/oneapi/ with {"method": "hop...", "param": {..}};
 * reply {"respCode": "<SUCCESS>" or an error code, "respMsg": .., "encryptType": "Plain",
 * "encryptData": "<data as JSON text>"}. Operations are added with hop(method, handler).
 *
 * Adding an area's operations: write one class implementing Area in this package (for example
 * EvoucherOps), add "new EvoucherOps()," to AREAS below, and in register(server) call
 * server.op("/api/...", call -> ...) for each path. A handler reads call.data (call.str/required/
 * integer), gets the caller with call.user() (throws 600002/600003 itself), keeps its state in its
 * own fields keyed by Account.userId, and returns the data object (a bean, Map, List, JsonElement,
 * Boolean...) or throws ApiError.refused("message") / new ApiError(code, "message"). Seed data: a
 * section in seed.json, read with server.seed("section"). Steps that no screen drives (a merchant
 * scanning a code, the phone receiving an SMS) are ops under /stub/..., which only tests and the
 * start call. Times come from now(); advanceClock() lets tests run out expiries. Addresses the app
 * loads with a GET outside the operations (web pages, applet packages, documents, update files) are
 * served raw by file(prefix, FileHandler); WebOps serves them.
 */
package cn.melreza.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    /** Every area's operations, one line each. */
    static final Area[] AREAS = {
            new AccountOps(),
            new CommonOps(),
            new HomeOps(),
            new LocationOps(),
            new LoginOps(),
            new MessageOps(),
            new FilingOps(),
            new PayOps(),
            new VoucherOps(),
            new WebOps(),
            new FamilyOps(),
            new FaceOps(),
            new PersonalOps(),
    };

    public static final int SUCCESS = cn.melreza.app.retrofit.api.BaseApiRequest.SUCCESS_CODE;
    static final String HOP_PATH = "/onepay-web/oneweb/oneapi";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Accounts accounts = new Accounts(this);
    private final Map<String, Handler> ops = new ConcurrentHashMap<>();
    private final Map<String, Handler> hops = new ConcurrentHashMap<>();
    private final Map<String, FileHandler> files = new ConcurrentHashMap<>();
    private final JsonObject seed;
    private volatile long clockOffset;
    private HttpServer http;

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            seed = in == null ? new JsonObject()
                    : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    /** Starts a server on 127.0.0.1 at this port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        return server;
    }

    /** Runs the server on its own: java cn.melreza.server.StubServer [port]. */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Server stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's base URL for this server (EnvBean.baseUrl). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/ebus/fuwu/";
    }

    /** The base of the web pages (EnvBean.baseH5Url). */
    public String h5Url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public void advanceClock(long millis) {
        clockOffset += millis;
    }

    /** A section of seed.json (an empty array when there is none). */
    public JsonArray seed(String section) {
        JsonElement e = seed.get(section);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Adds the operation at this path (without /ebus/fuwu). */
    public void op(String path, Handler handler) {
        if (ops.put(path, handler) != null) {
            throw new IllegalStateException("two operations at " + path);
        }
    }

    /** Adds the operation of this hop.* method name. */
    public void hop(String method, Handler handler) {
        if (hops.put(method, handler) != null) {
            throw new IllegalStateException("two operations for " + method);
        }
    }

    /** Serves GETs of paths under this prefix (and not an operation) with raw content. */
    public void file(String prefix, FileHandler handler) {
        if (files.put(prefix, handler) != null) {
            throw new IllegalStateException("two file handlers at " + prefix);
        }
    }

    /** The file handler of the longest prefix of this path, or null. */
    private FileHandler fileFor(String path) {
        String best = null;
        for (String prefix : files.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : files.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            if (path.equals("/ebus/fuwu") || path.startsWith("/ebus/fuwu/")) {
                path = path.substring("/ebus/fuwu".length());
            }
            FileHandler file = "GET".equals(exchange.getRequestMethod()) && !ops.containsKey(path) ? fileFor(path) : null;
            if (file != null) {
                FileHandler.Content content = file.serve(path, exchange.getRequestHeaders());
                byte[] bytes = content == null ? new byte[0] : content.bytes;
                exchange.getResponseHeaders().set("Content-Type", content == null ? "text/plain" : content.type);
                exchange.sendResponseHeaders(content == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            JsonObject params = params(exchange, body);
            if (path.equals(HOP_PATH)) {
                serveHop(exchange, params, body);
                return;
            }
            Handler handler = ops.get(path);
            if (handler == null) {
                reply(exchange, 404, envelope(404, "no operation at " + path, null));
                return;
            }
            JsonObject envelope;
            try {
                JsonObject data = params;
                if (params.has("encType") || params.has("data")) {
                    String encType = params.has("encType") ? params.get("encType").getAsString() : "plain";
                    if (!"plain".equalsIgnoreCase(encType)) {
                        throw new ApiError(ApiError.BAD_BODY, "不支持的报文类型" + encType);
                    }
                    JsonElement d = params.get("data");
                    data = d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
                }
                Object result = handler.handle(new Call(this, path, data, exchange.getRequestHeaders(), body));
                envelope = envelope(SUCCESS, "success", result);
            } catch (ApiError e) {
                envelope = envelope(e.code, e.getMessage(), null);
            }
            reply(exchange, 200, envelope);
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, envelope(500, "服务器内部错误", null));
        }
    }

    private void serveHop(HttpExchange exchange, JsonObject request, byte[] body) throws Exception {
        String method = request.has("method") ? request.get("method").getAsString() : "";
        JsonElement param = request.get("param");
        if (param != null && param.isJsonPrimitive()) {
            param = JsonParser.parseString(param.getAsString());
        }
        JsonObject reply = new JsonObject();
        Handler handler = hops.get(method);
        try {
            if (handler == null) {
                throw new ApiError(404, "no hop method " + method);
            }
            Object result = handler.handle(new Call(this, method,
                    param != null && param.isJsonObject() ? param.getAsJsonObject() : null, exchange.getRequestHeaders(), body));
            reply.addProperty("respCode", String.valueOf(SUCCESS));
            reply.addProperty("respMsg", "success");
            reply.addProperty("encryptData", result == null ? null : GSON.toJson(result));
        } catch (ApiError e) {
            reply.addProperty("respCode", String.valueOf(e.code));
            reply.addProperty("respMsg", e.getMessage());
        }
        reply.addProperty("encryptType", "Plain");
        reply.addProperty("timestamp", String.valueOf(now()));
        reply(exchange, 200, reply);
    }

    /** The JSON body, or for a body in another form the query parameters as a JSON object. */
    private static JsonObject params(HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (type == null || type.contains("json"))) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        }
        JsonObject query = new JsonObject();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static JsonObject envelope(int code, String message, Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        if (data != null) {
            envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return envelope;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
