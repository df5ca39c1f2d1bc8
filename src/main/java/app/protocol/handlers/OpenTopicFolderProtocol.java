/*
 * Opens the topic list of one folder in a group from a web call, and closes the host page once
 * that screen reports success. execute builds a Group from bbsid and name and a TopicFolder from
 * folder_uuid. It passes both, plus a one-element folder path, to TopicListInFolderActivity and
 * starts it for a result with TOPIC_FOLDER_REQUEST_CODE, which onActivityResult matches.
 */
package app.protocol.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.ui.TopicListInFolderActivity;
import com.elnoren.mobile.webapp.Protocol;
import com.fanzhou.ui.WebClient;

import app.protocol.BaseProtocol;
import app.common.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

@Protocol(name = "CLIENT_OPEN_TOPIC_FOLDER")
public class OpenTopicFolderProtocol extends BaseProtocol {

    /**
     * The launch in execute and the check in onActivityResult must use this same value, or the
     * result is ignored.
     */
    public static final int TOPIC_FOLDER_REQUEST_CODE = 4068;
    /**
     * This list is reused across calls, and execute clears it before each launch.
     */
    public ArrayList<TopicFolder> folderList = new ArrayList<>();

    public OpenTopicFolderProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the folder screen is passed on: the host activity also returns OK
        // and finishes. A cancel or any other code leaves it open.
        if (requestCode == TOPIC_FOLDER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void execute(String args) {
        // Null or empty args open nothing.
        if (StringUtils.isEmpty(args)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(args);
            // Missing keys become empty strings, so the screen can receive a group or folder with
            // empty fields.
            String bbsId = jsonObject.optString("bbsid");
            String name = jsonObject.optString("name");
            String folder_uuid = jsonObject.optString("folder_uuid");
            Intent intent = new Intent(getActivity(), TopicListInFolderActivity.class);
            Bundle bundle = new Bundle();
            // group_choiceModel is passed explicitly as false.
            bundle.putBoolean("group_choiceModel", false);
            Group group = new Group();
            group.setName(name);
            group.setBbsid(bbsId);
            bundle.putParcelable("groupInfo", group);
            TopicFolder folder = new TopicFolder();
            folder.setFolder_uuid(folder_uuid);

            bundle.putParcelable("folder", folder);
            // The folder opened is the whole path: none of an earlier call's folders stays.
            folderList.clear();
            folderList.add(folder);
            bundle.putParcelableArrayList("folderlist", folderList);
            intent.putExtras(bundle);
            startActivityForResult(intent, TOPIC_FOLDER_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
