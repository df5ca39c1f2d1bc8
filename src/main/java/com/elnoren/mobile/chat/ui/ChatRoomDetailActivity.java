/*
 * Shows a chat room's member list and the owner's actions on it, taking room data from the chat
 * SDK and contact details from a local contact store. onCreate reads the room, builds the views
 * and calls initData, which adds the list header and footer once and starts reloadMembers;
 * fetchMembersFromServer then refreshes the room from the server and reloads again. reloadMembers
 * resolves each uid on a single-thread executor, posts a partial snapshot every PAGE_SIZE uids,
 * and passes the final list to refreshMemberList. refreshMemberList copies up to displayCount
 * entries of allMembers into displayedMembers, the list the adapter reads. Uids with no local
 * contact go to cacheMemberList, which triggers another reload, and a confirmed dismissal clears
 * the conversation locally and finishes with RESULT_GROUP_DISMISSED.
 */
package com.elnoren.mobile.chat.ui;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.widget.ChatRoomDetailFooter;
import com.elnoren.mobile.chat.widget.ChatRoomDetailHeader;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.fanzhou.to.TData;
import com.fanzhou.widget.SwipeListView;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.common.AppContext;
import app.core.common.dialog.DialogRegistry;
import app.core.contacts.data.dao.ContactDao;
import app.core.contacts.data.pick.ContactDataLoader;
import app.contacts.pick.ContactLoader;
import app.core.contacts.profile.ProfileIntents;
import app.core.mobile.chat.event.ConversationChangedEvent;
import app.core.mobile.chat.group.AddMemberFragment;
import app.core.mobile.chat.group.GroupInfoHelper;
import app.core.mobile.chat.group.GroupMemberAdapter;
import app.core.mobile.chat.store.ChatConversationStore;
import app.core.common.network.Resource2;
import app.core.lib.async.AsyncExecutor;
import app.core.lib.async.AsyncTaskBody;
import app.core.lib.async.LoadCallback;
import app.common.util.ToastUtils;
import lib.app.base.activity.BaseActivity;
import lib.common.util.ActivityUtils;
import lib.support.task.ContactCallback;
import modules.app.base.net.ApiClient;
import modules.app.main.chat.api.ClientInfoApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：显示聊天室详情的页面
 */
@NBSInstrumented
public class ChatRoomDetailActivity extends BaseActivity implements
        ChatRoomDetailHeader.GroupInfoHeaderListener, // 成员列表头部事件监听器
        ChatRoomDetailFooter.FooterListener, // 成员列表底部事件监听器
        GroupInfoHelper.GroupInfoListener, // 群组数据事件监听器
        View.OnClickListener // 视图点击事件监听器
{

    public static final int REQUEST_EDIT_GROUP_NAME = 21; // 编辑聊天室名称的请求码
    public static final int REQUEST_SEARCH_MEMBER = 22; // 搜索成员的请求码
    public static final int REQUEST_SELECT_CONTACT = 23; // 选择联系人的请求码
    public static final int REQUEST_CHOOSE_OWNER = 24; // 选择新群主的请求码
    public static final int REQUEST_ADD_MEMBER = 26; // 添加成员的请求码

    public static final int VALIDATE_FRIEND_FLAG = 0xff07; // 添加好友请求验证标志
    public static final int VALIDATE_FRIEND_TYPE_MEMBER = 3; // 成员类型常量值
    public static final int PAGE_SIZE = 20; // 分页加载大小

    public NBSTraceUnit traceUnit;

    // 成员列表视图
    public SwipeListView memberListView;
    // 群组详情头部视图
    public ChatRoomDetailHeader headerView;
    // 群组详情尾部视图
    public ChatRoomDetailFooter footerView;
    // 群组成员适配器
    public GroupMemberAdapter memberAdapter;

    // 标题条
    public View titleBarView;
    // 中心的标题
    public TextView titleView;
    // 标题栏左侧按钮
    public Button leftButton;
    // 标题栏右侧按钮
    public Button rightButton;
    // 加载指示器
    public View loadingView; // 数据下载时显示

    // 群组ID
    public String groupId;
    // 聊天室ID
    public String chatRoomId;
    // 聊天室
    public EMChatRoom chatRoom;
    // 当前账号是否是群主
    public boolean isOwner = false;
    // 成员列表数据
    public ArrayList<ContactPersonInfo> allMembers; // 所有成员
    public ArrayList<ContactPersonInfo> displayedMembers; // 显示的成员
    public List<UserFlower> userFlowers = null;
    public ContactDao contactManager;
    public boolean isExpanded = false; // 标记是否展开状态
    /**
     * Number of rows refreshMemberList lets through; only showMoreMembers raises it, by PAGE_SIZE
     * per tap, and reloads keep the current value.
     */
    public int displayCount = PAGE_SIZE; // 初始显示20个成员
    /**
     * A single thread, so reloadMembers background passes run one at a time in submission order;
     * onDestroy shuts it down.
     */
    public ExecutorService executor;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity.
     */
    public Handler handler; // 用于延迟刷新列表
    public ContactDataLoader dataLoader;

    public ChatRoomDetailActivity() {
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler();
    }

    /**
     * Returns null for an empty uid; otherwise a record holding only the uid, used for members not
     * yet in the contact store.
     */
    private ContactPersonInfo createPersonInfo(String uid) {
        if (TextUtils.isEmpty(uid)) return null;
        ContactPersonInfo person = new ContactPersonInfo();
        person.setUid(uid);
        return person;
    }

    // 初始化视图控件
    private void initViews() {
        memberListView = findViewById(R.id.lvGroupUser);
        titleView = findViewById(R.id.tvTitle);
        rightButton = findViewById(R.id.btnRight);
        loadingView = findViewById(R.id.viewLoading);
        // The left button is made visible here and calls onBackPressed, so it also collapses the
        // expanded state before leaving.
        leftButton = findViewById(R.id.btnLeft); // 初始化返回按钮
        leftButton.setVisibility(View.VISIBLE); // 确保返回按钮可见
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed(); // 返回上一级页面
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        Drawable addIcon = getResources().getDrawable(R.drawable.icon_group_add);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(addIcon, null, null, null);

        // 隐藏右侧按钮
        rightButton.setVisibility(View.GONE);

        titleBarView = findViewById(R.id.viewTitleBar);
    }

    private void refreshMemberList() {
        displayedMembers.clear();
        // The +1 allows for the owner, whom reloadMembers puts at the front even when the raw
        // member list lacks them. Example: 19 raw members and displayCount 20 gives 20 >= 20, so
        // every row shows and the footer switches to the all-loaded view; with 25 raw members, 20
        // >= 26 fails and load-more stays visible.
        if (displayCount >= chatRoom.getMemberList().size() + 1) {
            displayedMembers.addAll(allMembers);
            footerView.loadMoreView.setVisibility(View.GONE);
            footerView.allLoadedView.setVisibility(View.VISIBLE);
        } else {
            footerView.loadMoreView.setVisibility(View.VISIBLE);
            footerView.allLoadedView.setVisibility(View.GONE);
            // While a reload is still filling allMembers, it can hold fewer entries than
            // displayCount, so subList is only taken when it is long enough.
            if (displayCount < allMembers.size()) {
                List<ContactPersonInfo> personInfos = allMembers.subList(0, displayCount);
                displayedMembers.addAll(personInfos);
            } else {
                displayedMembers.addAll(allMembers);
            }
        }
        // 成员较少时延迟刷新侧滑列表状态
        if (chatRoom.getMemberList().size() < PAGE_SIZE) {
            // After 50 ms the rows are laid out; the check runs only while the list is at its very
            // top, clears any open swipe row, and hides the all-loaded footer when every row fits
            // on screen or there are no rows.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 判断列表是否位于顶部
                    if (memberListView.getFirstVisiblePosition() > 0) return;
                    View firstChild = memberListView.getChildAt(0);
                    int top = firstChild == null ? 0 : firstChild.getTop();
                    if (top > 0) return;
                    memberListView.resetSwipeState();
                    if (memberListView.getChildCount() >= memberListView.getCount() || memberListView.getChildCount() == 0) {
                       footerView.allLoadedView.setVisibility(View.GONE);
                    }
                }
            }, 50);
        }
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    public void initData() {
        if (chatRoom == null) return;
        // Expects the room to have a non-null owner, and compares it with the uid of the signed-in
        // account.
        isOwner = chatRoom.getOwner().equals(AccountManager.getInstance().getAccount().getUid());

        // Header and footer are created only once, so repeated initData calls do not stack views;
        // both must exist before reloadMembers, which writes to the header and, through
        // refreshMemberList, to the footer.
        if (headerView == null) {
            headerView = new ChatRoomDetailHeader(this);
            memberListView.addHeaderView(headerView);
        }

        if (footerView == null) {
            footerView = new ChatRoomDetailFooter(this);
            memberListView.addFooterView(footerView);
            footerView.setFooterListener(this);
            footerView.loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    showMoreMembers();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        headerView.setGroupInfoHeaderListener(this);

        // Called from onCreate before setAdapter, so the header and footer are already in place
        // when the adapter is attached.
        reloadMembers(false);
        rightButton.setOnClickListener(this);
    }

    public void openProfile(String uid) {
        Intent intent = ProfileIntents.create(this, null, uid);
        // Uses REQUEST_SELECT_CONTACT, so a RESULT_OK from the profile page makes onActivityResult
        // refetch the room.
        startActivityForResult(intent, REQUEST_SELECT_CONTACT);
    }

    private void onMembersLoaded() {
    }

    /**
     * When isChangeFlower is true, members already found locally are also queued for a contact
     * fetch, not just the missing ones.
     */
    public void reloadMembers(boolean isChangeFlower) {
        if (chatRoom == null) return;
        // Works on a copy so that moving the owner and removing entries leaves the SDK's list
        // untouched.
        final List<String> memberList = new ArrayList<>(chatRoom.getMemberList());
        if (null != chatRoom) {
            if (!TextUtils.isEmpty(chatRoom.getOwner())) {
                if (memberList.contains(chatRoom.getOwner())) {
                    memberList.remove(chatRoom.getOwner());
                }
                // The owner is removed and re-added at index 0 so they always head the list,
                // exactly once.
                memberList.add(0, chatRoom.getOwner());
            }
            if (memberList.contains("系统管理员")) {
                memberList.remove("系统管理员");
            }
        }
        headerView.memberTitleLayout.setVisibility(View.VISIBLE);
        // The count is taken after the owner has been moved and the literal entry removed, so it
        // matches the rows that will be built.
        String membersWording = getString(R.string.pcenter_contents_member) + "(" + memberList.size() + "人" + ")";
        headerView.memberCountView.setText(membersWording);
        // Filled on the executor thread and read in onComplete, after the background pass has
        // finished.
        final List<String> changedUids = new ArrayList<>();

        AsyncExecutor.getInstance().submitOn(new AsyncTaskBody<ArrayList<ContactPersonInfo>>() {
            @Override
            public ArrayList<ContactPersonInfo> doInBackground() {
                ArrayList<ContactPersonInfo> personInfos = new ArrayList<>();
                if (null != chatRoom) {
                    if (memberList == null) {
                        return null;
                    }
                    if (memberList.size() <= 1) {
                        isExpanded = false;
                    }
                    String creator = chatRoom.getOwner();
                    int i = 0;
                    for (String uid : memberList) {
                        ContactPersonInfo personInfo = null;
                        try {
                            // A failed lookup is printed and treated like a missing contact, so
                            // the member still gets a bare row.
                            personInfo = contactManager.getByUid(uid);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        if (personInfo != null) {
                            if (uid.equals(creator)) {
                                personInfo.setManager(GroupMemberAdapter.MANAGER_OWNER); // 群主
                            } else {
                                personInfo.setManager(0);
                            }
                            personInfos.add(personInfo);
                            if (isChangeFlower) {
                                changedUids.add(uid);
                            }
                        } else {
                            // Members with no local contact get a uid-only record and are always
                            // queued for fetching, whatever isChangeFlower says.
                            personInfo = createPersonInfo(uid);
                            personInfos.add(personInfo);
                            changedUids.add(uid);
                        }
                        i++;
                        // 每处理20个成员刷新一次列表
                        if (i % PAGE_SIZE == 0) {
                            final ArrayList<ContactPersonInfo> snapshot = new ArrayList<>(personInfos);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isDestroyed(ChatRoomDetailActivity.this))
                                        return;
                                    // A snapshot only replaces allMembers when it is larger, so a
                                    // later posted snapshot never shrinks a list that is already
                                    // longer.
                                    if (!snapshot.isEmpty() && allMembers.size() < snapshot.size()) {
                                        allMembers.clear();
                                        allMembers.addAll(snapshot);
                                        if (allMembers.size() <= displayCount) {
                                            refreshMemberList();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                return personInfos;
            }
        }, executor).observe(new LoadCallback<ArrayList<ContactPersonInfo>>() {
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete(ArrayList<ContactPersonInfo> personInfos) {
                // 避免回调时Activity已经执行了finish操作
                if (ActivityUtils.isDestroyed(ChatRoomDetailActivity.this))
                    return;
                // The final list replaces any partial snapshot; a null result leaves allMembers
                // empty.
                allMembers.clear();
                if (personInfos != null) {
                    allMembers.addAll(personInfos);
                }
                // 缓存未获取到详细信息的成员
                if (!changedUids.isEmpty()) {
                    cacheMemberList(changedUids);
                }
                refreshMemberList();
            }
        });
    }

    public void fetchMembersFromServer() {
        AsyncExecutor.getInstance().submit(new AsyncTaskBody<Void>() {
            @Override
            public Void doInBackground() {
                // With no room id the task does nothing and still completes, so onComplete reloads
                // from the room already held.
                if (!TextUtils.isEmpty(chatRoomId)) {
                    try {
                        EMClient.getInstance().chatroomManager().fetchChatRoomFromServer(chatRoomId);
                        EMCursorResult<String> result = new EMCursorResult<>();
                        final int pageSize = 1000;
                        do {
                            // Starts from the empty cursor of a fresh result and requests 1000
                            // members per page until the server returns a null or empty cursor;
                            // the pages are not stored here. Any exception is printed and
                            // swallowed, so onComplete still runs.
                            result = EMClient.getInstance().chatroomManager().fetchChatRoomMembers(chatRoomId, result.getCursor(), pageSize);
                        } while (result.getCursor() != null && !result.getCursor().isEmpty());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }).observe(new LoadCallback<Void>() {
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete(Void result) {
                // onDestroy has shut the executor down, so a late fetch reloads nothing
                if (ActivityUtils.isDestroyed(ChatRoomDetailActivity.this))
                    return;
                reloadMembers(false);
            }
        });
    }

    public void showMoreMembers() {
        // Example: starting at 20, the first tap shows 40 and the second 60; refreshMemberList
        // caps the rows at allMembers.
        displayCount += PAGE_SIZE; // 每次增加20个成员
        refreshMemberList();
    }

    @Override
    public void onSearchMemberClick() {
        // 打开搜索成员的页面
        Intent intent = new Intent(this, SearchChatRoomMemberActivity.class);
        intent.putExtra("chatRoomId", chatRoomId);
        startActivityForResult(intent, REQUEST_SEARCH_MEMBER);
    }

    @Override
    public void onGroupInfoChanged() {}

    @Override
    public void onGroupEvent(String id, int type, int value) {}

    @Override
    public void onAddMemberClick() {
        // 打开添加群成员的页面
        Intent intent = new Intent(this, AddMemberFragment.class);
        // groupId equals chatRoomId (set in onCreate), so the add-member screen receives the chat
        // room id.
        intent.putExtra("imGroupId", groupId);
        startFragmentForResult(intent, REQUEST_ADD_MEMBER);
    }

    @Override
    public void onToggleEditClick() {
        // Only the owner can switch the list between expanded and collapsed.
        if (!isOwner) return;
        isExpanded = !isExpanded; // 切换为展开/收起的状态
        reloadMembers(false);
    }

    @Override
    public void onAddFriendClick(String personId) {
        // 打开验证好友页面
        ValidateFriendActivity.launch(this, VALIDATE_FRIEND_TYPE_MEMBER, personId, false);
    }

    @Override
    public void onEditGroupName(EMGroup group) {
        // Non-owners cannot open the rename screen.
        if (!isOwner) return;
        // 打开修改聊天室名字的页面
        Intent intent = new Intent(this, GroupNameEditActivity.class);
        intent.putExtra("imGroupId", group.getGroupId());
        intent.putExtra("imGroupName", group.getGroupName());
        startActivityForResult(intent, REQUEST_EDIT_GROUP_NAME);
    }

    @Override
    public void onExitGroup(EMGroup group, boolean isDismiss) {
        final String exitMessage = getString(R.string.exit_chat_message);
        CustomerDialog dialog = new CustomerDialog(this);
        dialog.setMessage(isDismiss ? getString(R.string.dismiss_chat_message) : exitMessage).setNegativeButton(getString(R.string.comment_cancle), null);
        dialog.setPositiveButton(isDismiss ? getString(R.string.grouplist_Dismiss) : getString(R.string.grouplist_Quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissal goes through the server call in leaveGroup; a plain exit leaves the
                // room and closes the page.
                leaveGroup(group, isDismiss);
            }
        });
        dialog.show();
        // Registered after show() so the registry holds the dialog that is on screen.
        DialogRegistry.getInstance().register(dialog);
    }

    /**
     * 解散聊天室
     */
    @Override
    public void onDismissGroup(final EMGroup group) {
        // 只显示文本提示对话框
        CustomerDialog dialog = new CustomerDialog(this);
        dialog.setMessage(R.string.dismiss_chat_message).setNegativeButton(getString(R.string.comment_cancle), null)
                .setPositiveButton(R.string.grouplist_Dismiss, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissGroupOnServer(group);
                    }
                });
        dialog.show();
    }

    // 删除成员前的确认对话框
    void confirmDeleteMember(final ContactPersonInfo person) {
        final CustomerDialog dialog = new CustomerDialog(this);
        dialog.setMessage(R.string.something_delete_resource);
        dialog.setNegativeButton(getString(R.string.comment_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.comment_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                removeMember(person);
            }
        });
        dialog.show();
    }

    // 群主将成员移出聊天室，然后刷新成员列表
    private void removeMember(ContactPersonInfo person) {
        // Replaces the held room with the one the SDK returns after removal, so the reload reads
        // the updated member list.
        chatRoom = EMClient.getInstance().chatroomManager().removeChatRoomMembers(chatRoomId, Collections.singletonList(person.getUid()));
        reloadMembers(false);
    }

    // 解散时交给服务器；否则退出聊天室并关闭页面
    private void leaveGroup(EMGroup group, boolean isDismiss) {
        if (isDismiss) {
            dismissGroupOnServer(group);
            return;
        }
        EMClient.getInstance().chatroomManager().leaveChatRoom(group.getGroupId());
        finish();
    }

    private void cacheMemberList(List<String> unCachedIds) {
        // The class's simple name tags the request; the callback reloads only when data comes back
        // and the page is still alive.
        ContactLoader.getInstance(this).load(ChatRoomDetailActivity.class.getSimpleName(), unCachedIds, new ContactCallback() {
            @Override
            public void onPostExecute(Object data) {
                if (ActivityUtils.isDestroyed(ChatRoomDetailActivity.this)) return;
                if (data == null) return;
                // 重新加载成员
                reloadMembers(false);
            }
        });
    }

    /**
     * The flag is inverted before it reaches the validation screen: callers passing true send
     * false, and callers passing false send true.
     */
    void sendFriendRequest(String personId, boolean sendFriendRequest) {
        // 打开添加好友验证页面
        ValidateFriendActivity.launch(this, VALIDATE_FRIEND_FLAG, personId, !sendFriendRequest);
    }

    private void dismissGroupOnServer(final EMGroup group) {
        // This local copy shadows the field and is the id used to clear the conversation in the
        // callback.
        final String groupId = group.getGroupId();
        ApiClient.getInstance().withBaseUrl("https://service.example/").create(ClientInfoApi.class)
                .dismissChatRoom(group.getGroupId()).observeForever(new Observer<Resource2<TData<String>>>() {
            @Override
            public void onChanged(@Nullable Resource2<TData<String>> resource) {
                // The callback observes forever, so it returns early once the page is finishing.
                if (ChatRoomDetailActivity.this.isFinishing()) return;
                // Resources that are not successful show nothing; a success whose result is not 1
                // shows the server's error message or the default text.
                if (resource.isSuccess()) {
                    TData<String> data = resource.data;
                    String msg = "操作失败";
                    if (data != null) {
                        // A result of 1 removes the conversation from the folder manager, the SDK
                        // and the conversation store, and posts a change event, before closing
                        // with RESULT_GROUP_DISMISSED.
                        if (data.getResult() == 1) {
                            ConversationFolderManager.getInstance(AppContext.get()).removeConversation(groupId, null);
                            EMClient.getInstance().chatManager().deleteConversation(groupId, true);
                            EventBus.getDefault().post(new ConversationChangedEvent(1, groupId));
                            ChatConversationStore.getInstance(AppContext.get()).delete(groupId, null);
                            // 关闭页面
                            if (!ActivityUtils.isDestroyed(ChatRoomDetailActivity.this)) {
                                setResult(RESULT_GROUP_DISMISSED);
                                finish();
                            }
                            return;
                        }
                        if (!TextUtils.isEmpty(data.getErrorMsg())) {
                            msg = data.getErrorMsg();
                        }
                    }
                    ToastUtils.showText(AppContext.get(), msg);
                }
            }
        });
    }

    public static final int RESULT_GROUP_DISMISSED = 2; // 聊天室已解散

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ChatRoomDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_detail);
        chatRoomId = getIntent().getStringExtra("chatRoomId");
        // 聊天室以其ID作为群组ID
        groupId = chatRoomId;
        // May return null; the title, initData and reloadMembers all skip their room work in that
        // case.
        chatRoom = EMClient.getInstance().chatroomManager().getChatRoom(chatRoomId);
        allMembers = new ArrayList<>();
        displayedMembers = new ArrayList<>();
        contactManager = ContactDao.getInstance(this);
        dataLoader = new ContactDataLoader(this, ChatRoomDetailActivity.class.getSimpleName());
        initViews();
        // Tapping the title bar scrolls the member list back to its first row.
        titleBarView.setOnClickListener(new ScrollToTopListener(this));
        if (chatRoom != null) {
            titleView.setText(chatRoom.getName());
        }
        // The adapter wraps displayedMembers itself, so refreshMemberList only has to change that
        // list and notify.
        memberAdapter = new GroupMemberAdapter(this, displayedMembers);
        memberAdapter.setMemberActionCallback(new MemberActionListener(this));
        initData();
        memberListView.setAdapter(memberAdapter);
        memberListView.setOnItemClickListener(new MemberItemClickListener(this));
        // The local reload from initData shows cached members first; this server fetch then
        // triggers a second reload with fresh data.
        fetchMembersFromServer();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 名称、成员或好友有变化时重新获取聊天室和成员
        if (resultCode == RESULT_OK && (requestCode == REQUEST_EDIT_GROUP_NAME || requestCode == REQUEST_SEARCH_MEMBER
                || requestCode == REQUEST_SELECT_CONTACT || requestCode == REQUEST_ADD_MEMBER)) {
            fetchMembersFromServer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While expanded, the first back press only collapses and reloads; a second one leaves the
        // page.
        if (isExpanded) {
            // 标记为收起的状态
            isExpanded = false;
            reloadMembers(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Always returns false.
     */
    public boolean canExitGroup() {
        return false;
    }

    @Override
    public void onRightButtonClicked() {

    }

    /**
     * The manage action and the title's right button both lead to onRightButtonClicked.
     */
    @Override
    public void onManageClick() {
        onRightButtonClicked();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view == rightButton) {
            onRightButtonClicked();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ChatRoomDetailActivity.class.getName());
        super.onResume();
        // Redraws rows on return so contact changes made in other screens show up.
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ChatRoomDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ChatRoomDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ChatRoomDetailActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        dataLoader.release();
        // shutdownNow interrupts a running reload; the UI callbacks check isDestroyed, so late
        // results are dropped.
        executor.shutdownNow();
        super.onDestroy();
    }

}
