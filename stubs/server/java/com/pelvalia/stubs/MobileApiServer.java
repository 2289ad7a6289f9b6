/*
 * Keeps all accounts, access tokens, data items and uploaded assets in memory for the life of the
 * process and writes none of them back to disk. start() creates one server per JVM and makes it
 * listen; the handler passes each request to route, which dispatches on the method and the path
 * segments, and any exception becomes a 500 carrying the exception text. An access token is a
 * random UUID with its dashes removed, mapped to the user's JSON object itself, so Register
 * changes the same object that later sign-ins and replies return. A type's item list is read from
 * its seed file when that type is first used, and each POST then appends an item whose id counts
 * up from 1000, answered as text such as "1000:{...}".
 */
package com.pelvalia.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Pelvalia mobile API server (https://mobile-api.example/ and the metrics endpoint
 * of https://metrics-api.example/), which can't be had. Plain HTTP on 127.0.0.1 on a free port,
 * answering exactly the requests com.pelvalia.mobileapilib.MobileAPI makes:
 * <ul>
 * <li>POST Account/EmailSignup, Account/EmailLogin, Account/ExchangeToken: users and access
 * tokens. When the system property com.pelvalia.stubs.inviteCode is set, a sign-up must carry
 * that invite code; otherwise it is answered with an InviteCodeResult asking for a retry.</li>
 * <li>POST Account/Register: stores the signed-in user's profile.</li>
 * <li>GET and POST DataItem/&lt;type&gt;, POST DataItem/&lt;type&gt;/&lt;id&gt;/Asset: data items,
 * refused without a valid token. Each type is seeded from data/&lt;type&gt;.json (a JSON array)
 * when that file exists. GET DataItem/&lt;type&gt;/&lt;id&gt;/Asset gives an upload back, for the
 * tests.</li>
 * <li>GET NavMenu/Key/k, ContentGallery/Key/k, ContentGallery/Template/k, MobileApp and
 * Asset?container=c&amp;name=n: documents from the content folder (content/&lt;path&gt;.json,
 * content/Asset/c/n).</li>
 * <li>POST api/Metric/LogPoints/&lt;target&gt;: accepted.</li>
 * </ul>
 * Files are read from stubs/server under the working directory (the project base dir).
 */
public class MobileApiServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static MobileApiServer shared;

    private final File root;
    private HttpServer server;
    private String baseUrl;

    private final List<JsonObject> users = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> usersByToken = new HashMap<String, JsonObject>();
    private final Map<String, List<JsonObject>> items = new HashMap<String, List<JsonObject>>();
    private final Map<String, byte[]> assets = new HashMap<String, byte[]>();
    private int nextId = 1000;

    public MobileApiServer(File root) {
        this.root = root;
    }

    /**
     * Starts the one server of this JVM on first use; returns its base URL, ending in "/".
     */
    public static synchronized String start() throws IOException {
        if (shared == null) {
            shared = new MobileApiServer(new File("stubs/server"));
            shared.listen();
        }
        return shared.baseUrl;
    }

    public void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply(exchange, 500, "text/plain", e.toString());
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    // One dispatcher thread serves every request, so the state needs no locking.
    private void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(1);
        String[] parts = path.split("/");
        boolean get = method.equals("GET");

        if (!get && path.startsWith("Account/")) {
            JsonObject body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), UTF8)).getAsJsonObject();
            if (path.equals("Account/EmailSignup"))
                emailSignup(exchange, body);
            else if (path.equals("Account/EmailLogin"))
                emailLogin(exchange, body);
            else if (path.equals("Account/ExchangeToken"))
                exchangeToken(exchange, body);
            else if (path.equals("Account/Register"))
                register(exchange, body);
            else
                reply(exchange, 404, "text/plain", "no such call");
        } else if (parts[0].equals("DataItem")) {
            if (get && parts.length == 4 && parts[3].equals("Asset")) {
                byte[] asset = assets.get(parts[1] + "/" + parts[2]);
                if (asset == null)
                    reply(exchange, 404, "text/plain", "no such asset");
                else
                    reply(exchange, 200, "image/jpeg", asset);
            } else if (user(exchange) == null) {
                reply(exchange, 401, "text/plain", "a valid access token is required");
            } else {
                dataItem(exchange, method, parts);
            }
        } else if (get && path.equals("Asset")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            content(exchange, "Asset/" + query.get("container") + "/" + query.get("name"));
        } else if (get && (parts[0].equals("NavMenu") || parts[0].equals("ContentGallery") || path.equals("MobileApp"))) {
            content(exchange, path + ".json");
        } else if (!get && path.startsWith("api/Metric/LogPoints/")) {
            readAll(exchange.getRequestBody());
            reply(exchange, 200, "text/plain", "");
        } else {
            reply(exchange, 404, "text/plain", "no such call");
        }
    }

    private void emailSignup(HttpExchange exchange, JsonObject body) throws IOException {
        String required = System.getProperty("com.pelvalia.stubs.inviteCode");
        if (required != null && !required.isEmpty()) {
            String code = text(body, "InviteCode");
            if (!required.equals(code)) {
                JsonObject invite = new JsonObject();
                invite.addProperty("InviteCodeError", code == null
                        ? "An invite code is required to sign up." : "That invite code is not valid.");
                invite.addProperty("RetryWithInviteCode", true);
                JsonObject answer = new JsonObject();
                answer.add("InviteCodeResult", invite);
                reply(exchange, 403, answer);
                return;
            }
        }
        String email = text(body, "Email");
        if (findUser("Email", email) != null) {
            reply(exchange, 409, new JsonObject());
            return;
        }
        body.remove("InviteCode");
        users.add(body);
        JsonObject answer = new JsonObject();
        answer.add("LocalToken2", issueToken(body));
        answer.add("User", body);
        reply(exchange, 200, answer);
    }

    private void emailLogin(HttpExchange exchange, JsonObject body) throws IOException {
        JsonObject user = findUser("Email", text(body, "Email"));
        if (user == null || !text(body, "Password").equals(text(user, "Password"))) {
            reply(exchange, 401, new JsonObject());
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("LocalToken2", issueToken(user));
        reply(exchange, 200, answer);
    }

    /**
     * The provider's token names the account: its first use creates the user.
     */
    private void exchangeToken(HttpExchange exchange, JsonObject body) throws IOException {
        String login = text(body, "Provider") + ":" + text(body, "ProviderToken");
        JsonObject user = findUser("ProviderLogin", login);
        boolean isNew = user == null;
        if (isNew) {
            user = new JsonObject();
            user.addProperty("ProviderLogin", login);
            users.add(user);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("IsNewUser", isNew);
        answer.add("LocalToken2", issueToken(user));
        answer.add("User", user);
        reply(exchange, 200, answer);
    }

    private void register(HttpExchange exchange, JsonObject body) throws IOException {
        JsonObject user = user(exchange);
        if (user == null) {
            reply(exchange, 401, new JsonObject());
            return;
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet())
            user.add(field.getKey(), field.getValue());
        reply(exchange, 200, new JsonObject());
    }

    private void dataItem(HttpExchange exchange, String method, String[] parts) throws IOException {
        String type = parts[1];
        if (parts.length == 2 && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject item : items(type))
                list.add(item);
            reply(exchange, 200, list);
        } else if (parts.length == 2 && method.equals("POST")) {
            JsonObject item = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), UTF8)).getAsJsonObject();
            String id = String.valueOf(nextId++);
            item.addProperty("Id", id);
            items(type).add(item);
            // The caller takes the text before the first colon as the new item's id.
            reply(exchange, 200, "text/plain", id + ":" + item);
        } else if (parts.length == 4 && method.equals("POST") && parts[3].equals("Asset")) {
            assets.put(type + "/" + parts[2], readAll(exchange.getRequestBody()));
            reply(exchange, 200, "text/plain", "");
        } else {
            reply(exchange, 404, "text/plain", "no such call");
        }
    }

    private List<JsonObject> items(String type) throws IOException {
        List<JsonObject> list = items.get(type);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            File seed = new File(root, "data/" + type + ".json");
            if (seed.isFile()) {
                for (JsonElement e : JsonParser.parseString(new String(readAll(new FileInputStream(seed)), UTF8)).getAsJsonArray())
                    list.add(e.getAsJsonObject());
            }
            items.put(type, list);
        }
        return list;
    }

    private void content(HttpExchange exchange, String relativePath) throws IOException {
        File file = new File(root, "content/" + relativePath);
        if (!file.isFile()) {
            reply(exchange, 404, "text/plain", "no such document");
            return;
        }
        reply(exchange, 200, relativePath.endsWith(".json") ? "application/json" : "application/octet-stream",
                readAll(new FileInputStream(file)));
    }

    private JsonObject findUser(String field, String value) {
        for (JsonObject user : users) {
            if (value.equals(text(user, field)))
                return user;
        }
        return null;
    }

    private JsonObject issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        JsonObject json = new JsonObject();
        json.addProperty("AccessToken", token);
        return json;
    }

    private JsonObject user(HttpExchange exchange) {
        String token = bearer(exchange);
        return token == null ? null : usersByToken.get(token);
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : null;
    }

    private static String text(JsonObject json, String field) {
        JsonElement e = json.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void reply(HttpExchange exchange, int code, JsonElement json) throws IOException {
        reply(exchange, code, "application/json", json.toString());
    }

    private static void reply(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        reply(exchange, code, contentType, text.getBytes(UTF8));
    }

    private static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
