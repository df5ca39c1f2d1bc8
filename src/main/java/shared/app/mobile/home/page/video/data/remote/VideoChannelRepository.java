/*
 * An eagerly created singleton that forwards category-order saves to VideoApi; it holds no state
 * and returns the request's live data straight to the caller.
 */
package shared.app.mobile.home.page.video.data.remote;

import android.arch.lifecycle.LiveData;

import com.elnoren.library.data.DataModel;

import app.core.common.network.Resource2;
import modules.app.base.net.ApiClient;

/**
 * The zhi-video categories on the server.
 */
public class VideoChannelRepository {

    private static final VideoChannelRepository INSTANCE = new VideoChannelRepository();

    public static VideoChannelRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the order of the categories of cateId for puid; ids are the category ids in their new
     * order, joined by commas.
     */
    public LiveData<Resource2<DataModel<String>>> saveChannelSort(String puid, String cateId, String ids) {
        // The API interface is built against VideoApi.BASE_URL on every call instead of being
        // kept.
        return ApiClient.getInstance().withBaseUrl(VideoApi.BASE_URL).create(VideoApi.class)
                .saveChannelSort(puid, cateId, ids);
    }
}
