/*
 * Builds intents for TopicListActivity. The group form carries the ids, name and source type. The
 * course form adds the course, role, class index and class list, and always uses source type 0.
 */
package app.group.util;

import android.content.Context;
import android.content.Intent;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.group.ui.TopicListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The intents that open a group's topic list: of a group, or of a course's group with the user's
 * role and the class list.
 */
public class GroupIntents {

    public static Intent createGroupIntent(Context context, String groupId, String bbsid, String groupName, int sourceType) {
        return new Intent(context, TopicListActivity.class).putExtra("groupId", groupId)
                .putExtra("groupBbsid", bbsid).putExtra("groupName", groupName).putExtra("sourceType", sourceType);
    }

    public static Intent createCourseGroupIntent(Context context, String groupId, String bbsid, String groupName,
                                                 Course course, int role, int clazzIndex, List<Clazz> clazzList) {
        // The class list is copied into an ArrayList because putParcelableArrayListExtra takes
        // only that type. A null list is passed on as null.
        return createGroupIntent(context, groupId, bbsid, groupName, 0).putExtra("course", course)
                .putExtra("role", role).putExtra("clazzIndex", clazzIndex)
                .putParcelableArrayListExtra("clazzList", clazzList == null ? null : new ArrayList<>(clazzList));
    }
}
