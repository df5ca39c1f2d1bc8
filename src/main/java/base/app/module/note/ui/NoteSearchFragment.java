/*
 * Searches local notes through NoteListViewModel. search passes a non-empty keyword to find as a
 * single word. find observes one query per word and merges the titles. currentSearch works as a
 * token, so callbacks from an older find are ignored once a newer one starts.
 */
package base.app.module.note.ui;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.elnoren.mobile.note.bean.NoteListData;
import com.elnoren.mobile.note.viewmodel.NoteListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import shared.core.app.search.SearchBaseFragment;

/**
 * The notes kept on this device whose title or text holds the keyword, shown by title.
 */
public class NoteSearchFragment extends SearchBaseFragment {

    public NoteListViewModel viewModel;
    /** The latest search; answers to earlier ones are dropped. */
    public Object currentSearch;

    @Override
    public void search(String keyword) {
        // An empty keyword clears the results with searched set to false instead of querying.
        find(keyword.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(keyword));
    }

    /**
     * Shows the notes that hold any of the words, once each word has been searched.
     */
    public void find(List<String> words) {
        final Object search = new Object();
        currentSearch = search;
        if (words.isEmpty()) {
            showResults(Collections.<String>emptyList(), false);
            return;
        }
        // Keeps arrival order and drops duplicates, so a title found by two words appears once.
        final Set<String> titles = new LinkedHashSet<>();
        // A one-element array lets the anonymous observers share a counter. Results show only
        // after every word has answered.
        final int[] left = {words.size()};
        if (viewModel == null) {
            viewModel = new NoteListViewModel(getActivity().getApplication());
        }
        for (String word : words) {
            viewModel.searchNotes(word).observe(this, new Observer<NoteListData>() {
                @Override
                public void onChanged(@Nullable NoteListData data) {
                    // Observers from older searches stay attached to the fragment's lifecycle but
                    // return here without touching titles or the counter.
                    if (search != currentSearch) {
                        return;
                    }
                    for (NoteListData.Note note : data.getNoteList()) {
                        titles.add(note.title);
                    }
                    if (--left[0] == 0) {
                        showResults(new ArrayList<>(titles), true);
                    }
                }
            });
        }
    }
}
