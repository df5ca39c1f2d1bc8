/*
 * Dispatches calls from a WebView page to protocol objects. postNotification runs on a WebView
 * background thread, so it only posts the work to a main-looper handler. call then looks up the
 * cached protocol for the name, or creates one by reflection from PROTOCOLS. It refreshes that
 * protocol's fields and executes it. The cache is shared by call, onActivityResult and destroy.
 */
package com.elnoren.mobile.webapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.fanzhou.ui.WebClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.protocol.BaseProtocol;
import app.webapp.bridge.SearchLocalData;
import app.webapp.bridge.ShowMessage;
import app.webapp.bridge.Snapshot;
import app.protocol.handlers.OpenGroupProtocol;
import app.protocol.handlers.OpenReplyMineProtocol;
import app.protocol.handlers.OpenTopicFolderProtocol;
import app.protocol.handlers.OpenTopicProtocol;
import app.protocol.handlers.TriggerReplyInputProtocol;

/**
 * The page bridge: the page calls androidjsbridge.postNotification(name, json) and the protocol
 * class marked @Protocol(name) runs it on the main thread. One instance per name serves the page:
 * it is made on the first call, given its name, tag, the page (webInfo) and the fragment before
 * each call, handed the page's activity results, and released (destory) when the page goes.
 * Answers reach the page through WebClient.postResult.
 */
public class WebAppBridge {

    /** The name the page reaches the bridge by. */
    public static final String NAME = "androidjsbridge";

    private static final Class<?>[] PROTOCOLS = {ShowMessage.class, SearchLocalData.class, Snapshot.class, OpenReplyMineProtocol.class,
            OpenTopicFolderProtocol.class, OpenTopicProtocol.class, OpenGroupProtocol.class, TriggerReplyInputProtocol.class};

    private final Fragment fragment;
    private final WebClient webClient;
    private final WebViewerParams webInfo;
    /**
     * Insertion order makes onActivityResult and destroy visit protocols in the order they were
     * first called.
     */
    private final Map<String, BaseProtocol> protocols = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WebAppBridge(Fragment fragment, WebClient webClient, WebViewerParams webInfo) {
        this.fragment = fragment;
        this.webClient = webClient;
        this.webInfo = webInfo;
    }

    @JavascriptInterface
    public void postNotification(final String name, final String args) {
        // The result of call is not passed back, so a name with no protocol is ignored without an
        // answer to the page.
        handler.post(new Runnable() {
            @Override
            public void run() {
                call(name, args);
            }
        });
    }

    /** Runs the protocol called name with args: false if there is none of that name. */
    public boolean call(String name, String args) {
        BaseProtocol protocol = protocols.get(name);
        if (protocol == null) {
            protocol = create(name);
            // Unknown names, and calls made while the fragment has no activity, are not cached, so
            // a later call tries to create the protocol again.
            if (protocol == null) {
                return false;
            }
            protocols.put(name, protocol);
        }
        // Set before every call, since one cached instance serves all calls of its name; the tag
        // is simply the name.
        protocol.protocolName = name;
        protocol.protocolTag = name;
        protocol.webInfo = webInfo;
        protocol.setFragment(fragment);
        protocol.execute(args);
        return true;
    }

    private BaseProtocol create(String name) {
        for (Class<?> type : PROTOCOLS) {
            if (type.getAnnotation(Protocol.class).name().equals(name) && fragment.getActivity() != null) {
                try {
                    return (BaseProtocol) type.getConstructor(android.app.Activity.class, WebClient.class)
                            .newInstance(fragment.getActivity(), webClient);
                } catch (ReflectiveOperationException e) {
                    // A listed class without the expected constructor fails here, on the first
                    // call of its name, with the reflective error as the cause.
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates over a copy, so a protocol that changes the map while handling a result cannot
        // break the loop.
        for (BaseProtocol protocol : new ArrayList<>(protocols.values())) {
            protocol.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The page went: each protocol lets go of what it holds. */
    public void destroy() {
        List<BaseProtocol> live = new ArrayList<>(protocols.values());
        // Cleared before destory runs, so a call arriving afterwards builds a new instance instead
        // of reusing a released one.
        protocols.clear();
        for (BaseProtocol protocol : live) {
            protocol.destory();
        }
    }
}
