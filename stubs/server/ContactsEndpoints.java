/*
 * Part of the stand-in for the app's API servers (see LocalApiServer): the contacts' endpoints.
 * The units, departments, memberships, pick settings and person groups come from
 * stubs/server/contacts.json, the persons from it and from the shared users of seed.json; sorting
 * and deleting person groups change the state kept here.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ContactsEndpoints implements LocalApiServer.Endpoints {

    public static final String DATA_FILE = "stubs/server/contacts.json";

    final JsonObject state;
    final JsonArray persons;

    public ContactsEndpoints() throws IOException {
        state = read(DATA_FILE);
        persons = state.getAsJsonArray("persons");
        persons.addAll(read(LocalApiServer.SEED_FILE).getAsJsonArray("users"));
    }

    static JsonObject read(String file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    @Override
    public JsonObject answer(String method, String path, Map<String, String> params, String body) {
        switch (path) {
            case "/apis/roster/getUserUnitList":
                return result(units(params.get("puid")), null);
            case "/apis/phone/roster/getuserunitlist": {
                JsonObject answer = result(null, null);
                answer.add("msg", units(params.get("userid")));
                return answer;
            }
            case "/apis/other/getPickConfig":
                return pickConfig(params);
            case "/apis/dept/getChildDepts4Client":
                return page(depts(params.get("fid"), params.get("deptId")), 1);
            case "/apis/user/getSubDeptUserInfinite":
                return page(members(params.get("deptId")), 1);
            case "/apis/roster/searchRosterUser":
            case "/apis/roster/searchRosterUser4Client":
                return searchPersons(params);
            case "/apis/persongroup/getPersonGroup":
                return page(personGroups(params.get("puid")), 1);
            case "/apis/persongroup/updatePersonGroupNorder":
                return sortPersonGroups(params);
            case "/apis/persongroup/deletePersonGroup":
                return deletePersonGroups(params);
            default:
                return null;
        }
    }

    static JsonObject result(JsonElement data, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", error == null ? 1 : 0);
        if (error != null) {
            answer.addProperty("errorMsg", error);
        }
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    /** {result, data: {list, pageCount}}. */
    static JsonObject page(JsonArray list, int pageCount) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("pageCount", pageCount);
        return result(data, null);
    }

    JsonArray units(String uid) {
        JsonElement units = state.getAsJsonObject("units").get(uid);
        return units == null ? new JsonArray() : units.getAsJsonArray();
    }

    /** The settings for the unit fid (else the default ones) of the app ids asked for. */
    private JsonObject pickConfig(Map<String, String> params) {
        JsonObject configs = state.getAsJsonObject("pickConfigs");
        JsonElement forUnit = configs.has(params.get("fid")) ? configs.get(params.get("fid")) : configs.get("0");
        List<String> appids = Arrays.asList(params.get("appids").split(","));
        JsonArray found = new JsonArray();
        for (JsonElement config : forUnit.getAsJsonArray()) {
            if (appids.contains(config.getAsJsonObject().get("appid").getAsString())) {
                found.add(config);
            }
        }
        return result(found, null);
    }

    /** The departments of the unit fid, or only those under deptId when it is given. */
    JsonArray depts(String fid, String deptId) {
        JsonArray found = new JsonArray();
        for (JsonElement dept : state.getAsJsonArray("depts")) {
            JsonObject d = dept.getAsJsonObject();
            if (d.get("fid").getAsString().equals(fid) && (deptId == null || d.get("pid").getAsString().equals(deptId))) {
                found.add(d);
            }
        }
        return found;
    }

    JsonObject person(String uid) {
        for (JsonElement person : persons) {
            if (person.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return person.getAsJsonObject();
            }
        }
        return null;
    }

    /** The persons who are members of the department deptId. */
    JsonArray members(String deptId) {
        JsonArray found = new JsonArray();
        for (JsonElement member : state.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("deptId").getAsString().equals(deptId)) {
                found.add(person(member.getAsJsonObject().get("uid").getAsString()));
            }
        }
        return found;
    }

    /**
     * A page (page, pageSize, 20 by default) of the persons whose name or phone holds the keyword,
     * among the members of the units fid or fids when one is given.
     */
    private JsonObject searchPersons(Map<String, String> params) {
        String units = params.containsKey("fids") ? params.get("fids") : params.get("fid");
        List<String> fids = units == null || units.isEmpty() ? null : Arrays.asList(units.split(","));
        List<String> uids = new ArrayList<>();
        for (JsonElement member : state.getAsJsonArray("members")) {
            String deptId = member.getAsJsonObject().get("deptId").getAsString();
            for (JsonElement dept : state.getAsJsonArray("depts")) {
                JsonObject d = dept.getAsJsonObject();
                if (d.get("id").getAsString().equals(deptId) && (fids == null || fids.contains(d.get("fid").getAsString()))) {
                    uids.add(member.getAsJsonObject().get("uid").getAsString());
                }
            }
        }
        String keyword = params.get("keyword");
        JsonArray found = new JsonArray();
        for (JsonElement person : persons) {
            JsonObject p = person.getAsJsonObject();
            String phone = p.has("phone") ? p.get("phone").getAsString() : "";
            if (uids.contains(p.get("uid").getAsString()) && keyword != null && !keyword.isEmpty()
                    && (p.get("name").getAsString().contains(keyword) || phone.contains(keyword))) {
                found.add(p);
            }
        }
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        int size = params.containsKey("pageSize") ? Integer.parseInt(params.get("pageSize")) : 20;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.add(found.get(i));
        }
        return page(list, Math.max(1, (found.size() + size - 1) / size));
    }

    private JsonArray personGroups(String puid) {
        JsonObject all = state.getAsJsonObject("personGroups");
        if (!all.has(puid)) {
            all.add(puid, new JsonArray());
        }
        return all.getAsJsonArray(puid);
    }

    /** Puts the user's groups in the order of gids, which must name each of them once. */
    private JsonObject sortPersonGroups(Map<String, String> params) {
        JsonArray groups = personGroups(params.get("puid"));
        JsonArray sorted = new JsonArray();
        for (String gid : params.get("gids").split(",")) {
            for (JsonElement group : groups) {
                if (group.getAsJsonObject().get("id").getAsString().equals(gid)) {
                    sorted.add(group);
                }
            }
        }
        if (sorted.size() != groups.size()) {
            return result(null, "分组不全，无法排序");
        }
        state.getAsJsonObject("personGroups").add(params.get("puid"), sorted);
        return result(null, null);
    }

    /** Deletes the user's groups named by gids (and gid); each must exist. */
    private JsonObject deletePersonGroups(Map<String, String> params) {
        JsonArray groups = personGroups(params.get("puid"));
        List<String> gone = Arrays.asList((params.get("gids") + "," + params.get("gid")).split(","));
        JsonArray kept = new JsonArray();
        for (JsonElement group : groups) {
            if (!gone.contains(group.getAsJsonObject().get("id").getAsString())) {
                kept.add(group);
            }
        }
        int asked = params.get("gids").isEmpty() ? 0 : params.get("gids").split(",").length;
        if (groups.size() - kept.size() < asked) {
            return result(null, "分组不存在");
        }
        state.getAsJsonObject("personGroups").add(params.get("puid"), kept);
        return result(null, null);
    }
}
