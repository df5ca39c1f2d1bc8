/*
 * Pages through the signed-in user's watch history, with one request per getHistory call. The
 * paging state is kept in fields that each successful answer advances, and the next call reads
 * them.
 */
package com.elnoren.mobile.study.home.mainpage2.videocategory.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.mobile.study.home.mainpage2.video.bean.VideoHistoryPage;
import com.elnoren.study.account.AccountManager;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;
import modules.app.base.net.ApiClient;
import shared.app.mobile.home.page.video.data.remote.VideoApi;

/**
 * Pages through the user's watch history. lastPage is the last page loaded (0 before the first)
 * and lastValue the server's mark where the next page starts.
 */
public class ZhiVideoHistoryViewModel extends ViewModel {

    /**
     * Page size, sent with every request.
     */
    public static final int PAGE_SIZE = 10;

    public volatile int lastPage;
    public volatile String lastValue;
    /**
     * Mirrors the end flag of the last successful page, and is false until one arrives.
     */
    private volatile boolean end;

    public boolean isEnd() {
        return end;
    }

    /**
     * Requests the page after lastPage. Each call gives its own live data, which gets that page's
     * answer, or null when the request fails.
     */
    public LiveData<VideoHistoryPage> getHistory() {
        final MutableLiveData<VideoHistoryPage> page = new MutableLiveData<>();
        // Example: the first call asks for page 1 with a null lastValue. After a success, lastPage
        // is 1 and lastValue is the server's mark, so the next call asks for page 2 with that
        // mark.
        ApiClient.getInstance().withBaseUrl(VideoApi.BASE_URL).create(VideoApi.class)
                .getHistory(AccountManager.getInstance().getAccount().getPuid(), lastPage + 1, lastValue, PAGE_SIZE)
                .enqueue(new ResponseCallback<VideoHistoryPage>() {
                    @Override
                    public void onResponse(HttpCall<VideoHistoryPage> call, HttpResponse<VideoHistoryPage> response) {
                        VideoHistoryPage result = response.body();
                        // A failed request or a result other than 1 leaves the state alone, so
                        // calling again asks for the same page.
                        if (result != null && result.getResult() == 1) {
                            lastPage++;
                            lastValue = result.getLastValue();
                            end = result.isEnd();
                        }
                        page.postValue(result);
                    }

                    @Override
                    public void onFailure(HttpCall<VideoHistoryPage> call, Throwable t) {
                        page.postValue(null);
                    }
                });
        // Returned at once, before the answer arrives; calling again before then requests the same
        // page a second time.
        return page;
    }
}
