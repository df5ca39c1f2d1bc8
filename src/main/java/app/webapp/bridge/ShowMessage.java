/*
 * Turns a CLIENT_SHOW_MESSAGE request into a ForceOprationMsgEvent with code 1 and the page's
 * "message" text, posted on the default EventBus.
 */
package app.webapp.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoren.mobile.webapp.ForceOprationMsgEvent;
import com.elnoren.mobile.webapp.Protocol;
import com.fanzhou.ui.WebClient;

import app.protocol.BaseProtocol;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Protocol(name = "CLIENT_SHOW_MESSAGE")
public class ShowMessage extends BaseProtocol {
    public ShowMessage(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        String message = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            message = jsonObject.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Bad JSON is only printed, so the event still goes out with an empty message; empty
        // params post nothing.
        EventBus.getDefault().post(new ForceOprationMsgEvent(1, message));

    }
}
