/*
 * Drives one activity's schedule list. It finds the toolbar, the list and the empty view in the
 * activity's layout, acts as the list's adapter and click handler, and fills the list from
 * ScheduleDbHelper for the signed-in account. A local refresh broadcast, sent after each add or
 * update, reloads the list; the receiver is registered in the constructor and removed when the
 * activity's lifecycle reaches ON_DESTROY. Taps open ScheduleDetailActivity, in view mode for an
 * existing row or in edit mode for a new one.
 */
package app.core.feature.schedule.helper;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.mobileoa.schedule.ScheduleDetailActivity;
import com.elnoren.mobile.mobileoa.schedule.ScheduleInfo;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The schedule list of a screen: the signed-in account's schedules, those not done first. A tap
 * opens one, the title bar's right action adds one; the list loads again when ScheduleRefresher
 * says so, until the screen is destroyed.
 */
public class ScheduleListHelper extends BaseAdapter implements AdapterView.OnItemClickListener,
        CToolbar.OnActionClickListener, LifecycleObserver {

    private final AppCompatActivity activity;
    public final CToolbar toolbar;
    public final ListView listView;
    public final View emptyView;
    public List<ScheduleInfo> schedules = new ArrayList<>();

    /**
     * LocalBroadcastManager delivers on the main thread, so load may touch the views from here.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    /**
     * Binds the list to the screen's views (its content view holds them) and loads it.
     */
    public ScheduleListHelper(AppCompatActivity activity) {
        this.activity = activity;
        toolbar = activity.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.schedule_list_title);
        toolbar.getRightAction().setText(R.string.schedule_new);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        toolbar.setOnActionClickListener(this);
        listView = activity.findViewById(R.id.lv_schedule);
        listView.setAdapter(this);
        listView.setOnItemClickListener(this);
        emptyView = activity.findViewById(R.id.tv_empty);
        // Registered before the first load, so no refresh sent from then on is missed; the
        // lifecycle observer below undoes the registration.
        LocalBroadcastManager.getInstance(activity).registerReceiver(refreshReceiver, new IntentFilter(ScheduleRefresher.ACTION_REFRESH));
        activity.getLifecycle().addObserver(this);
        load();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Without this, the manager would keep holding the receiver, and through it the destroyed
        // activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
    }

    public void load() {
        // Requires a signed-in account. The list object is replaced rather than refilled, so
        // getCount and getView see the new rows once notifyDataSetChanged runs.
        schedules = ScheduleDbHelper.getInstance(activity).getSchedules(AccountManager.getInstance().getAccount().getUid());
        notifyDataSetChanged();
        // The empty view shows exactly when the account has no schedules.
        emptyView.setVisibility(schedules.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The list keeps no state of its own for back to undo.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActionClick(CToolbar source, View action) {
        // The right action adds a schedule; any other toolbar action leaves the screen as back
        // would.
        if (action == toolbar.getRightAction()) {
            activity.startActivity(new Intent(activity, ScheduleDetailActivity.class).putExtra("editMode", 1));
        } else {
            activity.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes schedules directly, which holds while the list has no header views; the
        // row's id goes along as sourceId.
        activity.startActivity(new Intent(activity, ScheduleDetailActivity.class)
                .putExtra("editMode", 0).putExtra("sourceId", schedules.get(position).getId()));
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public ScheduleInfo getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return schedules.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set on each call, including the colour and
        // strike-through of rows that are no longer done.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false);
        ScheduleInfo schedule = schedules.get(position);
        boolean done = schedule.getDonestate() == 1;
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(schedule.getTitle());
        title.setTextColor(done ? Color.GRAY : Color.BLACK);
        // Adds or clears only the strike-through bit and leaves the other paint flags as they are.
        title.setPaintFlags(done ? title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) view.findViewById(R.id.tv_time)).setText(schedule.getHappentime() == 0 ? ""
                : ScheduleTimeUtils.format(activity, schedule.getHappentime()));
        TextView priority = view.findViewById(R.id.tv_priority);
        int level = schedule.getPrioritynew();
        // prioritynew 2 and 1 each have their own label and colour; every other value, 0 included,
        // shows as the lowest level.
        priority.setText(level == 2 ? "高" : level == 1 ? "中" : "低");
        priority.setTextColor(level == 2 ? 0xffff3b30 : level == 1 ? 0xffff8d30 : 0xff0099ff);
        return view;
    }
}
