/*
 * Serves the notice screens as LiveData, which starts out as loading and later holds a success or
 * an error. searchGroups fetches all the user's groups in one call. It then walks the folder tree
 * with collect to keep the groups whose names match. Finally it cuts the matches down to the
 * requested page.
 */
package com.elnoren.mobile.notify.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;
import com.fanzhou.to.TDataList;

import java.util.ArrayList;
import java.util.List;

import app.core.common.network.Resource2;
import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;

/**
 * What the notice screens ask of the server.
 */
public class NoticeViewModel extends ViewModel {

    /**
     * A page of the user's groups, looked for through the folders too, whose name holds the
     * keyword; type and folderId are the notice's as its editor gives them, for which every group
     * of the user qualifies.
     */
    public LiveData<Resource2<TDataList<Group>>> searchGroups(int type, int folderId, final String keyword, final int page, final int pageSize) {
        final MutableLiveData<Resource2<TDataList<Group>>> result = new MutableLiveData<>();
        result.setValue(Resource2.<TDataList<Group>>loading());
        // The request sends only the user id, so every call fetches the whole group tree and
        // filtering and paging happen on the client.
        GroupManager.api().getGroups(GroupManager.uid()).enqueue(new ResponseCallback<TDataList<Group>>() {
            @Override
            public void onResponse(HttpCall<TDataList<Group>> call, HttpResponse<TDataList<Group>> response) {
                TDataList<Group> body = response.body();
                // A missing body, data or list counts as an error rather than as an empty page.
                if (body == null || body.getData() == null || body.getData().getList() == null) {
                    result.postValue(Resource2.<TDataList<Group>>error(new IllegalStateException("no groups")));
                    return;
                }
                // collect reads the body's list before it is cleared below, so this order must
                // stay; found keeps its own references to the matching groups.
                List<Group> found = new ArrayList<>();
                collect(body.getData().getList(), keyword, found);
                List<Group> listed = body.getData().getList();
                // The body's own list is reused to hold the page, so the success value keeps the
                // rest of what the server sent. For example, with 25 matches, page 2 and pageSize
                // 10 it holds matches 10 to 19. With 15 matches it holds 10 to 14, and page 3 is
                // empty because both bounds are clamped to 15.
                listed.clear();
                listed.addAll(found.subList(Math.min(found.size(), (page - 1) * pageSize), Math.min(found.size(), page * pageSize)));
                // postValue hands the update to the main thread whatever thread the callback runs
                // on.
                result.postValue(Resource2.success(body));
            }

            @Override
            public void onFailure(HttpCall<TDataList<Group>> call, Throwable t) {
                result.postValue(Resource2.<TDataList<Group>>error(t));
            }
        });
        return result;
    }

    /**
     * Walks the tree depth first, adding matches in list order. A folder (isFolder 1) is never
     * added itself, only its matching descendants. A name that is null never matches, and the
     * match is a case-sensitive substring test.
     */
    private static void collect(List<Group> groups, String keyword, List<Group> found) {
        for (Group group : groups) {
            if (group.getIsFolder() == 1) {
                collect(group.getList(), keyword, found);
            } else if (group.getName() != null && group.getName().contains(keyword)) {
                found.add(group);
            }
        }
    }
}
