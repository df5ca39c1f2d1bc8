/*
 * Lists every member of the group named by the imGroupId argument except its owner, filling the
 * list once when the view is created. It uses the same result layout as the search fragments and
 * does no filtering.
 */
package shared.core.app.chat.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

/**
 * The members of the group (argument imGroupId) that can become its new owner: all but the owner.
 */
public class SelectNewOwnerFragment extends Fragment {

    public ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_search_result, container, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.item_search_result, R.id.tv_title);
        ((ListView) view.findViewById(R.id.lv_result)).setAdapter(adapter);
        // Expects arguments to be set; an unknown group id leaves the list empty.
        EMGroup group = EMClient.getInstance().groupManager().getGroup(getArguments().getString("imGroupId"));
        if (group != null) {
            for (String member : group.getMembers()) {
                // The owner is compared with equals against each member id, so only an exact id
                // match is left out.
                if (!member.equals(group.getOwner())) {
                    adapter.add(member);
                }
            }
        }
        return view;
    }
}
