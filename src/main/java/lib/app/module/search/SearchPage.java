package lib.app.module.search;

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
 * A page of search results inside a search screen; the screen hands it each keyword.
 */
public abstract class SearchPage {

    public FragmentActivity activity;
    public Bundle extras;
    public ArrayAdapter<String> adapter;
    public View emptyView;

    public void onCreateView(FragmentActivity activity, ViewGroup container, Bundle extras) {
        this.activity = activity;
        this.extras = extras == null ? new Bundle() : extras;
        View view = LayoutInflater.from(activity).inflate(R.layout.view_search_result, container, true);
        adapter = new ArrayAdapter<>(activity, R.layout.item_search_result, R.id.tv_title);
        ((ListView) view.findViewById(R.id.lv_result)).setAdapter(adapter);
        emptyView = view.findViewById(R.id.tv_empty);
    }

    public abstract void onSearch(String keyword);

    public void showResults(List<String> results, boolean searched) {
        adapter.clear();
        adapter.addAll(results);
        emptyView.setVisibility(searched && results.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
