/*
 * Fetches one user profile over HTTP and hands the result to the caller as live data; each call
 * makes its own request and its own live data, so calls share nothing, and observers must expect
 * null.
 */
package modules.app.main.user.data;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.elnoren.mobile.group.UserProfile;
import com.fanzhou.to.TMsg;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;
import modules.app.base.net.ApiClient;
import modules.app.main.chat.api.ClientInfoApi;

public class UserProfileRepository {

    /**
     * The profile of uid/targetPuid as seen by puid; the live data gets the answer, or null when
     * the request fails.
     */
    public LiveData<TMsg<UserProfile>> fetchUserProfile(String puid, String targetPuid, String uid) {
        final MutableLiveData<TMsg<UserProfile>> liveData = new MutableLiveData<>();
        ApiClient.getInstance().withBaseUrl("https://api.example/").create(ClientInfoApi.class)
                .getUserProfile(puid, targetPuid, uid)
                .enqueue(new ResponseCallback<TMsg<UserProfile>>() {
                    @Override
                    public void onResponse(HttpCall<TMsg<UserProfile>> call, HttpResponse<TMsg<UserProfile>> response) {
                        // postValue moves the value to the main thread, so observers see it there
                        // whichever thread runs this callback; the body is posted as the response
                        // carries it.
                        liveData.postValue(response.body());
                    }

                    @Override
                    public void onFailure(HttpCall<TMsg<UserProfile>> call, Throwable t) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }
}
