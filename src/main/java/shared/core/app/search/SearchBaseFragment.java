/*
 * Supplies the result list, its adapter and its empty view to the search fragments. A subclass's
 * search gathers candidate strings, match filters them by keyword, and showResults replaces the
 * list's contents. showResults needs onCreateView to have run, since it fills the adapter and the
 * empty view.
 */
package shared.core.app.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import base.app.module.fragment.BaseSearchFragment;

/**
 * A fragment of search results, shown as a list, inside a search screen; the screen hands it each
 * keyword. Its arguments are the screen's intent extras.
 */
public abstract class SearchBaseFragment extends BaseSearchFragment {

    public ArrayAdapter<String> adapter;
    public View emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_search_result, container, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.item_search_result, R.id.tv_title);
        ((ListView) view.findViewById(R.id.lv_result)).setAdapter(adapter);
        emptyView = view.findViewById(R.id.tv_empty);
        return view;
    }

    public abstract void search(String keyword);

    public void showResults(List<String> results, boolean searched) {
        adapter.clear();
        adapter.addAll(results);
        // The empty view shows only after a real search found nothing; with no keyword, searched
        // is false and the view stays hidden.
        emptyView.setVisibility(searched && results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The candidates that hold the keyword, ignoring case; none for an empty keyword.
     */
    public List<String> match(List<String> candidates, String keyword) {
        List<String> found = new ArrayList<>();
        // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
        String key = keyword.toLowerCase(Locale.ROOT);
        for (String candidate : candidates) {
            // For example, the keyword Ab becomes ab and matches xABy. An empty key matches
            // nothing, so clearing the keyword empties the list.
            if (!key.isEmpty() && candidate.toLowerCase(Locale.ROOT).contains(key)) {
                found.add(candidate);
            }
        }
        return found;
    }

    public String getArgument(String key) {
        // Returns null when the fragment was given no arguments or the key is absent.
        return getArguments() == null ? null : getArguments().getString(key);
    }
}
