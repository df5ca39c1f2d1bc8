/*
 * Part of the local API server stand-in (see LocalApiServer): the endpoints that the web-app
 * viewer's page protocols call: uploads to the cloud disk, kept with their fields. (The course
 * loader's course and class come from CourseEndpoints.)
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebAppEndpoints implements LocalApiServer.Endpoints {

    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?.*?\r\n\r\n(.*)\r\n$", Pattern.DOTALL);

    private final JsonArray uploads = new JsonArray();

    @Override
    public JsonObject answer(String method, String path, Map<String, String> params, String body) {
        if (path.equals("/apis/cloud/upload")) {
            return upload(body);
        }
        return null;
    }

    /** A multipart upload: its file's name and its fields are kept under a new object id. */
    private synchronized JsonObject upload(String body) {
        JsonObject file = new JsonObject();
        String boundary = body.substring(0, Math.max(0, body.indexOf("\r\n")));
        for (String part : boundary.isEmpty() ? new String[0] : body.split(Pattern.quote(boundary))) {
            Matcher field = PART.matcher(part);
            if (field.find()) {
                file.addProperty(field.group(3) != null ? "name" : field.group(1), field.group(3) != null ? field.group(3) : field.group(4));
            }
        }
        if (!file.has("name")) {
            return failed("没有文件");
        }
        uploads.add(file);
        file.addProperty("objectId", "obj" + uploads.size());
        return ok(file);
    }

    private static JsonObject ok(JsonObject msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 1);
        answer.add("msg", msg);
        return answer;
    }

    private static JsonObject failed(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", 0);
        answer.addProperty("errorMsg", message);
        return answer;
    }
}
