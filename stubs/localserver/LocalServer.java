// A small working replacement for the servers the app talks to (its API, the upload host, the media
// hosts and the live part's hosts), which cannot be had here. It keeps everything in memory and
// listens on 127.0.0.1; start() points the JVM's HTTP proxy at it, so the URLs in the code stay.
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import localim.LocalImServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class LocalServer {

    /** One request: host, method, path, query, headers and body. */
    public static class Req {
        public String host, method, path;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public byte[] body;

        public String q(String key) {
            return query.get(key);
        }

        public int qi(String key, int def) {
            try {
                return Integer.parseInt(query.get(key));
            } catch (Exception e) {
                return def;
            }
        }

        public String header(String key) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(key) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body, or an empty object. */
        public JSONObject json() {
            try {
                JSONObject o = JSON.parseObject(text());
                return o == null ? new JSONObject() : o;
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        /** A form body (application/x-www-form-urlencoded) merged over the query. */
        public Map<String, String> form() {
            Map<String, String> m = new LinkedHashMap<>(query);
            parseQuery(text(), m);
            return m;
        }
    }

    /** One answer: status, content type and bytes. */
    public static class Res {
        public int status = 200;
        public String type = "application/json; charset=utf-8";
        public byte[] body = new byte[0];

        public static Res json(int status, Object o) {
            Res r = new Res();
            r.status = status;
            // no "$ref" for an object that stands twice (e.g. one tag in two moments)
            r.body = (o instanceof String ? (String) o : JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect)).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Res ok(Object o) {
            return json(200, o);
        }

        /** A failure with the body {"msg": ...}, which BaseDao shows. */
        public static Res fail(int status, String msg) {
            JSONObject o = new JSONObject();
            o.put("msg", msg);
            return json(status, o);
        }

        public static Res bytes(String type, byte[] b) {
            Res r = new Res();
            r.type = type;
            r.body = b;
            return r;
        }
    }

    /** Answers the requests of some hosts; null means "not mine". */
    public interface Handler {
        Res handle(Req req) throws Exception;
    }

    private static LocalServer instance;

    private final HttpServer server;
    private final List<Handler> handlers = new ArrayList<>();
    public final AppApi app;
    public final LiveApi live;
    /** The live rooms' IM server, whose address the room config gives. */
    public final LocalImServer im;

    private LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(8));
        app = new AppApi();
        handlers.add(app);
        live = new LiveApi(app);
        handlers.add(0, live);
        im = new LocalImServer(0).start();
        live.setIm(im);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once, and points the JVM's HTTP proxy at it. */
    public static synchronized LocalServer start() throws IOException {
        if (instance == null) {
            instance = new LocalServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    public static LocalServer get() {
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Adds the handler of another part (e.g. the live hosts); it is asked before the app's API. */
    public synchronized void addHandler(Handler h) {
        handlers.add(0, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = new Req();
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
            }
            req.host = host == null ? "" : host.replaceAll(":\\d+$", "");
            req.method = ex.getRequestMethod();
            // a path may hold a second slash at the start ("//openapi/...")
            req.path = uri.getRawPath().replaceAll("/{2,}", "/");
            parseQuery(uri.getRawQuery(), req.query);
            req.headers = ex.getRequestHeaders();
            req.body = readAll(ex.getRequestBody());
            res = null;
            for (Handler h : new ArrayList<>(handlers)) {
                res = h.handle(req);
                if (res != null) {
                    break;
                }
            }
            if (res == null) {
                res = Res.fail(404, "not found: " + req.host + req.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.fail(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(res.body);
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
