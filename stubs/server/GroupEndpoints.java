/*
 * Stand-in for the group server's endpoints (part of server.LocalApiServer): each user's groups and
 * group folders, seeded from stubs/server/group.json; folders are created and renamed in that state.
 * The resource endpoints of the same area are asked after these.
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
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class GroupEndpoints implements LocalApiServer.Endpoints {

    public static final String SEED_FILE = "stubs/server/group.json";

    /** uid to that user's groups and folders, a folder holding its groups in "list". */
    private final JsonObject groups;
    private int nextFolder = 1;
    private final ResourceEndpoints resources = new ResourceEndpoints();

    public GroupEndpoints() {
        try (Reader reader = new InputStreamReader(new FileInputStream(SEED_FILE), StandardCharsets.UTF_8)) {
            groups = new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized JsonObject answer(String method, String path, Map<String, String> params, String body) {
        if (path.equals("/apis/group/list")) {
            JsonObject data = new JsonObject();
            data.add("list", groupsOf(params.get("uid")).deepCopy());
            JsonObject answer = result(1, null);
            answer.add("data", data);
            return answer;
        } else if (path.equals("/apis/group/folder/create")) {
            return createFolder(params);
        } else if (path.equals("/apis/group/folder/rename")) {
            return renameFolder(params);
        }
        return resources.answer(method, path, params, body);
    }

    private JsonObject createFolder(Map<String, String> params) {
        String name = params.get("name");
        if (name == null || name.trim().isEmpty()) {
            return result(0, "文件夹名称不能为空");
        }
        JsonArray into = groupsOf(params.get("uid"));
        String parentId = params.get("parentId");
        if (parentId != null && !parentId.isEmpty()) {
            JsonObject parent = findFolder(into, parentId);
            if (parent == null) {
                return result(0, "上级文件夹不存在");
            }
            into = parent.getAsJsonArray("list");
        }
        JsonObject folder = new JsonObject();
        folder.addProperty("id", "nf" + nextFolder++);
        folder.addProperty("name", name.trim());
        folder.addProperty("isFolder", 1);
        folder.add("list", new JsonArray());
        into.add(folder);
        JsonObject data = new JsonObject();
        data.add("id", folder.get("id"));
        data.add("name", folder.get("name"));
        JsonObject answer = result(1, null);
        answer.add("data", data);
        return answer;
    }

    private JsonObject renameFolder(Map<String, String> params) {
        String name = params.get("name");
        if (name == null || name.trim().isEmpty()) {
            return result(0, "文件夹名称不能为空");
        }
        JsonObject folder = findFolder(groupsOf(params.get("uid")), params.get("id"));
        if (folder == null) {
            return result(0, "文件夹不存在");
        }
        folder.addProperty("name", name.trim());
        return result(1, null);
    }

    private JsonArray groupsOf(String uid) {
        if (uid == null) {
            return new JsonArray();
        }
        if (!groups.has(uid)) {
            groups.add(uid, new JsonArray());
        }
        return groups.getAsJsonArray(uid);
    }

    private static JsonObject findFolder(JsonArray list, String id) {
        for (JsonElement element : list) {
            JsonObject group = element.getAsJsonObject();
            if (group.has("isFolder") && group.get("isFolder").getAsInt() == 1) {
                if (group.get("id").getAsString().equals(id)) {
                    return group;
                }
                JsonObject inner = findFolder(group.getAsJsonArray("list"), id);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static JsonObject result(int result, String errorMsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        if (errorMsg != null) {
            answer.addProperty("errorMsg", errorMsg);
        }
        return answer;
    }
}
