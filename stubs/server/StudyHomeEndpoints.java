/*
 * Part of the local API server (a stand-in for the app's servers): the study home's endpoints, the
 * micro-read channels and their order, the video categories' order, the watch history, the
 * recommend list and its visit reports. Seeded from stubs/server/study.json; the orders saved and
 * the visits counted are kept while the server runs.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class StudyHomeEndpoints implements LocalApiServer.Endpoints {

    public static final String SEED_FILE = "stubs/server/study.json";

    private final JsonObject seed;
    /** Each user's channels, and each user's categories of a group, in the order they saved. */
    private final Map<String, JsonArray> savedOrders = new HashMap<>();
    private final Map<String, Integer> visits = new HashMap<>();

    public StudyHomeEndpoints() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(SEED_FILE), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    @Override
    public synchronized JsonObject answer(String method, String path, Map<String, String> params, String body) {
        switch (path) {
            case "/apis/microread/channels":
                return success(ordered("channels/" + params.get("puid"), seed.getAsJsonArray("channels")));
            case "/apis/microread/channels/sort":
                return saveOrder("channels/" + params.get("puid"), seed.getAsJsonArray("channels"), params.get("ids"));
            case "/apis/video/labels/sort":
                JsonArray labels = seed.getAsJsonObject("videoLabels").getAsJsonArray(String.valueOf(params.get("cateId")));
                return labels == null ? failure("errorMsg", "分类组不存在")
                        : saveOrder("labels/" + params.get("puid") + "/" + params.get("cateId"), labels, params.get("ids"));
            case "/apis/video/history":
                return history(params);
            case "/apis/recommend/list":
                return recommends(params.get("type"));
            case "/apis/recommend/visit":
                return visit(params);
            default:
                return null;
        }
    }

    private JsonArray ordered(String key, JsonArray items) {
        return savedOrders.containsKey(key) ? savedOrders.get(key) : items;
    }

    /** Takes the new order when ids name each item once. */
    private JsonObject saveOrder(String key, JsonArray items, String ids) {
        JsonArray sorted = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            for (JsonElement item : items) {
                if (item.getAsJsonObject().get("id").getAsString().equals(id) && !sorted.contains(item)) {
                    sorted.add(item);
                }
            }
        }
        if (sorted.size() != items.size() || ids.split(",").length != items.size()) {
            return failure("errorMsg", "排序与分类不符");
        }
        savedOrders.put(key, sorted);
        JsonObject answer = success(null);
        answer.addProperty("data", ids);
        return answer;
    }

    /** The page after the video lastValue (none: the first page). */
    private JsonObject history(Map<String, String> params) {
        if (params.get("puid") == null) {
            return failure("message", "请先登录");
        }
        JsonArray videos = seed.getAsJsonObject("history").getAsJsonArray(params.get("puid"));
        videos = videos == null ? new JsonArray() : videos;
        int start = 0;
        for (int i = 0; i < videos.size() && params.get("lastValue") != null; i++) {
            if (videos.get(i).getAsJsonObject().get("uuid").getAsString().equals(params.get("lastValue"))) {
                start = i + 1;
            }
        }
        int end = Math.min(videos.size(), start + Integer.parseInt(params.get("pageSize")));
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            page.add(videos.get(i));
        }
        JsonObject answer = success(page);
        if (end > start) {
            answer.add("lastValue", videos.get(end - 1).getAsJsonObject().get("uuid"));
        }
        answer.addProperty("end", end == videos.size());
        return answer;
    }

    /** The entries of the source type (0 or none: all), their content as JSON text. */
    private JsonObject recommends(String type) {
        JsonObject data = seed.getAsJsonObject("recommend").deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("list")) {
            JsonObject entry = element.getAsJsonObject();
            int sourceType = entry.has("sourceType") ? entry.get("sourceType").getAsInt() : 0;
            if (type == null || type.equals("0") || type.equals(String.valueOf(sourceType))) {
                JsonElement content = entry.get("content");
                entry.addProperty("content", content.isJsonObject() ? content.toString() : content.getAsString());
                list.add(entry);
            }
        }
        data.add("list", list);
        return success(data);
    }

    /** Counts a visit of the type, when its md5 signs type, uid and puid with the salt. */
    private JsonObject visit(Map<String, String> params) {
        String type = params.get("type");
        String expected = md5(type + params.get("uid") + params.get("puid") + seed.get("signSalt").getAsString());
        if (!expected.equals(params.get("md5"))) {
            return failure("errorMsg", "签名错误");
        }
        int count = visits.containsKey(type) ? visits.get(type) + 1 : 1;
        visits.put(type, count);
        JsonObject answer = success(null);
        answer.addProperty("data", count);
        return answer;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static JsonObject failure(String messageName, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty(messageName, message);
        return answer;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
