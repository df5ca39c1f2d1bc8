/*
 * Robolectric tests for the mixed feed adapter. Each item gets the row view of its kind, and a
 * recycled row is reused only for the same kind. The recommend list keeps its scroll unless its
 * type changes, and taps inside rows reach the listeners set on the adapter. The adapter takes the
 * signed-in uid when it is built, so the setup logs in first. The info and groups helpers build
 * items from JSON with Gson, and text reads a TextView inside a row.
 */
package com.elnoren.mobile.note.ui;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestSupport;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.DynamicRecommend;
import com.elnoren.mobile.group.DynamicRecommendList;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.widget.ShareDynamicChapterView;
import com.elnoren.mobile.note.widget.ShareDynamicItemTopView;
import com.elnoren.mobile.note.widget.ShareDynamicItemView;
import com.elnoren.mobile.note.widget.ShareDynamicRecommendListView;
import com.elnoren.mobile.note.widget.ShareDynamicSubjectView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The mixed feed: a row of its kind for each item, and the recommend list's reset and taps. */
@RunWith(RobolectricTestRunner.class)
public class ShareDynamicListAdapterTest {

    /**
     * Rebuilt for each test after login. The ListView is only the parent passed to getView.
     */
    ShareDynamicListAdapter adapter;
    ListView parent;

    @Before
    public void signedIn() {
        TestSupport.login("1001");
        adapter = new ShareDynamicListAdapter(RuntimeEnvironment.getApplication());
        parent = new ListView(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a feed item with only type, title and creatorName set. The title is pasted into the
     * JSON unescaped, so it must not contain quotes.
     */
    static DynamicDataInfo info(int type, String title) {
        return new Gson().fromJson("{\"type\":" + type + ",\"title\":\"" + title + "\",\"creatorName\":\"李华\"}", DynamicDataInfo.class);
    }

    /**
     * Builds a recommend list with count groups, ids g1 to gN and names 小组1 to 小组N.
     */
    static DynamicRecommendList groups(int type, int count) {
        List<String> groups = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            groups.add("{\"id\":\"g" + i + "\",\"name\":\"小组" + i + "\"}");
        }
        // List.toString wraps the items in brackets and separates them with commas, and each item
        // is already a JSON object, so the result is a valid JSON array.
        return new Gson().fromJson("{\"type\":" + type + ",\"list\":" + groups + "}", DynamicRecommendList.class);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachItemGetsTheRowOfItsKind() {
        assertEquals("1001", adapter.uid);
        adapter.setItems(Arrays.<Parcelable>asList(new Gson().fromJson("{\"title\":\"为你推荐\"}", DynamicRecommend.class),
                groups(7, 2), info(1, "期末复习"), info(2, "复习提纲"), info(3, "微积分"), info(4, "导数"), info(9, "其他")));
        // Type 1 and type 2 give item rows labelled 话题 and 笔记, type 3 a subject row and type 4 a
        // chapter row. The unknown type 9 also gives an item row labelled 笔记.
        Class<?>[] rows = {ShareDynamicItemTopView.class, ShareDynamicRecommendListView.class, ShareDynamicItemView.class,
                ShareDynamicItemView.class, ShareDynamicSubjectView.class, ShareDynamicChapterView.class, ShareDynamicItemView.class};
        String[] kinds = {null, null, "话题", "笔记", "专题", "章节", "笔记"};
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, parent);
            assertSame(rows[i], row.getClass());
            if (kinds[i] != null) {
                assertEquals(kinds[i], text(row, R.id.tv_dynamic_kind));
            }
        }
        // The top row shows the DynamicRecommend's own title.
        assertEquals("为你推荐", text(adapter.getView(0, null, parent), R.id.tv_dynamic_title));

        // a note row is reused for a topic; a subject row is not taken for a chapter
        View noteRow = adapter.getView(3, null, parent);
        assertSame(noteRow, adapter.getView(2, noteRow, parent));
        assertEquals("期末复习", text(noteRow, R.id.tv_dynamic_title));
        // The subject row passed in for a chapter item is not reused; a chapter view is returned
        // instead.
        assertSame(ShareDynamicChapterView.class, adapter.getView(5, adapter.getView(4, null, parent), parent).getClass());
    }

    @Test
    public void theRecommendListGoesBackToItsStartOnlyWhenItsTypeChanges() {
        adapter.setItems(Arrays.<Parcelable>asList(groups(7, 6)));
        View row = adapter.getView(0, null, parent);
        // The row is measured and laid out at 300 pixels wide, so it has a size before it is
        // scrolled.
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 300, row.getMeasuredHeight());
        row.scrollTo(200, 0);
        // Binding the same type 7 list again keeps the scroll at 200.
        adapter.getView(0, row, parent);
        assertEquals(200, row.getScrollX());

        adapter.setItems(Arrays.<Parcelable>asList(groups(8, 6)));
        // Binding a list of type 8 to the same row puts the scroll back to 0.
        adapter.getView(0, row, parent);
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void tapsOnTheRowsGoToTheAdaptersListeners() {
        final List<Object> heard = new ArrayList<>();
        adapter.setJoinGroupListener(group -> heard.add(group.getName()));
        adapter.setOnLoadMoreDataListener(() -> heard.add("more"));
        adapter.setContentItemListener(info -> heard.add(info.getTitle()));
        adapter.setItems(Arrays.<Parcelable>asList(groups(7, 2), info(2, "复习提纲")));

        View list = adapter.getView(0, null, parent);
        // Before setHasMoreData(true), the more link is not shown.
        assertFalse(list.findViewById(R.id.tv_recommend_more).isShown());
        ViewGroup groups = list.findViewById(R.id.ll_recommend_groups);
        // performClick returns true only when a click listener ran, so this also proves the join
        // button has one. The second group's join reports 小组2.
        assertTrue(groups.getChildAt(1).findViewById(R.id.tv_join).performClick());
        adapter.setHasMoreData(true);
        // The row is bound again after setHasMoreData(true), then its more link is tapped.
        adapter.getView(0, list, parent).findViewById(R.id.tv_recommend_more).performClick();
        // A tap on the whole note row passes its item to the content listener.
        adapter.getView(1, null, parent).performClick();
        // The list shows that each listener fired once, in the order of the taps.
        assertEquals(Arrays.asList("小组2", "more", "复习提纲"), heard);
    }
}
