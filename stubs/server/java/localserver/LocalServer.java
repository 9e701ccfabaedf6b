// The local server: stands in for Firebase's servers (the realtime database over its REST API, and
// the accounts of Firebase Auth), the gyms' REST server and the S3 bucket of profile pictures.
// It runs in-process on 127.0.0.1:8765 (tests and Launch start it). The whole state is one JSON
// tree: "db/..." is the Firebase tree, "accounts/<email>" the auth accounts {uid,password},
// "data/..." the REST endpoints' own state; it is loaded from stubs/server/seed/*.json.
// Routes: /db/<path>.json (GET/PUT/DELETE), /auth/signUp|signIn|sendReset, /api/<name> (the
// endpoints added with route()), /img/<name>.png (a generated picture), /files/<name>.pdf (a
// generated one-page document), anything else: the
// picture store (PUT keeps the bytes, GET returns them).
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class LocalServer {
    public static final int PORT = 8765;
    public static final String BASE = "http://127.0.0.1:8765";
    /** The seed folder; the tests and Launch run in the project folder. */
    static final File SEED = new File(System.getProperty("localserver.seed", "stubs/server/seed"));

    private static LocalServer instance;

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private JsonObject state;
    private int nextUid;

    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    public static final class Request {
        public final String method, path, body;
        public final Map<String, String> params;

        Request(String method, String path, String body, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private LocalServer() {
    }

    public static synchronized LocalServer start() {
        if (instance == null) {
            LocalServer s = new LocalServer();
            s.reset();
            Endpoints.registerAll(s);
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                http.createContext("/", s::serve);
                http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "local-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on " + BASE, e);
            }
            instance = s;
        }
        return instance;
    }

    /** Reloads the seed: every seed/*.json deep-merged in file-name order; empties the pictures. */
    public synchronized void reset() {
        JsonObject merged = new JsonObject();
        File[] files = SEED.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no seed folder " + SEED.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            try {
                merge(merged, new JsonParser().parse(new String(Files.readAllBytes(f.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        state = merged;
        pictures.clear();
        nextUid = 1000;
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    // ---- the state

    public synchronized JsonElement get(String path) {
        JsonElement node = state;
        for (String key : keys(path)) {
            if (node == null || !node.isJsonObject()) {
                if (node != null && node.isJsonArray() && key.matches("[0-9]+")
                        && Integer.parseInt(key) < node.getAsJsonArray().size()) {
                    node = node.getAsJsonArray().get(Integer.parseInt(key));
                    continue;
                }
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node == null || node.isJsonNull() ? null : node;
    }

    public synchronized void put(String path, JsonElement value) {
        String[] keys = keys(path);
        if (keys.length == 0) {
            state = value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
            return;
        }
        // Only a null value deletes here; Firebase also treats writing an empty object as deleting
        // the node, but this stub stores the empty object as it is.
        if (value == null || value.isJsonNull()) {
            remove(state, keys, 0);
            return;
        }
        JsonObject node = state;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement child = node.get(keys[i]);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                node.add(keys[i], child);
            }
            node = child.getAsJsonObject();
        }
        node.add(keys[keys.length - 1], value);
    }

    /** Removes the key and, as Firebase does, parents left empty. */
    private static void remove(JsonObject node, String[] keys, int i) {
        if (i == keys.length - 1) {
            node.remove(keys[i]);
            return;
        }
        JsonElement child = node.get(keys[i]);
        if (child != null && child.isJsonObject()) {
            remove(child.getAsJsonObject(), keys, i + 1);
            if (child.getAsJsonObject().size() == 0) node.remove(keys[i]);
        }
    }

    private static String[] keys(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    // ---- accounts

    public synchronized String accountUid(String email) {
        JsonElement account = get("accounts/" + email.toLowerCase());
        return account == null ? null : account.getAsJsonObject().get("uid").getAsString();
    }

    public synchronized String createAccount(String email, String password) {
        String uid;
        do {
            uid = "uid-" + (nextUid++);
        } while (uidTaken(uid));
        JsonObject account = new JsonObject();
        account.addProperty("uid", uid);
        account.addProperty("password", password);
        put("accounts/" + email.toLowerCase(), account);
        return uid;
    }

    private boolean uidTaken(String uid) {
        JsonElement accounts = get("accounts");
        if (accounts == null) return false;
        for (Map.Entry<String, JsonElement> e : accounts.getAsJsonObject().entrySet()) {
            if (uid.equals(e.getValue().getAsJsonObject().get("uid").getAsString())) return true;
        }
        return get("db/users/" + uid) != null;
    }

    public synchronized void setPassword(String email, String password) {
        if (accountUid(email) == null) {
            createAccount(email, password);
        } else {
            get("accounts/" + email.toLowerCase()).getAsJsonObject().addProperty("password", password);
        }
    }

    public void route(String name, Handler h) {
        routes.put(name, h);
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] in = readAll(ex.getRequestBody());
            // Only the path is read, so query parameters that the Firebase REST API honours (auth,
            // orderBy, shallow and the like) are dropped here, and no security rules are checked
            // on any read or write.
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/db/") || path.equals("/db")) {
                String p = path.substring(3).replaceAll("\\.json$", "");
                serveDb(ex, method, p, new String(in, StandardCharsets.UTF_8));
            } else if (path.startsWith("/auth/")) {
                serveAuth(ex, path.substring(6), new String(in, StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                serveApi(ex, method, path.substring(5), in);
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", picture(path));
            } else if (path.startsWith("/files/")) {
                send(ex, 200, "application/pdf", document(path));
            } else {
                servePictureStore(ex, method, path, in);
            }
        } catch (HttpError e) {
            send(ex, e.code, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveDb(HttpExchange ex, String method, String path, String body) throws Exception {
        switch (method) {
            case "GET":
                break;
            case "PUT":
                put("db/" + path, new JsonParser().parse(body));
                break;
            case "DELETE":
                put("db/" + path, null);
                break;
            // POST (a push under a generated key) and PATCH (a partial update), which the Firebase
            // REST API accepts, get a 405 in this stub.
            default:
                throw new HttpError(405, method + " not supported on /db");
        }
        JsonElement value = "DELETE".equals(method) ? null : get("db/" + path);
        sendJson(ex, 200, value == null ? "null" : value.toString());
    }

    /** Firebase Auth's calls: {email,password} -> {uid,email} or {error: CODE}. */
    private void serveAuth(HttpExchange ex, String action, String body) throws Exception {
        JsonObject req = new JsonParser().parse(body).getAsJsonObject();
        String email = req.has("email") ? req.get("email").getAsString().trim().toLowerCase() : "";
        String password = req.has("password") ? req.get("password").getAsString() : "";
        String error = null;
        String uid;
        synchronized (this) {
            uid = accountUid(email);
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                error = "INVALID_EMAIL";
            } else if (action.equals("signUp")) {
                if (uid != null) {
                    error = "EMAIL_EXISTS";
                } else if (password.length() < 6) {
                    error = "WEAK_PASSWORD";
                } else {
                    uid = createAccount(email, password);
                }
            } else if (uid == null) {
                error = "USER_NOT_FOUND";
            } else if (action.equals("signIn")) {
                if (!password.equals(get("accounts/" + email + "/password").getAsString())) {
                    error = "INVALID_PASSWORD";
                }
            } else if (action.equals("sendReset")) {
                // the mail is not sent anywhere: it is recorded for the tests
                put("data/auth/reset_mails/" + uid, new com.google.gson.JsonPrimitive(email));
            } else {
                throw new HttpError(404, "no auth action " + action);
            }
        }
        // Firebase Auth's REST replies carry localId, idToken and refreshToken, and its errors are
        // an object with code and message; this stub sends only uid and email, or the error code
        // as a plain string.
        JsonObject reply = new JsonObject();
        if (error != null) {
            reply.addProperty("error", error);
        } else {
            reply.addProperty("uid", uid);
            reply.addProperty("email", email);
        }
        sendJson(ex, error == null ? 200 : 400, reply.toString());
    }

    private void serveApi(HttpExchange ex, String method, String path, byte[] in) throws Exception {
        String name = path;
        Handler h = routes.get(name);
        while (h == null && name.contains("/")) {
            name = name.substring(0, name.lastIndexOf('/'));
            h = routes.get(name);
        }
        if (h == null) {
            throw new HttpError(404, "no endpoint " + path);
        }
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body;
        if (type.startsWith("multipart/form-data")) {
            body = new String(in, StandardCharsets.ISO_8859_1);
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params);
        } else {
            body = new String(in, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(body, params);
            }
        }
        Object out = h.handle(new Request(method, path, body, params));
        sendJson(ex, 200, out instanceof String ? (String) out : gson.toJson(out));
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // some callers build their query by hand, unencoded
        }
    }

    /** The text parts of a multipart body (read as ISO-8859-1, so bytes survive) into params. */
    private static void parseMultipart(String body, String boundary, Map<String, String> params) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            if (headers.contains("filename=")) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) continue;
            String value = part.substring(split + 4).replaceAll("\r\n$", "");
            params.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** The S3-style store: PUT keeps the bytes under the path, GET returns them. */
    private void servePictureStore(HttpExchange ex, String method, String path, byte[] in) throws Exception {
        byte[] data;
        synchronized (this) {
            if ("PUT".equals(method)) {
                pictures.put(path, in);
                // as S3 does: the content's MD5, which the S3 client checks the upload against
                StringBuilder md5 = new StringBuilder();
                for (byte b : java.security.MessageDigest.getInstance("MD5").digest(in)) {
                    md5.append(String.format("%02x", b));
                }
                ex.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
                send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            data = pictures.get(path);
        }
        if (data == null) {
            // S3 answers a missing key with an XML error document; this stub sends the code and
            // path as plain text.
            throw new HttpError(404, "NoSuchKey " + path);
        }
        // S3 returns the Content-Type that was given with the upload; this stub ignores the PUT's
        // headers and picks the type from the path's extension alone, so anything not ending in
        // .png is served as JPEG.
        send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data);
    }

    /** A small solid-colour PNG, its colour taken from the name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = new Color(name.hashCode() & 0xFFFFFF);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF that shows the file's name (the documents the seed's notes link to). */
    private static byte[] document(String name) {
        String text = name.substring(name.lastIndexOf('/') + 1).replaceAll("[()\\\\]", "");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
