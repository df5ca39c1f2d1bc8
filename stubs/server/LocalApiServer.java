/*
 * Stand-in for the app's HTTP API servers, which can't be had here: a small server on loopback that
 * serves just the endpoints the app's jobs call, answering from the state it keeps (seeded from
 * stubs/server/seed.json) and from the request. start() points the app's API client at it through
 * the api.server setting. The tests and the runner start it.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalApiServer {

    public static final String SEED_FILE = "stubs/server/seed.json";

    /** A user as the seed file writes it. */
    static class User {
        String uid;
        String puid;
        String name;
        String phone;
        String inviteCode;
    }

    static class Seed {
        List<User> users;
    }

    /**
     * The endpoints of one area of the app: answers a request it serves with the JSON body, or gives
     * null for a path it doesn't serve. Each area keeps its own state, seeded from its own file.
     */
    public interface Endpoints {
        JsonObject answer(String method, String path, Map<String, String> params, String body);
    }

    private final HttpServer server;
    private final List<User> users;
    /** Each area's endpoints, asked in turn. */
    private final List<Endpoints> areas = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private LocalApiServer() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(SEED_FILE), StandardCharsets.UTF_8)) {
            users = new Gson().fromJson(reader, Seed.class).users;
        }
        // the areas' endpoints
        areas.add(new ChatEndpoints());
        areas.add(new ContactsEndpoints());
        areas.add(new CourseEndpoints());
        areas.add(new GroupEndpoints());
        areas.add(new WebAppEndpoints());
        areas.add(new StudyHomeEndpoints());
        areas.add(new ProfileEndpoints());
        areas.add(new CallEndpoints());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /**
     * Starts a server and points the app's API client (setting api.server) at it.
     */
    public static LocalApiServer start() throws IOException {
        LocalApiServer api = new LocalApiServer();
        System.setProperty("api.server", "http://localhost:" + api.server.getAddress().getPort());
        return api;
    }

    public void stop() {
        System.clearProperty("api.server");
        server.stop(0);
    }

    /** The paths and queries of the requests served so far. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path + "?" + exchange.getRequestURI().getRawQuery());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String sent = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            query.putAll(query(sent));
        }
        JsonObject body = null;
        if (path.equals("/apis/user/search")) {
            body = searchUser(query);
        } else if (path.equals("/apis/user/profile")) {
            body = profile(query);
        } else {
            for (int i = 0; i < areas.size() && body == null; i++) {
                body = areas.get(i).answer(exchange.getRequestMethod(), path, query, sent);
            }
        }
        if (body == null) {
            byte[] notFound = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, notFound.length);
            exchange.getResponseBody().write(notFound);
            exchange.close();
            return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The users whose phone, uid or invite code is the keyword, a page of them. */
    private JsonObject searchUser(Map<String, String> query) {
        String keyword = query.get("keyword");
        int page = Integer.parseInt(query.get("page"));
        int pageSize = Integer.parseInt(query.get("pageSize"));
        List<User> found = new ArrayList<>();
        for (User user : users) {
            if (keyword != null && (keyword.equals(user.phone) || keyword.equals(user.uid) || keyword.equals(user.inviteCode))) {
                found.add(user);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            User user = found.get(i);
            JsonObject person = new JsonObject();
            person.addProperty("uid", user.uid);
            person.addProperty("puid", user.puid);
            person.addProperty("name", user.name);
            list.add(person);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject body = new JsonObject();
        body.addProperty("result", 1);
        body.add("data", data);
        return body;
    }

    /** The profile of the user uid. */
    private JsonObject profile(Map<String, String> query) {
        JsonObject body = new JsonObject();
        for (User user : users) {
            if (user.uid.equals(query.get("uid"))) {
                JsonObject profile = new JsonObject();
                profile.addProperty("uid", user.uid);
                profile.addProperty("name", user.name);
                profile.addProperty("inviteCode", user.inviteCode);
                body.addProperty("result", 1);
                body.add("msg", profile);
                return body;
            }
        }
        body.addProperty("result", 0);
        body.addProperty("errorMsg", "用户不存在");
        return body;
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
