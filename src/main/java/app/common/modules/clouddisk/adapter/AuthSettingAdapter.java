/*
 * Keeps a private copy of the AuthSetting rows passed to setData, where null empties the list, and
 * binds each row to a name TextView and a SwitchCompat from item_auth_setting. The switch shows
 * item.isSelected() at bind time. A toggle by the user is passed with its item to
 * OnAuthChangeListener, and the adapter never writes the new state back into the item, so a rebind
 * shows isSelected as it stands then.
 */
package app.common.modules.clouddisk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.AuthSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The rights of a person on a cloud-disk folder, one switch each; a switch the user turns is told
 * to the listener.
 */
public class AuthSettingAdapter extends RecyclerView.Adapter<AuthSettingAdapter.ViewHolder> {

    public interface OnAuthChangeListener {
        void onAuthChanged(boolean selected, AuthSetting item);
    }

    private final LayoutInflater inflater;
    private final List<AuthSetting> data = new ArrayList<>();
    private OnAuthChangeListener onAuthChangeListener;

    public AuthSettingAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnAuthChangeListener(OnAuthChangeListener listener) {
        onAuthChangeListener = listener;
    }

    public void setData(List<AuthSetting> settings) {
        data.clear();
        if (settings != null) {
            data.addAll(settings);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_auth_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is final so that the anonymous listener captures this row's setting rather than
        // a position that can change.
        final AuthSetting item = data.get(position);
        holder.name.setText(item.getName());
        // The old listener is removed before setChecked because a recycled holder still carries
        // the previous row's listener, which would otherwise report this change in code as a user
        // toggle on the wrong item.
        holder.auth.setOnCheckedChangeListener(null);
        holder.auth.setChecked(item.isSelected());
        holder.auth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onAuthChangeListener != null) {
                    onAuthChangeListener.onAuthChanged(isChecked, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final SwitchCompat auth;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_auth_name);
            auth = itemView.findViewById(R.id.sw_auth);
        }
    }
}
