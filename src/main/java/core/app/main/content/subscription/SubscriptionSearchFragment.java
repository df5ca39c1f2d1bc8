/*
 * refresh() fetches the whole subscription list and keeps it in subscriptions; search() and
 * reset() only filter that list again through show(), with no request. A tap sends a toggle for
 * the item's key. On success the same Resource object is updated on the UI thread, so the list
 * entry and its right text change together, and dataChange records the new state. The fragment
 * needs arguments holding "uid" and "puid", as newInstance supplies.
 */
package core.app.main.content.subscription;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.fanzhou.to.TData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;

/**
 * The subscriptions of the user "puid", those whose name holds the keyword (all for none). A tap
 * subscribes the signed-in user "uid" to one or ends it; getDataChange() tells which changed, key
 * to subscribed.
 */
public class SubscriptionSearchFragment extends Fragment implements AdapterView.OnItemClickListener {

    public ListView listView;
    public View emptyView;
    public ResourceSelectorFragment.ResourceAdapter adapter;
    /**
     * Starts empty and keeps its last list when an answer carries none.
     */
    public List<Resource> subscriptions = new ArrayList<>();
    public String keyword;
    /**
     * False until the first answer arrives, so the empty text does not show while the list is
     * still loading.
     */
    public boolean loaded;
    /**
     * Last known state per key: toggling one item twice leaves only its final value.
     */
    public HashMap<String, Boolean> dataChange = new HashMap<>();

    public static SubscriptionSearchFragment newInstance(Bundle args) {
        SubscriptionSearchFragment fragment = new SubscriptionSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_search_result, container, false);
        listView = view.findViewById(R.id.lv_result);
        // The adapter is made here, so a null adapter tells the other methods that the view does
        // not exist yet.
        adapter = new ResourceSelectorFragment.ResourceAdapter(false) {
            @Override
            public String rightText(Resource resource) {
                return getString(resource.isSubscribed() ? R.string.subscription_subscribed : R.string.subscription_subscribe);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = view.findViewById(R.id.tv_empty);
        refresh();
        return view;
    }

    /**
     * Clears what a former search showed.
     */
    public void reset() {
        keyword = null;
        if (adapter != null) {
            show();
        }
    }

    /**
     * Keeps the keyword; it is shown once the subscriptions are there.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        if (adapter != null) {
            show();
        }
    }

    /**
     * Loads the subscriptions again; before the fragment shows, its start does.
     */
    public void refresh() {
        // Called before onCreateView, this fetches nothing; onCreateView calls it again.
        if (adapter == null) {
            return;
        }
        ResourceSelectorFragment.load(ResourceSelectorFragment.api().getSubscriptions(getArguments().getString("uid"), getArguments().getString("puid")),
                new ResourceSelectorFragment.ListCallback() {
                    @Override
                    public void onList(List<Resource> list) {
                        // Set even for a null answer, so a failed load can still show the empty
                        // text over whatever list was kept.
                        loaded = true;
                        if (list != null) {
                            subscriptions = list;
                        }
                        // show() touches the views, so it runs only while the view exists.
                        if (getView() != null) {
                            show();
                        }
                    }
                });
    }

    private void show() {
        List<Resource> items = new ArrayList<>();
        for (Resource resource : subscriptions) {
            // Case-sensitive containment of the trimmed keyword. A blank or null keyword keeps
            // every item, and only then does an item with no name appear. Example: keyword " math
            // " keeps "Applied math" but not "Math".
            if (keyword == null || keyword.trim().isEmpty() || resource.getName() != null && resource.getName().contains(keyword.trim())) {
                items.add(resource);
            }
        }
        adapter.setItems(items);
        emptyView.setVisibility(loaded && items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Resource resource = adapter.getItem(position);
        // The toggle is sent for the signed-in uid, while the list shown belongs to puid.
        ResourceSelectorFragment.api().toggleSubscription(getArguments().getString("uid"), resource.getKey())
                .enqueue(new ResponseCallback<TData<Resource>>() {
                    @Override
                    public void onResponse(HttpCall<TData<Resource>> call, HttpResponse<TData<Resource>> response) {
                        final TData<Resource> body = response.body();
                        // Only result 1 changes anything. A failed or refused toggle leaves the
                        // item and dataChange untouched, and the response is dropped once the
                        // fragment has left its activity.
                        if (body != null && body.getResult() == 1 && getActivity() != null) {
                            // Moves to the UI thread before it touches the resource and the
                            // adapter.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resource.setSubscribed(body.getData().isSubscribed());
                                    dataChange.put(resource.getKey(), resource.isSubscribed());
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(HttpCall<TData<Resource>> call, Throwable t) {
                    }
                });
    }

    /**
     * The live map, not a copy; a HashMap is Serializable, so it can go into an intent or a
     * bundle.
     */
    public Serializable getDataChange() {
        return dataChange;
    }
}
