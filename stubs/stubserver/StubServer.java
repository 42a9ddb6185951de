// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend server (the real one can't be had): one HTTPS server on port 2021
 * of 127.0.0.1 (or of the loopback address in the setting stub.ip, where the build's hosts file
 * points every host name that the app uses), routing by the path after /api/ (compared without
 * case). Its state lives in memory, seeded from stubs/data.json, and the answers are computed from
 * that state; POSTs change what later calls return. Media paths that it hands out are served under
 * /media/ as small placeholder files.
 * Settings: stub.keystore, stub.storepass (the TLS key made by the build), stub.data (the seed
 * file), stub.ip.
 */
public class StubServer {

    public interface Handler {
        JsonElement handle(Call call) throws Exception;
    }

    /** One request as the handlers see it. */
    public static class Call {
        public String method;
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public String body = "";
        public JsonObject json = new JsonObject();
        public final Map<String, byte[]> parts = new HashMap<>();
        public JsonObject user;

        public String q(String key) {
            return query.getOrDefault(key.toLowerCase(), "");
        }

        public String s(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    public static final int PORT = 2021;
    public static final String BASE_URL = "https://app-server.example:2021/";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final Map<String, Handler> ROUTES = new HashMap<>();
    static final Map<String, Boolean> AUTH = new HashMap<>();
    static final Map<String, byte[]> UPLOADS = new LinkedHashMap<>();
    public static JsonObject state;
    static String seed;
    static HttpsServer server;

    static {
        AccountApi.register();
        ModuleApi.register();
        CourseApi.register();
        CommunityApi.register();
        CaseApi.register();
        ReportApi.register();
        SchedulerApi.register();
        HelpdeskApi.register();
        NotificationApi.register();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server listening on https://127.0.0.1:" + PORT);
    }

    /**
     * Starts the server once per JVM; when the port is already taken, a server started earlier
     * (in this JVM or by hand) is left to answer.
     */
    public static synchronized void start() throws Exception {
        if (state == null) {
            seed = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data.json"))), StandardCharsets.UTF_8);
            reset();
        }
        if (server != null) {
            return;
        }
        String pass = System.getProperty("stub.storepass", "changeit");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-keystore.p12"))) {
            ks.load(in, pass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), PORT), 50);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Back to the seeded state. */
    public static synchronized void reset() {
        state = JsonParser.parseString(seed).getAsJsonObject();
        UPLOADS.clear();
    }

    static void route(String path, boolean auth, Handler handler) {
        ROUTES.put(path.toLowerCase(), handler);
        AUTH.put(path.toLowerCase(), auth);
    }

    public static JsonObject ok(Object data) {
        return envelope(true, "Success", data);
    }

    public static JsonObject fail(String message) {
        return envelope(false, message, null);
    }

    static JsonObject envelope(boolean status, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Message", message);
        o.add("Data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonArray array(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The first object of the array whose field has the value, compared as text. */
    public static JsonObject find(String arrayName, String field, String value) {
        for (JsonElement e : array(arrayName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public static int nextId(String counter) {
        JsonObject ids = state.has("nextIds") ? state.getAsJsonObject("nextIds") : new JsonObject();
        state.add("nextIds", ids);
        int id = ids.has(counter) ? ids.get(counter).getAsInt() : 1000;
        ids.addProperty(counter, id + 1);
        return id;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static void serve(HttpExchange ex) throws IOException {
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/media/")) {
                String name = path.substring("/media/".length());
                out = media(name);
                type = name.endsWith(".pdf") ? "application/pdf" : name.matches(".*\\.(png|jpe?g|gif|JPEG)$") ? "image/png" : "application/octet-stream";
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                }
            } else {
                Call call = read(ex);
                String key = path.replaceFirst("^/api/", "").toLowerCase();
                Handler handler = ROUTES.get(key);
                JsonElement answer;
                synchronized (StubServer.class) {
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    if (auth != null && auth.toLowerCase().startsWith("bearer ")) {
                        call.user = AccountApi.userByToken(auth.substring(7).trim());
                    }
                    if (handler == null) {
                        code = 404;
                        answer = fail("No such endpoint: " + path);
                    } else if (AUTH.get(key) && call.user == null) {
                        code = 401;
                        JsonObject o = new JsonObject();
                        o.addProperty("Message", "Authorization has been denied for this request.");
                        answer = o;
                    } else {
                        answer = handler.handle(call);
                    }
                }
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = GSON.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Call read(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.method = ex.getRequestMethod();
        call.path = ex.getRequestURI().getRawPath();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (IllegalArgumentException ignored) {
                    // the app concatenates values without encoding them
                }
                call.query.put(k.toLowerCase(), v);
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            multipart(call, body, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else {
            call.body = new String(body, StandardCharsets.UTF_8);
            try {
                JsonElement e = JsonParser.parseString(call.body);
                if (e.isJsonObject()) {
                    call.json = e.getAsJsonObject();
                }
            } catch (Exception ignored) {
                // not JSON
            }
        }
        return call;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Splits a multipart body: text parts go to query, file parts to parts (by field name). */
    static void multipart(Call call, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                call.parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.query.put(m.group(1).toLowerCase(), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Keeps an uploaded file and returns the path under which /media/ serves it. */
    public static String store(String name, byte[] bytes) {
        UPLOADS.put(name, bytes);
        return "media/" + name;
    }

    static byte[] media(String name) {
        if (UPLOADS.containsKey(name)) {
            return UPLOADS.get(name);
        }
        if (name.endsWith(".pdf")) {
            return "%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        }
        if (name.matches(".*\\.(png|jpe?g|gif)$")) {
            return PLACEHOLDER_PNG;
        }
        return ("placeholder media " + name + "\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** A 1x1 grey PNG. */
    static final byte[] PLACEHOLDER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");
}
