/*
 * Searches people, departments and groups for a keyword and lets the user pick notice receivers or
 * open a person or group, returning the picks to the hosting activity. onAttach reads the
 * arguments and seeds the adapter and selection lists; onCreateView then feeds the "kw" argument
 * to onKeywordChanged, which calls resetSearch. resetSearch picks one of three paths: a
 * fid-filtered path (prepareFidSources, then searchContacts or loadLocalContacts), a local-cache
 * path (loadLocalContacts, then loadContactsFromServer), or a server-loader path
 * (loadContactsFromServer). Each path fills personList, departments and searchGroups and then
 * rebuilds displayList for the adapter. Selections are kept in selected* lists, and the matching
 * initial* lists hold entries that cannot be toggled off.
 */
package app.notify.search;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.notify.viewmodel.NoticeViewModel;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.PersonsDeptsInfo;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.elnoren.study.contacts.viewmodel.ContactAllViewModel;
import com.elnoren.study.contacts.widget.FriendItemView;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.widget.PullToRefreshAndLoadListView;
import com.fanzhou.widget.SwipeListView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import modules.app.common.log.AppLogger;
import contacts.api.RosterApi;
import app.core.contacts.data.dao.ContactDao;
import app.core.contacts.base.data.DeptDataManager;
import app.core.contacts.base.data.PersonsDeptsManager;
import app.core.contacts.base.event.FollowStateEvent;
import app.contacts.group.GroupPickerFragment;
import app.contacts.pick.ContactLoader;
import app.contacts.pick.PersonMatcher;
import app.contacts.pick.PickConfigManager;
import core.app.contacts.picker.cache.SelectionHolder;
import app.core.lib.async.AsyncExecutor;
import app.core.lib.async.AsyncTaskBody;
import app.core.lib.async.LoadCallback;
import app.core.lib.async.TaskHandle;
import app.core.tools.nav.FragmentNavigator;
import modules.app.base.net.ApiClient;
import app.core.common.network.Resource2;
import app.core.main.UrlBuilder;
import base.app.module.fragment.BaseSearchFragment;
import shared.core.app.config.Constants;
import app.core.main.contact.local.LocalContactStore;
import app.core.main.observer.ContactChangeBus;
import app.core.main.observer.GroupChangeListener;
import app.common.util.StringUtils;
import http.HttpCall;
import http.HttpResponse;
import http.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索联系人、接收人
 */
@NBSInstrumented
public class SearchReceiverFragment extends BaseSearchFragment
        implements AdapterView.OnItemClickListener,
        SearchReceiverAdapter.PersonSelectionListener,
        SearchReceiverAdapter.KeywordChangeListener {
    /**
     * Id of the single LoaderManager loader used for the paged server search of people;
     * ContactLoaderCallbacks only builds a loader for this id.
     */
    public static final int LOADER_ID_PERSONS = 69;

    /**
     * The list widget provides pull-to-refresh, next-page loading and the load-end footer that the
     * search callbacks drive.
     */
    public SwipeListView listView;
    public View loadingView;
    public TextView noDataTip;
    public View reloadView;

    /**
     * Instrumentation trace handle; the lifecycle overrides below wrap their super calls with
     * matching begin/end instrumentation calls.
     */
    public NBSTraceUnit traceUnit;

    /**
     * Created in onAttach over displayList, so every change to displayList is shown only after
     * notifyDataSetChanged.
     */
    public SearchReceiverAdapter adapter;
    //要显示的数据结合
    public ArrayList displayList = new ArrayList();
    /**
     * Every person row added from loader responses, duplicates included, so that
     * loadContactsFromServer can compute the next page from the raw row count rather than from the
     * de-duplicated personList.
     */
    public ArrayList<ContactPersonInfo> loadedPersons = new ArrayList<>();
    //人员列表
    public ArrayList<ContactPersonInfo> personList = new ArrayList<>();
    //选中的人员
    public ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<>();
    //初始选中的人员
    public ArrayList<ContactPersonInfo> initialSelectedPersons = new ArrayList<>();
    //列表展示本地联系人
    public boolean showContacts = false;
    //列表为选择模式（否则为选人跳转模式）
    public boolean choiceModel = false;
    //是否管理的分组
    public boolean isManagerGroup;
    //是否只选人
    public boolean onlyChoicePerson;
    //是否只选群组
    public boolean onlyChoiceGroup;
    //数据源类型
    public int sourceType;
    //搜索到的群组
    public ArrayList<Group> searchGroups = new ArrayList<>();
    //分组选中
    public ArrayList<Group> selectedGroups = new ArrayList<>();
    //分组初始选中
    public ArrayList<Group> initialSelectedGroups = new ArrayList<>();
    //部门
    public List<ContactsDepartmentInfo> departments = new ArrayList<>();
    // 部门选中
    public ArrayList<ContactsDepartmentInfo> initialSelectedDepts = new ArrayList<>();
    /**
     * Current department picks; together with initialSelectedDepts it feeds updateSelectionCount
     * and is returned in onConfirm.
     */
    public ArrayList<ContactsDepartmentInfo> selectedDepts = new ArrayList<>();
    //通知来源类型
    public int sourceFrom;
    //选人来源，1、2时按单位搜索
    public int pickMode;
    //是否来自通知 1是 0否
    public int fromNotice;

    /**
     * Passed unchanged to contactAllViewModel.searchPersons as its fid argument; nothing in this
     * class sets it beyond this empty default.
     */
    public String fidParam = "";
    public String unitId = "";

    /**
     * Last non-empty keyword from onKeywordChanged; an empty new keyword leaves the previous value
     * in place.
     */
    public String keyword;

    /**
     * Host activity captured in onAttach; onConfirm sets its result and finishes it.
     */
    public Activity activity;

    public LoaderManager loaderManager;

    public ContactAllViewModel contactAllViewModel;
    public NoticeViewModel noticeViewModel;
    /**
     * Singletons fetched in onAttach from the activity context and shared by the search helpers
     * below.
     */
    public DeptDataManager deptDataSource;
    public ContactDao contactDataSource;
    public PickConfigManager fidProvider;
    /**
     * Handle of the running background local search; loadLocalContacts cancels it before
     * submitting a new one so an older query cannot overwrite newer results.
     */
    public TaskHandle loadTask;

    public LocalContactStore localContactStore;

    /**
     * Format string with one %s slot that updatePersonInfo fills with a person's puid when the
     * server returned no picture.
     */
    public String PHOTO_URL_FORMAT = "http://photo.example/p/%s_80";
    /**
     * Page size for every paged query; the next page number is always the loaded count divided by
     * this plus one.
     */
    public static final int PAGE_SIZE = 20;
    public static final int REQUEST_GROUP_PICK = 5;
    public static final int REQUEST_FRIEND_VALIDATE = 3;
    public static final int REQUEST_DEPT_PICK = 11;

    /**
     * Fid filters filled by prepareFidSources: firstFids drives the local database search and
     * secondFids the remote roster search; the flags record which of the two is non-empty.
     */
    public String secondFids = "";
    public String firstFids = "";
    public boolean hasSecondFilter = false;
    public boolean hasFirstFilter = false;

    /**
     * Builds a fragment whose only argument is the initial keyword.
     */
    public static SearchReceiverFragment newInstance(String kw) {
        // Only "kw" is set, so every other argument read in onAttach falls back to its default;
        // the view searches it once made.
        SearchReceiverFragment fragment = new SearchReceiverFragment();
        Bundle args = new Bundle();
        args.putString("kw", kw);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires the view models and data managers, reads the launch arguments and configures the
     * adapter; this must run before onCreateView, which searches through the adapter and the
     * loaderManager set here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        contactAllViewModel = ViewModelProviders.of(this).get(ContactAllViewModel.class);
        loaderManager = getLoaderManager();
        noticeViewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        deptDataSource = DeptDataManager.getInstance(activity);
        contactDataSource = ContactDao.getInstance(activity);
        localContactStore = LocalContactStore.getInstance(activity);
        fidProvider = PickConfigManager.getInstance(activity);

        // Registered here and unregistered in onDestroy, so group join changes reach the list for
        // the fragment's whole attached life.
        ContactChangeBus.getInstance().registerObserver(groupChangeListener);

        Bundle bundle = getArguments();
        if (bundle != null) {
            sourceType = bundle.getInt(Constants.ARG_SOURCE_TYPE, 0);
            showContacts = bundle.getBoolean("showContacts", false);
            choiceModel = bundle.getBoolean("choiceModel", false);
            isManagerGroup = bundle.getBoolean("isManagerGroup", false);
            onlyChoicePerson = bundle.getBoolean("onlyChoicePerson", false);
            onlyChoiceGroup = bundle.getBoolean("onlyChoiceGroup", false);
            // Selected lists passed in also become the initial lists (copied), which locks those
            // entries against deselection in toggleGroup and toggleDepartment.
            ArrayList<Group> itemGroups = bundle.getParcelableArrayList("selectedGroupItems");
            if (itemGroups != null) {
                selectedGroups = itemGroups;
                initialSelectedGroups = new ArrayList<>(selectedGroups);
            }
            ArrayList<ContactsDepartmentInfo> deptInfo = bundle.getParcelableArrayList("selectedDeptItems");
            if (deptInfo != null) {
                selectedDepts = deptInfo;
                initialSelectedDepts = new ArrayList<>(selectedDepts);
            }
            sourceFrom = bundle.getInt("mFrom", 0);
            pickMode = bundle.getInt("fromPick", 0);
            fromNotice = bundle.getInt("fromNotice", 0);
        }

        // The adapter shares the same list objects as the fragment, so later replacements of
        // selectedPersons or selectedGroups (in onActivityResult) are not seen by it.
        adapter = new SearchReceiverAdapter(getActivity(), displayList);
        adapter.setKeyword(keyword);
        adapter.setShowContacts(showContacts);
        adapter.setChoiceModel(choiceModel);
        adapter.setFrom(sourceFrom);
        // Only in choice mode are preselected people taken from SelectionHolder; outside it the
        // adapter gets no person selection at all.
        if (choiceModel) {
            ArrayList<ContactPersonInfo> messagePersons = SelectionHolder.take(true);
            if (messagePersons != null) {
                selectedPersons = messagePersons;
                initialSelectedPersons = new ArrayList<>(selectedPersons);
            }
            adapter.setSelectedPersons(selectedPersons);
            adapter.setInitialSelectedPersons(initialSelectedPersons);
        }
        adapter.setInitialSelectedDepts(initialSelectedDepts);
        adapter.setSelectedDepts(selectedDepts);
        adapter.setKeywordChangeListener(this);
        adapter.setPersonSelectionListener(this);
        adapter.setSelectionCallback(selectionCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SearchReceiverFragment.class.getName(),
                "com.elnoren.mobile.notify.ui.SearchReceiverFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without a parent, and the initial keyword search runs right after
        // initViews because the search callbacks need listView, loadingView and noDataTip to
        // exist.
        View view = inflater.inflate(com.elnoren.mobile.R.layout.fragment_search_person, null);
        initViews(view);
        onKeywordChanged(getArguments() == null ? null : getArguments().getString("kw"));
        NBSFragmentSession.fragmentOnCreateViewEnd(SearchReceiverFragment.class.getName(),
                "com.elnoren.mobile.notify.ui.SearchReceiverFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerObserver call in onAttach.
        ContactChangeBus.getInstance().unregisterObserver(groupChangeListener);
    }

    /**
     * Person rows toggle selection only in choice mode and when the row is a FriendItemView, then
     * always go on to onPersonItemClick. Department rows do nothing here; they are handled through
     * onDepartmentSelected. Group rows that are folders (isFolder 1) are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        Object itemAtPosition = adapterView.getItemAtPosition(position);
        if (itemAtPosition instanceof ContactPersonInfo) {
            ContactPersonInfo person = (ContactPersonInfo) itemAtPosition;
            if (choiceModel && view instanceof FriendItemView) {
                toggleFriendSelection(person, (FriendItemView) view);
            }
            onPersonItemClick();
        } else if (itemAtPosition instanceof ContactsDepartmentInfo) {
        } else if (itemAtPosition instanceof Group) {
            Group group = (Group) itemAtPosition;
            if (group.getIsFolder() != 1) {
                // With onlyChoiceGroup the click toggles the group; otherwise a click on an
                // already selected group deselects it, and any other click opens the group picker
                // for that group's members.
                if (choiceModel && onlyChoiceGroup) {
                    selectGroup(group);
                } else if (choiceModel && isGroupSelected(group)) {
                    selectGroup(group);
                } else {
                    startGroupPicker(group);
                }
            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Redraws rows and recounts on every resume, so selections changed in another screen show up
     * when the user comes back.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SearchReceiverFragment.class.getName(),
                "com.elnoren.mobile.notify.ui.SearchReceiverFragment");
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateSelectionCount();
        NBSFragmentSession.fragmentSessionResumeEnd(SearchReceiverFragment.class.getName(),
                "com.elnoren.mobile.notify.ui.SearchReceiverFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SearchReceiverFragment.class.getName(),
                "com.elnoren.mobile.notify.ui.SearchReceiverFragment", this);
        super.onStart();
        // Registered in onStart and unregistered in onStop, so follow-state events arrive only
        // while the fragment is visible.
        EventBus.getDefault().register(this);
        NBSFragmentSession.fragmentStartEnd(SearchReceiverFragment.class.getName(),
                "com.elnoren.mobile.notify.ui.SearchReceiverFragment");
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Follow state lives in the person objects, so a plain redraw is enough to show it.
     */
    @Subscribe
    public void updateFollowState(FollowStateEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter callback for a department checkbox; initially selected departments stay selected
     * because toggleDepartment ignores them.
     */
    @Override
    public void onDepartmentSelected(ContactsDepartmentInfo deptInfo) {
        toggleDepartment(deptInfo);
        adapter.notifyDataSetChanged();
        updateSelectionCount();
    }

    /*搜索联系人*/
    private void searchContacts(String kw) {
        // Server search of people for one page, used by the fid-filtered path. With pickMode 1 or
        // 2 it queries the roster service through fetchPersonPage; otherwise it queries through
        // contactAllViewModel.
        if (requireKeyword && StringUtils.isEmpty(keyword)) {
            return;
        }

        if (adapter.getCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // Page follows from rows already held: 0 rows gives page 1, 20 gives page 2, 35 also gives
        // page 2, so a short page is requested again rather than skipped.
        final int page = personList.size() / PAGE_SIZE + 1;
        boolean isFromPickPerson = pickMode == 1 || pickMode == 2;
        LiveData<TData<TList<ContactPersonInfo>>> liveData = isFromPickPerson ? fetchPersonPage(page)
                : contactAllViewModel.searchPersons(fidParam, "", kw, page, PAGE_SIZE, "" + unitId);
        liveData.observe(this, new Observer<TData<TList<ContactPersonInfo>>>() {
            @Override
            public void onChanged(@Nullable TData<TList<ContactPersonInfo>> response) {
                // A null response (fetchPersonPage posts null on failure) or a result other than 1
                // changes no data, but the loading and refresh indicators below are still cleared.
                if (response != null && response.getResult() == 1) {
                    AppLogger.getInstance().log("onChanged = " + personList.size());
                    // Page 1 starts a fresh list; later pages append to personList.
                    if (page == 1) {
                        personList.clear();
                    }

                    if (response.getData() != null && !response.getData().getList().isEmpty()) {
                        List<ContactPersonInfo> list = response.getData().getList();
                        updatePersonInfo(list);
                        personList.addAll(list);
                    }

                    // Order matters: fid-local results are merged in first, then the whole list is
                    // sorted by keyword, then local address-book contacts are moved to the front,
                    // so local contacts always lead the sorted rest.
                    mergePersonResults();
                    ContactLoader.getInstance(getContext()).sortByKeyword(personList, kw);
                    mergeLocalContacts(personList);
                    displayList.clear();
                    displayList.addAll(personList);
                    // Missing data counts as zero pages, so page >= 0 treats it as the last page.
                    int pageCount = response.getData() == null ? 0 : response.getData().getPageCount();
                    // Departments and groups are appended only once the last page is reached, so
                    // they appear after all people; 2 pages with page 2 loaded ends paging, page 1
                    // of 3 keeps it open.
                    if (page >= pageCount) {
                        loadDepartments();
                        displayList.addAll(departments);
                        displayList.addAll(searchGroups);
                        listView.setHasMoreData(false);
                        // The load-end footer is shown after a short delay, presumably after the
                        // list has laid out the new rows.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.showLoadEnd(true, null);
                            }
                        }, 120);
                    } else {
                        listView.setHasMoreData(true);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (displayList.isEmpty()) {
                        noDataTip.setVisibility(View.VISIBLE);
                        noDataTip.setText(com.fanzhou.R.string.common_no_search_result);
                    } else {
                        noDataTip.setVisibility(View.GONE);
                    }
                }
                loadingView.setVisibility(View.GONE);
                listView.onRefreshComplete();
                listView.onLoadComplete();
            }
        });
    }

    //加载班级、分组信息
    private void loadNoticeGroups() {
        // When only people can be picked, groups are not searched and the list is rebuilt from
        // what is already loaded.
        if (onlyChoicePerson) {
            refreshDisplayList();
            return;
        }
        // Searches groups on the server for managed-group mode; on success searchGroups is
        // replaced and the whole display list is rebuilt, while a failed resource leaves the list
        // unchanged.
        noticeViewModel.searchGroups(100, 0, keyword, 1, PAGE_SIZE)
                .observe(this, new Observer<Resource2<TDataList<Group>>>() {
                    @Override
                    public void onChanged(@Nullable Resource2<TDataList<Group>> resource) {
                        if (resource.isSuccess()) {
                            TDataList<Group> result = resource.data;
                            if (result != null && result.getResult() == 1) {
                                List<Group> groups = result.getData().getList();
                                searchGroups.clear();
                                if (groups != null) {
                                    searchGroups.addAll(groups);
                                }
                                refreshDisplayList();
                            }
                        }
                    }
                });
    }

    //查询部门列表
    private void loadDepartments() {
        // Fills departments from the local data manager unless departments are excluded by
        // sourceFrom or people-only mode; in that case the previous department list is left as it
        // was.
        if (sourceFrom != Constants.FROM_NO_DEPARTMENT && !onlyChoicePerson) {
            departments.clear();
            List<ContactsDepartmentInfo> deptList = null;
            // Departments are skipped for the no-department source type, but organizations are
            // always searched and appended.
            if (sourceType != Constants.SOURCE_TYPE_NO_DEPARTMENT) {
                deptList = deptDataSource.searchDepartments(keyword);
            }
            if (deptList == null) {
                deptList = new ArrayList<>();
            }
            List<ContactsDepartmentInfo> siteList = deptDataSource.searchOrganizations(keyword, false);
            deptList.addAll(siteList);
            if (deptList != null && deptList.size() > 0) {
                departments.addAll(deptList);
            }
        }
    }

    /**
     * Group step of the fid-filtered path: it fills searchGroups from the cached group list, or
     * loads groups first when the cache is empty or in managed-group mode, and only then runs
     * searchContacts. If loading fails, no person search runs.
     */
    private void loadGroups() {
        //加载人/群时只选人 不需要群加载
        if (!onlyChoicePerson) {
            loadingView.setVisibility(View.VISIBLE);
            List<Group> groups = GroupManager.getInstance(getActivity()).getGroups();
            if (groups != null && groups.size() > 0 && !isManagerGroup) {
                loadingView.setVisibility(View.GONE);
                filterSearchGroups(groups);
                searchContacts(keyword);
            } else {
                GroupManager.getInstance(getActivity()).loadGroups(getActivity(),
                        new GroupManager.LoadListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish(boolean success, String msg) {
                                loadingView.setVisibility(View.GONE);
                                if (success) {
                                    List<Group> groups = GroupManager.getInstance(getActivity()).getGroups();
                                    filterSearchGroups(groups);
                                    searchContacts(keyword);
                                }
                            }
                        });
            }
        } else {
            // People-only mode skips groups and searches people directly.
            searchContacts(keyword);
        }
    }

    /*初始化view*/
    private void initViews(View view) {
        // Looks up the widgets that every search callback uses; the reload view's click listener
        // only records instrumentation.
        listView = view.findViewById(com.elnoren.mobile.R.id.listView);
        loadingView = view.findViewById(com.elnoren.mobile.R.id.pbWait);
        reloadView = view.findViewById(com.elnoren.mobile.R.id.viewReload);
        noDataTip = view.findViewById(com.elnoren.mobile.R.id.tvNoDataTip);
        noDataTip.setText(com.fanzhou.R.string.common_no_search_result);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Next-page requests only reach loadGroups when isFidNoticeSearch is true.
        listView.setLoadNextPageListener(new PullToRefreshAndLoadListView.LoadNextPageListener() {

            @Override
            public void onLoadNextPage() {
                if (isFidNoticeSearch()) {
                    loadGroups();
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Sets the done button count from the selections read in onAttach.
        updateSelectionCount();
    }

    /*查询通讯录内联系人*/
    private void loadContactsFromServer() {
        if (onlyChoiceGroup) {
            listView.onLoadComplete();
            loadDepartments();
            if (isManagerGroup) {
                loadNoticeGroups();
            } else {
                loadGroupsForSearch();
            }
            return;
        }
        // The loader is destroyed first because initLoader reuses an existing loader with the same
        // id and would keep its old URL; destroying it makes a new loader for this page's URL.
        loaderManager.destroyLoader(LOADER_ID_PERSONS);

        if (adapter.getCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }

        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        // Next page is based on raw loaded rows, for example 40 loaded rows gives page 3.
        int page = loadedPersons.size() / PAGE_SIZE + 1;
        String url = UrlBuilder.getSearchPersonUrl(keyword, page, PAGE_SIZE);
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("url", url);
        loaderManager.initLoader(LOADER_ID_PERSONS, loaderArgs, new ContactLoaderCallbacks());
    }

    // 加载分组
    private void loadGroupsForSearch() {
        if (onlyChoicePerson) {
            refreshDisplayList();
        } else {
            List<Group> groups = GroupManager.getInstance(getActivity()).getGroups();
            if (groups != null && groups.size() > 0) {
                filterGroups(groups);
            } else {
                GroupManager.getInstance(getActivity()).loadGroups(getActivity(),
                        new GroupManager.LoadListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onFinish(boolean success, String msg) {
                                if (success) {
                                    List<Group> groups = GroupManager.getInstance(getActivity()).getGroups();
                                    filterGroups(groups);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Returns all three selection lists to the hosting activity and closes it.
     */
    @Override
    public void onConfirm() {
        Intent intent = new Intent();
        // Selected groups may carry no name, so each takes the name of the search result with the
        // same id when one is found.
        for (Group group : selectedGroups) {
            if (group != null) {
                //补全选中分组的名称
                for (Group sg : searchGroups) {
                    if (sg != null && StringUtils.isEqual(group.getId(), sg.getId())) {
                        group.setName(sg.getName());
                        break;
                    }
                }
            }
        }
        intent.putParcelableArrayListExtra("selectedItems", selectedPersons);
        intent.putParcelableArrayListExtra("selectedDeptItems", selectedDepts);
        intent.putParcelableArrayListExtra("selectedGroupItems", selectedGroups);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Friend validation only needs a redraw; group and department pickers return complete
     * selections that replace the current ones and are confirmed at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FRIEND_VALIDATE) {
            if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        if (requestCode == REQUEST_GROUP_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                // Picked people come back through SelectionHolder rather than through the result
                // intent, while groups come back in the intent.
                ArrayList<ContactPersonInfo> personItems = SelectionHolder.take(true);
                ArrayList<Group> grpItems = data.getParcelableArrayListExtra("selectedGroupItems");
                if (personItems != null) {
                    selectedPersons = personItems;
                }
                if (grpItems != null) {
                    selectedGroups = grpItems;
                }
                onConfirm();
            }
            return;
        }

        if (requestCode == REQUEST_DEPT_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<ContactPersonInfo> personItems = SelectionHolder.take(true);
                ArrayList<ContactsDepartmentInfo> deptItems = data.getParcelableArrayListExtra("selectedDeptItems");
                if (personItems != null) {
                    selectedPersons = personItems;
                }
                if (deptItems != null) {
                    selectedDepts = deptItems;
                }
                onConfirm();
            }
            return;
        }
    }

    /**
     * Rebuilds the list in a fixed order (people, then departments, then groups) from the three
     * source lists, so any path that changes one of them can call this to refresh the screen.
     */
    private void refreshDisplayList() {
        displayList.clear();
        displayList.addAll(personList);
        displayList.addAll(departments);
        displayList.addAll(searchGroups);

        adapter.notifyDataSetChanged();

        // The footer with the end-of-list text is posted 100 ms later, after the adapter has
        // refreshed.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.showLoadEnd(true, activity.getResources().getString(com.elnoren.mobile.R.string.list_end));
            }
        }, 100);

        if (displayList.isEmpty()) {
            noDataTip.setText(getString(com.fanzhou.R.string.common_no_search_result));
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a new search for the current keyword: the person lists are cleared first so page
     * numbers restart at 1, then one load path is chosen.
     */
    private void resetSearch() {
        loadedPersons.clear();
        personList.clear();
        listView.onRefreshComplete();

        // When the keyword is required and empty, the cleared lists stay empty and nothing is
        // requested.
        if (requireKeyword && StringUtils.isEmpty(keyword)) {
            return;
        }

        boolean isFromPickPerson = pickMode == 1 || pickMode == 2;
        // pickMode 1 or 2 means a fid-scoped search; otherwise the local cache path is used when
        // showContacts is set, and the server loader path when it is not.
        if (isFromPickPerson) {
            prepareFidSources();
        } else {
            if (isFidNoticeSearch()) {
                if (noDataTip != null) {
                    noDataTip.setVisibility(View.GONE);
                }
                displayList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadGroups();
            } else if (showContacts) {
                loadLocalContacts();
            } else {
                loadContactsFromServer();
            }

        }
    }

    /**
     * Toggles a department by id: entries in the initial selection can never be removed, a
     * selected one is removed, and any other is added. Removing inside the loop is allowed only
     * because the method returns right after it.
     */
    private void toggleDepartment(ContactsDepartmentInfo dept) {
        if (dept == null) {
            return;
        }
        for (ContactsDepartmentInfo item : initialSelectedDepts) {
            if (item != null && StringUtils.isEqual(item.getId(), dept.getId())) {
                return;
            }
        }
        for (ContactsDepartmentInfo selected : selectedDepts) {
            if (selected != null && StringUtils.isEqual(selected.getId(), dept.getId())) {
                selectedDepts.remove(selected);
                return;
            }
        }
        selectedDepts.add(dept);
    }

    /**
     * Same toggle rule as toggleDepartment, applied to groups by id.
     */
    private void toggleGroup(Group group) {
        if (group == null) {
            return;
        }
        for (Group item : initialSelectedGroups) {
            if (item != null && StringUtils.isEqual(item.getId(), group.getId())) {
                return;
            }
        }
        for (Group selected : selectedGroups) {
            if (selected != null && StringUtils.isEqual(selected.getId(), group.getId())) {
                selectedGroups.remove(selected);
                return;
            }
        }
        selectedGroups.add(group);
    }

    /**
     * Reuses this fragment's own argument bundle, with the group id and current selections added
     * and the keyword removed, so the picker opens with the same options but no search.
     */
    private void startGroupPicker(Group group) {
        Bundle extras = getArguments();
        extras.putString("groupId", group.getId());
        extras.putBoolean("choiceModel", choiceModel);
        extras.putParcelableArrayList("selectedItems", selectedPersons);
        extras.putParcelableArrayList("selectedGroupItems", selectedGroups);
        extras.remove("kw");
        FragmentNavigator.startForResult(this, GroupPickerFragment.class, extras, REQUEST_GROUP_PICK);
    }

    /**
     * Matches by id only, skipping null entries.
     */
    private boolean isGroupSelected(Group group) {
        if (group == null) {
            return false;
        }
        for (Group item : selectedGroups) {
            if (item != null && StringUtils.isEqual(item.getId(), group.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applied when a group changes elsewhere: the search result with the same bbsid takes the new
     * join status and member count, but only when the join status differs.
     */
    private void updateGroupJoinStatus(Group group) {
        if (group == null) {
            return;
        }
        for (Object item : searchGroups) {
            if (!(item instanceof Group)) {
                continue;
            }
            Group grp = (Group) item;
            if (StringUtils.isEqual(grp.getBbsid(), group.getBbsid())) {
                if (grp.getStatus_join() != group.getStatus_join()) {
                    grp.setStatus_join(group.getStatus_join());
                    grp.setMem_count(group.getMem_count());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    //分页加载数据
    private LiveData<TData<TList<ContactPersonInfo>>> fetchPersonPage(int pageNum) {
        // Wraps one roster search call in a LiveData so that searchContacts can observe the remote
        // and view-model searches the same way.
        final MediatorLiveData<TData<TList<ContactPersonInfo>>> liveData = new MediatorLiveData<>();
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("fid", "");
        // Only the second fid set, the current user's puid, the keyword and the page vary;
        // searchMode is fixed and the other parameters are sent empty.
        queryMap.put("fids", secondFids);
        queryMap.put("puid", AccountManager.getInstance().getAccount().getPuid());
        queryMap.put("keyword", keyword);
        queryMap.put("deptId", "");
        queryMap.put("includeSub", "");
        queryMap.put("queryVisible", "");
        queryMap.put("page", Integer.toString(pageNum));
        queryMap.put("serviceId", "");
        queryMap.put("searchMode", "1");
        queryMap.put("scrollId", "");
        ApiClient.forBaseUrl("https://structure.example/")
                .create(RosterApi.class)
                .searchRosterUser4Client(queryMap)
                .enqueue(new ResponseCallback<TData<TList<ContactPersonInfo>>>() {
                    @Override
                    public void onResponse(HttpCall<TData<TList<ContactPersonInfo>>> call,
                                           HttpResponse<TData<TList<ContactPersonInfo>>> response) {
                        if (response.isSuccessful()) {
                            // postValue is used because the callback is not assumed to run on the
                            // main thread.
                            liveData.postValue(response.body());
                        }
                    }

                    @Override
                    public void onFailure(HttpCall<TData<TList<ContactPersonInfo>>> call, Throwable t) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    /**
     * Counts only newly made picks: for example 3 selected people with 1 initial, 2 groups with 2
     * initial and 1 department with none gives 2 + 0 + 1 = 3.
     */
    private void updateSelectionCount() {
        int count = selectedPersons.size() - initialSelectedPersons.size()
                + selectedGroups.size() - initialSelectedGroups.size()
                + selectedDepts.size() - initialSelectedDepts.size();
        updateDoneButton(null, count);
    }

    /**
     * Local-cache path: it searches the local database on a background thread, then on completion
     * merges in address-book contacts and groups, shows them, and starts the server loader to
     * append server results.
     */
    private void loadLocalContacts() {
        loadingView.setVisibility(View.VISIBLE);
        // Synchronized lists, since these lists are captured by the async callback.
        final List<ContactPersonInfo> persons = Collections.synchronizedList(new ArrayList<ContactPersonInfo>());
        final List<ContactPersonInfo> mergePerson = Collections.synchronizedList(new ArrayList<ContactPersonInfo>());
        // Only one local search runs at a time; the previous one is cancelled unless it is already
        // cancelled.
        if (loadTask != null) {
            if (!loadTask.isCanceled()) {
                loadTask.cancel();
            }
        }
        loadTask = AsyncExecutor.getInstance().submit(new AsyncTaskBody<List<ContactPersonInfo>>() {
            @Override
            public List<ContactPersonInfo> doInBackground() {
                List<ContactPersonInfo> results;
                // Fid-scoped mode searches only within firstFids; otherwise the whole cached
                // contact list is searched.
                boolean isFromPickPerson = pickMode == 1 || pickMode == 2;
                if (isFromPickPerson) {
                    results = queryPersons(keyword, firstFids);
                } else {
                    results = queryCachedPersons(keyword);
                }
                return results;
            }
        });
        loadTask.observe(new LoadCallback<List<ContactPersonInfo>>() {
            @Override
            public void onComplete(List<ContactPersonInfo> result) {
                // On the main thread, which reads the shared departments list.
                loadDepartments();
                List<ContactPersonInfo> localResult = new ArrayList<>();
                boolean isFromPickPerson = pickMode == 1 || pickMode == 2;
                // Results are passed through PersonMatcher outside fid-scoped mode, and also when
                // the result is null; fid-scoped results are used as they are.
                if (!isFromPickPerson || result == null) {
                    localResult = PersonMatcher.getInstance(activity).matchPersons(result);
                } else {
                    localResult.addAll(result);
                }

                if (localResult != null && !localResult.isEmpty()) {
                    persons.addAll(localResult);
                }

                ContactLoader.getInstance(activity).sortByKeyword(persons, keyword);

                // Address-book contacts come first; a database person is appended only when no
                // equal person is already in the merged list, so duplicates keep the address-book
                // entry.
                if (!onlyChoiceGroup) {
                    List<ContactPersonInfo> localContacts = localContactStore.searchLocalContacts(keyword);
                    if (localContacts != null && !localContacts.isEmpty()) {
                        mergePerson.addAll(localContacts);
                    }

                    personList.clear();
                    if (mergePerson != null && !mergePerson.isEmpty()) {
                        for (int i = 0; i < persons.size(); i++) {
                            ContactPersonInfo newCp = persons.get(i);
                            boolean isContain = false;
                            for (int j = 0; j < mergePerson.size(); j++) {
                                if (mergePerson.get(j) instanceof ContactPersonInfo) {
                                    ContactPersonInfo oldCp = mergePerson.get(j);
                                    if (isSamePerson(oldCp, newCp)) {
                                        isContain = true;
                                        break;
                                    }
                                }
                            }
                            if (!isContain) {
                                mergePerson.add(persons.get(i));
                            }
                        }

                        personList.addAll(mergePerson);
                    } else {
                        personList.addAll(persons);
                    }
                }

                // Groups are filtered from the cache only when the cache is non-empty and not in
                // managed-group mode; filterGroups also rebuilds the display list.
                if (!onlyChoicePerson) {
                    List<Group> groups = GroupManager.getInstance(getActivity()).getGroups();
                    if (groups != null && groups.size() > 0 && !isManagerGroup) {
                        filterGroups(groups);
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadingView.setVisibility(View.GONE);
                // Chains into the server search, so local results are shown first and the loader
                // later adds server people and groups.
                loadContactsFromServer();
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    /**
     * Equality is whatever ContactPersonInfo.equals defines; a null on either side never matches.
     */
    private boolean isSamePerson(ContactPersonInfo p1, ContactPersonInfo p2) {
        if (p1 == null || p2 == null) {
            return false;
        }
        return p1.equals(p2);
    }

    /**
     * Adds loader results to personList without duplicates by equals, marking each with type 11.
     * loadedPersons gets every row, duplicates included, to keep paging aligned with the server.
     */
    private void addPersonsWithType(List<ContactPersonInfo> persons) {
        loadedPersons.addAll(persons);
        for (ContactPersonInfo person : persons) {
            if (person == null) {
                continue;
            }
            boolean findPerson = false;
            for (ContactPersonInfo cp : personList) {
                if (isSamePerson(person, cp)) {
                    findPerson = true;
                    break;
                }
            }
            person.setType(11);
            if (!findPerson) {
                personList.add(person);
            }
        }
    }

    /**
     * Same as addPersonsWithType but leaves the person's type unchanged.
     */
    private void addPersonsToList(List<ContactPersonInfo> persons) {
        loadedPersons.addAll(persons);
        for (ContactPersonInfo person : persons) {
            if (person == null) {
                continue;
            }
            boolean findPerson = false;

            for (ContactPersonInfo cp : personList) {
                if (isSamePerson(person, cp)) {
                    findPerson = true;
                    break;
                }
            }
            if (!findPerson) {
                personList.add(person);
            }
        }
    }

    /**
     * Local database search limited to the given fid string, which is also passed to joinUids to
     * collect the uids linked to those fids; group-only mode returns null so no people are shown.
     */
    private List<ContactPersonInfo> queryPersons(String kw, String type) {
        if (onlyChoiceGroup) {
            return null;
        }
        return contactDataSource.searchInFids(kw, true, 1, type, joinUids(type));
    }

    /**
     * 在本地缓存中搜索联系人，只选群组时不查询
     */
    private List<ContactPersonInfo> queryCachedPersons(String kw) {
        List<ContactPersonInfo> list = null;
        if (onlyChoiceGroup) {
            return list;
        }
        return contactDataSource.searchContacts(kw);
    }

    /**
     * Reorders the given list in place so that address-book contacts matching the keyword come
     * first, followed by the given persons whose puid is not among them. For example, contacts [A]
     * with persons [A, B] become [A, B], with A taken from the address book. With no local
     * contacts the list is left unchanged.
     */
    private void mergeLocalContacts(List<ContactPersonInfo> persons) {
        List<ContactPersonInfo> localContacts = localContactStore.searchLocalContacts(keyword);
        List<ContactPersonInfo> mergePerson = new ArrayList<>();
        if (localContacts != null && !localContacts.isEmpty()) {
            //去除localContacts中的搜索结果
            for (int i = 0; i < persons.size(); i++) {
                ContactPersonInfo newCp = persons.get(i);
                boolean isContain = false;
                for (int j = 0; j < localContacts.size(); j++) {
                    ContactPersonInfo oldCp = localContacts.get(j);
                    if (TextUtils.equals(oldCp.getPuid(), newCp.getPuid())) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    mergePerson.add(persons.get(i));
                }
            }

            persons.clear();
            persons.addAll(localContacts);
            persons.addAll(mergePerson);
        }
    }

    /**
     * pickMode 1 and 2 read different fid sets from PickConfigManager. With both sets the group
     * and server path runs and mergePersonResults blends in local results; with only the first set
     * only the local search runs; with only the second the server path runs without local merging;
     * with neither, nothing loads.
     */
    private void prepareFidSources() {
        if (pickMode == 1) {
            firstFids = fidProvider.getContactFids();
            secondFids = fidProvider.getStructureFids();
        } else if (pickMode == 2) {
            firstFids = fidProvider.getAllowedContactFids();
            secondFids = fidProvider.getAllowedStructureFids();
        }

        if (!StringUtils.isEmpty(firstFids)) {
            hasFirstFilter = true;
        }

        if (!StringUtils.isEmpty(secondFids)) {
            hasSecondFilter = true;
        }

        if (hasFirstFilter && hasSecondFilter) {
            loadGroups();
        } else if (hasFirstFilter) {
            loadLocalContacts();
        } else if (hasSecondFilter) {
            loadGroups();
        }
    }

    /**
     * Replaces searchGroups with the groups whose name contains the keyword (case-sensitive)
     * without touching the display; an empty keyword returns early and leaves the previous
     * results.
     */
    private void filterSearchGroups(List<Group> groups) {
        //搜索内容为空直接返回
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        ArrayList<Group> grps = new ArrayList<>(groups);
        if (searchGroups != null && searchGroups.size() > 0) {
            searchGroups.clear();
        }
        if (grps.size() > 0) {
            for (Group grp : grps) {
                if (grp.getName().contains(keyword)) {
                    searchGroups.add(grp);
                }
            }
        }
    }

    /**
     * Same filter as filterSearchGroups, followed by a display rebuild.
     */
    private void filterGroups(List<Group> groups) {
        //搜索内容为空直接返回
        if (StringUtils.isEmpty(keyword)) {
            return;
        }
        ArrayList<Group> grps = new ArrayList<>(groups);
        if (searchGroups != null && searchGroups.size() > 0) {
            searchGroups.clear();
        }
        if (grps.size() > 0) {
            for (Group grp : grps) {
                if (grp.getName().contains(keyword)) {
                    searchGroups.add(grp);
                }
            }
        }
        refreshDisplayList();
    }

    /*合并本地机构人员与服务器返回的人员*/
    private void mergePersonResults() {
        // Runs only when both fid filters are set. Local fid results come first, then server
        // people whose puid is not among them; for example local [A] and server [A, C] give [A,
        // C], with A taken from the local entry.
        if (!hasFirstFilter || !hasSecondFilter) {
            return;
        }
        //本地联系人和机构人员
        List<ContactPersonInfo> newLocalResults = queryPersons(keyword, firstFids);
        List<ContactPersonInfo> cachedResults = new ArrayList<>();
        if (newLocalResults != null) {
            cachedResults.addAll(newLocalResults);
        }

        List<ContactPersonInfo> localResults = new ArrayList<>();
        List<ContactPersonInfo> serverPersons = new ArrayList<>();
        serverPersons.addAll(personList);

        List<ContactPersonInfo> filterCachedResult = new ArrayList<>();

        if (!cachedResults.isEmpty()) {
            filterCachedResult.addAll(cachedResults);
            localResults.addAll(cachedResults);
        }

        for (int i = 0; i < serverPersons.size(); i++) {
            ContactPersonInfo cp = serverPersons.get(i);
            boolean isContain = false;
            for (int j = 0; j < filterCachedResult.size(); j++) {
                ContactPersonInfo oldCp = filterCachedResult.get(j);
                if (TextUtils.equals(oldCp.getPuid(), cp.getPuid())) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                localResults.add(cp);
            }
        }

        personList.clear();
        personList.addAll(localResults);
    }

    //把查到的人员uid用逗号拼接
    private String joinUids(String kw) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(kw)) {
            List<PersonsDeptsInfo> infos = PersonsDeptsManager.getInstance(getContext()).queryPersonsDepts("", kw);
            if (infos != null && infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    sb.append(infos.get(i).getUid() + ",");
                }
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                if (sb.substring(sb.length() - 1, sb.length()).equals(",")) {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Marks server people with type 201 and fills in a photo URL from the puid when the picture is
     * empty; people without a puid keep an empty picture.
     */
    private void updatePersonInfo(List<ContactPersonInfo> persons) {
        for (int i = 0; i < persons.size(); i++) {
            ContactPersonInfo person = persons.get(i);
            if (person != null) {
                person.setType(201);
            }

            String face = person.getPic();
            if (StringUtils.isEmpty(face) && !StringUtils.isEmpty(person.getPuid())) {
                face = String.format(PHOTO_URL_FORMAT, person.getPuid());
                person.setPic(face);
            }
        }
    }

    /**
     * Adapter and initial-argument entry point for a new search; an empty keyword is ignored, so
     * clearing the box keeps the current results.
     */
    @Override
    public void onKeywordChanged(String kw) {
        if (!StringUtils.isEmpty(kw)) {
            keyword = kw;
            adapter.setKeyword(kw);
            resetSearch();
        }
    }

    private boolean isFidNoticeSearch() {
        if (StringUtils.isEqual(AccountManager.getInstance().getAccount().getFid(), "1385") && fromNotice == 1) {
        }
        //目前始终返回false
        return false;
    }

    /**
     * Toggles, redraws and recounts; both the adapter's group checkbox and the group clicks in
     * onItemClick go through here.
     */
    public void selectGroup(Group group) {
        toggleGroup(group);
        adapter.notifyDataSetChanged();
        updateSelectionCount();
    }

    @Override
    public void onAddFriend(ContactPersonInfo person, boolean added) {
        ValidateFriendActivity.launch(activity, REQUEST_FRIEND_VALIDATE, person.getUid(), !added);
    }

    /**
     * Initially selected people cannot be unchecked here. Otherwise the row's checkbox state
     * decides the change: a checked row is unchecked and its first equal entry is removed, and an
     * unchecked row is checked and the person is appended.
     */
    private void toggleFriendSelection(ContactPersonInfo person, FriendItemView itemView) {
        if (person == null) {
            return;
        }
        if (choiceModel) {
            if (initialSelectedPersons != null && initialSelectedPersons.size() > 0) {
                for (int i = 0; i < initialSelectedPersons.size(); i++) {
                    ContactPersonInfo item = initialSelectedPersons.get(i);
                    if (isSamePerson(person, item)) {
                        return;
                    }
                }
            }

            if (itemView.checkBox.isChecked()) {
                itemView.checkBox.setChecked(false);
                itemView.checkBox.setButtonDrawable(com.fanzhou.R.drawable.state_unchecked);
                for (int i = 0; i < selectedPersons.size(); i++) {
                    ContactPersonInfo item = selectedPersons.get(i);
                    if (isSamePerson(person, item)) {
                        selectedPersons.remove(i);
                        break;
                    }
                }
            } else {
                itemView.checkBox.setChecked(true);
                itemView.checkBox.setButtonDrawable(com.fanzhou.R.drawable.group_member_checked);
                selectedPersons.add(person);
            }

            updateSelectionCount();
        }
    }

    /**
     * Matches the keyword against name, full pinyin and short pinyin; phone and email are tried
     * only for keywords longer than 3 characters, so "138" cannot match a phone number but "1380"
     * can.
     */
    public boolean matchesKeyword(ContactPersonInfo person, String kw) {
        if (containsIgnoreSpaces(person.getName(), kw)) {
            return true;
        }

        if (containsIgnoreSpaces(person.getFullpinyin(), kw)) {
            return true;
        }

        if (containsIgnoreSpaces(person.getSimplepinyin(), kw)) {
            return true;
        }

        if (kw.length() > 3) {
            if (containsIgnoreSpaces(person.getPhone(), kw)) {
                return true;
            }
            if (containsIgnoreSpaces(person.getEmail(), kw)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only spaces in the target are removed, not in the keyword, and the match is case-sensitive:
     * "Li Ming" matches "LiMing" but not "Li Ming".
     */
    private boolean containsIgnoreSpaces(String target, String kw) {
        if (StringUtils.isEmpty(target)) {
            return false;
        }
        String pureText = target.replaceAll(" ", "");
        if (pureText.contains(kw)) {
            return true;
        }

        return false;
    }

    /**
     * Finds the person by equals. An existing entry without a puid is swapped for the new one,
     * which inherits its last-read time and type; any other match is kept. Returns true whenever a
     * match exists.
     */
    private boolean replaceExisting(List<ContactPersonInfo> persons, ContactPersonInfo person) {
        int index = persons.indexOf(person);
        if (index > -1) {
            ContactPersonInfo old = persons.get(index);
            if (StringUtils.isEmpty(old.getPuid())) {
                persons.remove(index);
                person.setLastReadTime(old.getLastReadTime());
                person.setType(old.getType());
                persons.add(index, person);
            }
            return true;
        }
        return false;
    }

    /**
     * Callbacks for the paged server loader started in loadContactsFromServer; a successful page
     * adds people and then continues with the department and group searches.
     */
    public final class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks<TDataList<ContactPersonInfo>> {

        @Override
        public Loader<TDataList<ContactPersonInfo>> onCreateLoader(int loaderId, Bundle args) {
            Loader<TDataList<ContactPersonInfo>> loader = null;
            // Other ids get a null loader.
            if (loaderId == LOADER_ID_PERSONS) {
                loader = new DataListLoader<ContactPersonInfo>(activity,
                        args, ContactPersonInfo.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TDataList<ContactPersonInfo>> loader, TDataList<ContactPersonInfo> data) {
            // Destroyed on finish so the next initLoader call builds a new loader with the next
            // page's URL instead of returning this one's cached data.
            loaderManager.destroyLoader(LOADER_ID_PERSONS);
            loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            listView.onLoadComplete();

            // The indicators are cleared whatever the result; on a failed result no people,
            // departments or groups are added.
            if (data.getResult() == 1) {
                addPersonsWithType(data.getData().getList());
                loadDepartments();
                // Managed-group mode searches groups on the server; otherwise cached groups are
                // filtered, and either branch ends by rebuilding the display list.
                if (isManagerGroup) {
                    loadNoticeGroups();
                } else {
                    loadGroupsForSearch();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TDataList<ContactPersonInfo>> loader) {
        }
    }

    /**
     * Forwards group changes from ContactChangeBus to the search results.
     */
    public GroupChangeListener groupChangeListener = new GroupChangeListener() {
        @Override
        public void onGroupChanged(Group group) {
            updateGroupJoinStatus(group);
        }
    };

    /**
     * Answers the adapter's questions about group rows from this fragment's selection lists.
     */
    public SearchReceiverAdapter.SelectionCallback selectionCallback = new SearchReceiverAdapter.SelectionCallback() {

        @Override
        public int getMode() {
            // 0 means choice mode, 1 means jump mode.
            return choiceModel ? 0 : 1;
        }

        @Override
        public boolean isGroupDisabled(Group group) {
            return false;
        }

        // Initially selected groups are matched by id.
        @Override
        public boolean isInitialSelected(Group group) {
            if (initialSelectedGroups == null || group == null) {
                return false;
            }
            for (int i = 0; i < initialSelectedGroups.size(); i++) {
                Group item = initialSelectedGroups.get(i);
                if (item != null && StringUtils.isEqual(item.getId(), group.getId())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isSelected(Group group) {
            if (selectedGroups == null || group == null) {
                return false;
            }
            for (int i = 0; i < selectedGroups.size(); i++) {
                Group item = selectedGroups.get(i);
                if (item != null && StringUtils.isEqual(item.getId(), group.getId())) {
                    return true;
                }
            }
            // A group counts as selected when its id matches, or, as a fallback, when the list
            // contains it by equals.
            return selectedGroups.contains(group);
        }

        @Override
        public void onGroupChecked(Group group, boolean added) {
            selectGroup(group);
        }

        @Override
        public void onGroupClick(Group group) {
        }
    };

    /**
     * Starts fragment tracing before creation; the other overrides below only wrap their super
     * calls with instrumentation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(SearchReceiverFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SearchReceiverFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SearchReceiverFragment.class.getName(), this);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, SearchReceiverFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
