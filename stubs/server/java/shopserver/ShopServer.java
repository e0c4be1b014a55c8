/*
 * Stand-in for the shop server the app talks to under all its host names (stubs/hosts), on
 * 127.0.0.1:80 and :8070: every path on both ports. Data lives in memory, loaded from
 * stubs/server/seed.json; pictures come from stubs/server/pics and from uploads.
 * Tests call start() and reset(); main() starts it and stays up.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
    static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
    static final Path DIR = Paths.get(System.getProperty("shopserver.dir", "stubs/server"));
    private static final Map<String, Function<Req, Object>> ROUTES = new HashMap<>();
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();
    private static long lastId;
    private static boolean started;
    private static final List<HttpServer> SERVERS = new ArrayList<>();

    static {
        Members.routes();
        Goods.routes();
        CartOrders.routes();
        Community.routes();
        Daily.routes();
        reset();
    }

    /** Starts both ports once per JVM; the server threads are daemons. */
    public static synchronized void start() {
        if (started) return;
        IOException[] err = {null};
        Thread t = new Thread(() -> {
            try {
                for (int port : new int[] {80, 8070}) {
                    HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                    s.createContext("/", ShopServer::handle);
                    // a thread an exchange: one client that stalls mid-request holds up no other
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread th = new Thread(r);
                        th.setDaemon(true);
                        return th;
                    }));
                    s.start();
                    SERVERS.add(s);
                }
            } catch (IOException e) {
                err[0] = e;
            }
        });
        t.setDaemon(true); // the dispatcher threads inherit it
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (err[0] != null) throw new UncheckedIOException(err[0]);
        started = true;
    }

    /** Both ports closed, as when the network is lost; start() opens them again. */
    public static synchronized void stop() {
        for (HttpServer s : SERVERS) s.stop(0);
        SERVERS.clear();
        started = false;
    }

    /** Fresh state: reloads the seed and drops uploads. */
    public static synchronized void reset() {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(DIR.resolve("seed.json"), UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        lastId = 1000;
        UPLOADS.clear();
        Members.load(seed);
        Goods.load(seed);
        CartOrders.load(seed);
        Community.load(seed);
        Daily.load(seed);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("shop server stand-in on 127.0.0.1:80 and :8070");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // as written: a URI would read "//upload/..." as a host
            String path = ex.getRequestURI().toString().split("[?#]")[0].replaceAll("/{2,}", "/").replaceAll("\\.do$", "");
            Function<Req, Object> route = ROUTES.get(path);
            byte[] body;
            String type = "application/json;charset=UTF-8";
            if (route != null) {
                Req r = new Req(ex);
                Object res;
                synchronized (ShopServer.class) {
                    try {
                        res = route.apply(r);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        res = fail("请求参数有误");
                    }
                }
                body = G.toJson(res).getBytes(UTF_8);
            } else {
                body = file(path);
                type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private static byte[] file(String path) throws IOException {
        synchronized (ShopServer.class) {
            if (UPLOADS.containsKey(path)) return UPLOADS.get(path);
        }
        Path root = DIR.resolve("pics").normalize(), f = root.resolve(path.substring(1)).normalize();
        return f.startsWith(root) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
    }

    static void on(String path, Function<Req, Object> route) {
        ROUTES.put(path, route);
    }

    static long nextId() {
        return ++lastId;
    }

    /** Keeps an uploaded file and gives its path relative to the :8070 root. */
    static String store(String dir, byte[] data) {
        String path = "upload/" + dir + "/" + nextId() + ".png";
        UPLOADS.put("/" + path, data);
        return path;
    }

    static Map<String, Object> reply(int code, String msg, Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (content != null) m.put("content", content);
        return m;
    }

    static Map<String, Object> ok(String msg, Object content) {
        return reply(1, msg, content);
    }

    static Map<String, Object> fail(String msg) {
        return reply(0, msg, null);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], G.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonObject tree(Object o) {
        return G.toJsonTree(o).getAsJsonObject();
    }

    static <T> List<T> list(JsonObject seed, String key, Class<T> c) {
        return seed.has(key) ? G.fromJson(seed.get(key), TypeToken.getParameterized(ArrayList.class, c).getType())
                : new ArrayList<>();
    }

    static <T> List<T> page(List<T> l, Req r) {
        int size = r.i("pageSize") > 0 ? r.i("pageSize") : 10, from = (Math.max(r.i("pageNum"), 1) - 1) * size;
        return new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** One request's parameters (query, form or multipart; repeated names joined by ",") and files. */
    static class Req {
        private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            byte[] body = ex.getRequestBody().readAllBytes();
            form(ex.getRequestURI().getRawQuery());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            int b = ct.indexOf("boundary=");
            if (b < 0) {
                form(new String(body, UTF_8));
                return;
            }
            String boundary = ct.substring(b + 9).split(";")[0].replace("\"", "");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
                if (!m.find()) continue;
                byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
                if (part.substring(0, h).contains("filename=")) files.put(m.group(1), data);
                else put(m.group(1), new String(data, UTF_8));
            }
        }

        private void form(String s) {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int e = kv.indexOf('=');
                put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                return s; // raw values with a bare %
            }
        }

        private void put(String k, String v) {
            p.merge(k, v, (a, c) -> a + "," + c);
        }

        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        /** The first of the names that holds a number (0 if none). */
        long l(String... ks) {
            for (String k : ks) {
                try {
                    return Long.parseLong(s(k));
                } catch (NumberFormatException e) {
                    // next name
                }
            }
            return 0;
        }

        int i(String k) {
            return (int) l(k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
