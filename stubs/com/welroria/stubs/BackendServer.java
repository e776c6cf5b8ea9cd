/*
 * Stand-in for the app's backend (the web service behind Constants.BASE_URL), for S3 (where the
 * TransferUtility puts photos, zips and database backups) and for Cognito (a sign-in service that
 * hands S3 its credentials), none of which can be had here. A small working server on 127.0.0.1,
 * on the JDK's HTTP server and Gson, answering the endpoints the app calls from the seed data in
 * stubs/seed.json: the password is checked, each list is that user's or that plan's, uploads are
 * kept and get server ids, and a run reads back what arrived through received(), objects and
 * captures. Uploaded photos are served under images/fotos/.
 */
package com.welroria.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Serves every request on the JDK HTTP server's own threads: requests carrying an X-Amz-Target
 * header are answered as Cognito, /index.php as the app's backend actions, GETs under
 * /images/fotos/ from the photos kept in objects, and any other path as a path-style S3 key. Each
 * answered URI is logged in uris, and each backend request's parameters are logged in received.
 * Ids for captures, sync rows and Cognito identities all come from one counter that starts above
 * 1000.
 */
public class BackendServer {

    private static BackendServer instance;

    private final HttpServer http;
    private final JsonObject seed;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private final Map<String, Integer> captureIds = new ConcurrentHashMap<>();

    /** Stored files: S3 objects under "bucket/key", PostFile photos under "images/fotos/name". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** The canned ACL each S3 object was put with ("private" when none was asked for). */
    public final Map<String, String> acls = new ConcurrentHashMap<>();
    /** The request URIs, oldest first, as server and proxy logs keep them. */
    public final List<String> uris = Collections.synchronizedList(new ArrayList<>());
    /** The captures received, by server id, each as last sent, with its forms under "forms". */
    public final Map<Integer, JsonObject> captures = new ConcurrentHashMap<>();
    /** While set, requests get no answer, as when the host can't be reached. */
    public volatile boolean down;
    /** While set, requests wait for their answer, as on a slow network. */
    public volatile boolean slow;

    public BackendServer(int port, File seedFile) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * The server of this class loader, started on a free port on first use; the settings
     * welroria.base_url, welroria.url_server and welroria.s3_endpoint then point the app at it
     * (again on each call, since a test runner may load the app more than once in one process).
     */
    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            instance = new BackendServer(0, new File(System.getProperty("welroria.seed", "stubs/seed.json")));
        }
        String root = "http://127.0.0.1:" + instance.http.getAddress().getPort();
        System.setProperty("welroria.base_url", root + "/index.php?r=mobile/");
        System.setProperty("welroria.url_server", root + "/");
        System.setProperty("welroria.s3_endpoint", root);
        return instance;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                new File(args.length > 1 ? args[1] : "stubs/seed.json"));
        System.out.println("backend stand-in on http://127.0.0.1:" + server.http.getAddress().getPort());
    }

    /** The requests that reached an action such as "Sincronizacion/UploadCapturas", oldest first. */
    public List<Map<String, String>> received(String action) {
        return received.getOrDefault(action, Collections.emptyList());
    }

    /** A seed list to change during a run, e.g. to add a store the next download brings. */
    public JsonArray seed(String list) {
        return seed.getAsJsonArray(list);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            while (slow) {
                Thread.sleep(10);
            }
            if (down) {
                return;
            }
            uris.add(ex.getRequestURI().toString());
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestHeaders().containsKey("X-Amz-Target")) {
                cognito(ex);
            } else if (path.equals("/index.php")) {
                backend(ex);
            } else if (path.startsWith("/images/fotos/") && ex.getRequestMethod().equals("GET")) {
                String name = path.substring("/images/fotos/".length());
                byte[] data = objects.get("images/fotos/" + name);
                reply(ex, data != null ? 200 : 404, data != null ? data : new byte[0], "image/jpeg");
            } else {
                s3(ex, path.substring(1));
            }
        } catch (RuntimeException e) {
            reply(ex, 500, json("message", String.valueOf(e)), "application/json");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- backend

    private void backend(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = readAll(ex.getRequestBody());
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), charset(type), p);
        }
        String action = String.valueOf(p.remove("r")).replaceFirst("^mobile/", "");
        received.computeIfAbsent(action, k -> Collections.synchronizedList(new ArrayList<>())).add(p);

        JsonObject user = user(p.containsKey("userId") ? p.get("userId") : p.get("userid"), p.get("password"));
        JsonElement answer;
        switch (action) {
            case "Authenticate/Login":
                JsonObject login = first("users", u -> str(u, "usuario").equals(p.get("username"))
                        && str(u, "contrasena").equals(p.get("password")));
                JsonObject result = new JsonObject();
                result.addProperty("userId", login == null ? 0 : login.get("usuarioid").getAsInt());
                result.addProperty("message", login == null ? "Usuario o contraseña incorrectos" : "Bienvenido");
                answer = result;
                break;
            case "Sincronizacion/UserInfos":
                answer = user;
                break;
            case "Sincronizacion/GetProyectos":
                answer = filter("proyectos", o -> str(o, "planid").equals(p.get("planid")));
                break;
            case "Sincronizacion/ApiSuperviores":
                answer = filter("promotores", o -> str(o, "supervisorid").equals(p.get("userId")));
                break;
            case "Sincronizacion/GetAllEncuestas":
                answer = filter("encuestas", o -> csv(p.get("proyecto_id")).contains(str(o, "proyecto_id")));
                break;
            case "Sincronizacion/Pdvs":
                answer = user == null ? null : filter("pdvs", o -> str(o, "usuarioId").equals(str(user, "usuarioid")));
                break;
            case "Sincronizacion/PdvsCaledar":
                answer = user == null ? null : filter("calendar", o -> str(o, "usuarioid").equals(str(user, "usuarioid")));
                break;
            case "Sincronizacion/GetAllMetricas":
                answer = user == null ? null : filter("metricas", o -> csv(p.get("proyectoIdList")).contains(str(o, "proyectoid")));
                break;
            case "Sincronizacion/Dialog":
                answer = user == null ? null : filter("dialogs", o -> str(o, "planid").equals(str(user, "planId")));
                break;
            case "Sincronizacion/UploadCapturas":
                answer = user == null ? null : uploadCapturas(str(user, "usuarioid"), p.get("data"));
                break;
            case "Sincronizacion/UploadAllForms":
                answer = user == null ? null : uploadAllForms(str(user, "usuarioid"), p.get("capturas"));
                break;
            case "Sincronizacion/UploadForms":
                answer = user == null ? null : newIds(p.get("captura"), o -> nextId.incrementAndGet());
                break;
            case "Sincronizacion/SendInfo":
                answer = newIds(p.get("data"), o -> o.has("tiendaid") && o.get("tiendaid").getAsInt() != 0
                        ? o.get("tiendaid").getAsInt() : o.get("id").getAsInt());
                break;
            case "Sincronizacion/PostFile":
                files.forEach((name, data) -> objects.put("images/fotos/" + name, data));
                answer = json("status", 1);
                break;
            case "Sincronizacion/PostSignature":
                files.forEach((name, data) -> objects.put("firmas/" + p.get("id_captura") + "/" + name, data));
                answer = json("status", 1);
                break;
            case "Sincronizacion/saveEncuesta":
                answer = json("status", 1);
                ((JsonObject) answer).addProperty("message", "Encuestas recibidas");
                break;
            case "Sincronizacion/SendMessage":
                // a message is taken from a known user only
                answer = json("status", first("users", u -> str(u, "usuario").equals(p.get("email"))) == null ? 0 : 1);
                break;
            case "Sincronizacion/LogInFile":
                answer = json("status", 1);
                break;
            default:
                reply(ex, 404, json("message", "no such action: " + action), "application/json");
                return;
        }
        if (answer == null) {
            reply(ex, 401, json("message", "Usuario o contraseña incorrectos"), "application/json");
        } else {
            reply(ex, 200, answer, "application/json");
        }
    }

    /** Each capture keeps the server id it got the first time; the reply maps local ids to them. */
    private JsonObject uploadCapturas(String userId, String data) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            int serverId = captureIds.computeIfAbsent(userId + ":" + c.get("id").getAsInt(),
                    k -> nextId.incrementAndGet());
            JsonObject old = captures.get(serverId);
            if (old != null && old.has("forms")) {
                c.add("forms", old.get("forms"));
            }
            captures.put(serverId, c);
            ids.add(pair(c.get("id").getAsInt(), serverId));
        }
        JsonObject answer = json("status", 1);
        answer.add("ids", ids);
        return answer;
    }

    /** The forms of one capture, which must have been uploaded before (capturaId is its server id). */
    private JsonObject uploadAllForms(String userId, String data) {
        JsonArray forms = JsonParser.parseString(data).getAsJsonArray();
        int serverId = forms.get(0).getAsJsonObject().get("capturaId").getAsInt();
        if (!captures.containsKey(serverId) || captureIds.entrySet().stream()
                .noneMatch(e -> e.getValue() == serverId && e.getKey().startsWith(userId + ":"))) {
            throw new IllegalStateException("capture " + serverId + " was never uploaded by " + userId);
        }
        captures.get(serverId).add("forms", forms);
        JsonObject answer = json("capturainfoid", serverId);
        answer.addProperty("totales", forms.size());
        return answer;
    }

    private JsonObject newIds(String data, java.util.function.ToIntFunction<JsonObject> newId) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) {
            ids.add(pair(e.getAsJsonObject().get("id").getAsInt(), newId.applyAsInt(e.getAsJsonObject())));
        }
        JsonObject answer = json("status", 1);
        answer.add("ids", ids);
        return answer;
    }

    private JsonObject user(String id, String password) {
        return id == null ? null : first("users", u -> str(u, "usuarioid").equals(id)
                && str(u, "contrasena").equals(password));
    }

    private JsonObject first(String list, Predicate<JsonObject> test) {
        JsonArray found = filter(list, test);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private JsonArray filter(String list, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        synchronized (seed) {
            for (JsonElement e : seed.getAsJsonArray(list)) {
                if (test.test(e.getAsJsonObject())) {
                    out.add(e);
                }
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static List<String> csv(String value) {
        return value == null ? Collections.emptyList() : Arrays.asList(value.split(","));
    }

    private static JsonObject pair(int oldId, int newId) {
        JsonObject o = json("oldId", oldId);
        o.addProperty("newId", newId);
        return o;
    }

    private static JsonObject json(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
        return o;
    }

    // ---------------------------------------------------------------- S3 and Cognito

    /** Path-style S3: PUT keeps the object (an aws-chunked body decoded) and answers its ETag. */
    private void s3(HttpExchange ex, String key) throws IOException {
        if (ex.getRequestMethod().equals("PUT")) {
            byte[] body = readAll(ex.getRequestBody());
            String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
            // Neither the chunk signatures nor the Authorization header is checked. S3 rejects a
            // request whose signature does not match with a 403.
            if (sha != null && sha.startsWith("STREAMING-")) {
                body = unchunk(body);
            }
            objects.put(key, body);
            String acl = ex.getRequestHeaders().getFirst("x-amz-acl");
            acls.put(key, acl != null ? acl : "private");
            try {
                StringBuilder etag = new StringBuilder("\"");
                for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                    etag.append(String.format("%02x", b));
                }
                ex.getResponseHeaders().add("ETag", etag.append('"').toString());
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            reply(ex, 200, new byte[0], "application/xml");
        } else {
            byte[] data = objects.get(key);
            reply(ex, data != null ? 200 : 404, data != null ? data : new byte[0], "application/octet-stream");
        }
    }

    /** Cognito's GetId and GetCredentialsForIdentity: an identity and credentials for an hour. */
    private void cognito(HttpExchange ex) throws IOException {
        String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
        JsonObject request = JsonParser.parseString(new String(readAll(ex.getRequestBody()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer = new JsonObject();
        // Cognito answers GetId with the region followed by a generated UUID. Here the part of the
        // pool id before the colon is followed by a counter value, so each call gets a new
        // identity whatever logins it carries.
        if (target.endsWith("GetId")) {
            answer.addProperty("IdentityId", str(request, "IdentityPoolId").split(":")[0]
                    + ":" + nextId.incrementAndGet());
        } else {
            JsonObject credentials = new JsonObject();
            credentials.addProperty("AccessKeyId", "STANDIN" + nextId.incrementAndGet());
            // The secret key and session token are the same fixed strings on every call, unlike
            // Cognito, which issues new temporary credentials each time.
            credentials.addProperty("SecretKey", "stand-in-secret");
            credentials.addProperty("SessionToken", "stand-in-session");
            credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
            answer.addProperty("IdentityId", str(request, "IdentityId"));
            answer.add("Credentials", credentials);
        }
        reply(ex, 200, answer, "application/x-amz-json-1.1");
    }

    /** Chunks of "hex-size;chunk-signature=...\r\n" + data + "\r\n", ending with a 0-size chunk. */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
            String header = new String(body, i, eol - i, StandardCharsets.ISO_8859_1);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static Charset charset(String contentType) {
        int at = contentType.toLowerCase().indexOf("charset=");
        return at < 0 ? StandardCharsets.ISO_8859_1 : Charset.forName(contentType.substring(at + 8).split(";")[0].trim());
    }

    private static void parseForm(String form, Charset charset, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, charset.name()), URLDecoder.decode(value, charset.name()));
        }
    }

    /** Text parts become params, file parts files by their base name (the param holds the name). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                String base = new File(fileName).getName();
                params.put(name, base);
                files.put(base, data);
            } else {
                params.put(name, new String(data, StandardCharsets.ISO_8859_1));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void reply(HttpExchange ex, int status, JsonElement body, String type) throws IOException {
        reply(ex, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
    }

    private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
