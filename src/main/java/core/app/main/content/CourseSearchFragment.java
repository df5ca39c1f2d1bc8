/*
 * search() sends the trimmed keyword to the course server and fills the list with the answer.
 * onCreateView re-runs the last keyword, so a keyword set before the view exists is searched once
 * the view does. Each search takes the next number from searches, and its answer is shown only if
 * no later search has started and the view still exists.
 */
package core.app.main.content;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Courses whose name holds the keyword, from the course server; the argument "filterCourse" keeps
 * the user's own courses only.
 */
public class CourseSearchFragment extends Fragment {

    public ListView listView;
    public View emptyView;
    public ResourceSelectorFragment.ResourceAdapter adapter = new ResourceSelectorFragment.ResourceAdapter(false);
    public String keyword;
    /** Counts the searches, so that only the latest one's answer is shown. */
    public int searches;

    public static CourseSearchFragment newInstance() {
        return new CourseSearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_search_result, container, false);
        listView = view.findViewById(R.id.lv_result);
        listView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.tv_empty);
        if (keyword != null) {
            search(keyword);
        }
        return view;
    }

    public void search(String keyword) {
        this.keyword = keyword;
        // Example: typing "a" then "ab" makes searches 1 and 2, and the answer for 1 arriving late
        // finds searches at 2 and is dropped. The count also goes up for a blank keyword, so
        // answers still on their way are dropped.
        final int search = ++searches;
        // A blank keyword clears the list without a request and hides the empty text, since
        // nothing was searched.
        if (keyword == null || keyword.trim().isEmpty()) {
            adapter.setItems(new ArrayList<Resource>());
            emptyView.setVisibility(View.GONE);
            return;
        }
        // Missing arguments count as false; the flag goes to the server as 1 or 0.
        boolean mine = getArguments() != null && getArguments().getBoolean("filterCourse");
        ResourceSelectorFragment.load(ResourceSelectorFragment.api().searchCourses(ResourceSelectorFragment.uid(), keyword.trim(), mine ? 1 : 0),
                new ResourceSelectorFragment.ListCallback() {
                    @Override
                    public void onList(List<Resource> list) {
                        if (search != searches || getView() == null) {
                            return;
                        }
                        // A null answer shows as an empty list, so the empty text appears.
                        adapter.setItems(list == null ? new ArrayList<Resource>() : list);
                        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
