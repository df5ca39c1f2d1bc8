/*
 * Builds the member list once, when the view is made. members() reads the engine's own user and
 * its peers while holding the engine's lock, and name() tags the teacher through
 * LessonOnlineUtils. The list does not follow later joins or leaves. Typing filters the adapter,
 * and canExit lets the host's back handling clear that filter before the page is left.
 */
package lib.study.course.online;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import media.stats.PeerState;
import rtc.engine.RtcEngine;

/**
 * The members of the lesson's room: the user first, then the others as the conference engine
 * knows them, the teacher marked. A name typed into the search box narrows the list, and back
 * clears it before it leaves the page.
 */
public class LessonMemberFragment extends Fragment {
    /**
     * Set in onCreateView, so it is null before the view exists; canExit treats that as nothing to
     * clear.
     */
    private EditText searchView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_member, container, false);
        // The count shown next is read from this adapter before any filter runs, so it is the
        // whole room's size.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, members());
        ((ListView) view.findViewById(R.id.lv_members)).setAdapter(adapter);
        ((TextView) view.findViewById(R.id.tv_member_count)).setText(getString(R.string.course_online_members, adapter.getCount()));
        searchView = view.findViewById(R.id.et_search);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // ArrayAdapter's filter is case-insensitive and matches names where the whole name
                // or any space-separated word starts with the text. For example, "an" keeps "Anna
                // Lee" and "Lee Anna" but not "Diana". Empty text brings back the full list.
                adapter.getFilter().filter(s);
            }
        });
        return view;
    }

    /**
     * False while a name narrows the list: the search box is cleared instead.
     */
    public boolean canExit() {
        if (searchView == null || searchView.length() == 0) {
            return true;
        }
        // Clearing the text fires afterTextChanged, which filters with empty text and restores
        // every member.
        searchView.setText("");
        return false;
    }

    private List<String> members() {
        RtcEngine engine = RtcEngine.getInstance(getContext());
        List<String> names = new ArrayList<>();
        // Locking on the engine object gives a consistent snapshot against any engine code that
        // changes userInfo or peers under the same lock.
        synchronized (engine) {
            // The user comes first, and only when the engine has their info. Peers follow in the
            // map's iteration order.
            if (engine.userInfo != null) {
                names.add(name(engine.userInfo.getPeerId(), engine.userInfo.getDisplayName()));
            }
            for (Map.Entry<String, PeerState> peer : engine.peers.entrySet()) {
                names.add(name(peer.getKey(), peer.getValue().getDisplayName()));
            }
        }
        return names;
    }

    private String name(String peerId, String displayName) {
        // Other members show their plain display name; the teacher's name is wrapped by the
        // course_online_teacher_member string.
        return LessonOnlineUtils.isTeacher(peerId) ? getString(R.string.course_online_teacher_member, displayName) : displayName;
    }
}
