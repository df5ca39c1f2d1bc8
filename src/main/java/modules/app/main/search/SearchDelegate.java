/*
 * The base for a search screen's logic. onCreate inflates the result list into the host container
 * and keeps the adapter and the empty label. Subclasses implement search and call showResults,
 * which fills them. onCreate must run first, since the adapter and label are null until then.
 */
package modules.app.main.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;

import java.util.List;

/**
 * What a search screen searches and how it shows the results; the screen hands it each keyword.
 */
public abstract class SearchDelegate {

    public FragmentActivity activity;
    public Bundle extras;
    public ArrayAdapter<String> adapter;
    public View emptyView;

    /**
     * Puts the result list into the screen's container; extras are the screen's intent extras.
     */
    public void onCreate(FragmentActivity activity, ViewGroup container, Bundle extras) {
        this.activity = activity;
        // Null extras become an empty Bundle, so subclasses read them without a null check.
        this.extras = extras == null ? new Bundle() : extras;
        // Attaching at once makes inflate return the container itself, and the list and label are
        // found inside it.
        View view = LayoutInflater.from(activity).inflate(R.layout.view_search_result, container, true);
        adapter = new ArrayAdapter<>(activity, R.layout.item_search_result, R.id.tv_title);
        ((ListView) view.findViewById(R.id.lv_result)).setAdapter(adapter);
        emptyView = view.findViewById(R.id.tv_empty);
    }

    public abstract void search(String keyword);

    /**
     * Shows the results; "none" shows only after a search that found nothing.
     */
    public void showResults(List<String> results, boolean searched) {
        adapter.clear();
        adapter.addAll(results);
        // Each call replaces every row. For example, a search that found nothing shows "none",
        // while a cleared box hides it.
        emptyView.setVisibility(searched && results.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
