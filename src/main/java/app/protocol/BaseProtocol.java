/*
 * Base for page-to-app calls. A subclass implements execute, may start screens through
 * startActivityForResult and answers through sendResult, which posts JSON to the WebClient under
 * protocolTag. getLifecycleOwner and startActivityForResult both prefer the fragment over the
 * activity, so observers and results follow whichever one hosts the page.
 */
package app.protocol;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.ui.WebClient;

/**
 * A page's call to the app, by name with a JSON argument. The page bridge (WebAppBridge) keeps one
 * instance per name for its page, sets protocolName, protocolTag, webInfo and the fragment before
 * each execute, hands it the page's activity results and calls destory() when the page goes.
 */
public abstract class BaseProtocol {

    public Activity activity;
    public WebClient webClient;
    public String protocolName;
    /** Where the page waits for this call's answer (sendResult). */
    public String protocolTag;
    /** The page that called. */
    public WebViewerParams webInfo;
    private Fragment fragment;

    public BaseProtocol(Activity activity, WebClient webClient) {
        this.activity = activity;
        this.webClient = webClient;
    }

    public abstract void execute(String args);

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public LifecycleOwner getLifecycleOwner() {
        // Falls back to the activity only when it is a LifecycleOwner. Otherwise it returns null,
        // so callers must handle a missing owner.
        return fragment != null ? fragment : activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
    }

    /** Started through the page's fragment, so the result comes back to onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Empty by default. Override it to read the results of screens started above.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void destory() {
    }

    /** Answers the page's call. */
    public void sendResult(String json) {
        // protocolTag must be set before this is called, or the result is posted under a null
        // name.
        sendProtocolResult(protocolTag, json);
    }

    public void sendProtocolResult(String name, String json) {
        webClient.postResult(name, json);
    }
}
