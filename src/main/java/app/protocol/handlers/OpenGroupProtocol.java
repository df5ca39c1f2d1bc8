/*
 * Handles a web page's request to open a group screen: execute parses the JSON argument and picks
 * one of three targets. When funConfig carries funTag 1 with a data object, openGroupCourse loads
 * the course or class asynchronously through CourseLoader and starts a course group screen from
 * the observer callback. Otherwise a TopicListActivity intent is built and filled from GroupInfo
 * and the page's webInfo, or it is replaced by a GroupIntents group intent when only GroupId or
 * Groupbbsid is present. indexOfClazz finds a class id's position in the course's class list for
 * the course intent. Any parse or launch exception is printed and swallowed.
 */
package app.protocol.handlers;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.webapp.Protocol;
import com.fanzhou.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.protocol.BaseProtocol;
import app.course.data.CourseLoader;
import app.group.GroupResourceTypes;
import app.group.util.GroupIntents;
import app.mobile.base.util.TextUtil;
import app.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

@Protocol(name = "CLIENT_OPEN_GROUP")
@NBSInstrumented
public class OpenGroupProtocol extends BaseProtocol {

    public OpenGroupProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String args) {
        // Null or empty args leave nothing to parse, so the call returns without opening any
        // screen.
        if (StringUtils.isEmpty(args)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(args);
            // optString yields an empty string for a missing key rather than null, which is why
            // the checks below test emptiness and not null.
            String groupId = jsonObject.optString("GroupId");
            String groupBbsid = jsonObject.optString("Groupbbsid");
            String groupInfo = jsonObject.optString("GroupInfo");

            JSONObject funConfig = jsonObject.optJSONObject("funConfig");

            // Only funTag 1 takes the course path. A missing funConfig, a missing tag (read as -1)
            // or a missing data object falls through to the group screen below.
            if (funConfig != null && funConfig.optInt("funTag", -1) == 1) {
                // 跳转到课程
                final JSONObject data = funConfig.optJSONObject("data");
                if (data != null) {
                    String courseId = data.optString("courseId");
                    // role reads as 0 when absent, and openGroupCourse treats it like any role
                    // outside 1 to 3, loading a class rather than a course.
                    int role = data.optInt("role");
                    String classId = data.optString("classId");
                    openGroupCourse(groupId, groupBbsid, courseId, role, classId);
                    return;
                }
            }

            // sourceType is only used when the plain group intent is built from the ids.
            int sourceType = jsonObject.optInt("sourceType");
            String resourceType = null;

            // GroupInfo is itself a JSON string, and its type field picks the resourceType extra
            // below. A GroupInfo that is not valid JSON throws here and ends the whole call in the
            // catch.
            if (!StringUtils.isEmpty(groupInfo)) {
                JSONObject jsonGroupInfo = new JSONObject(groupInfo);
                resourceType = jsonGroupInfo.optString("type");
            }

            Intent intent = new Intent(getActivity(), TopicListActivity.class);
            Bundle bundle = new Bundle();

            // A non-blank GroupInfo takes priority over GroupId and Groupbbsid: the
            // TopicListActivity intent is kept and given the raw GroupInfo, with from set to 5.
            if (!StringUtils.isBlank(groupInfo)) {
                bundle.putString("groupInfo4Res", groupInfo);
                bundle.putInt("from", 5);
                // When webInfo is present, its url, toolbar flag and title are packed into a JSON
                // resourceEntry and hideRight is set. Without it, only groupInfo4Res and from are
                // sent.
                if (webInfo != null) {
                    String url = webInfo.getUrl();
                    int showClientToolbar = webInfo.getUseClientTool();
                    String title = webInfo.getTitle();
                    JSONObject json = new JSONObject();
                    json.put("url", url);
                    json.put("showClientToolbar", showClientToolbar);
                    json.put("title", title);

                    // Only the two known resource types map to resourceType 3 or 4. Any other
                    // type, or none, leaves the extra unset.
                    if (GroupResourceTypes.TYPE_RESOURCE_THREE.equals(resourceType)) {
                        bundle.putInt("resourceType", 3);
                    } else if (GroupResourceTypes.TYPE_RESOURCE_FOUR.equals(resourceType)) {
                        bundle.putInt("resourceType", 4);
                    }
                    bundle.putString("resourceEntry", NBSJSONObjectInstrumentation.toString(json));
                    bundle.putBoolean("hideRight", true);
                }
                intent.putExtras(bundle);
            } else if (!StringUtils.isBlank(groupId) || !StringUtils.isBlank(groupBbsid)) {
                intent = GroupIntents.createGroupIntent(getActivity(), groupId, groupBbsid, null, sourceType);
            }
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取该人员的课程信息,并根据该人员在该课程中的角色判断跳转到哪个圈子主界面
     */
    private void openGroupCourse(final String groupId, final String groupBbsid, final String courseId, final int role, final String classId) {
        // Roles 1, 2 and 3 load the whole course and pass the role and the index of classId. Any
        // other role loads the class for courseId and opens it with role 0 and index 0.
        if (role == 1 || role == 2 || role == 3) {
            CourseLoader.loadCourse(getActivity(), courseId, getFragment(), new Observer<Course>() {
                @Override
                public void onChanged(@Nullable Course course) {
                    // The screen is started from the observer once the loader delivers. A null
                    // course opens nothing.
                    if (course != null) {
                        // indexOfClazz gives -1 when classId is absent or not in the list, and
                        // that value is passed on unchanged.
                        Intent intent = GroupIntents.createCourseGroupIntent(activity, groupId, groupBbsid, null,
                                course, role, indexOfClazz(course, classId), course.clazzList);
                        getFragment().startActivity(intent);
                    }
                }
            });
        } else {
            CourseLoader.loadClazz(getActivity(), courseId, getFragment(), new Observer<Clazz>() {
                @Override
                public void onChanged(@Nullable Clazz clazz) {
                    if (clazz != null) {
                        // Creating the list first keeps the isEmpty check and the add below from
                        // failing on null.
                        if (clazz.course.clazzList == null) {
                            clazz.course.clazzList = new ArrayList<>();
                        }
                        // An empty class list gets a copy of the loaded class added, so the index 0
                        // passed below refers to it.
                        if (clazz.course.clazzList.isEmpty()) {
                            Clazz c = new Clazz();
                            c.name = clazz.name;
                            c.id = clazz.id;
                            c.bbsid = clazz.bbsid;
                            c.chatid = clazz.chatid;
                            clazz.course.clazzList.add(c);
                        }
                        // groupId is passed as null on this path, so only groupBbsid identifies
                        // the group.
                        Intent intent = GroupIntents.createCourseGroupIntent(getActivity(), null, groupBbsid, null,
                                clazz.course, 0, 0, clazz.course.clazzList);
                        getFragment().startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 查询课程中是第几个班级
     */
    private int indexOfClazz(Course course, String clazzId) {
        // Example: clazzId "b" with classes whose ids are a, b and c returns 1. An empty id, an
        // empty class list or no match returns -1. Objects.equals avoids failing on null class
        // ids.
        if (TextUtil.isEmpty(clazzId) || TextUtil.isEmpty(course.clazzList)) {
            return -1;
        }
        for (int i = 0; i < course.clazzList.size(); i++) {
            if (Objects.equals(clazzId, course.clazzList.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

}
