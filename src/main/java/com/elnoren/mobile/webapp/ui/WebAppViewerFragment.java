/*
 * Hosts a single web app page. newInstance packs a page id and the WebViewerParams into the
 * arguments, and onCreateView reads them back, sets up the title bar, builds the WebView through
 * WebClient with JavaScript and DOM storage on, registers the WebAppBridge under its NAME and
 * loads the URL. The hosting activity drives the rest: it calls onBackPressed, refresh and
 * sendEvent, and it forwards onActivityResult, which goes on to the bridge. File uploads run
 * through ChromeClient, which keeps the pending page callback and any camera photo path in the
 * WebHelper that getWebHelper exposes.
 */
package com.elnoren.mobile.webapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebAppBridge;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.ui.WebClient;

import java.io.File;

/**
 * A web app's page: the params' URL in a WebView with the page bridge (WebAppBridge), under a title
 * bar when the params ask for the client's tools. Its host screen hands it back presses, key
 * events and the file chooser's result.
 */
public class WebAppViewerFragment extends Fragment {

    /**
     * newSoftKeyInstance stores null under this key, and nothing in this class reads it back.
     */
    public static final String ARG_PAGE_ID = "pageId";
    /**
     * The intent is started on the activity, so its result reaches the activity under this code
     * first and must be handed on through onActivityResult.
     */
    public static final int REQUEST_FILE_CHOOSER = 12;

    public WebViewerParams params;
    public CToolbar toolbar;
    public WebView webView;
    public WebClient webClient;
    public WebAppBridge bridge;
    /**
     * Created once with the fragment, so every chooser opening and every getWebHelper caller share
     * the same pending state.
     */
    public final WebHelper webHelper = new WebHelper();

    /**
     * The fragment must be made here, because onCreateView reads its arguments and the params in
     * them without a null check.
     */
    public static WebAppViewerFragment newInstance(String pageId, WebViewerParams params) {
        WebAppViewerFragment fragment = new WebAppViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_ID, pageId);
        args.putSerializable(WebViewerParams.EXTRA, params);
        fragment.setArguments(args);
        return fragment;
    }

    /** For a screen that keeps the page above the soft keyboard; the page is the same. */
    public static WebAppViewerFragment newSoftKeyInstance(WebViewerParams params) {
        return newInstance(null, params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_app_viewer, container, false);
        params = (WebViewerParams) getArguments().getSerializable(WebViewerParams.EXTRA);
        toolbar = view.findViewById(R.id.toolBar);
        // Only a value of 1 shows the bar; any other value makes it GONE, so it takes no space.
        toolbar.setVisibility(params.getUseClientTool() == 1 ? View.VISIBLE : View.GONE);
        toolbar.setTitle(params.getTitle());
        // The bar's action runs the activity's back handling, so it takes the same path as the
        // system back key.
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View action) {
                getActivity().onBackPressed();
            }
        });
        webView = view.findViewById(R.id.webView);
        webClient = WebClient.with(webView)
                .setWebAppSettings(new WebClient.WebAppSettings() {
                    @Override
                    public void apply(WebSettings settings) {
                        // The page's scripts and the bridge both need JavaScript; DOM storage lets
                        // the page use local storage.
                        settings.setJavaScriptEnabled(true);
                        settings.setDomStorageEnabled(true);
                    }
                })
                .setWebViewClient(new WebViewClient())
                .setWebChromeClient(new ChromeClient())
                .create();
        // The interface is registered before loadUrl so that the page's scripts can reach it on
        // the first load.
        bridge = new WebAppBridge(this, webClient, params);
        webView.addJavascriptInterface(bridge, WebAppBridge.NAME);
        webView.loadUrl(params.getUrl());
        return view;
    }

    public boolean hasPrevious() {
        // False before onCreateView has made the WebView; otherwise true when the WebView has
        // history to go back to.
        return webView != null && webView.canGoBack();
    }

    public boolean canGoBackInPage() {
        // Uses the same test as hasPrevious.
        return webView != null && webView.canGoBack();
    }

    public void onBackPressed() {
        // Moves back one page; webView is used without a null check, so call this only after
        // canGoBackInPage has returned true.
        webView.goBack();
    }

    /** The user leaves the page: its protocols let go. */
    public void onPageExit() {
        bridge.destroy();
    }

    public boolean canFinish() {
        // Always true: the fragment places no condition on its host closing.
        return true;
    }

    public boolean isAdEnabled() {
        // Stays false until onCreateView has read the params.
        return params != null && params.adEnable == 1;
    }

    public long getAdInterval() {
        // Returns 0 until onCreateView has read the params.
        return params == null ? 0 : params.adInterval;
    }

    /** Tells the page of an event, with its JSON. */
    public void sendEvent(String name, String json) {
        // Events sent before onCreateView has built webClient are dropped.
        if (webClient != null) {
            webClient.postResult(name, json);
        }
    }

    public WebHelper getWebHelper() {
        return webHelper;
    }

    /** Loads the page again (the reason, e.g. 1 when the host asks for it, is not told apart). */
    public void refresh(int reason) {
        // Reloads whatever page is showing now, which after navigation may not be the params' URL.
        webView.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its requestCode, not just REQUEST_FILE_CHOOSER.
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        bridge.destroy();
        webView.destroy();
        super.onDestroyView();
    }

    /**
     * Opens the file chooser (or the camera, when the page asks to capture) on the host screen,
     * which hands the result to the upload callback.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page's title is used only when the params gave none, so a title from the params
            // is never replaced.
            if (TextUtils.isEmpty(params.getTitle())) {
                toolbar.setTitle(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams chooserParams) {
            // Answers any earlier chooser that is still open with "nothing chosen" before taking
            // the new one, so no earlier page callback is left waiting.
            webHelper.reset();
            webHelper.setUploadCallback(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    // A single chosen Uri is wrapped in a one-element array; null stays null,
                    // which WebView takes as a cancel.
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            });
            Intent intent = chooserParams.createIntent();
            // With capture asked for, the chooser intent is replaced by a camera intent that
            // writes to a new JPEG in the cache directory, named by the current millis, as in
            // <millis>.jpg.
            if (chooserParams.isCaptureEnabled()) {
                File photo = new File(getContext().getCacheDir(), System.currentTimeMillis() + ".jpg");
                // The path is kept because a camera given EXTRA_OUTPUT writes to that file and
                // need not return the image in its result data.
                webHelper.cameraPhotoPath = photo.getAbsolutePath();
                // getUriForFile needs a FileProvider declared with the authority package name plus
                // ".fileprovider"; the write grant lets the camera app write the file.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", photo));
            }
            // Started on the activity, not on the fragment, so the activity sees the result first.
            getActivity().startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            // Returning true tells WebView that filePathCallback is now held and will be answered.
            return true;
        }
    }

    /** The page's pending file choice: where the chosen file goes, and the camera's photo. */
    public static class WebHelper {
        /**
         * Set by ChromeClient for each chooser; answered and cleared by reset.
         */
        private ValueCallback<Uri> uploadCallback;
        /**
         * Set only when the camera was chosen; stays null for a plain file choice.
         */
        private String cameraPhotoPath;

        public ValueCallback<Uri> getUploadCallback() {
            return uploadCallback;
        }

        public void setUploadCallback(ValueCallback<Uri> callback) {
            uploadCallback = callback;
        }

        public String getCameraPhotoPath() {
            return cameraPhotoPath;
        }

        /** Drops a pending choice, telling the page that nothing was chosen. */
        public void reset() {
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
            }
            // Clearing the callback after answering it keeps a later reset from answering it a
            // second time.
            uploadCallback = null;
            cameraPhotoPath = null;
        }
    }
}
