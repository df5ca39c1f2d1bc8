/*
 * Loads the signed-in user's channels and publishes them as LiveData with a sort entry appended,
 * while keeping a separate copy without that entry. After a reorder, updateChannels rewrites the
 * same published list in place and publishes it again. getChannels and getChannelTypes both work
 * from the plain copy, never from the published list.
 */
package com.elnoren.mobile.study.home.mainpage2.microread.channel.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.mainpage.bean.ChannelItem;
import com.elnoren.mobile.study.home.mainpage.bean.ChannelTypes;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;
import modules.app.base.net.ApiClient;

/**
 * The channel grid's data: the user's channels from the server, followed by the sort entry
 * (id Integer.MAX_VALUE). A failed request gives null.
 */
public class MicroReadChannelViewModel extends AndroidViewModel {

    public static final int SORT_ITEM_ID = Integer.MAX_VALUE;

    private final MutableLiveData<DataModel<List<ChannelItem>>> channelsData = new MutableLiveData<>();
    /**
     * Always holds the channels without the sort entry; it stays empty until a successful load or
     * an update.
     */
    private List<ChannelItem> channels = new ArrayList<>();

    public MicroReadChannelViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<DataModel<List<ChannelItem>>> getChannelsData() {
        return channelsData;
    }

    public void loadChannels() {
        ApiClient.getInstance().withBaseUrl(MicroReadApi.BASE_URL).create(MicroReadApi.class)
                .getChannels(AccountManager.getInstance().getAccount().getPuid())
                .enqueue(new ResponseCallback<DataModel<List<ChannelItem>>>() {
                    @Override
                    public void onResponse(HttpCall<DataModel<List<ChannelItem>>> call, HttpResponse<DataModel<List<ChannelItem>>> response) {
                        DataModel<List<ChannelItem>> model = response.body();
                        // Only a success with data updates the copy and gets the sort entry. Any
                        // other answer is posted as it came, and the copy keeps its last value.
                        if (model != null && model.getResult() == 1 && model.getData() != null) {
                            channels = new ArrayList<>(model.getData());
                            // Appended after the copy is taken: a server list of A, B gives
                            // channels A, B and published data A, B, sort.
                            model.getData().add(sortItem());
                        }
                        channelsData.postValue(model);
                    }

                    @Override
                    public void onFailure(HttpCall<DataModel<List<ChannelItem>>> call, Throwable t) {
                        // A failure posts null and leaves the copy unchanged.
                        channelsData.postValue(null);
                    }
                });
    }

    /**
     * The channels without the sort entry.
     */
    public List<ChannelItem> getChannels() {
        return channels;
    }

    public ChannelTypes getChannelTypes() {
        return new ChannelTypes(channels);
    }

    /**
     * Takes the channels in their new order and shows them again.
     */
    public void updateChannels(List<ChannelItem> list) {
        channels = new ArrayList<>(list);
        // If nothing was loaded, or the last value posted was null, only the copy changes and
        // observers hear nothing.
        DataModel<List<ChannelItem>> model = channelsData.getValue();
        if (model != null && model.getData() != null) {
            model.getData().clear();
            model.getData().addAll(channels);
            model.getData().add(sortItem());
            // setValue must run on the main thread. It notifies observers even though it is the
            // same model object.
            channelsData.setValue(model);
        }
    }

    private ChannelItem sortItem() {
        return new ChannelItem(SORT_ITEM_ID, getApplication().getString(R.string.string_home_channel_sort));
    }
}
