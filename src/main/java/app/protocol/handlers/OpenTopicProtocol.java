/*
 * Opens a single topic's detail screen from a web call and, when that screen asks for it, tells
 * the page to refresh. execute reads group and topic ids from the JSON and stores a TopicArgsBean
 * in TopicArgsStore. It then starts TopicBodyActivity for a result, with an args bundle whose from
 * value depends on source. For source 100, parseClassInfo turns an optional classInfo object into
 * a CourseGroupClassItem. After an OK result carrying canRefresh true, onActivityResult sends
 * CLIENT_REFRESH_EVENT to the web client 350 ms later.
 */
package app.protocol.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.bean.IaskInfo;
import com.elnoren.mobile.group.bean.TopicArgsBean;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.webapp.Protocol;
import com.fanzhou.ui.WebClient;

import app.protocol.BaseProtocol;
import app.group.util.TopicArgsStore;
import app.common.util.StringUtils;

import org.json.JSONObject;

@Protocol(name = "CLIENT_OPEN_TOPIC")
public class OpenTopicProtocol extends BaseProtocol {

    /**
     * The launch in execute and the check in onActivityResult use this same code.
     */
    public static final int TOPIC_REQUEST_CODE = 0xff99;

    public OpenTopicProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String args) {
        if (StringUtils.isEmpty(args)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(args);
            String groupId = jsonObject.optString("GroupId");
            String groupBbsid = jsonObject.optString("Groupbbsid");
            // optLong gives 0 when TopicId is missing or not numeric.
            long topicId = jsonObject.optLong("TopicId");
            int source = jsonObject.optInt("source");
            String title = jsonObject.optString("GroupName");
            String tipMsg = jsonObject.optString("tipMsg");
            String replyPlaceholder = jsonObject.optString("replyPlaceholder");
            String headTitle = jsonObject.optString("headTitle");
            IaskInfo iaskInfo = null;
            // Only source 4 builds an IaskInfo, which is attached as iaskBean. Other sources send
            // none.
            if (source == 4) {
                iaskInfo = new IaskInfo();
                iaskInfo.setTitleName(title);
                iaskInfo.setTipMsg(tipMsg);
                iaskInfo.setReplyPlaceholder(replyPlaceholder);
                iaskInfo.setHeadTitle(headTitle);
            }
            String uuid = jsonObject.optString("uuid");
            Topic topic = new Topic();
            topic.setId(topicId);

            Group group = new Group();
            group.setId(groupId);
            group.setBbsid(groupBbsid);

            // The bean starts with 4, and only source 2 changes it to 8. The bundle's from value
            // below follows its own mapping.
            TopicArgsBean topicArgs = new TopicArgsBean(group, topic, 4);
            if (source == 2) {
                topicArgs.setFrom(8);
            }
            // The bean is stored in TopicArgsStore against the activity before the launch, and it
            // is not put into the intent.
            TopicArgsStore.getInstance().put(getActivity(), topicArgs);

            Intent intent = new Intent(activity, TopicBodyActivity.class);
            Bundle bunlde = new Bundle();
            // Mapping of source to from: 2 gives 8, 100 gives 2, and 1 or any other value gives 4.
            // Source 100 also attaches courseGroupClassInfo when classInfo is present.
            if (source == 2) {
                bunlde.putInt("from", 8);
            } else if (source == 1) {
                bunlde.putInt("from", 4);
            } else if (source == 100) {
                bunlde.putInt("from", 2);
                CourseGroupClassItem classInfo = parseClassInfo(jsonObject);
                if (classInfo!=null){
                    bunlde.putParcelable("courseGroupClassInfo", classInfo);
                }
            } else {
                bunlde.putInt("from", 4);
            }
            bunlde.putString("groupId", groupId);
            bunlde.putString("groupBBSId", groupBbsid);
            bunlde.putLong("topicId", topicId);
            // uuid is added only when it is non-empty, so in all other cases the extra is absent
            // rather than empty.
            if (!TextUtils.isEmpty(uuid)) {
                bunlde.putString("uuid", uuid);
            }
            if (iaskInfo != null) {
                bunlde.putParcelable("iaskBean", iaskInfo);
            }
            // Every extra travels inside one bundle under the key args, not as a top-level intent
            // extra.
            intent.putExtra("args", bunlde);
            getFragment().startActivityForResult(intent, TOPIC_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the JSON has no classInfo object, so the caller then attaches nothing.
     */
    private CourseGroupClassItem parseClassInfo(JSONObject jsonObject){
        final JSONObject classInfo = jsonObject.optJSONObject("classInfo");
        if (classInfo != null){
            CourseGroupClassItem item =new CourseGroupClassItem();
            item.setClassId(classInfo.optString("classId"));
            item.setChatId(classInfo.optString("classChatid"));
            item.setClassBbsid(classInfo.optString("classBbsid"));
            item.setCourseId(classInfo.optString("courseId"));
            // Role 4 and a missing role both become 0, and any other value is kept: for example
            // role 4 gives 0 and role 2 gives 2.
            int rule = classInfo.optInt("role", 0);
            rule = (rule == 4 || rule == 0 ? 0 : rule);
            item.setRule(rule);
            // className fills both name and bName.
            item.setName(classInfo.optString("className"));
            item.setbName(classInfo.optString("className"));
            return item;
        }
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == TOPIC_REQUEST_CODE) {
            // If data is null, or canRefresh is false or absent, the page is not refreshed.
            if (data != null) {
                boolean canRefresh = data.getBooleanExtra("canRefresh", false);
                if (canRefresh) {
                    // new Handler() binds to the calling thread's looper, and the refresh event is
                    // posted 350 ms later rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            webClient.sendEvent("CLIENT_REFRESH_EVENT");
                        }
                    }, 350);
                }
            }
        }
    }

}
