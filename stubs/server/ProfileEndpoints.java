/*
 * Stand-in for the profile, cloud-disk and classroom servers' endpoints (part of
 * server.LocalApiServer): users' descriptions, people's rights on unit cloud-disk folders, each
 * user's cloud folders and the classrooms' live sessions, seeded from stubs/server/profile.json
 * and changed by the requests.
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

public class ProfileEndpoints implements LocalApiServer.Endpoints {

    public static final String SEED_FILE = "stubs/server/profile.json";

    private final JsonObject state;
    /** The users of the shared seed file, by puid. */
    private final JsonObject users = new JsonObject();

    public ProfileEndpoints() {
        state = read(SEED_FILE);
        for (JsonElement user : read(LocalApiServer.SEED_FILE).getAsJsonArray("users")) {
            users.add(user.getAsJsonObject().get("puid").getAsString(), user);
        }
    }

    private static JsonObject read(String file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized JsonObject answer(String method, String path, Map<String, String> params, String body) {
        if (path.equals("/apis/user/description")) {
            return updateDescription(params);
        } else if (path.equals("/apis/clouddisk/unit/auth")) {
            return personAuth(params);
        } else if (path.equals("/apis/clouddisk/unit/auth/save")) {
            return savePersonAuth(params);
        } else if (path.equals("/apis/clouddisk/folders")) {
            JsonArray folders = state.getAsJsonObject("cloudFolders").getAsJsonArray(String.valueOf(params.get("puid")));
            JsonObject answer = result(1, null);
            answer.add("data", folders != null ? folders : new JsonArray());
            return answer;
        } else if (path.startsWith("/apis/classroom/")) {
            return classroom(path.substring("/apis/classroom/".length()), params);
        }
        return null;
    }

    /**
     * A classroom's live session: commands reach it while it is live, its recording is saved into
     * a folder, and it ends once.
     */
    private JsonObject classroom(String request, Map<String, String> params) {
        JsonObject classrooms = state.getAsJsonObject("classrooms");
        if (request.equals("command")) {
            for (Map.Entry<String, JsonElement> classroom : classrooms.entrySet()) {
                JsonObject room = classroom.getValue().getAsJsonObject();
                if (room.get("state").getAsString().equals("live")) {
                    if (!room.has("commands")) {
                        room.add("commands", new JsonArray());
                    }
                    room.getAsJsonArray("commands").add(params.get("command"));
                }
            }
            return result(1, null);
        }
        JsonObject room = classrooms.getAsJsonObject(String.valueOf(params.get("iclassuid")));
        if (room == null) {
            return result(0, "课堂不存在");
        }
        if (request.equals("end")) {
            if (!room.get("state").getAsString().equals("live")) {
                return result(0, "课堂已结束");
            }
            room.addProperty("state", "ended");
            return result(1, null);
        } else if (request.equals("recording/save")) {
            if (params.get("folderId") == null) {
                return result(0, "请选择保存位置");
            }
            room.addProperty("recordingFolder", params.get("folderId"));
            return result(1, null);
        }
        return null;
    }

    /** Where the rights of the person puid on the unit fid's folder folderId are kept. */
    private static String authKey(Map<String, String> params) {
        return params.get("fid") + "/" + params.get("folderId") + "/" + params.get("puid");
    }

    /** Every right there is, each marked selected when the person holds it. */
    private JsonObject personAuth(Map<String, String> params) {
        if (params.get("fid") == null || params.get("puid") == null) {
            return result(0, "参数错误");
        }
        JsonArray held = state.getAsJsonObject("unitAuths").getAsJsonArray(authKey(params));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> auth : state.getAsJsonObject("authNames").entrySet()) {
            JsonObject setting = new JsonObject();
            setting.addProperty("key", auth.getKey());
            setting.add("name", auth.getValue());
            setting.addProperty("selected", held != null && held.contains(new JsonPrimitive(auth.getKey())));
            list.add(setting);
        }
        JsonObject answer = result(1, null);
        answer.add("data", list);
        return answer;
    }

    /** Gives the person just the listed rights; any other right needs the right to view. */
    private JsonObject savePersonAuth(Map<String, String> params) {
        if (params.get("fid") == null || params.get("puid") == null) {
            return result(0, "参数错误");
        }
        JsonArray auths = new JsonArray();
        String given = params.get("auths");
        if (given != null && !given.isEmpty()) {
            for (String key : given.split(",")) {
                if (!state.getAsJsonObject("authNames").has(key)) {
                    return result(0, "没有这项权限：" + key);
                }
                auths.add(key);
            }
        }
        if (auths.size() > 0 && !auths.contains(new JsonPrimitive("view"))) {
            return result(0, "请先开启查看权限");
        }
        state.getAsJsonObject("unitAuths").add(authKey(params), auths);
        return result(1, null);
    }

    private JsonObject updateDescription(Map<String, String> params) {
        String description = params.get("description");
        if (!users.has(String.valueOf(params.get("puid")))) {
            return result(0, "用户不存在");
        }
        if (description == null) {
            return result(0, "参数错误");
        }
        if (description.length() > 50) {
            return result(0, "描述不能超过50个字");
        }
        state.getAsJsonObject("descriptions").addProperty(params.get("puid"), description);
        return result(1, null);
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
