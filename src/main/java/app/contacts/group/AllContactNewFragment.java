/*
 * Shows the contacts home list and sends taps on its entries to picker screens. onCreateView
 * builds the views this class owns. onActivityCreated then reads the arguments, builds the
 * attention and group-chat entries, and starts loadUnitsInfo. That method fetches units on a
 * background task, fills groupHeaderLayout with one row per unit, and then calls a completion
 * listener that attaches the layout as a list header. Unit rows go through clickHeaderItem, which
 * picks the next screen from fromPick and any allow configuration, and fixed entries go through
 * onHomeItemClick. Load results from the base class toggle the empty view, secondFooterView and
 * the unit header, and a chooser result is handed back to the hosting activity, which then
 * finishes.
 */
package app.contacts.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.attachment.model.AttChatGroup;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.study.contacts.CommonReceiver;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.MultipleUnitsInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.bean.AllowConfig;
import com.elnoren.study.contacts.ui.AllPersonSearchActivity;
import com.elnoren.study.contacts.ui.BuildNewDeptActivity;
import com.elnoren.study.contacts.ui.BuildPersonActivity;
import com.elnoren.study.contacts.ui.ChooseContactsPersonnelActivity;
import com.elnoren.study.contacts.widget.DeptItemHomeView;
import com.elnoren.study.contacts.widget.DeptItemView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.click.ClickThrottle;
import modules.app.common.log.AppLogger;
import modules.app.account.callback.OnCompleteListener;
import app.contacts.config.ChooseOptions;
import app.contacts.pick.PickConfigManager;
import core.app.contacts.picker.cache.SelectionHolder;
import app.core.contacts.main.stats.StatisticsUtil;
import app.core.contacts.main.unit.ContactsUnitManager;
import app.common.core.util.DisplayUtils;
import app.core.study.chooser.ChooserManager;
import shared.core.app.config.Constants;
import app.core.lib.async.AsyncExecutor;
import app.core.lib.async.AsyncTaskBody;
import app.core.lib.async.LoadCallback;
import app.core.tools.nav.FragmentNavigator;
import app.support.SupportConfig;
import lib.support.task.ContactCallback;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AllContactNewFragment extends ContactsBaseFragment {
    /**
     * Tag for every line this class writes through AppLogger.
     */
    public static final String TAG = "AllContactNewFragment";

    /**
     * Request code for the chooser opened by startChooseContacts. onActivityResult forwards a
     * result only when it carries this code together with RESULT_OK.
     */
    public static final int REQUEST_CHOOSE = 7;
    /**
     * Vertical container with one row per unit. Each loadUnitsInfo completion rebuilds it, and the
     * completion listeners and onPersonListLoaded add it to or remove it from the list's headers.
     */
    public ViewGroup groupHeaderLayout;
    /**
     * Label row inflated in onCreateView. onActivityCreated adds it as a header only when the
     * first unit load returns at least one unit, and sets the text of labelView, which lives
     * inside it.
     */
    public View deptGroupView;
    public TextView labelView;
    /**
     * 群聊
     */
    public DeptItemHomeView groupChatItem;
    /**
     * 关注我的
     */
    public DeptItemHomeView myAttentionItem;
    /**
     * 我的关注
     */
    public DeptItemHomeView attentionItem;
    /**
     * Built by createAttentionLayout in onActivityCreated and attached as a list footer by
     * updateFooterView, but only when footerFlag is 1.
     */
    public View attentionHeaderLayout;
    /**
     * Footer whose click opens the add menu through onClick. It is attached and shown only when
     * isGroup is false.
     */
    public View footerView;
    /**
     * Despite its name, updateHeaderView attaches this view as a list header. setHeaderVisible and
     * the two empty-list handlers decide whether it is shown.
     */
    public View secondFooterView;
    /**
     * Static, so every instance shares it. When it is set, the next onResume of any instance
     * reloads with progress and clears it.
     */
    public static boolean needRefresh;
    /**
     * 调用来源类型
     */
    public int fromPick;
    /**
     * Read from the arguments in onActivityCreated. When it is true, and isGroup is true and
     * unitMode is 1, createDeptItem gives unit rows a clickable checkbox.
     */
    public boolean isChooseOrganization = false;
    public NBSTraceUnit traceUnit;

    /**
     * Result of the last loadUnitsInfo call. A null or empty list means no unit rows and, in
     * reloadByPick, no unit header.
     */
    public List<MultipleUnitsInfo> unitsInfoList;

    /**
     * Set to true once a unit load returns at least one unit, and never reset in this class. While
     * it is true, both empty-list handlers keep emptyHint hidden.
     */
    public boolean hideEmptyHint = false;

    /**
     * Builds one fixed entry with user count -1 and the three display options off. onHomeItemClick
     * tells the entries apart by reference, so the returned view must be kept in the matching
     * field.
     */
    private DeptItemHomeView createHomeItem(String name) {
        DeptItemHomeView itemView = (DeptItemHomeView) LayoutInflater.from(getContext()).inflate(R.layout.item_contacts_new_allmode, null);
        itemView.setDisplayOptions(false, false, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onHomeItemClick((DeptItemHomeView) v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ContactsDepartmentInfo itemInfo = new ContactsDepartmentInfo();
        itemInfo.setUsercount(-1);
        itemInfo.setName(name);
        itemView.setDepartmentInfo(itemInfo);
        return itemView;
    }

    /**
     * Turns the chat groups selected in selPersonInfo into ConversationInfo entries of type 2,
     * converts the int settings into boolean extras, and opens the chooser under REQUEST_CHOOSE.
     * Its result comes back through onActivityResult.
     */
    private void startChooseContacts() {
        Intent intent = new Intent();
        ArrayList<ConversationInfo> convsList = new ArrayList<>();
        // Order is kept. For example, two selected groups become a two-element selectedItems list
        // in the same order.
        for (AttChatGroup attChatGroup : selPersonInfo.list_chat_group) {
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setId(attChatGroup.getGroupId());
            conversationInfo.setTitle(attChatGroup.getGroupName());
            conversationInfo.setType(2);
            convsList.add(conversationInfo);
        }
        // Only the value 1 maps to true. Any other value, including 0, maps to false, and the same
        // holds for choosePersonIsShow below.
        if (choiceModel == 1) {
            intent.putExtra("choiceModel", true);
        } else {
            intent.putExtra("choiceModel", false);
        }
        if (choosePersonIsShow == 1) {
            intent.putExtra("choosePersonisShow", true);
        } else {
            intent.putExtra("choosePersonisShow", false);
        }

        if (mode == Constants.MODE_ONLY_PERSON) {
            intent.putExtra("onlyChoicePerson", true);
        } else {
            intent.putExtra("onlyChoicePerson", false);
        }
        intent.putExtra("showSelectAll", true);
        intent.putExtra("selectedItems", convsList);
        intent.putParcelableArrayListExtra("selectedPersonItems", selPersonInfo.getPersonList(0));
        intent.putExtra(Constants.EXTRA_FROM, Constants.FROM_GROUP_CHAT);
        // Only the intent's extras reach the chooser. The intent itself names no target.
        ChooserManager.getInstance().openChooser(activity, this, intent.getExtras(), REQUEST_CHOOSE);
    }

    /**
     * Removing before adding means repeated calls, such as the one after each reloadByPick unit
     * load, leave a single attached copy that sits after the footers added before it.
     */
    private void updateFooterView() {
        if (attentionHeaderLayout != null && footerFlag == 1) {
            listView.removeFooterView(attentionHeaderLayout);
            listView.addFooterView(attentionHeaderLayout);
        }
    }

    /**
     * Uses the same remove-then-add step as updateFooterView. It runs only when showHeader is true
     * and showJoinTeam is not 3.
     */
    private void updateHeaderView() {
        if (secondFooterView != null && showJoinTeam != 3) {
            if (showHeader) {
                listView.removeHeaderView(secondFooterView);
                listView.addHeaderView(secondFooterView);
            }
        }
    }

    /**
     * The button is hidden when mode is MODE_NO_ADD or listType is 11. Otherwise groups always
     * show it, and non-groups follow SupportConfig.showAddButton.
     */
    private void updateAddButtonVisibility() {
        if (mode == Constants.MODE_NO_ADD || listType == 11) {
            addButton.setVisibility(View.GONE);
        } else {
            if (isGroup) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                if (SupportConfig.showAddButton) {
                    addButton.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Vertical container that loadUnitsInfo fills with unit rows.
     */
    private LinearLayout createHeaderLayout() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Runs after the base version, so this text replaces the base title. Groups get the join-team
     * text when showJoinTeam is 3 and the add-member text otherwise, and non-groups get the
     * contacts text.
     */
    @Override
    public void updateTitleText() {
        super.updateTitleText();
        // 更新标题的text
        if (isGroup) {
            if (showJoinTeam == 3) {
                titleView.setText(getStringById(R.string.pcenter_message_root_jointeam));
            } else {
                titleView.setText(getStringById(R.string.myfriend_addmember));
            }
        } else {
            titleView.setText(getStringById(R.string.pcenter_message_Contacts));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The arguments are read before loadUnitsInfo starts because its background step reads
        // fromPick. A missing selPersonInfo argument leaves the inherited selection in place.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isChooseOrganization = bundle.getBoolean("isChooseOrganization", false);
            SelPersonInfo picked = bundle.getParcelable("selPersonInfo");
            fromPick = bundle.getInt("fromPick", 0);
            if (picked != null) {
                selPersonInfo = picked;
            }
        }
        // Called with defaultAddFlag false, so the label and entries are added according to the
        // show flags. It must run after onAttach, because it inflates with activity.
        attentionHeaderLayout = createAttentionLayout(LayoutInflater.from(getContext()), false);
        labelView.setText("单位");
        //动态配置不同单位数量时加载单位信息
        if (!(unitMode == 1 && unitType == 1)) {

            loadUnitsInfo(new OnCompleteListener() {
                @Override
                public void onComplete() {
                    //动态配置单位列表
                    if (unitsInfoList != null && unitsInfoList.size() > 0) {
                        listView.addHeaderView(deptGroupView);
                    }
                    //动态配置群组
                    if (groupHeaderLayout != null) {
                        // The layout is removed before it is added, so it is not attached twice
                        // when an earlier load already attached it. Unlike reloadByPick, this path
                        // attaches the layout even when there are no units.
                        listView.removeHeaderView(groupHeaderLayout);
                    }
                    listView.addHeaderView(groupHeaderLayout);
                    updateHeaderView();
                }
            });
        }


        // The search bar stays hidden, and the add button stays hidden until onLoadingStateChanged
        // decides.
        searchBar.setSearchVisible(false);
        addButton.setVisibility(View.GONE);


        // When the loader finishes, the progress view is hidden, units are reloaded through
        // reloadByPick(1), and a contacts reload starts that shows progress again.
        loader.setCallback(new ContactCallback() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(Object o) {
                progressView.setVisibility(View.GONE);
                reloadByPick(1);
                reloadWithProgress(true);
            }
        });
        footerView.setOnClickListener(this);
        // For groups the add footer stays hidden and unattached. Otherwise it is shown and
        // attached before updateFooterView, so the attention layout lands after it.
        if (isGroup) {
            addButton.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            listView.addFooterView(footerView);
        }
        updateFooterView();
        // Refreshes the list once after the headers and footers added above.
        listView.refreshLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful chooser result is marked with requestSign 1, set as the activity's result,
        // and the activity finishes with no transition. A cancelled result or null data changes
        // nothing beyond the base handling.
        if (requestCode == REQUEST_CHOOSE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                data.putExtra("requestSign", 1);
                activity.setResult(Activity.RESULT_OK, data);
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the host activity. getStringById, createHeaderLayout and createAttentionLayout
        // all depend on this, so the fragment must be attached before they run.
        activity = getActivity();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The search entry opens AllPersonSearchActivity. It passes selected persons through
        // SelectionHolder rather than the bundle, and puts its keys on the fragment's own
        // arguments when they exist.
        if (v == searchEntry) {
            Intent intent = new Intent(getActivity(), AllPersonSearchActivity.class);
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            SelectionHolder.save(selectedPersons);
            bundle.putBoolean("showContacts", true);
            bundle.putInt("showJoinTeam", showJoinTeam);
            bundle.putInt("fromPick", fromPick);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_PAGE);
        } else if (v == footerView) {
            // The add footer and the right title button both clear pendingRefresh before opening
            // the add menu.
            pendingRefresh = false;
            showAddMenu();
        } else if (v.getId() == R.id.btnRight) {
            pendingRefresh = false;
            showAddMenu();
        } else {
            super.onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(AllContactNewFragment.class.getName(), "com.elnoren.study.contacts.ui.AllContactNewFragment", container);
        // The views this class owns are created before the base view, so onActivityCreated can
        // attach them to the list. deptGroupView inflates with activity, which onAttach has
        // already set.
        groupHeaderLayout = createHeaderLayout();
        // Clears rows left from an earlier view of this fragment.
        if (dataList != null && dataList.count() > 0) {
            dataList.clear();
        }
        footerView = inflater.inflate(R.layout.item_deptfooter_view, null);
        // Both footers start hidden; the add footer shows once attached, and setHeaderVisible and
        // the empty-state handlers switch secondFooterView.
        footerView.setVisibility(View.GONE);
        secondFooterView = inflater.inflate(R.layout.item_deptfooter_2view, null);
        secondFooterView.setVisibility(View.GONE);
        deptGroupView = LayoutInflater.from(activity).inflate(R.layout.item_dept_group, null);
        labelView = deptGroupView.findViewById(R.id.tv_label);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(AllContactNewFragment.class.getName(), "com.elnoren.study.contacts.ui.AllContactNewFragment");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AllContactNewFragment.class.getName(), "com.elnoren.study.contacts.ui.AllContactNewFragment");
        super.onResume();
        // The shared flag is used up once, so later resumes skip the reload until something sets
        // it again.
        if (needRefresh) {
            reloadWithProgress(true);
            needRefresh = false;
        }
        NBSFragmentSession.fragmentSessionResumeEnd(AllContactNewFragment.class.getName(), "com.elnoren.study.contacts.ui.AllContactNewFragment");
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {
        // The empty view is hidden on every call. The add button changes only while loading is
        // true.
        emptyView.setVisibility(View.GONE);
        /*当首页数据显示后，设置显示设置按钮显示*/
        if (loading) {
            // A group with an empty list hides the button. Every other case goes through
            // updateAddButtonVisibility, and non-groups also get the add icon on the right.
            if (isGroup) {
                if (isEmptyList) {
                    addButton.setVisibility(View.GONE);
                } else {
                    updateAddButtonVisibility();
                }
            } else {
                updateAddButtonVisibility();
                addButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_group_add, 0);
            }
        }
    }

    @Override
    public void reloadByPick(int pick) {
        // After the base reload, units are fetched again. The unit header is detached and then
        // attached again only when units exist, followed by the header and footer refresh.
        super.reloadByPick(pick);
        if (!(unitMode == 1 && unitType == 1)) {
            loadUnitsInfo(new OnCompleteListener() {
                @Override
                public void onComplete() {

                    if (groupHeaderLayout != null) {
                        listView.removeHeaderView(groupHeaderLayout);
                    }

                    if (unitsInfoList != null && unitsInfoList.size() > 0) {
                        listView.addHeaderView(groupHeaderLayout);
                    }

                    updateHeaderView();
                    updateFooterView();
                }
            });
        }
    }

    @Override
    public String getStringById(int id) {
        // Needs the activity cached in onAttach.
        return activity.getString(id);
    }

    @Override
    public void onTabSelected(int pos) {
        super.onTabSelected(pos);
    }

    /**
     * Builds a fresh bundle rather than copying the arguments. It sets add-member mode, stores
     * selected persons in SelectionHolder, puts the departments and common receivers in the
     * bundle, and opens DeptMemberPickFragment for the given unit.
     */
    private void openGroupMemberPicker(final DeptItemView itemView, String unitFid) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showDeptList", true);
        bundle.putBoolean("showSearchHeader", true);
        bundle.remove("dept");
        bundle.putInt(Constants.EXTRA_MODE, Constants.MODE_ADD_MEMBER);
        bundle.putInt("newTeamDept", 2);
        bundle.putString("from", "addGroupMember");
        bundle.putParcelableArrayList("selectedItems", new ArrayList<>());
        SelectionHolder.save(selPersonInfo.getPersonList(0));
        bundle.putParcelableArrayList("selectedDeptItems", selPersonInfo.getDepartmentList(false));
        //将onlyChoicePerson的参数进行传递
        if (mode == Constants.MODE_ONLY_PERSON) {
            bundle.putBoolean("onlyChoicePerson", true);
            bundle.putInt("functionalDept", 0);
        } else {
            bundle.putBoolean("onlyChoicePerson", false);
            bundle.putInt("functionalDept", 1);
        }
        bundle.putInt("fromType", 0);
        bundle.putInt("fromNotice", 1);
        bundle.putInt("fromNoticeRouting", 0);

        bundle.putParcelable("selPersonInfo", selPersonInfo);
        bundle.putParcelableArrayList("selectedCommonReceiver", selPersonInfo.list_common);
        bundle.putInt("mFrom", mode);
        bundle.putInt("from_customized", ChooseContactsPersonnelActivity.FROM_CUSTOMIZED);
        // The chooseUnit option is passed only when fromPick is 1, and false otherwise.
        bundle.putBoolean("isChooseOrganization", fromPick == 1 ? ChooseOptions.chooseUnit : false);
        bundle.putString("topTitle", itemView.nameView.getText().toString());
        bundle.putString("fid_mu", unitFid);
        bundle.putString("serviceId", serviceId);
        bundle.putInt("fromPick", fromPick);
        FragmentNavigator.startForResult(AllContactNewFragment.this, DeptMemberPickFragment.class, bundle, REQUEST_PAGE);
    }

    private void openConfigStructure(final DeptItemView itemView, String unitFid) {
        // Works on a copy of the arguments, so the keys removed and put here leave this fragment's
        // arguments unchanged. It then opens GroupMemberAddFragment for the unit.
        AppLogger.getInstance().getLogger().i(TAG, "configContactAndStruct && " + "configStructure...");

        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        } else {
            b = new Bundle(b);
        }
        b.remove("dept");
        b.remove(Constants.EXTRA_MODE);
        b.remove("newTeamDept");
        b.putString("topTitle", itemView.nameView.getText().toString());
        b.putString("fid_mu", unitFid);
        b.putParcelable("selPersonInfo", selPersonInfo);
        b.putInt("fromPick", fromPick);
        FragmentNavigator.startForResult(AllContactNewFragment.this, GroupMemberAddFragment.class, b, REQUEST_PAGE);

    }

    @Override
    public void reloadWithProgress(boolean refreshPerson) {
        // Shows progress before the base reload starts.
        progressView.setVisibility(View.VISIBLE);
        super.reloadWithProgress(refreshPerson);
    }

    private void loadUnitsInfo(OnCompleteListener listener) {
        // The unit source is chosen on the background thread. fromPick 1 uses contact units and 2
        // uses allowed units. Otherwise showJoinTeam 3 gives an empty list, and any other value
        // gives the general units. The result arrives in onComplete through observe(this, ...).
        AsyncExecutor.getInstance().submit(new AsyncTaskBody<List<MultipleUnitsInfo>>() {
            @Override
            public List<MultipleUnitsInfo> doInBackground() {
                List<MultipleUnitsInfo> units = null;
                if (fromPick == 1) {
                    units = PickConfigManager.getInstance(getContext()).getContactUnits();
                } else if (fromPick == 2) {
                    units = PickConfigManager.getInstance(getContext()).getAllowedUnits();
                } else {
                    if (showJoinTeam == 3) {
                        units = new ArrayList<>();
                    } else {
                        units = ContactsUnitManager.getInstance(getContext()).getUnits();
                    }
                }
                // A null result is not logged, and onComplete then leaves the header empty.
                if (units != null) {
                    AppLogger.getInstance().getLogger().i(TAG, "fromPick =" + fromPick + ",unitsInfoList=" + units.size());
                }
                return units;
            }
        }).observe(this, new LoadCallback<List<MultipleUnitsInfo>>() {
            @Override
            public void onComplete(List<MultipleUnitsInfo> result) {

                unitsInfoList = result;
                // Clearing first keeps repeated loads, from onActivityCreated and every
                // reloadByPick, from stacking rows.
                groupHeaderLayout.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (unitsInfoList != null && unitsInfoList.size() > 0) {
                    hideEmptyHint = true;
                    // For example, three results with one null entry give two rows, and
                    // hideEmptyHint becomes true.
                    for (int i = 0; i < unitsInfoList.size(); i++) {
                        MultipleUnitsInfo item = unitsInfoList.get(i);
                        if (item != null) {
                            DeptItemView itemView = createDeptItem(item);
                            if (itemView != null) {
                                //添加常用单位选中效果
                                if (commonReceivers != null && !commonReceivers.isEmpty()) {
                                    for (CommonReceiver commonReceiver : commonReceivers) {
                                        if (TextUtils.equals(commonReceiver.getId(), item.getFid())) {
                                            itemView.checkBox.setButtonDrawable(com.fanzhou.R.drawable.group_member_mr_checked);
                                            break;
                                        }
                                    }
                                }
                                groupHeaderLayout.addView(itemView, params);
                            }
                        }
                    }
                }

                // The listener runs only after the rows are built, so the header is attached with
                // its content. The empty onError never calls the listener, so no header change
                // follows a failed load.
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    /**
     * With defaultAddFlag true, the layout comes back empty, though the three entry fields are
     * still replaced. The inflater is used only for the attention label.
     */
    private LinearLayout createAttentionLayout(LayoutInflater inflater, boolean defaultAddFlag) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The fields are reassigned on every call, so onHomeItemClick compares against the latest
        // instances.
        groupChatItem = createHomeItem(getStringById(R.string.pcenter_notes_group_addmember_MyGrouChatme));
        attentionItem = createHomeItem(getStringById(R.string.pcenter_message_my_attention));
        myAttentionItem = createHomeItem(getStringById(R.string.pcenter_message_attention_my));

        View deptLabelView = inflater.inflate(R.layout.item_dept_group, null);
        // This local label shadows the field. The field's label inside deptGroupView is left
        // alone.
        TextView labelView = deptLabelView.findViewById(R.id.tv_label);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 显示我的关注、关注我的

        if (!defaultAddFlag) {
            labelView.setText(getStringById(R.string.contacts_home_attention));
            // The attention label appears when either flag is 1, and each entry appears only when
            // its own flag is 1.
            if (showAttentionItem == 1 || showMyAttentionItem == 1) {
                layout.addView(deptLabelView, params);
            }
            if (showAttentionItem == 1) {
                layout.addView(attentionItem, params);
            }
            if (showMyAttentionItem == 1) {
                layout.addView(myAttentionItem, params);
            }
            //拼装群聊布局
            View chatGroupLabelView = LayoutInflater.from(activity).inflate(R.layout.item_dept_chat_group, null);
            LinearLayout.LayoutParams chatParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 20dp bottom margin applies only to the group-chat entry, not to its label.
            chatParams.setMargins(0, 0, 0, DisplayUtils.dp2px(activity, 20));
            if (showGroupChatItem == 1) {
                layout.addView(chatGroupLabelView, params);
                layout.addView(groupChatItem, chatParams);
            }
        }
        return layout;
    }

    @Override
    public void onDeptsLoaded(List<ContactsDepartmentInfo> deptList) {
        super.onDeptsLoaded(deptList);
        // The early return guards the getString call below, which needs the fragment to be
        // attached.
        if (!isAdded()) {
            return;
        }
        // When a department or person was changed and currentTab is 1, the units are reloaded as
        // well.
        if ((BuildNewDeptActivity.deptChanged || BuildPersonActivity.personChanged) && currentTab == 1) {
            reloadByPick(1);
        }
        // A non-empty list shows secondFooterView unless showJoinTeam is 3. An empty list shows
        // the empty view without background or image, with the hint hidden once units have loaded.
        if (deptList != null && deptList.size() > 0) {
            setHeaderVisible(true);
        } else {
            emptyView.setBackground(null);
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);

            secondFooterView.setVisibility(View.GONE);
            emptyHint.setText(getString(R.string.no_team_and_notPerson));
            if (hideEmptyHint) {
                emptyHint.setVisibility(View.GONE);
            } else {
                emptyHint.setVisibility(View.VISIBLE);
            }
        }
    }

    private DeptItemView createDeptItem(MultipleUnitsInfo info) {
        // Null info gives null, and loadUnitsInfo skips it. A click passes this unit's fid and
        // type to clickHeaderItem.
        if (info == null) {
            return null;
        }
        DeptItemView itemView = (DeptItemView) LayoutInflater.from(getContext()).inflate(R.layout.item_contacts_dept_team, null);
        itemView.setDisplayOptions(false, false, false);
        itemView.setOnClickListener(v -> clickHeaderItem((DeptItemView) v, info.getFid(), info.getType()));
        ContactsDepartmentInfo itemInfo = new ContactsDepartmentInfo();
        itemInfo.setUsercount(-1);
        itemInfo.setName(info.getName());
        /**选择联系人时点击单位列表中的单位，要处理单位的选择*/
        if (isChooseOrganization && isGroup && unitMode == 1) {
            itemInfo.setId(info.getFid());
            itemInfo.setFid(info.getFid());
            itemInfo.setName(info.getName());
            itemInfo.setUnit(true);
            itemView.setSelect(true);
            itemView.setDepartmentInfo(itemInfo);
            itemView.checkBox.setClickable(true);
            itemView.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    toggleDeptSelection(itemView);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        itemView.setDepartmentInfo(itemInfo);
        return itemView;
    }

    @Override
    public void onPersonListLoaded(List<ContactPersonInfo> dataList) {
        super.onPersonListLoaded(dataList);
        // Visibility serves as the record of whether the header is attached. personType 0 attaches
        // the hidden header, and any other type hides and detaches it, so repeated calls do not
        // add it twice.
        if (personType == 0) {
            if (groupHeaderLayout.getVisibility() == View.GONE) {
                groupHeaderLayout.setVisibility(View.VISIBLE);
                if (groupHeaderLayout != null) {
                    listView.removeHeaderView(groupHeaderLayout);
                }
                listView.addHeaderView(groupHeaderLayout);
            }

        } else {
            if (groupHeaderLayout.getVisibility() == View.VISIBLE) {
                groupHeaderLayout.setVisibility(View.GONE);
                listView.removeHeaderView(groupHeaderLayout);
            }
        }

    }

    private void openUnitByAllowConfig(int allowContacts, int allowStructures, DeptItemView itemView, String fiduid, String type) {
        // The fid "1385" always opens the department list, whatever the config. Otherwise type "1"
        // needs contacts allowed, "2" needs structure allowed, and "3" picks by which of the two
        // are allowed. Any other case opens nothing. For example, type "3" with contacts 0 and
        // structure 1 opens the group member picker.
        if (TextUtils.equals(fiduid, "1385")) {
            openDeptList(itemView, fiduid);
        } else {
            if (TextUtils.equals(type, "1")) {//单位
                if (allowContacts == 1) {
                    openDeptList(itemView, fiduid);
                }
            } else if (TextUtils.equals(type, "2")) {//群组
                if (allowStructures == 1) {
                    openGroupMemberPicker(itemView, fiduid);
                }
            } else if (TextUtils.equals(type, "3")) {//同时配置
                if (allowContacts == 1 && allowStructures == 1) {
                    openConfigStructure(itemView, fiduid);
                } else if (allowContacts == 1) {
                    openDeptList(itemView, fiduid);
                } else if (allowStructures == 1) {
                    openGroupMemberPicker(itemView, fiduid);
                }
            }
        }
    }

    private void openDeptList(DeptItemView itemView, String unitFid) {
        // Copies the arguments, removes the dept, mode and newTeamDept keys, passes the unit title
        // and fid, stores selected persons in SelectionHolder, and opens ContactsBaseFragment.
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        } else {
            b = new Bundle(b);
        }
        b.putBoolean("showDeptList", true);
        b.putBoolean("showSearchHeader", true);

        b.remove("dept");
        b.remove(Constants.EXTRA_MODE);
        b.remove("newTeamDept");
        b.putString("topTitle", itemView.nameView.getText().toString());
        b.putString("fid_mu", unitFid);
        b.putInt("fromPick", fromPick);
        SelectionHolder.save(selectedPersons);
        FragmentNavigator.startForResult(AllContactNewFragment.this, ContactsBaseFragment.class, b, REQUEST_PAGE);
    }

    private void clickHeaderItem(DeptItemView itemView, String fiduid, String type) {
        // Taps that come faster than the 500 ms throttle are dropped.
        if (ClickThrottle.isFastClick(500L)) {
            return;
        }
        // The fid "-1" opens the department list with no title or fid_mu. Other fids are routed by
        // fromPick.
        if (fiduid.equals("-1")) {
            Bundle b = getArguments();
            if (b == null) {
                b = new Bundle();
            } else {
                b = new Bundle(b);
            }
            b.putBoolean("showDeptList", true);
            b.putBoolean("showSearchHeader", true);
            // remove flag
            b.remove("dept");
            b.remove(Constants.EXTRA_MODE);
            b.remove("newTeamDept");
            SelectionHolder.save(selectedPersons);
            FragmentNavigator.startForResult(AllContactNewFragment.this, ContactsBaseFragment.class, b, REQUEST_PAGE);
        } else {
            AppLogger.getInstance().getLogger().i(TAG, "clickHeaderItem fromPick =" + fromPick + ",fid=" + fiduid + ",type=" + type);
            // For fromPick 1 the notice allow config decides, and without one the department list
            // opens. For fromPick 2 the allow config decides, and without one the group member
            // picker opens. Every other fromPick value opens the department list.
            if (fromPick == 1) {
                AllowConfig allowConfig = PickConfigManager.getInstance(getContext()).findNoticeAllowConfig(fiduid);
                if (allowConfig != null) {
                    openUnitByAllowConfig(allowConfig.getContacts(), allowConfig.getStructure(), itemView, fiduid, type);
                } else {
                    openDeptList(itemView, fiduid);
                }
            } else if (fromPick == 2) {
                AllowConfig allowConfig = PickConfigManager.getInstance(getContext()).findAllowConfig(fiduid);
                if (allowConfig != null) {
                    openUnitByAllowConfig(allowConfig.getContacts(), allowConfig.getStructure(), itemView, fiduid, type);
                } else {
                    openGroupMemberPicker(itemView, fiduid);
                }
            } else {
                openDeptList(itemView, fiduid);
            }
        }
    }

    private void onHomeItemClick(DeptItemHomeView itemView) {
        if (ClickThrottle.isFastClick(500L)) {
            return;
        }
        // The arguments are copied, as the unit handlers do, so the keys put below stay out of
        // this fragment's own arguments.
        Bundle b = getArguments();
        if (b == null) {
            b = new Bundle();
        } else {
            b = new Bundle(b);
        }
        // 群聊
        if (itemView == groupChatItem) {
            // Group chat ignores the copied bundle and opens the chooser through
            // startChooseContacts.
            startChooseContacts();
        }
        // 我的关注
        else if (itemView == attentionItem) {
            // "My attention" sets isfollower 1 and forbidSwripe, and derives choiceModel from
            // choosePersonIsShow. It also removes the mode key, which the "attention me" branch
            // below keeps. Each branch logs its statistic after navigating.
            b.putInt("isfollower", 1);
            b.putBoolean("forbidSwripe",true);
            if (choosePersonIsShow == 1) {
                b.putBoolean("choiceModel", true);
            } else {
                b.putBoolean("choiceModel", false);
            }
            b.remove(Constants.EXTRA_MODE);
            FragmentNavigator.startForResult(AllContactNewFragment.this, AttentionFragment.class, b, REQUEST_PAGE);
            StatisticsUtil.logMyAttention();
        }
        // 关注我的
        else if (itemView == myAttentionItem) {
            b.putInt("isfollower", 0);
            if (choosePersonIsShow == 1) {
                b.putBoolean("choiceModel", true);
            } else {
                b.putBoolean("choiceModel", false);
            }
            FragmentNavigator.startForResult(AllContactNewFragment.this, MyAttentionFragment.class, b, REQUEST_PAGE);
            StatisticsUtil.logAttentionMe();

        }
    }

    @Override
    public void onDeptsRefreshed(List<ContactsDepartmentInfo> deptList) {
        super.onDeptsRefreshed(deptList);
        // As in onDeptsLoaded, getString below throws when the fragment is not attached.
        if (!isAdded()) {
            return;
        }
        // Unlike onDeptsLoaded, a non-empty result also hides emptyHint. An empty result follows
        // the same empty-state rules.
        if (deptList != null && deptList.size() > 0) {
            setHeaderVisible(true);
            emptyHint.setVisibility(View.GONE);
        } else {
            emptyView.setBackground(null);
            emptyView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            secondFooterView.setVisibility(View.GONE);
            if (hideEmptyHint) {
                emptyHint.setVisibility(View.GONE);
            } else {
                emptyHint.setVisibility(View.VISIBLE);
            }
            emptyHint.setText(getString(R.string.no_team_and_notPerson));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The tracing hook records the visibility change before the base handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, AllContactNewFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setHeaderVisible(boolean visible) {
        // When showJoinTeam is 3 the view is always hidden. Otherwise it follows the visible
        // argument, which every call shown here passes as true.
        if (showJoinTeam == 3) {
            secondFooterView.setVisibility(View.GONE);
        } else {
            if (visible) {
                secondFooterView.setVisibility(View.VISIBLE);
            } else {
                secondFooterView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing hooks bracket the base call: tracing starts before it and the end mark comes
        // after it. onStart and onPause follow the same order.
        NBSTraceEngine.startTracingInFragment(AllContactNewFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(AllContactNewFragment.class.getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(AllContactNewFragment.class.getName(), "com.elnoren.study.contacts.ui.AllContactNewFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AllContactNewFragment.class.getName(), "com.elnoren.study.contacts.ui.AllContactNewFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(AllContactNewFragment.class.getName(), this);
        super.onPause();
    }
}
