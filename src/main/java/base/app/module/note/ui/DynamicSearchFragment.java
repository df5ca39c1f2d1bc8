/*
 * Replaces the parent's result list with a multiple-choice list of note titles. search splits the
 * keyword on commas, hands the trimmed non-empty words to find, and tells the listener whether any
 * word remained. Each new result set clears the ticks, and getSelectedNames reads them back by
 * position. onCreateView must run before showResults, getSelectedNames or setSearchMode, which all
 * use the view or list.
 */
package base.app.module.note.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dynamic search: the shared notes found are names the user can pick, and a key of several
 * names separated by ',' finds the notes that hold any of them. In search mode the results are
 * hidden. The listener hears whether a search is under way.
 */
public class DynamicSearchFragment extends NoteSearchFragment {

    public interface SearchListener {

        void onTypeSelected(int type);

        void onSearchActiveChanged(boolean open);
    }

    public SearchListener searchListener;
    public ListView listView;
    public boolean searchMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listView = view.findViewById(R.id.lv_result);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Uses a multiple-choice row layout so each title gets a check mark tied to the list's
        // checked positions.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice);
        listView.setAdapter(adapter);
        return view;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void search(String keyword) {
        List<String> words = new ArrayList<>();
        // Only commas separate words, so spaces inside a word stay. Example: " a, ,b " splits into
        // " a", " ", "b " and yields [a, b].
        for (String word : keyword.split(",")) {
            if (!word.trim().isEmpty()) {
                words.add(word.trim());
            }
        }
        find(words);
        if (searchListener != null) {
            // True only when at least one word survived. For example, ",," yields no words and
            // reports false.
            searchListener.onSearchActiveChanged(!words.isEmpty());
        }
    }

    @Override
    public void showResults(List<String> results, boolean searched) {
        // Ticks are stored by position, so they are cleared before new rows can inherit old ticks.
        listView.clearChoices();
        super.showResults(results, searched);
    }

    public List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // Walks the adapter positions; a position missing from the sparse array reads as false.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checked.get(i)) {
                names.add(adapter.getItem(i));
            }
        }
        return names;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        // The view must exist here. Search mode hides the whole fragment.
        getView().setVisibility(searchMode ? View.GONE : View.VISIBLE);
    }
}
