package app.core.mobile.chat.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

/**
 * Stand-in for the add-member picker, which the files start and do not hold: it opens on the
 * group it is given (argument imGroupId) and shows its id; what it does beyond that is not in
 * these files.
 */
public class AddMemberFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_stand_in, container, false);
        CToolbar toolbar = view.findViewById(R.id.cToolBar);
        toolbar.setTitle(R.string.add_member_title);
        toolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View action) {
                getActivity().finish();
            }
        });
        ((TextView) view.findViewById(R.id.tv_stand_in_text)).setText(getArguments().getString("imGroupId"));
        return view;
    }
}
