/*
 * Shows the recommend list of one type and tracks which notes the user has seen. newInstance
 * stores the type in the arguments, and onCreateView wires the list and starts the request. Each
 * answer from that request refills resources and the empty view. Binding a row stamps a note and
 * queues it in shownResources, which the reporter works on between onStart and onStop.
 */
package com.elnoren.mobile.study.home.mainpage2;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendListData;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendNote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.error.ErrorMessages;
import app.core.common.network.Resource2;
import recommend.data.RecommendReporter;
import recommend.data.RecommendRepository;
import recommend.data.view.RecommendViewHolder;

/**
 * The micro-read recommend page: the recommend list of the given type (0: all sources), a row per
 * note. A note counts as shown once its row is bound, and the reporter reports the shown notes
 * while the page is started.
 */
public class MainPageMicroReadFragment extends Fragment {

    private static final String ARG_PARAMS = "params";

    public static class Params implements Serializable {
        public final int type;

        public Params(int type) {
            this.type = type;
        }
    }

    /**
     * Use this to create the fragment, because loadRecommends reads the params back from the
     * arguments and needs them present.
     */
    public static MainPageMicroReadFragment newInstance(Params params) {
        MainPageMicroReadFragment fragment = new MainPageMicroReadFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * The adapter's rows; only the LiveData observer rewrites this list, and it always clears it
     * first.
     */
    public final List<Resource> resources = new ArrayList<>();
    /** Notes shown and not yet reported; the reporter takes them from here. */
    public final List<Resource> shownResources = Collections.synchronizedList(new ArrayList<Resource>());
    public final RecommendReporter reporter = new RecommendReporter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_page_micro_read, container, false);
        recyclerView = view.findViewById(R.id.rv_recommend);
        emptyView = view.findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Runs each time the view is made. The fragment is the lifecycle owner, so answers are
        // delivered only while it is started.
        loadRecommends();
        return view;
    }

    private void loadRecommends() {
        Params params = (Params) getArguments().getSerializable(ARG_PARAMS);
        Map<String, String> query = new HashMap<>();
        query.put("type", String.valueOf(params.type));
        RecommendRepository.getInstance().requestRecommendList(query).observe(this, new Observer<Resource2<DataModel<RecommendListData>>>() {
            @Override
            public void onChanged(@Nullable Resource2<DataModel<RecommendListData>> resource) {
                // A null value or a loading state changes nothing on screen.
                if (resource == null || resource.isLoading()) {
                    return;
                }
                // Cleared before the outcome is checked, so an error drops rows that were loaded
                // earlier.
                resources.clear();
                DataModel<RecommendListData> model = resource.data;
                if (resource.isError()) {
                    emptyView.setText(ErrorMessages.getMessage(resource.error));
                } else if (model == null || model.getResult() != 1) {
                    // A null model leaves the empty view with no text.
                    emptyView.setText(model == null ? null : model.getErrorMsg());
                } else if (model.getData() != null && model.getData().getList() != null) {
                    resources.addAll(model.getData().getList());
                    emptyView.setText(R.string.string_home_recommend_empty);
                }
                // Example: an error after a full page leaves no rows, so the empty view appears
                // showing the error message.
                emptyView.setVisibility(resources.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start hands the reporter the queue of shown notes, with a fresh empty list as the
        // second argument.
        reporter.start(shownResources, new ArrayList<Resource>());
    }

    @Override
    public void onStop() {
        reporter.stop();
        super.onStop();
    }

    public final RecyclerView.Adapter<RecommendViewHolder> adapter = new RecyclerView.Adapter<RecommendViewHolder>() {
        @NonNull
        @Override
        public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecommendViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_main_recommend_note, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecommendViewHolder holder, int position) {
            Resource resource = resources.get(position);
            holder.bind(resource, position);
            if (resource.getContents() instanceof RecommendNote) {
                RecommendNote note = (RecommendNote) resource.getContents();
                // Zero marks a note not yet counted: the first bind stamps it with the current
                // time and queues it once, and later binds add nothing until the tag is zero
                // again. Contents other than RecommendNote are never queued.
                if (note.getTimeTag() == 0) {
                    note.setTimeTag(System.currentTimeMillis());
                    shownResources.add(resource);
                }
            }
        }

        @Override
        public int getItemCount() {
            return resources.size();
        }
    };
}
