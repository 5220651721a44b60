// Stand-in for the account, billing and partner servers (and, through route(), any other server
// the app calls): one in-memory HTTP server. Requests are JSON bodies (or query strings); replies
// are JSON {ok, code, msg, result} computed from what was sent and what the server holds.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    /** Answers one request: a JsonElement is sent as JSON, anything else as plain text. */
    public interface Route {
        Object handle(JsonObject req) throws Exception;
    }

    public final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** "path body" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    final Random random = new Random();
    final Gson gson = new Gson();
    private final HttpServer http;
    public final AccountRoutes account;
    public final BillingRoutes billing;
    public final CmsRoutes cms;
    public final QqtvRoutes qqtv;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        account = new AccountRoutes(this);
        billing = new BillingRoutes(this);
        cms = new CmsRoutes(this);
        qqtv = new QqtvRoutes(this);
        http.start();
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    static JsonObject ok(Object result) {
        return ok("OK", result);
    }

    static JsonObject ok(String code, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", true);
        o.addProperty("code", code);
        o.addProperty("msg", "");
        if (result instanceof JsonElement) o.add("result", (JsonElement) result);
        else if (result != null) o.addProperty("result", result.toString());
        return o;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ok", false);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject req = body.trim().startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    String[] p = kv.split("=", 2);
                    req.addProperty(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                }
            }
            String path = ex.getRequestURI().getPath();
            requests.add(path + " " + req);
            Route r = routes.get(path);
            Object res;
            if (r == null) {
                status = 404;
                res = fail("NotFound", path);
            } else {
                synchronized (this) {
                    res = r.handle(req);
                }
            }
            if (!(res instanceof JsonElement)) type = "text/plain; charset=utf-8";
            out = String.valueOf(res).getBytes(StandardCharsets.UTF_8);
            if (res instanceof byte[]) {
                type = "image/png";
                out = (byte[]) res;
            }
        } catch (Exception e) {
            status = 500;
            out = fail("InternalError", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in server on " + s.baseUrl());
        System.out.println("activation code: " + s.billing.issueActivationCode(30));
        s.billing.operationPicture("VIP12M", "com.welrirel.fxc.intent.action.OrderMainActivity", "from", "payment");
        System.out.println("operation picture after a paid VIP12M: the order records");
    }
}
