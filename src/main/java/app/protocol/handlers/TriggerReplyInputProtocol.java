/*
 * Opens the reply editor for a topic, or for a reply to a reply, from a web call, and posts the
 * editor's result back to the page under the same protocol name. execute passes args to
 * openReplyEditor. That method resets the topic and parentReply fields, parses and checks the
 * JSON, turns the TopicBody into a Topic and starts TopicReplyEditorActivity for a result.
 * onActivityResult reads those two fields when the editor returns, so they carry state from the
 * launch to the result. Every early return leaves topic null, and then no result is posted.
 */
package app.protocol.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ui.TopicReplyEditorActivity;
import com.elnoren.mobile.webapp.Protocol;
import com.fanzhou.ui.WebClient;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.protocol.BaseProtocol;
import app.common.json.GsonProvider;
import app.common.util.StringUtils;

import org.json.JSONObject;

/**
 * 触发回复编辑器
 */
@Protocol(name = TriggerReplyInputProtocol.PROTOCOL_NAME)
@NBSInstrumented
public class TriggerReplyInputProtocol extends BaseProtocol {

    /**
     * The launch in openReplyEditor and the check in onActivityResult use this same code.
     */
    public static final int REPLY_REQUEST_CODE = 0xffee;
    public static final String PROTOCOL_NAME = "CLIENT_TRIGGER_REPLY_INPUT";

    /**
     * Set only after validation passes. onActivityResult needs it to be non-null before it posts
     * anything.
     */
    public Topic topic;
    /**
     * The reply being answered. It stays null for a first-level reply to the topic itself.
     */
    public TopicReply parentReply;

    public TriggerReplyInputProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    /**
     * Copies the parsed body's fields onto a new Topic. uuid is set to "0" whatever the body
     * holds.
     */
    private Topic toTopic(TopicBody topicBody) {
        Topic topic = new Topic();
        topic.setTopicBody(topicBody);
        topic.setChoice(topicBody.getChoice());
        topic.setContent(topicBody.getText_content());
        topic.setContent_imgs(topicBody.getImg_data());
        topic.setCreaterId(topicBody.getCreaterId());
        topic.setCreaterName(topicBody.getCreaterName());
        topic.setCreate_time(topicBody.getCreate_time());
        topic.setId(topicBody.getId());
        topic.setIsPraise(topicBody.getIsPraise());
        topic.setPhoto(topicBody.getPhoto());
        topic.setPraise_count(topicBody.getPraise_count());
        topic.setReply_count(topicBody.getReply_count());
        topic.setTitle(topicBody.getTitle());
        topic.setTop(topicBody.getTop());
        topic.setCreaterFacility(topicBody.getCreaterFacility());
        topic.setIsRepost(topicBody.getIsRepost());
        topic.setType(topicBody.getType());
        topic.setAttachment(topicBody.getAttachment());
        topic.setUuid("0");
        return topic;
    }

    private void openReplyEditor(String args) {
        // Cleared first so that values from an earlier call cannot be carried into this call's
        // result.
        topic = null;
        parentReply = null;

        if (StringUtils.isEmpty(args)) {
            return;
        }

        // The editor opens only when this instance was invoked under CLIENT_TRIGGER_REPLY_INPUT,
        // matched against the inherited protocolName.
        if (PROTOCOL_NAME.equals(protocolName)) {
            try {
                JSONObject jsonObject = new JSONObject(args);
                int inputType = jsonObject.optInt("inputType");
                String groupId = jsonObject.optString("groupId");
                // A missing or empty groupId becomes "0", which the check below treats as no
                // group.
                groupId = StringUtils.isEmpty(groupId) ? "0" : groupId;
                Group group = new Group();
                group.setId(groupId);
                JSONObject jsonTopicInfo = jsonObject.optJSONObject("topicInfo");
                TopicBody topicBody = null;
                if (jsonTopicInfo != null) {
                    Gson gson = GsonProvider.getGson();
                    topicBody = NBSGsonInstrumentation.fromJson(gson, NBSJSONObjectInstrumentation.toString(jsonTopicInfo), TopicBody.class);
                }
                // Without topicInfo, or when parsing gives null, a body with id 0 is used instead,
                // so later getId and toTopic calls do not fail on null.
                if (topicBody == null) {
                    topicBody = new TopicBody();
                    topicBody.setId(0);
                }
                JSONObject jsonReplyInfo = jsonObject.optJSONObject("replyInfo");
                if (jsonReplyInfo != null) {
                    Gson gson = GsonProvider.getGson();
                    parentReply = NBSGsonInstrumentation.fromJson(gson, NBSJSONObjectInstrumentation.toString(jsonReplyInfo), TopicReply.class);
                }
                int replyLevel = jsonObject.optInt("replyLevel");
                int minImageWidth = jsonObject.optInt("imageWidth");
                String flagInfo = jsonObject.optString("flagInfo");
                // 检测输入参数是否合法
                if (("0".equals(group.getId()) || topicBody.getId() == 0L) && StringUtils.isEmpty(flagInfo)) {
                    return;
                }
                // replyLevel 0 must not come with a parent reply that has a non-zero id, and any
                // other level needs one. A mismatch opens nothing.
                if (replyLevel == 0) {
                    if (parentReply != null && parentReply.getId() != 0) {
                        return;
                    }
                } else {
                    if (parentReply == null || parentReply.getId() == 0) {
                        return;
                    }
                }
                // At level 0, a parsed parent reply with id 0 is dropped, so both the editor and
                // the posted result see no parent.
                if (parentReply != null && parentReply.getId() == 0) {
                    parentReply = null;
                }
                Intent intent = new Intent(activity, TopicReplyEditorActivity.class);
                Bundle editorArgs = new Bundle();
                topic = toTopic(topicBody);
                editorArgs.putInt("inputType", inputType);
                editorArgs.putParcelable("group", group);
                editorArgs.putParcelable("topic", topic);
                editorArgs.putParcelable("parentReply", parentReply);
                editorArgs.putInt("resultImageWidth", minImageWidth);
                editorArgs.putString("flagInfo", flagInfo);
                intent.putExtra("args", editorArgs);

                // overridePendingTransition(0, 0) turns off the opening animation. The null check
                // covers a fragment that is not attached to an activity.
                getFragment().startActivityForResult(intent, REPLY_REQUEST_CODE);
                if (getFragment().getActivity() != null) {
                    getFragment().getActivity().overridePendingTransition(0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void execute(String args) {
        openReplyEditor(args);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that has data, an args bundle and resultStatus 1 is posted back.
        if (requestCode == REPLY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Bundle resultBundle = data.getBundleExtra("args");
            if (resultBundle != null) {
                int resultStatus = resultBundle.getInt("resultStatus");
                String resultJson = resultBundle.getString("resultJson");
                if (resultStatus == 1 && topic != null) {
                    try {
                        JSONObject jsonParams = new JSONObject();
                        // replyID is added only when answering a reply. resultJson goes in as a
                        // string value and is not parsed.
                        jsonParams.put("topicId", topic.getId());
                        if (parentReply != null) {
                            jsonParams.put("replyID", parentReply.getId());
                        }
                        jsonParams.put("jsonResult", resultJson);
                        webClient.postResult(PROTOCOL_NAME, NBSJSONObjectInstrumentation.toString(jsonParams));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
