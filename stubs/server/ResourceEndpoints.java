/*
 * Stand-in for the resource server's endpoints (part of server.LocalApiServer): each user's
 * resources, the course catalogue and each user's subscriptions, seeded from
 * stubs/server/resource.json; subscribing and unsubscribing change that state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ResourceEndpoints implements LocalApiServer.Endpoints {

    public static final String SEED_FILE = "stubs/server/resource.json";

    private final JsonObject state;

    public ResourceEndpoints() {
        try (Reader reader = new InputStreamReader(new FileInputStream(SEED_FILE), StandardCharsets.UTF_8)) {
            state = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized JsonObject answer(String method, String path, Map<String, String> params, String body) {
        String uid = String.valueOf(params.get("uid"));
        if (path.equals("/apis/resource/list")) {
            return list(listOf("resources", uid).deepCopy());
        } else if (path.equals("/apis/resource/course/search")) {
            String keyword = params.get("keyword") == null ? "" : params.get("keyword");
            boolean mine = "1".equals(params.get("mine"));
            JsonArray found = new JsonArray();
            for (JsonElement element : state.getAsJsonArray("courses")) {
                JsonObject course = element.getAsJsonObject();
                if (course.get("name").getAsString().contains(keyword)
                        && (!mine || course.getAsJsonArray("teachers").contains(new JsonPrimitive(uid)))) {
                    JsonObject resource = new JsonObject();
                    resource.add("key", course.get("key"));
                    resource.addProperty("cataid", "100000001");
                    resource.addProperty("cataName", "课程");
                    resource.add("name", course.get("name"));
                    found.add(resource);
                }
            }
            return list(found);
        } else if (path.equals("/apis/subscription/list")) {
            JsonArray found = listOf("subscriptions", String.valueOf(params.get("puid"))).deepCopy();
            for (JsonElement element : found) {
                element.getAsJsonObject().addProperty("subscribed", subscribers(element.getAsJsonObject().get("key").getAsString()).contains(new JsonPrimitive(uid)));
            }
            return list(found);
        } else if (path.equals("/apis/subscription/toggle")) {
            String key = params.get("key");
            JsonObject answer = new JsonObject();
            if (key == null || !known(key)) {
                answer.addProperty("result", 0);
                answer.addProperty("errorMsg", "订阅不存在");
                return answer;
            }
            JsonArray subscribers = subscribers(key);
            boolean subscribed = !subscribers.remove(new JsonPrimitive(uid));
            if (subscribed) {
                subscribers.add(uid);
            }
            JsonObject data = new JsonObject();
            data.addProperty("key", key);
            data.addProperty("subscribed", subscribed);
            answer.addProperty("result", 1);
            answer.add("data", data);
            return answer;
        }
        return null;
    }

    private boolean known(String key) {
        for (Map.Entry<String, JsonElement> user : state.getAsJsonObject("subscriptions").entrySet()) {
            for (JsonElement element : user.getValue().getAsJsonArray()) {
                if (element.getAsJsonObject().get("key").getAsString().equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonArray listOf(String table, String uid) {
        JsonObject byUser = state.getAsJsonObject(table);
        return byUser.has(uid) ? byUser.getAsJsonArray(uid) : new JsonArray();
    }

    private JsonArray subscribers(String key) {
        JsonObject subscribers = state.getAsJsonObject("subscribers");
        if (!subscribers.has(key)) {
            subscribers.add(key, new JsonArray());
        }
        return subscribers.getAsJsonArray(key);
    }

    private static JsonObject list(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.add("data", data);
        return answer;
    }
}
