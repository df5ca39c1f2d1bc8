/*
 * Exercises the micro-read recommend feed. MicroReadActivity hosts MainPageMicroReadFragment,
 * which loads Resources from the LocalApiServer, binds them as rows through RecommendViewHolder,
 * and collects shown notes for its reporter. A fresh server and login are set up before each test,
 * and the server is stopped after it. The tests check the parsed note and topic contents, the text
 * bound into each row, the topic join state derived from GroupManager's groups, the reporting of
 * shown notes (including a note added while a report runs), and a reused view holder along with
 * its static formatters.
 */
package com.elnoren.mobile.study.home;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.study.home.mainpage2.MainPageMicroReadFragment;
import com.elnoren.mobile.study.home.mainpage2.microread.MicroReadActivity;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendNote;
import com.elnoren.mobile.study.home.mainpage2.recommend.bean.RecommendTopic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.core.common.network.Resource2;
import app.mobile.feature.study.home.recommend.data.HotTagSpan;
import recommend.data.RecommendReporter;
import recommend.data.RecommendRepository;
import recommend.data.view.RecommendViewHolder;
import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The 2000dp-tall screen gives the list room for all four rows, so openPage's check that every
 * resource has a child view can be met, and findViewHolderForAdapterPosition finds each row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class RecommendFeedTest {

    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalApiServer.start();
        login("1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets up MicroReadActivity fully, takes the fragment in fl_container, and waits until the
     * resources have loaded and each one has a laid-out child. Loading is asynchronous, so reading
     * the fields earlier would see an empty list.
     */
    private MainPageMicroReadFragment openPage() throws Exception {
        MicroReadActivity activity = Robolectric.buildActivity(MicroReadActivity.class).setup().get();
        final MainPageMicroReadFragment page = (MainPageMicroReadFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        waitFor(() -> !page.resources.isEmpty() && page.recyclerView.getChildCount() == page.resources.size());
        return page;
    }

    @Test
    public void thePageShowsTheNotesAndKeepsTopicsWithTheirGroup() throws Exception {
        MainPageMicroReadFragment page = openPage();
        List<Resource> list = page.resources;
        // Three notes followed by one topic at index 3. With no groups added, the topic's join
        // state is 0.
        assertEquals(4, list.size());
        RecommendNote first = (RecommendNote) list.get(0).getContents();
        assertEquals(1, first.getImageItems().size());
        assertEquals(2, first.getAttachment().size());
        // The note at index 2 has a single image item marked as video and no attachments.
        RecommendNote video = (RecommendNote) list.get(2).getContents();
        assertTrue(video.getImageItems().get(0).isVideo());
        assertTrue(video.getAttachment().isEmpty());
        assertEquals(15000, ((RecommendNote) list.get(1).getContents()).getwCardNumber());
        assertEquals(0, ((RecommendTopic) list.get(3).getContents()).getJoinState());

        RecommendViewHolder author = (RecommendViewHolder) page.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("李华", author.nameText.getText().toString());
        assertEquals(RecommendViewHolder.formatTime(1710000000000L), author.timeText.getText().toString());
        assertEquals("读了三本书。\n最喜欢第二本。", author.contentText.getText().toString());
        assertEquals("1.5万", author.button3Text.getText().toString());
        assertEquals("共2个附件", author.attCountText.getText().toString());
        RecommendViewHolder source = (RecommendViewHolder) page.recyclerView.findViewHolderForAdapterPosition(1);
        // Row 1 is a source row. Its noteTagText shows a count of 15000 as "1.5万帖子", and its
        // timeText shows the number of contributors instead of a time.
        assertEquals("1.5万帖子", source.noteTagText.getText().toString());
        assertEquals("320人投稿", source.timeText.getText().toString());
        // The title text carries exactly one HotTagSpan over its first character.
        assertEquals(1, ((Spanned) source.titleText.getText()).getSpans(0, 1, HotTagSpan.class).length);
        RecommendViewHolder videoRow = (RecommendViewHolder) page.recyclerView.findViewHolderForAdapterPosition(2);
        // For a video note, the row shows videoView and hides the image grid.
        assertEquals(View.VISIBLE, videoRow.videoView.getVisibility());
        assertEquals(View.GONE, videoRow.imageLayout.getVisibility());
    }

    @Test
    public void aTopicIsJoinedWhenTheUsersGroupsHoldItsBoard() throws Exception {
        // The group is added to the list returned by getGroups(), and the page is expected to see
        // it. A group with bbsid "b100" makes the topic at index 3 count as joined. The finally
        // block empties the list so that other tests start with no groups.
        List<Group> groups = GroupManager.getInstance(RuntimeEnvironment.getApplication()).getGroups();
        Group group = new Group();
        group.setBbsid("b100");
        groups.add(group);
        try {
            List<Resource> list = openPage().resources;
            assertEquals(1, ((RecommendTopic) list.get(3).getContents()).getJoinState());
            // updateJoinState returns false when nothing changed. After the groups are cleared it
            // returns true, and the topic's state flips back to 0.
            assertFalse(RecommendRepository.updateJoinState(list));
            groups.clear();
            assertTrue(RecommendRepository.updateJoinState(list));
            assertEquals(0, ((RecommendTopic) list.get(3).getContents()).getJoinState());
        } finally {
            groups.clear();
        }
    }

    @Test
    public void theShownNotesAreReportedOnceASecondHasPassed() throws Exception {
        MainPageMicroReadFragment page = openPage();
        // After loading, only three of the four listed resources are in shownResources.
        assertEquals(3, page.shownResources.size());

        // Sleeping for just over a second lets the three notes pass the one-second mark before
        // reportTask is run directly, without waiting for its schedule. The request then lists
        // each note as key_cataid, joined by encoded commas (%2C). After that, shownResources is
        // empty and the first note's timeTag is back to 0.
        Thread.sleep(1100);
        page.reporter.reportTask.run();
        waitFor(() -> server.requests().toString().contains("type=n1_100000021%2Cn2_100000021%2Cn3_100000021"));
        assertTrue(page.shownResources.isEmpty());
        assertEquals(0, ((RecommendNote) page.resources.get(0).getContents()).getTimeTag());

        // The two arguments come out joined in reverse order: ("home", "microread") gives
        // type=microread_home.
        RecommendReporter.reportRecommendShown("home", "microread");
        waitFor(() -> server.requests().toString().contains("type=microread_home"));
        // A one-slot array lets the lambda store the latest Resource2. The wait ends on success,
        // and data then holds the server's raw JSON body.
        final Resource2<String>[] answer = new Resource2[1];
        RecommendRepository.getInstance().reportVisitLive("microread_home").observeForever(r -> answer[0] = r);
        waitFor(() -> answer[0] != null && answer[0].isSuccess());
        assertEquals("{\"result\":1,\"data\":2}", answer[0].data);
    }

    @Test
    public void aNoteShownWhileTheReporterRunsIsKeptAndTheExpiredOneIsStillReported() throws Exception {
        final MainPageMicroReadFragment page = openPage();
        // Two notes built from JSON with only a key and a cataid. They are added straight to
        // shownResources without being bound.
        final Resource shownLater = new com.google.gson.Gson().fromJson("{\"key\":\"n8\",\"cataid\":\"100000021\"}", Resource.class);
        shownLater.setContents(new RecommendNote());
        Resource expired = new com.google.gson.Gson().fromJson("{\"key\":\"n9\",\"cataid\":\"100000021\"}", Resource.class);
        // The overridden getTimeTag returns 1, a shown time long past, so the reporter sends n9.
        // Before returning, it adds shownLater from another thread and waits up to 500 ms, so the
        // add lands while reportTask is still working through the set.
        expired.setContents(new RecommendNote() {
            @Override
            public long getTimeTag() {
                // while the reporter looks at this note, another thread shows one more
                Thread bind = new Thread(() -> page.shownResources.add(shownLater));
                bind.start();
                try {
                    bind.join(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return 1;
            }
        });
        page.shownResources.add(expired);

        // The reporter may remove only the notes it reported. shownLater, added during the run,
        // must still be in the set, while the expired note is gone.
        page.reporter.reportTask.run();
        waitFor(() -> server.requests().toString().contains("n9_100000021"));
        waitFor(() -> page.shownResources.contains(shownLater));
        assertFalse(page.shownResources.contains(expired));
    }

    @Test
    public void aReusedRowShowsTheAuthorsTimeAgain() {
        // The holder is inflated on its own, outside any RecyclerView, so that the same instance
        // can be bound twice, the way a recycled row would be.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecommendViewHolder holder = new RecommendViewHolder(LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.item_main_recommend_note, parent, false));
        Resource source = new com.google.gson.Gson().fromJson("{\"sourceType\":2}", Resource.class);
        source.setContents(new RecommendNote());
        // sourceType 2 hides tagContainer. Rebinding with sourceType 0 must show it again and
        // refill timeText, so each bind has to set visibility rather than inherit it from the last
        // one.
        holder.bind(source, 0);
        assertEquals(View.GONE, holder.tagContainer.getVisibility());
        Resource author = new com.google.gson.Gson().fromJson("{\"sourceType\":0}", Resource.class);
        author.setContents(new com.google.gson.Gson().fromJson("{\"createrPuid\":\"1002\",\"updateTime\":1710000000000}", RecommendNote.class));
        holder.bind(author, 1);
        assertEquals(View.VISIBLE, holder.tagContainer.getVisibility());
        assertEquals(RecommendViewHolder.formatTime(1710000000000L), holder.timeText.getText().toString());

        // formatCount gives "" for 0 and plain digits up to 9999. 99999 rounds to "10.0万", and
        // anything over 100000 gives "10万+". formatTime(0) gives "". trimContent removes empty
        // lines, whitespace-only lines and the trailing newline.
        assertEquals("", RecommendViewHolder.formatCount(0));
        assertEquals("9999", RecommendViewHolder.formatCount(9999));
        assertEquals("10.0万", RecommendViewHolder.formatCount(99999));
        assertEquals("10万+", RecommendViewHolder.formatCount(100001));
        assertEquals("", RecommendViewHolder.formatTime(0));
        assertEquals("a\nb", RecommendViewHolder.trimContent("a\n\n \nb\n"));
    }
}
