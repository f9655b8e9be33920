package cn.melreza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

/**
 * One request as an operation sees it: its path (without /ebus/fuwu), its parameters (the body's
 * "data" member, or the hop call's params), its headers and raw body, and the server it reached.
 */
public class Call {
    public final StubServer server;
    public final String path;
    public final JsonObject data;
    public final Headers headers;
    public final byte[] body;

    Call(StubServer server, String path, JsonObject data, Headers headers, byte[] body) {
        this.server = server;
        this.path = path;
        this.data = data != null ? data : new JsonObject();
        this.headers = headers;
        this.body = body;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The parameter as text, or null when it is absent or JSON null. */
    public String str(String key) {
        JsonElement e = data.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The parameter as text; an absent or empty one fails the call. */
    public String required(String key) {
        String value = str(key);
        if (value == null || value.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "缺少参数" + key);
        }
        return value;
    }

    public int integer(String key, int fallback) {
        String value = str(key);
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "参数" + key + "格式错误");
        }
    }

    /** The session of the accessToken header; fails with 600002/600003 when there is none. */
    public Accounts.Session session() {
        return server.accounts.session(header("accessToken"));
    }

    /** The logged-in account of the accessToken header; fails with 600002/600003. */
    public Accounts.Account user() {
        return session().account;
    }
}
