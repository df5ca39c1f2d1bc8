/*
 * Toggles two views of one layout: the open button hides the packet and shows the opened view. A
 * back press while the opened view shows swaps them back and consumes the press, so only a second
 * back reaches the activity.
 */
package shared.core.app.chat.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;

import shared.core.common.ui.BackPressFragment;

/**
 * A red packet: tapping open shows it opened; back while it is open shows the packet again
 * before the screen closes.
 */
public class OpenRedPacketFragment extends Fragment implements BackPressFragment, View.OnClickListener {

    public View packetView;
    public View openedView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_open_red_packet, container, false);
        packetView = view.findViewById(R.id.ll_packet);
        openedView = view.findViewById(R.id.tv_opened);
        view.findViewById(R.id.btn_open).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        packetView.setVisibility(View.GONE);
        openedView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false when the packet is already showing lets the activity handle the press
        // and close.
        if (openedView.getVisibility() != View.VISIBLE) {
            return false;
        }
        openedView.setVisibility(View.GONE);
        packetView.setVisibility(View.VISIBLE);
        return true;
    }
}
