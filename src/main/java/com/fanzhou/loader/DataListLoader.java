/*
 * Loads one page of list data on a background thread: an HTTP GET to the URL from the arguments,
 * parsed by Gson into TDataList of the item class. onStartLoading either repeats the cached answer
 * or starts a load. loadInBackground turns any failure into an empty answer, so callers always get
 * an object whose result must be checked.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.to.TDataList;
import com.google.gson.reflect.TypeToken;

import app.common.json.GsonProvider;
import app.core.base.RequestConfig;
import app.core.base.net.http.HttpHelper;

/**
 * Loads a list answer (TDataList of the item type) from the URL in the argument "url". A failed
 * load gives an answer with result 0. With keepResult, a restarted loader gives its last answer
 * again instead of loading anew.
 */
public class DataListLoader<T> extends AsyncTaskLoader<TDataList<T>> {

    /**
     * Read once from the "url" argument, so changing the request needs a new loader.
     */
    private final String url;
    private final Class<T> type;
    private final boolean keepResult;
    /**
     * The last answer, kept across starts; it is written on the background thread and reused in
     * onStartLoading.
     */
    private TDataList<T> result;

    public DataListLoader(Context context, Bundle args, Class<T> type, boolean keepResult) {
        super(context);
        this.url = args.getString("url");
        this.type = type;
        this.keepResult = keepResult;
    }

    @Override
    protected void onStartLoading() {
        // With keepResult, a second start (for example after rotation) delivers the cached answer
        // and makes no request.
        if (keepResult && result != null) {
            deliverResult(result);
        } else {
            // Without keepResult, or before the first answer, every start makes a new request.
            forceLoad();
        }
    }

    @Override
    public TDataList<T> loadInBackground() {
        try {
            // The parameterized type tells Gson the item class at runtime, so the list holds T
            // objects instead of generic maps.
            result = GsonProvider.getGson().fromJson(HttpHelper.get(url, new RequestConfig().build()),
                    TypeToken.getParameterized(TDataList.class, type).getType());
        } catch (Exception e) {
            // Any exception, from the network or from parsing, gives result 0 and null data.
            result = new TDataList<>();
        }
        return result;
    }
}
