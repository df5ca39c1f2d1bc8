/*
 * Inflates view_contacts_list, sets the title from titleRes, and makes btnLeft finish the host
 * activity.
 */
package app.contacts.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.study.contacts.R;

/**
 * Stand-in for the list of the persons the user follows (argument isfollower 1) or who follow the
 * user (0): its title bar and a back button.
 */
public class AttentionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_contacts_list, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(titleRes());
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }

    /**
     * Protected so a subclass can choose another title. isfollower is read with getInt, so a
     * missing key, or missing arguments, count as 0 and give the second title.
     */
    protected int titleRes() {
        boolean following = getArguments() != null && getArguments().getInt("isfollower") == 1;
        return following ? R.string.pcenter_message_my_attention : R.string.pcenter_message_attention_my;
    }
}
