/*
 * Loads the user's resource list once when the view is created. show() either filters it by
 * keyword or lists it whole, depending on whether the host is a search screen. The picks are kept
 * in selectedResources, matched by key. Every change to them goes through onSelectionChanged,
 * which refreshes the checks, the toolbar's done action and the listener. The search entry hands
 * the current picks to ResourceSelectSearcherActivity and merges its answer back in
 * onActivityResult. Confirming sets the picks as the activity result and finishes.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;

import java.util.ArrayList;
import java.util.List;

import core.app.main.search.BaseSearchActivity;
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
 * Picks from the user's resources: a tap checks or unchecks one (selectMode 1 keeps one only), the
 * search entry opens the resource search, whose picks join these. Confirming gives the picks back
 * as "selectedResources". On a search screen it lists the resources whose name holds the keyword.
 */
public class ResourceSelectorFragment extends Fragment implements AdapterView.OnItemClickListener, CToolbar.OnActionClickListener {

    /**
     * The same extra key is used for the result this screen returns and for the one it reads back
     * from the search screen.
     */
    public static final String KEY_SELECTED = "selectedResources";
    public static final int REQUEST_SEARCH = 1;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<Resource> resources);
    }

    public interface ResourceApi {
        @GET("apis/resource/list")
        HttpCall<TDataList<Resource>> getResources(@Query("uid") String uid);

        @GET("apis/resource/course/search")
        HttpCall<TDataList<Resource>> searchCourses(@Query("uid") String uid, @Query("keyword") String keyword, @Query("mine") int mine);

        @GET("apis/subscription/list")
        HttpCall<TDataList<Resource>> getSubscriptions(@Query("uid") String uid, @Query("puid") String puid);

        @FormUrlEncoded
        @POST("apis/subscription/toggle")
        HttpCall<TData<Resource>> toggleSubscription(@Field("uid") String uid, @Field("key") String key);
    }

    /**
     * Each call asks ApiClient for a ResourceApi on the resource service's base URL.
     */
    public static ResourceApi api() {
        return ApiClient.getInstance().withBaseUrl("https://resource.api.example/").create(ResourceApi.class);
    }

    /**
     * Null when no account is signed in; the uid query then carries null.
     */
    public static String uid() {
        return AccountManager.getInstance().getAccount() == null ? null : AccountManager.getInstance().getAccount().getUid();
    }

    /**
     * Runs the call and hands the list it answers (null on a failure) to the callback on the main
     * thread.
     */
    public static void load(HttpCall<TDataList<Resource>> call, final ListCallback callback) {
        // The handler is bound to the main looper, so both outcomes reach the callback on the main
        // thread whatever thread enqueue calls back on.
        final Handler main = new Handler(Looper.getMainLooper());
        call.enqueue(new ResponseCallback<TDataList<Resource>>() {
            @Override
            public void onResponse(HttpCall<TDataList<Resource>> call, HttpResponse<TDataList<Resource>> response) {
                final TDataList<Resource> body = response.body();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing body or data gives null, the same as a failure, so callers can
                        // only tell a list from no answer.
                        callback.onList(body == null || body.getData() == null ? null : body.getData().getList());
                    }
                });
            }

            @Override
            public void onFailure(HttpCall<TDataList<Resource>> call, Throwable t) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onList(null);
                    }
                });
            }
        });
    }

    public interface ListCallback {
        void onList(List<Resource> list);
    }

    public CToolbar toolbar;
    public ListView listView;
    public TextView emptyView;
    public ResourceAdapter adapter;
    /**
     * Replaced as a whole by the loaded list; it stays empty if the load fails.
     */
    public List<Resource> resources = new ArrayList<>();
    /**
     * An ArrayList because it is passed as a parcelable array list extra, both to the search
     * screen and in the result.
     */
    public ArrayList<Resource> selectedResources = new ArrayList<>();
    public OnSelectionChangedListener onSelectionChangedListener;
    /**
     * Null or blank means no filtering; show() trims it before matching.
     */
    public String keyword;
    /**
     * False until the first load answers, success or failure, so the empty text is not shown while
     * waiting.
     */
    public boolean loaded;

    /**
     * Null arguments become an empty Bundle, so getArguments().getInt("selectMode") reads 0 rather
     * than failing.
     */
    public static ResourceSelectorFragment newInstance(Bundle args) {
        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        onSelectionChangedListener = listener;
    }

    /**
     * The hosting activity decides the mode: inside a BaseSearchActivity the fragment acts as a
     * keyword result list.
     */
    public boolean isSearch() {
        return getActivity() instanceof BaseSearchActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resource_selector, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.resource_selector_title);
        toolbar.setOnActionClickListener(this);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        View searchEntry = view.findViewById(R.id.tv_search);
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ResourceSelectSearcherActivity.class);
                // The search screen gets the same select mode and the current picks.
                intent.putExtra("selectMode", getArguments().getInt("selectMode"));
                intent.putParcelableArrayListExtra("selectedItems", selectedResources);
                startActivityForResult(intent, REQUEST_SEARCH);
            }
        });
        // On a search screen the host supplies its own bar, so the toolbar and the search entry
        // are hidden.
        toolbar.setVisibility(isSearch() ? View.GONE : View.VISIBLE);
        searchEntry.setVisibility(isSearch() ? View.GONE : View.VISIBLE);
        listView = view.findViewById(R.id.lv_result);
        adapter = new ResourceAdapter(true) {
            @Override
            public boolean isChecked(Resource resource) {
                // Checks are derived from selectedResources by key rather than stored per row, so
                // the adapter must be refreshed after every change to the picks;
                // onSelectionChanged does this.
                return indexOf(selectedResources, resource) >= 0;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = view.findViewById(R.id.tv_empty);
        // The list arrives on the main thread; a null answer keeps the current resources but still
        // marks the load as done.
        load(api().getResources(uid()), new ListCallback() {
            @Override
            public void onList(List<Resource> list) {
                loaded = true;
                if (list != null) {
                    resources = list;
                }
                show();
            }
        });
        // Run once at creation so the done action starts out disabled and the listener hears the
        // initial picks.
        onSelectionChanged();
        return view;
    }

    /**
     * The keyword is kept even before the view exists; show() applies it once the list is loaded.
     */
    public void search(String keyword) {
        this.keyword = keyword;
        // show() needs the adapter and empty view, which exist only after onCreateView.
        if (getView() != null) {
            show();
        }
    }

    private void show() {
        List<Resource> items = new ArrayList<>();
        boolean searching = keyword != null && !keyword.trim().isEmpty();
        for (Resource resource : resources) {
            // With no keyword, a normal screen lists every resource and a search screen lists
            // none. With the keyword " math ", only names containing "math" are listed,
            // case-sensitively.
            if (searching ? resource.getName() != null && resource.getName().contains(keyword.trim()) : !isSearch()) {
                items.add(resource);
            }
        }
        adapter.setItems(items);
        // The empty text shows only after loading, when the list is empty and there is either a
        // keyword or a normal screen. A search screen waiting for a keyword therefore stays blank.
        emptyView.setVisibility(loaded && items.isEmpty() && (searching || !isSearch()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Matches on key only, with a linear scan; a resource whose key is null is never found.
     */
    public static int indexOf(List<Resource> list, Resource resource) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey() != null && list.get(i).getKey().equals(resource.getKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Resource resource = adapter.getItem(position);
        // A tap on a picked resource unpicks it, and a tap on any other resource picks it.
        int index = indexOf(selectedResources, resource);
        if (index >= 0) {
            selectedResources.remove(index);
        } else {
            // In selectMode 1 the earlier pick is dropped first, so at most one resource stays
            // selected.
            if (getArguments().getInt("selectMode") == 1) {
                selectedResources.clear();
            }
            selectedResources.add(resource);
        }
        onSelectionChanged();
    }

    private void onSelectionChanged() {
        adapter.notifyDataSetChanged();
        String done = getString(R.string.comment_done);
        // With 3 picks the action reads the comment_done text followed by "(3)". With none it
        // shows the plain text, is disabled and is half transparent.
        toolbar.getRightAction().setText(selectedResources.isEmpty() ? done : done + "(" + selectedResources.size() + ")");
        toolbar.getRightAction().setEnabled(!selectedResources.isEmpty());
        toolbar.getRightAction().setAlpha(selectedResources.isEmpty() ? 0.5f : 1f);
        if (onSelectionChangedListener != null) {
            onSelectionChangedListener.onSelectionChanged(selectedResources);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelling the search or returning no data leaves the picks unchanged.
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Resource> picked = data.getParcelableArrayListExtra(KEY_SELECTED);
            // In single mode the search's pick replaces the current one, but only if the search
            // returned something; an empty answer keeps the current pick.
            if (getArguments().getInt("selectMode") == 1 && !picked.isEmpty()) {
                selectedResources.clear();
            }
            // Resources already picked, matched by key, are not added twice.
            for (Resource resource : picked) {
                if (indexOf(selectedResources, resource) < 0) {
                    selectedResources.add(resource);
                }
            }
            onSelectionChanged();
        }
    }

    @Override
    public void onActionClick(CToolbar source, View action) {
        // The left action behaves like the system back; the right action confirms with RESULT_OK.
        if (action == toolbar.getLeftAction()) {
            getActivity().onBackPressed();
        } else if (action == toolbar.getRightAction()) {
            confirmSelection(Activity.RESULT_OK);
        }
    }

    /**
     * Closes the screen with the picks.
     */
    public void confirmSelection(int resultCode) {
        // The picks go back under KEY_SELECTED, the same key onActivityResult reads from the
        // search screen.
        getActivity().setResult(resultCode, new Intent().putParcelableArrayListExtra(KEY_SELECTED, selectedResources));
        getActivity().finish();
    }

    /**
     * Closes the screen with the result code and no picks; nothing to close before it is attached.
     */
    public void closeWithResult(int resultCode) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    /**
     * Rows of resources: the name, the catalogue (or what rightText gives) and, when checkable, a
     * check box.
     */
    public static class ResourceAdapter extends BaseAdapter {

        /**
         * Fixed at construction; when false the check box of every row is hidden.
         */
        private final boolean checkable;
        private List<Resource> items = new ArrayList<>();

        public ResourceAdapter(boolean checkable) {
            this.checkable = checkable;
        }

        /**
         * The list is kept by reference, not copied.
         */
        public void setItems(List<Resource> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * By default nothing is checked; callers override this, as the fragment does, to derive
         * checks from their own state.
         */
        public boolean isChecked(Resource resource) {
            return false;
        }

        /**
         * Override to show something other than the catalogue name on the right.
         */
        public String rightText(Resource resource) {
            return resource.getCataName();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Resource getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the id, so ids are not stable across setItems.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field, including the check box, is set on every call to
            // avoid stale state.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
            Resource resource = items.get(position);
            ((TextView) view.findViewById(R.id.tv_name)).setText(resource.getName());
            ((TextView) view.findViewById(R.id.tv_count)).setText(rightText(resource));
            CheckBox check = view.findViewById(R.id.cb_select);
            check.setVisibility(checkable ? View.VISIBLE : View.GONE);
            check.setChecked(isChecked(resource));
            return view;
        }
    }
}
