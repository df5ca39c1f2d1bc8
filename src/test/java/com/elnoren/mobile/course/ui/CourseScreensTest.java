/*
 * Drives the course screens against a local API server that is started and stopped around every
 * test and counts the requests it receives. The add-unit screen is checked for the created unit it
 * returns, for refusing empty or duplicate names, for cutting long ones, and for answering locally
 * when no course is given. The class-assignment screen is checked for preselection, select-all and
 * what it sends. The sort screen is checked for showing save only after a drag and for syncing the
 * new order under the signed-in user.
 */
package com.elnoren.mobile.course.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.CourseUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.course.adapter.DragTouchCallback;
import app.mobile.feature.sync.CourseSync;
import server.CourseEndpoints;
import server.LocalApiServer;

import static com.elnoren.mobile.TestSupport.login;
import static com.elnoren.mobile.TestSupport.tap;
import static com.elnoren.mobile.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseScreensTest {

    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The Course extra is attached only when an id is given. A null id starts the screen with no
     * course, the case in which no request is made.
     */
    private static AddUnitActivity addUnit(String courseId) {
        Intent intent = new Intent();
        if (courseId != null) {
            Course course = new Course();
            course.id = courseId;
            intent.putExtra("course", course);
        }
        return Robolectric.buildActivity(AddUnitActivity.class, intent).setup().get();
    }

    /**
     * Counts only recorded requests that start with the path followed by "?". For example,
     * "/apis/course/unit/add?name=x" counts for "/apis/course/unit/add", while
     * "/apis/course/unit/addx?..." does not.
     */
    private long requests(String path) {
        return server.requests().stream().filter(r -> r.startsWith(path + "?")).count();
    }

    @Test
    public void addUnitCreatesItInTheCourseAndGivesItBack() throws Exception {
        AddUnitActivity activity = addUnit("c100");
        activity.nameEdit.setText("第二单元 导数");
        tap(activity.toolbar.getRightAction());
        waitFor(activity::isFinishing);
        CourseUnit unit = shadowOf(activity).getResultIntent().getParcelableExtra("unit");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server gives the new unit an id built from the course id, here "c100-n1".
        assertEquals("c100-n1", unit.id);
        assertEquals("第二单元 导数", unit.name);
    }

    @Test
    public void addUnitRefusesAnEmptyOrTakenNameAndCutsALongOne() throws Exception {
        AddUnitActivity activity = addUnit("c100");
        // Save stays hidden while the name is empty. Typing and then clearing returns the field to
        // empty, and a tap on save gives the empty-name toast without any add request.
        assertEquals(View.GONE, activity.toolbar.getRightAction().getVisibility());
        activity.nameEdit.setText("单");
        activity.nameEdit.setText("");
        tap(activity.toolbar.getRightAction());
        assertEquals("请输入单元名称", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("/apis/course/unit/add"));

        char[] longName = new char[60];
        Arrays.fill(longName, '单');
        // Sixty characters are cut to the 50 allowed, and the limit toast is shown.
        activity.nameEdit.setText(new String(longName));
        assertEquals(50, activity.nameEdit.length());
        assertEquals("最多输入50个字哦", ShadowToast.getTextOfLatestToast());
        // The clear button is visible only while the field has text, and it hides again once the
        // field is emptied.
        assertEquals(View.VISIBLE, activity.clearButton.getVisibility());
        tap(activity.clearButton);
        assertEquals("", activity.nameEdit.getText().toString());
        assertEquals(View.GONE, activity.clearButton.getVisibility());

        // This name already exists in course c100, so the server refuses it and the screen stays
        // open.
        activity.nameEdit.setText("第一单元 函数与极限");
        tap(activity.toolbar.getRightAction());
        waitFor(() -> "已有同名单元".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addUnitWithoutACourseYetGivesTheNamedUnitAtOnce() {
        // With no course, the named unit is returned straight away and no add request is sent.
        AddUnitActivity activity = addUnit(null);
        ((EditText) activity.findViewById(R.id.edit_name)).setText("绪论");
        tap(activity.toolbar.getRightAction());
        assertTrue(activity.isFinishing());
        assertEquals("绪论", ((CourseUnit) shadowOf(activity).getResultIntent().getParcelableExtra("unit")).name);
        assertEquals(0, requests("/apis/course/unit/add"));
    }

    private static ClazzAssignSelectActivity assign(String courseId, String... selected) {
        // The screen is opened for class k1 of the course, with any preselected class ids passed
        // in selectids.
        Intent intent = new Intent().putExtra("courseid", courseId).putExtra("clazzid", "k1")
                .putStringArrayListExtra("selectids", new ArrayList<>(Arrays.asList(selected)));
        return Robolectric.buildActivity(ClazzAssignSelectActivity.class, intent).setup().get();
    }

    /**
     * Works only for rows the RecyclerView has bound, which is why callers first wait for the
     * expected child count.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void assignSelectsClassesAndSendsTheChoice() throws Exception {
        ClazzAssignSelectActivity activity = assign("c100", "k2");
        // Three classes load. k2 was passed as preselected and appears checked in row 1.
        waitFor(() -> activity.recyclerView.getChildCount() == 3);
        assertTrue(((CheckBox) row(activity.recyclerView, 1).findViewById(R.id.cb_select)).isChecked());
        tap(row(activity.recyclerView, 0));
        assertTrue(((CheckBox) row(activity.recyclerView, 0).findViewById(R.id.cb_select)).isChecked());
        // After the tap, two of three classes are selected, so the toggle still offers select-all.
        assertEquals("全选", activity.toolbar.getLeftAction2().getText().toString());

        tap(activity.toolbar.getRightAction());
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Compared as sets, so the order the server keeps the ids in does not matter.
        assertEquals(new HashSet<>(Arrays.asList("k1", "k2")), new HashSet<>(CourseEndpoints.current.assignment("c100", "k1")));
    }

    @Test
    public void selectAllTogglesEveryClass() throws Exception {
        ClazzAssignSelectActivity activity = assign("c100");
        waitFor(() -> activity.recyclerView.getChildCount() == 3);
        tap(activity.toolbar.getLeftAction2());
        assertEquals("取消全选", activity.toolbar.getLeftAction2().getText().toString());
        // Select-all selects all three classes, and a second tap empties the selection.
        assertEquals(3, activity.viewModel.getSelectedList().size());
        tap(activity.toolbar.getLeftAction2());
        assertEquals("全选", activity.toolbar.getLeftAction2().getText().toString());
        assertTrue(activity.viewModel.getSelectedList().isEmpty());
    }

    @Test
    public void assignLoadFailureShowsItsToastAndLoadsOnce() throws Exception {
        // Course c999 makes the class load fail. The failure toast has empty text, and the
        // progress bar is hidden.
        ClazzAssignSelectActivity activity = assign("c999");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // The sleep followed by a wait gives any repeat load time to happen, so the count of one
        // shows the list was fetched exactly once.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, requests("/apis/course/clazzes"));
    }

    @Test
    public void sortShowsSaveOnceMovedThenSavesTheOrderAndSyncs() throws Exception {
        // The synced order is stored under the signed-in user's id, so a login is needed before
        // the screen opens.
        login("1001");
        ClazzSortActivity activity = Robolectric.buildActivity(ClazzSortActivity.class,
                new Intent().putExtra("courseid", "c100")).setup().get();
        waitFor(() -> activity.recyclerView.getChildCount() == 4);
        assertEquals(View.GONE, activity.toolbar.getRightAction().getVisibility());

        RecyclerView list = activity.recyclerView;
        // Moving the row at position 3 to position 1 stands in for a drag. Only after a move does
        // save appear.
        new DragTouchCallback(activity.adapter).onMove(list, list.findViewHolderForAdapterPosition(3), list.findViewHolderForAdapterPosition(1));
        assertEquals(View.VISIBLE, activity.toolbar.getRightAction().getVisibility());

        tap(activity.toolbar.getRightAction());
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences(CourseSync.PREFS, 0).contains("1001"));
        String synced = RuntimeEnvironment.getApplication().getSharedPreferences(CourseSync.PREFS, 0).getString("1001", "");
        // The synced text must list k3 before k1 and k1 before k2.
        assertTrue(synced, synced.indexOf("k3") < synced.indexOf("k1") && synced.indexOf("k1") < synced.indexOf("k2"));
    }
}
