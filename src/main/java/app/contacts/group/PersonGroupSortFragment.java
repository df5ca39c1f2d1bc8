/*
 * Runs a batch edit screen for person groups: the user ticks groups to delete them, or drags rows
 * to reorder them and saves the new order. The groups list is refilled from
 * PersonGroupManager.getGroups() on every onResume. groups and selectedGroups are handed to the
 * adapter, and each change to them is followed by notifyDataSetChanged. Item taps toggle a group
 * in selectedGroups and restyle the delete bar. A drop moves a row and reveals the Done button,
 * whose click saves the current order. Delete and sort both go through PersonGroupManager with a
 * LoadListener that shows the loading view and then finishes the activity whatever the outcome.
 */
package app.contacts.group;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.R;
import com.fanzhou.to.TData;
import com.mobeta.android.dslv.DragSortListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.ui.BaseFragment;
import app.contacts.PersonGroupManager;
import app.lib.task.LoadListener;
import app.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each lifecycle override wraps its super call in NBSFragmentSession or NBSTraceEngine calls keyed
 * by this class name; the screen logic itself lives in onActivityCreated, onResume and the
 * listeners.
 */
@NBSInstrumented
public class PersonGroupSortFragment extends BaseFragment implements View.OnClickListener, DragSortListView.DropListener, AdapterView.OnItemClickListener {
    public NBSTraceUnit _nbs_trace;


    public DragSortListView listView;
    public TextView titleView;
    public Button leftButton;
    public Button rightButton;
    public View waitView;
    public View editContainer;//删除的父容器
    public TextView moveView;//移动到
    public TextView deleteView;//删除它们
    public View loadingView;
    public List<PersonGroup> groups;
    public PersonGroupManager groupManager;
    public PersonGroupAdapter groupAdapter;
    public static final int REQUEST_CODE = 0x294;
    /**
     * Groups ticked for deletion. onItemClick adds and removes them by group id, and
     * updateButtonState and deleteGroups read them.
     */
    public ArrayList<PersonGroup> selectedGroups = new ArrayList<PersonGroup>();
    public View contentView;
    public int sortKey = 0;
    public FragmentActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps getActivity() rather than the passed Activity; later callbacks use this field to
        // finish the screen.
        this.activity = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        groupManager = PersonGroupManager.getInstance(activity);
        // getArguments() must be non-null here because getInt is called on it without a check. A
        // missing Sort_Key reads as 0.
        Bundle bundle = getArguments();
        sortKey = bundle.getInt("Sort_Key");
        // Starts empty and is filled only in onResume, which runs after this method.
        groups = new ArrayList<>();
        groupAdapter = new PersonGroupAdapter(groups, activity, sortKey);
        groupAdapter.setSelectable(true);
        groupAdapter.setSelectedGroups(selectedGroups);
        listView.setAdapter(groupAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(PersonGroupSortFragment.class.getName(), "com.elnoren.study.contacts.ui.PersonGroupSortFragment", container);
        View view = inflater.inflate(R.layout.fragment_note_sort, null);
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(PersonGroupSortFragment.class.getName(), "com.elnoren.study.contacts.ui.PersonGroupSortFragment");
        return view;
    }

    private void initViews(View view) {
        listView = view.findViewById(R.id.listView);
        titleView = view.findViewById(R.id.tvTitle);
        leftButton = view.findViewById(R.id.btnLeft);
        rightButton = view.findViewById(R.id.btnRight);
        // The Done button starts hidden and grey; drop reveals and colours it once a row actually
        // moves.
        rightButton.setText(getString(R.string.comment_done));
        rightButton.setTextColor(getResources().getColor(R.color.gray_color));
        rightButton.setClickable(false);
        rightButton.setFocusable(false);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);
        waitView = view.findViewById(R.id.vsWait);
        editContainer = view.findViewById(R.id.edit_container);
        editContainer.setVisibility(View.VISIBLE);
        View vDivider = view.findViewById(R.id.vDivider);
        vDivider.setVisibility(View.VISIBLE);
        View line = view.findViewById(R.id.line);
        line.setVisibility(View.GONE);
        moveView = view.findViewById(R.id.tvMove);
        moveView.setVisibility(View.GONE);
        deleteView = view.findViewById(R.id.tvDelete);
        // loadingView and waitView both refer to the same vsWait view.
        loadingView = view.findViewById(R.id.vsWait);
        titleView.setText(getString(R.string.common_batch_edit));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setDropListener(this);
        // Runs last because it needs deleteView and editContainer already looked up. It also sets
        // deleteView unclickable after setOnClickListener, which in Android marks a view
        // clickable.
        updateButtonState();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == leftButton) {
            activity.finish();
        } else if (v == rightButton) {
            // Saves the order as it currently stands in groups, after any drops.
            sortGroups(groups);
        } else if (v == moveView) {
            //移动到
        } else if (v == deleteView) {
            //彻底删除
            deleteGroups();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void drop(int from, int to) {
        // A drop onto its own row changes nothing and leaves the Done button as it was.
        if (from == to) {
            return;
        }
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextColor(Color.parseColor("#0099ff"));
        rightButton.setClickable(true);
        rightButton.setFocusable(true);
        // Removing and then inserting moves the row. With [A, B, C], drop(0, 2) removes A to give
        // [B, C] and inserts at 2 to give [B, C, A].
        PersonGroup group = groups.remove(from);
        groups.add(to, group);
        groupAdapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(PersonGroupSortFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(PersonGroupSortFragment.class.getName());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PersonGroupSortFragment.class.getName(), "com.elnoren.study.contacts.ui.PersonGroupSortFragment");
        super.onResume();
        // Replaces the list on every resume, so a dragged order that was not yet saved gives way
        // to the manager's groups.
        groups.clear();
        groups.addAll(PersonGroupManager.getGroups());
        groupAdapter.notifyDataSetChanged();
        NBSFragmentSession.fragmentSessionResumeEnd(PersonGroupSortFragment.class.getName(), "com.elnoren.study.contacts.ui.PersonGroupSortFragment");
    }

    /**
     * 删除 勾选的分组
     */
    private void deleteGroups() {
        // The activity is finished on success, on failure and on a null result alike. Only a non-1
        // status shows a toast, using the returned message, or a fixed fallback text when that
        // message is empty.
        groupManager.deleteGroups(activity, "", selectedGroups, new LoadListener() {
            @Override
            public void onPreExecute() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(Object result) {
                loadingView.setVisibility(View.GONE);
                if (result == null) {
                    activity.finish();
                    return;
                }
                TData data = (TData) result;
                final int status = data.getResult();
                // A result code of 1 counts as success; any other code is a failure.
                if (status == 1) {
                    activity.finish();
                } else {
                    String msg = data.getErrorMsg();
                    String errorMsg;
                    if (TextUtils.isEmpty(msg)) {
                        errorMsg = "抱歉，删除分组失败~~(>_<)~~，请稍后再试";
                    } else {
                        errorMsg = msg;
                    }
                    ToastUtils.show(activity,
                            errorMsg);
                    activity.finish();
                }
            }

            @Override
            public void onUpdateProgress(Object result) {

            }
        });
    }

    /**
     * 修改 和 选中 它们
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The item is taken from the list view by position rather than read from groups.
        PersonGroup group = (PersonGroup) listView.getItemAtPosition(position);
        int found = -1;
        // Linear search that compares getId() values rather than the PersonGroup objects. Example:
        // with selectedGroups holding the group of id 7, tapping it again removes it, the
        // selection becomes empty and the delete bar turns grey.
        for (int i = 0; i < selectedGroups.size(); i++) {
            PersonGroup g = selectedGroups.get(i);
            if (group.getId() == g.getId()) {
                found = i;
                break;
            }
        }
        if (found >= 0) {
            selectedGroups.remove(found);
        } else {
            selectedGroups.add(group);
        }
        groupAdapter.notifyDataSetChanged();

        updateButtonState();
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * 设置删除它们是否可用
     */
    private void updateButtonState() {
        // An empty selection turns the bar near-white with grey, unclickable delete text. A
        // non-empty one turns it red with white, clickable text.
        if (selectedGroups == null || selectedGroups.isEmpty()) {
            deleteView.setClickable(false);
            editContainer.setBackgroundColor(Color.rgb(249, 249, 249));
            deleteView.setTextColor(getResources().getColor(R.color.color_999999));
        } else {
            deleteView.setClickable(true);
            editContainer.setBackgroundColor(Color.rgb(231, 74, 59));
            deleteView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 对分组进行排序
     */
    private void sortGroups(List<PersonGroup> list) {
        // Receives the live groups list, so the order sent is the on-screen order after drops.
        groupManager.sortGroups(list, new LoadListener() {
            @Override
            public void onPreExecute() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(Object result) {
                loadingView.setVisibility(View.GONE);
                if (result == null) {
                    activity.finish();
                    return;
                }
                TData data = (TData) result;
                final int status = data.getResult();
                // Handles the outcome as deleteGroups does: status 1 finishes silently, and any
                // other status shows the message or the fixed fallback and then also finishes.
                if (status == 1) {
                    activity.finish();

                } else {
                    String msg = data.getErrorMsg();
                    String errorMsg;
                    if (TextUtils.isEmpty(msg)) {
                        errorMsg = "排序失败!";
                    } else {
                        errorMsg = msg;
                    }
                    ToastUtils.show(activity,
                            errorMsg);
                    activity.finish();
                }
            }

            @Override
            public void onUpdateProgress(Object result) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, PersonGroupSortFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PersonGroupSortFragment.class.getName(), "com.elnoren.study.contacts.ui.PersonGroupSortFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(PersonGroupSortFragment.class.getName(), "com.elnoren.study.contacts.ui.PersonGroupSortFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PersonGroupSortFragment.class.getName(), this);
        super.onPause();
    }
}
