// Stand-in for the Parse server that the app's tests start on this machine.
// It stores objects in memory and answers the REST calls that the
// Parse Android SDK 1.15.8 makes (objects, queries, installations, push).
package parseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory Parse server for tests. Listens on 127.0.0.1 under the mount path /parse/,
 * requires the application id and client key headers, and serves object CRUD, queries
 * (equality, $ne, $in, $exists, order, skip, limit), installation upserts and /push.
 */
public class ParseServer {
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Set<String> RESERVED = Set.of("objectId", "createdAt", "updatedAt", "ACL");

    private final int port;
    private final String appId;
    private final String clientKey;
    private final Map<String, List<JSONObject>> store = new HashMap<>();
    private final List<JSONObject> pushes = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer server;

    private record Reply(int status, JSONObject body) {}

    /** Creates a server for the given port and credentials; call {@link #start()} to listen. */
    public ParseServer(int port, String appId, String clientKey) {
        this.port = port;
        this.appId = appId;
        this.clientKey = clientKey;
    }

    /** Starts listening on 127.0.0.1 at the configured port. */
    public void start() {
        try {
            server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + port, e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Stops the server at once. */
    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Stores a copy of {@code fields} as a new object of the class; returns its objectId. */
    public String save(String className, JSONObject fields) {
        synchronized (store) {
            return insert(className, copy(fields));
        }
    }

    /** Returns copies of the stored objects of the class, in insertion order. */
    public List<JSONObject> rows(String className) {
        synchronized (store) {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : store.getOrDefault(className, List.of())) out.add(copy(o));
            return out;
        }
    }

    /** Returns and clears the /push deliveries, each {"installation": {...}, "data": {...}}. */
    public List<JSONObject> takePushes() {
        synchronized (store) {
            List<JSONObject> out = new ArrayList<>(pushes);
            pushes.clear();
            return out;
        }
    }

    private void handle(HttpExchange ex) {
        Reply r;
        try {
            var headers = ex.getRequestHeaders();
            r = appId.equals(headers.getFirst("X-Parse-Application-Id"))
                    && clientKey.equals(headers.getFirst("X-Parse-Client-Key"))
                    ? route(ex) : new Reply(401, json("error", "unauthorized"));
        } catch (Exception e) {
            r = new Reply(400, json("code", 107, "error", String.valueOf(e.getMessage())));
        }
        try (OutputStream out = ex.getResponseBody()) {
            byte[] bytes = r.body().toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(r.status(), bytes.length);
            out.write(bytes);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /**
     * Any path other than /parse/classes/... and /parse/push, such as users, sessions, functions
     * or config, gets a 404 here, whereas Parse Server serves those routes.
     */
    private Reply route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String[] p = path.replaceFirst("^/parse/", "").replaceAll("/+$", "").split("/");
        JSONObject body;
        try (InputStream in = ex.getRequestBody()) {
            String s = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            body = s.isEmpty() ? new JSONObject() : new JSONObject(s);
        }
        String method = ex.getRequestMethod();
        if (method.equals("POST") && body.has("_method")) {
            method = String.valueOf(body.remove("_method")).toUpperCase();
        }
        boolean classes = path.startsWith("/parse/") && p[0].equals("classes");
        synchronized (store) {
            if (classes && p.length == 2 && method.equals("GET")) {
                addQueryString(body, ex.getRequestURI().getRawQuery());
                return new Reply(200, json("results", query(p[1], body)));
            } else if (classes && p.length == 2 && method.equals("POST")) {
                return create(p[1], body);
            } else if (classes && p.length == 3) {
                JSONObject o = find(p[1], p[2]);
                if (method.equals("DELETE")) {
                    // Deleting an id that is not stored still answers 200 here; Parse Server
                    // answers 404 with code 101 "Object not found."
                    list(p[1]).remove(o);
                    return new Reply(200, new JSONObject());
                } else if (o == null && (method.equals("GET") || method.equals("PUT"))) {
                    return new Reply(404, json("code", 101, "error", "Object not found."));
                } else if (method.equals("GET")) {
                    return new Reply(200, copy(o));
                } else if (method.equals("PUT")) {
                    return new Reply(200, json("updatedAt", update(p[1], o, body)));
                }
            } else if (path.equals("/parse/push") && method.equals("POST")) {
                return push(body);
            }
        }
        return new Reply(404, json("code", 101, "error", "not found"));
    }

    private Reply create(String c, JSONObject body) throws JSONException {
        for (JSONObject o : c.equals("_Installation") ? list(c) : List.<JSONObject>of()) {
            if (body.has("installationId")
                    && same(o.opt("installationId"), body.opt("installationId"))) {
                String now = update(c, o, body);
                return new Reply(200, json("objectId", o.get("objectId"), "updatedAt", now));
            }
        }
        JSONObject o = new JSONObject();
        apply(o, body);
        String id = insert(c, o);
        return new Reply(201, json("objectId", id, "createdAt", o.get("createdAt")));
    }

    /** Applies body to a copy of o (a failing op changes nothing), stores it, returns updatedAt. */
    private String update(String c, JSONObject o, JSONObject body) throws JSONException {
        JSONObject u = copy(o);
        apply(u, body);
        u.put("updatedAt", now());
        list(c).set(list(c).indexOf(o), u);
        return u.getString("updatedAt");
    }

    /**
     * Matching installations are only recorded for takePushes and nothing is sent, whereas Parse
     * Server hands a push to its push adapter.
     */
    private Reply push(JSONObject body) throws JSONException {
        JSONObject where = parseWhere(body.opt("where"));
        JSONArray channels = body.optJSONArray("channels");
        JSONObject data = body.has("data") ? body.getJSONObject("data") : new JSONObject();
        for (JSONObject inst : list("_Installation")) {
            if (matches(inst, where)
                    && (channels == null || hasAny(inst.opt("channels"), channels))) {
                pushes.add(json("installation", copy(inst), "data", copy(data)));
            }
        }
        return new Reply(200, json("result", true));
    }

    private JSONArray query(String c, JSONObject params) throws JSONException {
        JSONObject where = parseWhere(params.opt("where"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : list(c)) if (matches(o, where)) found.add(o);
        Comparator<JSONObject> order = (a, b) -> 0;
        for (String key : params.optString("order", "").split(",")) {
            String k = key.trim();
            String f = k.replaceFirst("^-", "");
            Comparator<JSONObject> one = (a, b) -> compare(a.opt(f), b.opt(f));
            if (!f.isEmpty()) order = order.thenComparing(k.startsWith("-") ? one.reversed() : one);
        }
        found.sort(order);
        int limit = params.optInt("limit", 100);
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, params.optInt("skip", 0)); i < found.size(); i++) {
            if (out.length() < limit) out.put(copy(found.get(i)));
        }
        return out;
    }

    private static void addQueryString(JSONObject params, String raw) throws Exception {
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static JSONObject parseWhere(Object w) throws JSONException {
        if (w instanceof JSONObject o) return o;
        return w == null || w == JSONObject.NULL || w.toString().isEmpty()
                ? new JSONObject() : new JSONObject(w.toString());
    }

    /**
     * Only plain equality, $ne, $in and $exists are understood; any other operator such as $lt,
     * $gt or $regex, and any top-level clause such as $or, throws and the request ends in a 400,
     * while Parse Server supports them.
     */
    private static boolean matches(JSONObject o, JSONObject where) {
        for (Iterator<String> it = where.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.startsWith("$")) throw new IllegalArgumentException("unsupported clause: " + k);
            Object v = o.opt(k);
            if (!(where.opt(k) instanceof JSONObject ops && ops.keys().hasNext()
                    && ops.keys().next().startsWith("$"))) {
                if (!has(v, where.opt(k))) return false;
                continue;
            }
            for (Iterator<String> oi = ops.keys(); oi.hasNext(); ) {
                String op = oi.next();
                boolean ok = switch (op) {
                    case "$ne" -> !has(v, ops.opt(op));
                    case "$in" -> hasAny(v, ops.optJSONArray(op));
                    case "$exists" -> (v != null && v != JSONObject.NULL) == ops.optBoolean(op);
                    default -> throw new IllegalArgumentException("unsupported operator: " + op);
                };
                if (!ok) return false;
            }
        }
        return true;
    }

    /** True when v equals x, or v is an array containing x. */
    private static boolean has(Object v, Object x) {
        if (same(v, x)) return true;
        JSONArray a = v instanceof JSONArray ? (JSONArray) v : new JSONArray();
        for (int i = 0; i < a.length(); i++) if (same(a.opt(i), x)) return true;
        return false;
    }

    private static boolean hasAny(Object v, JSONArray xs) {
        for (int i = 0; xs != null && i < xs.length(); i++) if (has(v, xs.opt(i))) return true;
        return false;
    }

    /** Deep equality; numbers compare by value (1 == 1L == 1.0). */
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return num(a).compareTo(num(b)) == 0;
        if (a instanceof JSONObject x && b instanceof JSONObject y) {
            for (Iterator<String> it = x.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!y.has(k) || !same(x.opt(k), y.opt(k))) return false;
            }
            return x.length() == y.length();
        }
        if (a instanceof JSONArray x && b instanceof JSONArray y) {
            for (int i = 0; i < x.length(); i++) if (!same(x.opt(i), y.opt(i))) return false;
            return x.length() == y.length();
        }
        return a != null && a.equals(b);
    }

    private static BigDecimal num(Object n) {
        return new BigDecimal(n.toString());
    }

    /** Sort order: missing first, then numbers, booleans, dates ({"iso":..}) and text. */
    private static int compare(Object a, Object b) {
        boolean na = a == null || a == JSONObject.NULL;
        boolean nb = b == null || b == JSONObject.NULL;
        if (na || nb) return na == nb ? 0 : na ? -1 : 1;
        if (a instanceof Number && b instanceof Number) return num(a).compareTo(num(b));
        if (a instanceof Boolean x && b instanceof Boolean y) return x.compareTo(y);
        return sortKey(a).compareTo(sortKey(b));
    }

    private static String sortKey(Object v) {
        return v instanceof JSONObject o && o.has("iso") ? o.optString("iso") : v.toString();
    }

    /** Applies the body's plain fields and {"__op": ...} operations to the target. */
    private static void apply(JSONObject target, JSONObject body) throws JSONException {
        for (Iterator<String> it = body.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = body.get(k);
            // ACL is skipped along with the other reserved keys, so ACLs are neither stored nor
            // enforced, unlike Parse Server, which keeps and checks them.
            if (k.startsWith("_") || RESERVED.contains(k)) continue;
            if (v instanceof JSONObject op && op.has("__op")) {
                operate(target, k, op);
            } else {
                target.put(k, copyValue(v));
            }
        }
    }

    private static void operate(JSONObject t, String k, JSONObject op) throws JSONException {
        String name = op.getString("__op");
        JSONArray objects = op.optJSONArray("objects");
        boolean remove = name.equals("Remove");
        if (name.equals("Delete")) {
            t.remove(k);
        } else if (name.equals("Increment")) {
            Number base = t.opt(k) instanceof Number n ? n : 0;
            Number amount = (Number) op.get("amount");
            long sum = base.longValue() + amount.longValue();
            if (!integral(base) || !integral(amount)) {
                t.put(k, base.doubleValue() + amount.doubleValue());
            } else {
                t.put(k, sum == (int) sum ? (Object) (int) sum : (Object) sum);
            }
        } else if (name.equals("Add") || name.equals("AddUnique") || remove) {
            JSONArray old = t.has(k) ? t.getJSONArray(k) : new JSONArray();
            JSONArray result = new JSONArray();
            for (int i = 0; i < old.length(); i++) {
                if (!remove || !hasAny(old.opt(i), objects)) result.put(old.opt(i));
            }
            for (int i = 0; !remove && objects != null && i < objects.length(); i++) {
                Object x = objects.opt(i);
                if (name.equals("Add") || !has(result, x)) result.put(copyValue(x));
            }
            t.put(k, result);
        } else {
            throw new IllegalArgumentException("unsupported __op: " + name);
        }
    }

    private static boolean integral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    private String insert(String c, JSONObject o) {
        StringBuilder id = new StringBuilder();
        while (id.length() < 10) id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        String now = now();
        putAll(o, "objectId", id.toString(), "createdAt", now, "updatedAt", now);
        list(c).add(o);
        return id.toString();
    }

    private JSONObject find(String c, String id) {
        for (JSONObject o : list(c)) if (id.equals(o.optString("objectId"))) return o;
        return null;
    }

    private List<JSONObject> list(String c) {
        return store.computeIfAbsent(c, k -> new ArrayList<>());
    }

    private static String now() {
        return ISO.format(Instant.now());
    }

    private static JSONObject copy(JSONObject o) {
        return (JSONObject) copyValue(o);
    }

    private static Object copyValue(Object v) {
        try {
            if (v instanceof JSONObject) return new JSONObject(v.toString());
            return v instanceof JSONArray ? new JSONArray(v.toString()) : v;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject json(Object... keysAndValues) {
        return putAll(new JSONObject(), keysAndValues);
    }

    private static JSONObject putAll(JSONObject o, Object... keysAndValues) {
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
