/*
 * Part of the local API server stand-in (see LocalApiServer): the endpoints that the web-app
 * viewer's page protocols call: a course with its classes, a student's class (seeded from
 * stubs/server/webapp.json), and uploads to the cloud disk, kept with their fields.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebAppEndpoints implements LocalApiServer.Endpoints {

    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?.*?\r\n\r\n(.*)\r\n$", Pattern.DOTALL);

    private final JsonArray courses;
    private final JsonArray uploads = new JsonArray();

    public WebAppEndpoints() {
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/server/webapp.json"), StandardCharsets.UTF_8)) {
            courses = new Gson().fromJson(reader, JsonObject.class).getAsJsonArray("courses");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public JsonObject answer(String method, String path, Map<String, String> params, String body) {
        if (path.equals("/apis/course/getCourse")) {
            JsonObject course = course(params.get("courseId"));
            return course == null ? failed("课程不存在") : ok(withClasses(course, course.getAsJsonArray("clazzList")));
        } else if (path.equals("/apis/course/getMyClazz")) {
            JsonObject course = course(params.get("courseId"));
            JsonElement clazzId = course == null ? null : course.getAsJsonObject("students").get(String.valueOf(params.get("puid")));
            for (JsonElement clazz : clazzId == null ? new JsonArray() : course.getAsJsonArray("clazzList")) {
                if (clazz.getAsJsonObject().get("id").equals(clazzId)) {
                    JsonObject mine = clazz.getAsJsonObject().deepCopy();
                    mine.add("course", withClasses(course, new JsonArray()));
                    return ok(mine);
                }
            }
            return failed("不在该课程的班级中");
        } else if (path.equals("/apis/cloud/upload")) {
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

    private JsonObject course(String id) {
        for (JsonElement course : courses) {
            if (course.getAsJsonObject().get("id").getAsString().equals(id)) {
                return course.getAsJsonObject();
            }
        }
        return null;
    }

    /** The course as the app sees it: its id, name and the classes given. */
    private static JsonObject withClasses(JsonObject course, JsonArray clazzList) {
        JsonObject seen = new JsonObject();
        seen.add("id", course.get("id"));
        seen.add("name", course.get("name"));
        seen.add("clazzList", clazzList);
        return seen;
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
