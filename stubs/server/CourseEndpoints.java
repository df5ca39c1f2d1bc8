/*
 * Part of the stand-in for the app's API servers (see LocalApiServer): the course server. It keeps
 * the courses with their classes, units and students (seeded from stubs/server/course.json), the
 * classes assigned to each class, and the state of the lesson rows' switches.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CourseEndpoints implements LocalApiServer.Endpoints {

    public static final String SEED_FILE = "stubs/server/course.json";

    static class Item {
        String id;
        String name;
        /** a class's topic board and chat */
        String bbsid;
        String chatid;
    }

    static class Course {
        String id;
        String name;
        String teacher;
        List<Item> clazzes;
        List<Item> units;
        /** student puid: the id of their class */
        Map<String, String> students;
    }

    static class Seed {
        List<Course> courses;
    }

    private final List<Course> courses;
    /** course id/class id: the ids of the classes it is assigned to */
    private final Map<String, List<String>> assignments = new HashMap<>();
    /** action/extra key=value: open state */
    private final Map<String, String> accessoryStates = new HashMap<>();
    private int nextUnit = 1;

    /** The endpoints of the server started last, for the tests to look at. */
    public static CourseEndpoints current;

    public CourseEndpoints() {
        try (Reader reader = new InputStreamReader(new FileInputStream(SEED_FILE), StandardCharsets.UTF_8)) {
            courses = new Gson().fromJson(reader, Seed.class).courses;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        current = this;
    }

    @Override
    public synchronized JsonObject answer(String method, String path, Map<String, String> params, String body) {
        switch (path) {
            case "/apis/course/clazzes":
                return clazzes(params);
            case "/apis/course/clazzes/sort":
                return sort(params);
            case "/apis/course/clazz/assign":
                return assign(params);
            case "/apis/course/unit/add":
                return addUnit(params);
            case "/apis/course/accessory/state":
                return accessoryState(params);
            case "/apis/course/list":
                return list(params);
            case "/apis/course/getCourse":
                return courseWithClazzes(params);
            case "/apis/course/getMyClazz":
                return myClazz(params);
            default:
                return null;
        }
    }

    private Course course(String id) {
        for (Course course : courses) {
            if (course.id.equals(id)) {
                return course;
            }
        }
        return null;
    }

    private static List<String> ids(List<Item> items) {
        List<String> ids = new ArrayList<>();
        for (Item item : items) {
            ids.add(item.id);
        }
        return ids;
    }

    private static List<String> split(String joined) {
        return joined == null || joined.isEmpty() ? new ArrayList<String>() : Arrays.asList(joined.split(","));
    }

    private static JsonObject answer(String statusField, int status, String messageField, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty(statusField, status);
        if (message != null) {
            answer.addProperty(messageField, message);
        }
        return answer;
    }

    private JsonObject clazzes(Map<String, String> params) {
        Course course = course(params.get("courseid"));
        if (course == null) {
            return answer("result", 0, "msg", "课程不存在");
        }
        JsonObject answer = answer("result", 1, "msg", null);
        answer.add("data", new Gson().toJsonTree(course.clazzes));
        return answer;
    }

    /** clazzids must name each class of the course once; they take that order. */
    private JsonObject sort(Map<String, String> params) {
        Course course = course(params.get("courseid"));
        if (course == null) {
            return answer("result", 0, "msg", "课程不存在");
        }
        List<String> order = split(params.get("clazzids"));
        if (order.size() != course.clazzes.size() || !new HashSet<>(order).equals(new HashSet<>(ids(course.clazzes)))) {
            return answer("result", 0, "msg", "班级与课程不符");
        }
        List<Item> sorted = new ArrayList<>();
        for (String id : order) {
            sorted.add(course.clazzes.get(ids(course.clazzes).indexOf(id)));
        }
        course.clazzes = sorted;
        return answer("result", 1, "msg", "排序已保存");
    }

    private JsonObject assign(Map<String, String> params) {
        Course course = course(params.get("courseid"));
        List<String> chosen = split(params.get("clazzids"));
        if (course == null || !ids(course.clazzes).containsAll(chosen)) {
            return answer("status", 0, "msg", "课程或班级不存在");
        }
        assignments.put(course.id + "/" + params.get("clazzid"), chosen);
        return answer("status", 1, "msg", null);
    }

    private JsonObject addUnit(Map<String, String> params) {
        Course course = course(params.get("courseid"));
        String name = params.get("name");
        if (course == null) {
            return answer("result", 0, "errorMsg", "课程不存在");
        }
        for (Item unit : course.units) {
            if (unit.name.equals(name)) {
                return answer("result", 0, "errorMsg", "已有同名单元");
            }
        }
        Item unit = new Item();
        unit.id = course.id + "-n" + nextUnit++;
        unit.name = name;
        course.units.add(unit);
        JsonObject answer = answer("result", 1, "errorMsg", null);
        answer.add("data", new Gson().toJsonTree(unit));
        return answer;
    }

    /** Keeps the open state of the switch named by action and its extra key and value. */
    private JsonObject accessoryState(Map<String, String> params) {
        Map<String, String> extra = new HashMap<>(params);
        String action = extra.remove("action");
        String openState = extra.remove("openState");
        if (action == null || !("1".equals(openState) || "0".equals(openState))) {
            return answer("result", 0, "msg", "参数错误");
        }
        accessoryStates.put(action + "/" + extra, openState);
        return answer("result", 1, "msg", "1".equals(openState) ? "已开启" : "已关闭");
    }

    /** The courses the user teaches, with their classes in order. */
    private JsonObject list(Map<String, String> params) {
        JsonArray list = new JsonArray();
        for (Course course : courses) {
            if (course.teacher.equals(params.get("uid"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", course.id);
                item.add("clazzList", new Gson().toJsonTree(course.clazzes));
                list.add(item);
            }
        }
        JsonObject answer = answer("result", 1, "msg", null);
        answer.add("data", list);
        return answer;
    }

    /** The ids of the classes the class clazzId of the course was assigned to, or null. */
    public synchronized List<String> assignment(String courseId, String clazzId) {
        return assignments.get(courseId + "/" + clazzId);
    }

    /** The open state kept for a switch, e.g. accessoryState("live", "{courseId=c100}"), or null. */
    public synchronized String accessoryState(String action, String extra) {
        return accessoryStates.get(action + "/" + extra);
    }

    /** The course with its classes, as the app's course model reads it. */
    private JsonObject courseWithClazzes(Map<String, String> params) {
        Course course = course(params.get("courseId"));
        if (course == null) {
            return answer("result", 0, "errorMsg", "课程不存在");
        }
        JsonObject answer = answer("result", 1, "errorMsg", null);
        answer.add("msg", model(course, course.clazzes));
        return answer;
    }

    /** The class of the course that the user (puid) studies in, with the course but not its other classes. */
    private JsonObject myClazz(Map<String, String> params) {
        Course course = course(params.get("courseId"));
        String clazzId = course == null || course.students == null ? null : course.students.get(params.get("puid"));
        for (Item clazz : clazzId == null ? new ArrayList<Item>() : course.clazzes) {
            if (clazz.id.equals(clazzId)) {
                JsonObject mine = new Gson().toJsonTree(clazz).getAsJsonObject();
                mine.add("course", model(course, new ArrayList<Item>()));
                JsonObject answer = answer("result", 1, "errorMsg", null);
                answer.add("msg", mine);
                return answer;
            }
        }
        return answer("result", 0, "errorMsg", "不在该课程的班级中");
    }

    private static JsonObject model(Course course, List<Item> clazzes) {
        JsonObject model = new JsonObject();
        model.addProperty("id", course.id);
        model.addProperty("name", course.name);
        model.add("clazzList", new Gson().toJsonTree(clazzes));
        return model;
    }
}
