/*
 * Tests the course list adapters directly on a RecyclerView inside a bare activity. The curriculum
 * tests create and bind view holders by hand, then rebind the same holder to a second item to
 * check that state from the first does not carry over. Listener calls are recorded as strings in
 * events. The other tests go through row, which attaches the adapter and lays out the list so real
 * item views exist, then read and click views by id. The last test connects the drag adapter to an
 * ItemTouchHelper and moves rows through its callback.
 */
package app.course.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.Curriculum;
import com.elnoren.mobile.course.bean.TeacherAssignClazz;
import com.elnoren.mobile.course.bean.TeacherFolderResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseAdaptersTest {

    private AppCompatActivity activity;
    private RecyclerView list;
    /**
     * Each listener call appends a line here; tests compare the whole list at the end, so order
     * matters.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private View row(RecyclerView.Adapter<?> adapter, int position) {
        // The adapter is set only when it changes, so asking for several rows of one adapter does
        // not reset the list between calls.
        if (list.getAdapter() != adapter) {
            list.setAdapter(adapter);
        }
        // An exact 720 by 1280 measure and layout makes the list create holders. A position that
        // is not laid out has no holder, and the next line then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T> List<T> json(String json, TypeToken<List<T>> type) {
        // Gson parses Strings leniently, so it accepts the single-quoted JSON used in these tests.
        return new Gson().fromJson(json, type.getType());
    }

    @Test
    public void curriculumRowsReportOnlyTheirOwnTaps() {
        // Row 0 is clickable and gives its colors as 0x-prefixed ARGB strings; row 1 has click 0
        // and no left content.
        List<Curriculum.CustomItem> items = json("[{'leftContent':{'leftText':'课件','color':'0xff3399cc'},'rightContent':{'text':'a.ppt','click':1,'color':'0x80ff0000'}},"
                + "{'rightContent':{'text':'b.doc','click':0}}]", new TypeToken<List<Curriculum.CustomItem>>() {
        });
        CurriculumAdapter adapter = new CurriculumAdapter(items);
        adapter.setListener(new CurriculumAdapter.ItemActionListener() {
            public void onAccessoryClick(Curriculum.CustomItem item) {
            }

            public void onSwitchChanged(Curriculum.CustomItem item, boolean isChecked) {
            }

            public void onItemClick(Curriculum.CustomItem item) {
                events.add(item.getRightContent().getText());
            }
        });
        CurriculumAdapter.DefaultViewHolder holder = (CurriculumAdapter.DefaultViewHolder) adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        // The 0xff3399cc string gives the same color as #FF3399CC, so the alpha byte comes first.
        assertEquals(Color.parseColor("#FF3399CC"), holder.getTitleView().getCurrentTextColor());
        assertEquals(Color.parseColor("#80FF0000"), holder.getContentView().getCurrentTextColor());
        holder.getContentView().performClick();
        // Rebinding the same holder to row 1 checks that click 0 drops the tap handling set for
        // row 0.
        adapter.onBindViewHolder(holder, 1);
        holder.getContentView().performClick();
        assertEquals("[a.ppt]", events.toString());
        assertFalse(holder.getContentView().isClickable());
    }

    private CurriculumAdapter curriculumAdapter(String json) {
        CurriculumAdapter adapter = new CurriculumAdapter(json(json, new TypeToken<List<Curriculum.CustomItem>>() {
        }));
        adapter.setListener(new CurriculumAdapter.ItemActionListener() {
            public void onAccessoryClick(Curriculum.CustomItem item) {
                events.add("accessory " + item.getRightContent().getText());
            }

            public void onSwitchChanged(Curriculum.CustomItem item, boolean isChecked) {
            }

            public void onItemClick(Curriculum.CustomItem item) {
                events.add(item.getRightContent().getText());
            }
        });
        return adapter;
    }

    @Test
    public void aCurriculumRowWithoutRightContentTakesNoTapOrTextOfTheRowBefore() {
        // Row 1 has only left content, and it is bound into the holder that last showed a
        // clickable a.ppt.
        CurriculumAdapter adapter = curriculumAdapter("[{'rightContent':{'text':'a.ppt','click':1}},{'leftContent':{'leftText':'备注'}}]");
        CurriculumAdapter.DefaultViewHolder holder = (CurriculumAdapter.DefaultViewHolder) adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        holder.getContentView().performClick();
        // No tap is reported and the text is emptied, so a missing right content clears the holder
        // instead of keeping row 0's values.
        assertEquals("[]", events.toString());
        assertEquals("", holder.getContentView().getText().toString());
    }

    @Test
    public void anAccessoryRowReportsOnlyItsOwnTaps() {
        CurriculumAdapter adapter = curriculumAdapter("[{'rightContent':{'text':'作业一','click':1,'accessory':{'style':1,'text':'查看','openState':1}}},"
                + "{'rightContent':{'text':'作业二','click':0,'accessory':{'style':1,'text':'查看','openState':0}}}]");
        // View type 1 creates the holder that also has an action view for the accessory.
        CurriculumAdapter.AccessoryTextViewHolder holder = (CurriculumAdapter.AccessoryTextViewHolder) adapter.onCreateViewHolder(list, 1);
        adapter.onBindViewHolder(holder, 0);
        holder.getContentView().performClick();
        holder.getActionView().performClick();
        adapter.onBindViewHolder(holder, 1);
        holder.getContentView().performClick();
        holder.getActionView().performClick();
        // Row 0 (click 1, openState 1) reports both taps, content first. Row 1 (click 0, openState
        // 0) reports neither.
        assertEquals("[作业一, accessory 作业一]", events.toString());
    }

    @Test
    public void groupRowsShowNameAndStudentCount() {
        View row = row(new GroupListAdapter(activity, json("[{'name':'数学一班','studentCount':32}]", new TypeToken<List<TeacherAssignClazz>>() {
        })), 0);
        assertEquals("数学一班", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The count is shown as plain text: 32 becomes "32".
        assertEquals("32", ((TextView) row.findViewById(R.id.tv_member_count)).getText().toString());
        assertEquals(720, row.getWidth());
        // The row fills the 720 pixel list width. Its height is 52dp converted with the display
        // density and rounded.
        assertEquals(Math.round(52 * activity.getResources().getDisplayMetrics().density), row.getHeight());
    }

    @Test
    public void folderRowsEditPickAndOpenOptions() {
        // Four kinds of entry: the edit entry with an empty name, a selected entry with no
        // description, one with a description, and one with an empty id that carries class data.
        List<TeacherFolderResource> resources = json("[{'id':'edit','name':''},{'id':'public','name':'公共资料','selected':true},"
                + "{'id':'mine','name':'我的','description':'仅自己可见'},{'id':'','data':{'id':'k1','name':'数学一班'}}]",
                new TypeToken<List<TeacherFolderResource>>() {
                });
        TeacherFolderAdapter adapter = new TeacherFolderAdapter(activity, resources);
        adapter.setListener(new TeacherFolderAdapter.FolderActionListener() {
            public void onOptionClick() {
                events.add("option");
            }

            public void onItemClick(int position) {
                events.add("item " + position);
            }

            public void onItemOptionClick(int position) {
                events.add("sub option " + position);
            }

            public void onNameChanged(String name) {
                events.add("name " + name);
            }
        });
        View edit = row(adapter, 0);
        assertEquals("新建文件夹", ((EditText) edit.findViewById(R.id.editName)).getHint().toString());
        ((EditText) edit.findViewById(R.id.editName)).setText("  资料 ");
        // The typed text is trimmed and written straight into the resource object.
        assertEquals("资料", resources.get(0).getName());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_delete).getVisibility());

        View shared = row(adapter, 1);
        assertTrue(((RadioButton) shared.findViewById(R.id.rb)).isChecked());
        assertEquals(View.GONE, shared.findViewById(R.id.tv_content).getVisibility());
        // The selected entry's option area reports onOptionClick, which carries no position.
        shared.findViewById(R.id.ll_option).performClick();
        View mine = row(adapter, 2);
        // The entry with a description hides its option area and shows the description.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_option).getVisibility());
        assertEquals("仅自己可见", ((TextView) mine.findViewById(R.id.tv_content)).getText().toString());
        mine.findViewById(R.id.rl_item).performClick();
        View sub = row(adapter, 3);
        sub.findViewById(R.id.iv_option).performClick();
        // The empty name is reported before any typing and the typed text is reported trimmed. The
        // other events follow the clicks in order, with adapter positions 2 and 3.
        assertEquals("[name , name 资料, option, item 2, sub option 3]", events.toString());
    }

    @Test
    public void dragMovesAClassButNeverOntoTheTipRow() {
        List<Clazz> clazzes = json("[{'id':'k1','name':'一班'},{'id':'k2','name':'二班'},{'id':'k3','name':'三班'}]", new TypeToken<List<Clazz>>() {
        });
        // Adapter positions are one ahead of list indices: class k3 at index 2 sits at position 3,
        // and position 0 holds the one row that is not a class.
        DraggableAdapter adapter = new DraggableAdapter(activity, clazzes, 1);
        DragTouchCallback callback = new DragTouchCallback(adapter);
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(list);
        adapter.setDragListener(new DraggableAdapter.DragListener() {
            public void onStartDrag(DraggableAdapter.DraggableViewHolder holder) {
                helper.startDrag(holder);
            }

            public void onSortChanged() {
                events.add("changed");
            }
        });
        View third = row(adapter, 3);
        long now = SystemClock.uptimeMillis();
        // A touch down on the drag handle, at x 700 and y 20 inside the row, starts the drag
        // through the listener and gives the row the dragging color.
        third.findViewById(R.id.tv_drag).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 700, 20, 0));
        assertEquals(ContextCompat.getColor(activity, R.color.course_row_dragging), ((ColorDrawable) third.getBackground()).getColor());

        // A move onto position 0 is refused and changes nothing.
        assertFalse(callback.onMove(list, list.findViewHolderForAdapterPosition(3), list.findViewHolderForAdapterPosition(0)));
        // A move from position 3 to position 1 puts k3 first, so k1, k2, k3 becomes k3, k1, k2,
        // and one sort change is reported.
        assertTrue(callback.onMove(list, list.findViewHolderForAdapterPosition(3), list.findViewHolderForAdapterPosition(1)));
        assertEquals("k3", clazzes.get(0).id);
        assertEquals("k1", clazzes.get(1).id);
        assertEquals("[changed]", events.toString());
    }
}
