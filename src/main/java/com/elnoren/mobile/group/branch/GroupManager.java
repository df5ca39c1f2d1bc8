/*
 * Keeps one process-wide copy of the signed-in user's group tree and refreshes it from the group
 * server. getInstance hands out a single shared object. loadGroups requests the list by uid, then
 * on the main thread replaces the cached list and tells the listener. getGroups returns that
 * cached list to screens such as GroupListFragment.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.bean.CreatedGroupFolder;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.fanzhou.loader.SimpleData;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;

import java.util.ArrayList;
import java.util.List;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;
import modules.app.base.net.ApiClient;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The signed-in user's groups and group folders, loaded from the group server and kept for the
 * screens that list or pick them.
 */
public class GroupManager {

    /**
     * The base address every GroupApi call is resolved against; the paths in the annotations are
     * relative to it.
     */
    public static final String BASE_URL = "https://group.api.example/";

    public interface GroupApi {
        /**
         * Answers a TDataList whose data holds the top-level groups, each folder carrying its
         * children. loadGroups treats missing data or a missing list as failure.
         */
        @GET("apis/group/list")
        HttpCall<TDataList<Group>> getGroups(@Query("uid") String uid);

        @FormUrlEncoded
        @POST("apis/group/folder/create")
        HttpCall<TData<CreatedGroupFolder>> createFolder(@Field("uid") String uid, @Field("name") String name, @Field("parentId") String parentId);

        @FormUrlEncoded
        @POST("apis/group/folder/rename")
        HttpCall<SimpleData> renameFolder(@Field("uid") String uid, @Field("id") String id, @Field("name") String name);
    }

    public interface LoadListener {
        void onStart();

        void onFinish(boolean success, String msg);
    }

    private static GroupManager instance;

    /**
     * Bound to the main looper, so every onFinish runs on the UI thread, whatever thread the
     * network answer comes back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts empty, so callers get an empty list, not null, before the first load.
     */
    private List<Group> groups = new ArrayList<>();

    /**
     * synchronized, so two threads calling at the same moment still end up sharing one instance.
     */
    public static synchronized GroupManager getInstance(Context context) {
        if (instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    /**
     * Builds the API object on every call; nothing is cached here.
     */
    public static GroupApi api() {
        return ApiClient.getInstance().withBaseUrl(BASE_URL).create(GroupApi.class);
    }

    /**
     * Null when no one is signed in; loadGroups passes that null on as the uid.
     */
    public static String uid() {
        Account account = AccountManager.getInstance().getAccount();
        return account == null ? null : account.getUid();
    }

    /**
     * The groups of the last load, folders holding theirs; empty before the first.
     */
    public List<Group> getGroups() {
        // Returns the live cached list, not a copy, so a caller that changes it changes what every
        // screen sees.
        return groups;
    }

    /**
     * Loads the groups again; the listener hears on the main thread.
     */
    public void loadGroups(Context context, final LoadListener listener) {
        // Runs synchronously on the caller's thread before the request is queued, unlike onFinish.
        listener.onStart();
        // Each call queues a new request. If two requests are in flight, whichever answers last
        // decides groups.
        api().getGroups(uid()).enqueue(new ResponseCallback<TDataList<Group>>() {
            @Override
            public void onResponse(HttpCall<TDataList<Group>> call, HttpResponse<TDataList<Group>> response) {
                final TDataList<Group> body = response.body();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A response with no body, no data or no list counts as failure, and the
                        // previous groups are kept.
                        if (body == null || body.getData() == null || body.getData().getList() == null) {
                            // A fixed message; GroupListFragment ignores it and shows its own
                            // text.
                            listener.onFinish(false, "加载失败");
                            return;
                        }
                        // The whole list is swapped rather than merged, so lists already handed
                        // out still hold the old groups.
                        groups = body.getData().getList();
                        listener.onFinish(true, null);
                    }
                });
            }

            @Override
            public void onFailure(HttpCall<TDataList<Group>> call, final Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getMessage can be null, so the listener may receive a null message on
                        // failure as well.
                        listener.onFinish(false, t.getMessage());
                    }
                });
            }
        });
    }
}
