/*
 * Shows the messages of one conversation that matched a keyword search, and opens the chat at a
 * tapped message. onCreate reads the MessageSearchResult and keyword, builds the toolbar and list
 * and shows the loading view; buildDetails then runs on a shared background executor, turning each
 * message into a MsgRecordDetail with the sender's name and picture from the local contact store,
 * and sorting them. It posts back to the main thread to attach the adapter, hide the loading view
 * and ask ContactLoader for senders the local store lacked; when that returns, refreshContactNames
 * reads the local store again and redraws.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.LoadMoreFooter;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.bean.EmMessage;
import com.elnoren.mobile.chat.bean.MessageSearchResult;
import com.elnoren.mobile.chat.bean.MsgRecordDetail;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.hyphenate.chat.EMTextMessageBody;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import lib.app.base.activity.BaseActivity;
import app.mobile.base.util.TextUtil;
import app.core.contacts.data.dao.ContactDao;
import app.contacts.pick.ContactLoader;
import lib.app.module.chat.ui.MsgRecordAdapter;
import shared.core.app.config.Constants;
import lib.app.module.common.ExecutorProvider;
import lib.app.module.common.KeywordProvider;
import lib.support.task.ContactCallback;
import lib.common.util.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

@NBSInstrumented
public class MsgRecordSearchResultActivity extends BaseActivity implements KeywordProvider, MsgRecordAdapter.OnMsgRecordClickListener {
    /** Extras: the search result (a MessageSearchResult) and the keyword that found it. */
    public static final String EXTRA_SEARCH_RESULT = "searchResult";
    /**
     * The keyword is also passed on to the chat opened from a tapped record, and getKeyword hands
     * it out.
     */
    public static final String EXTRA_KEYWORD = "keyword";

    public SwipeRecyclerView recyclerView;
    public MsgRecordAdapter adapter;
    public LoadMoreFooter loadMoreFooter;
    public View loadingView;

    /**
     * Read from the intent in onCreate before initView, which needs its title.
     */
    public MessageSearchResult searchResult;
    /**
     * Sender ids with no local contact when the details were built; one entry per such message, so
     * a sender of three messages appears three times.
     */
    public List<String> unresolvedSenders;
    /**
     * Filled on the executor thread, then handed to the adapter on the main thread after the post.
     */
    public List<MsgRecordDetail> details;
    public String keyword;
    public NBSTraceUnit traceUnit;

    /**
     * Created while the activity is built, which happens on the main thread, so posted work runs
     * where the views may be touched.
     */
    public Handler handler = new Handler();
    /**
     * Static, so every instance of this screen shares the one executor.
     */
    public static Executor backgroundExecutor = ExecutorProvider.getExecutor();

    public static void handleScroll(MsgRecordSearchResultActivity activity) {
        activity.updateLoadMore();
    }

    /**
     * loadResultsAsync goes through this so buildDetails runs on the executor thread.
     */
    public static void loadSearchResults(MsgRecordSearchResultActivity activity) {
        activity.buildDetails();
    }

    public static List getUnresolvedSenders(MsgRecordSearchResultActivity activity) {
        return activity.unresolvedSenders;
    }

    public static MsgRecordAdapter getAdapter(MsgRecordSearchResultActivity activity) {
        return activity.adapter;
    }

    public static List getDetails(MsgRecordSearchResultActivity activity) {
        return activity.details;
    }

    public static SwipeRecyclerView getRecyclerView(MsgRecordSearchResultActivity activity) {
        return activity.recyclerView;
    }

    public static View getLoadingView(MsgRecordSearchResultActivity activity) {
        return activity.loadingView;
    }

    /**
     * Must run after searchResult is read, since the toolbar title is built from its title.
     */
    private void initView() {
        CToolbar cToolbar = findViewById(R.id.cToolBar);
        cToolbar.setOnActionClickListener(new CToolbar.OnActionClickListener() {
            @Override
            public void onActionClick(CToolbar toolbar, View v) {
                if (v == toolbar.getLeftAction()) {
                    finish();
                }
            }
        });

        loadingView = findViewById(R.id.viewLoading);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadMoreFooter = new LoadMoreFooter(this);
        // The footer starts hidden; updateLoadMore shows it only once the list is longer than the
        // screen.
        loadMoreFooter.hide();
        recyclerView.addFooterView(loadMoreFooter);
        recyclerView.setLoadMoreView(loadMoreFooter);
        // Every scroll re-checks whether the footer should show.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateLoadMore();
            }
        });
        cToolbar.setTitle(getString(R.string.message_title_related_to, searchResult.getTitle()));
    }

    private void buildDetails() {
        // Without a search result nothing is built, and the loading view is never hidden.
        if (searchResult == null) return;
        details = new ArrayList<MsgRecordDetail>();
        unresolvedSenders = new ArrayList<>();
        for (EmMessage message : searchResult.getListMsg()) {
            // Messages without an underlying chat message are skipped and produce no row.
            if (message.getEMMessage() == null) continue;
            MsgRecordDetail detail = new MsgRecordDetail();
            detail.setId(message.getMsgId());
            // The body is cast to a text body, so every message in the result must carry text.
            detail.setContent(((EMTextMessageBody) message.getEMMessage().getBody())
                    .getMessage());
            detail.setLastMsgTime(message.getMsgTime());
            String userid = message.getFrom();
            detail.setFrom(userid);

            // Each message costs one local contact lookup; a sender found here needs no network
            // fetch.
            ContactDao helper = ContactDao.getInstance(this);
            ContactPersonInfo user = helper.getByUid(userid);
            if (user == null) {
                unresolvedSenders.add(userid);
                // Blank name and picture stand until fetchContactNames brings the contact and
                // refreshContactNames fills them.
                detail.setName("");
                detail.setPic("");
            } else {
                detail.setName(user.getShowName());
                detail.setPic(user.getPic());
            }
            details.add(detail);
        }
        // Uses MsgRecordDetail's own ordering.
        Collections.sort(details);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the screen is already closing, nothing is attached and no contacts are
                // fetched.
                if (ActivityUtils.isFinishing(MsgRecordSearchResultActivity.this)) return;

                adapter = new MsgRecordAdapter(MsgRecordSearchResultActivity.this, details);
                adapter.setOnMsgRecordClickListener(MsgRecordSearchResultActivity.this);
                recyclerView.setAdapter(adapter);
                // Marks the list's load-more as finished once the single batch is in place.
                recyclerView.loadMoreFinish(false, false);
                loadingView.setVisibility(View.GONE);

                // Unknown senders are fetched once the adapter exists, which their names redraw.
                if (!TextUtil.isEmpty(unresolvedSenders)) {
                    fetchContactNames(unresolvedSenders);
                }
            }
        });
    }

    /**
     * Keeps the per-message database lookups off the main thread.
     */
    private void loadResultsAsync() {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadSearchResults(MsgRecordSearchResultActivity.this);
            }
        });
    }

    private void updateLoadMore() {
        // Left alone while the footer reports loading.
        if (!loadMoreFooter.isLoading()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // The difference between the last and first visible positions; first 0 and last 7 give
            // 7.
            int visibleItemCount = lastVisibleItem - firstVisibleItem;
            // With 20 items, 19 > 7 shows the footer; with 8 items, 7 > 7 hides it; a last
            // position of -1 (nothing laid out) hides it too.
            if ((recyclerView.getAdapter().getItemCount() - 1) > visibleItemCount && lastVisibleItem != -1) {
                loadMoreFooter.show();
            } else {
                loadMoreFooter.hide();
            }
        }
    }

    @Override
    public String getKeyword() {
        // Never returns null; a missing keyword becomes "".
        return keyword == null ? "" : keyword;
    }

    /**
     * Runs from the contact loader's callback, which is only started after the adapter exists, so
     * the final notify has an adapter to redraw.
     */
    public void refreshContactNames() {
        for (MsgRecordDetail msgRecordDetail : details) {
            for (String userid : unresolvedSenders) {
                // Only senders that were unresolved are read again; the break stops at the first
                // match, since later entries for the same id would give the same contact.
                if (TextUtils.equals(msgRecordDetail.getFrom(), userid)) {
                    // get name and pic from local db
                    ContactDao helper = ContactDao.getInstance(this);
                    ContactPersonInfo user = helper.getByUid(userid);
                    // A sender still unknown keeps its blank name and picture.
                    if (user != null) {
                        msgRecordDetail.setName(user.getShowName());
                        msgRecordDetail.setPic(user.getPic());
                    }
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void fetchContactNames(List<String> userIds) {
        if (userIds == null || userIds.isEmpty()) return;

        // The request is tagged with this class's simple name and carries every unresolved id,
        // duplicates included.
        ContactLoader.getInstance(this).load(MsgRecordSearchResultActivity.class.getSimpleName(), userIds,
                new ContactCallback() {
                    @Override
                    public void onPostExecute(Object result) {
                        // A null result or a closing screen leaves the rows as they are.
                        if (result == null) return;
                        if (ActivityUtils.isFinishing(MsgRecordSearchResultActivity.this)) return;
                        refreshContactNames();
                    }
                });
    }

    @Override
    public void onMsgRecordClick(MsgRecordDetail msgRecordDetail) {
        // open chat for search
        int conversationType = searchResult.getConversationType();
        Intent intent = null;
        ChatCourseInfo chatCourseInfo = searchResult.getChatCourseInfo();
        // A result with course info opens the course chat and passes that info; any other opens
        // the plain chat screen.
        if (chatCourseInfo != null) {
            intent = new Intent(this, CourseChatForSearchActivity.class);
            intent.putExtra("chatCourseInfo", chatCourseInfo);
        }
        else {
            intent = new Intent(this, ChattingForSearchActivity.class);
        }
        // Conversation types 1 and 2 pass the result id as "imGroupName"; every other type passes
        // it as "imUsername".
        if (conversationType != 1 && conversationType != 2) {
            intent.putExtra("imUsername", searchResult.getId());
        }
        else {
            intent.putExtra("imGroupName", searchResult.getId());
        }
        // The tapped message's time and the search keyword go along, with a marker that the chat
        // was opened from record search.
        intent.putExtra("firstMsgTime", msgRecordDetail.getLastMsgTime());
        intent.putExtra("kw", keyword);
        intent.putExtra(Constants.KEY_FROM, Constants.FROM_MSG_RECORD_SEARCH);
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MsgRecordSearchResultActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_record_search_result);
        searchResult = getIntent().getParcelableExtra(EXTRA_SEARCH_RESULT);
        keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        initView();
        // Shown before the background load starts and hidden only in the posted runnable of
        // buildDetails.
        loadingView.setVisibility(View.VISIBLE);
        loadResultsAsync();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * These lifecycle overrides only call the base class, some between the monitoring agent's
     * begin and end calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void onStart()
    {
        NBSApplicationStateMonitor.getInstance().activityStarted(MsgRecordSearchResultActivity.class.getName());
        super.onStart();NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MsgRecordSearchResultActivity.class.getName());
        super.onStop();
    }
    @Override
    public void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(MsgRecordSearchResultActivity.class.getName());
        super.onResume();NBSAppInstrumentation.activityResumeEndIns();

    }
    @Override
    public void onRestart()
    {
        NBSAppInstrumentation.activityRestartBeginIns(MsgRecordSearchResultActivity.class.getName());
        super.onRestart();NBSAppInstrumentation.activityRestartEndIns();

    }
}
