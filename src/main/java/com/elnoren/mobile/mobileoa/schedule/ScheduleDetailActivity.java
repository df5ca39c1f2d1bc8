/*
 * Shows one schedule for editing or creating, with its title, content, remind time, priority,
 * label, done state and at most one attachment. onCreate reads editMode, sourceId and tag from the
 * Intent. It loads the stored schedule in mode 0 or takes a passed one otherwise, then initView
 * binds views and listeners and initData fills them. The picker dialogs call back into this
 * activity, which writes each choice straight into the shared schedule field and its view. Nothing
 * is stored until saveSchedule, the done icon or forwarding runs; back asks for confirmation
 * unless an edited schedule's toString is unchanged.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttNote;
import com.elnoren.mobile.attachment.model.AttScheduleInfo;
import com.elnoren.mobile.attachment.view.AttachmentView;
import com.elnoren.mobile.attachment.view.AttachmentViewLayout;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.umeng.analytics.MobclickAgent;

import app.common.core.util.DisplayUtils;
import app.common.util.StringUtils;
import app.common.util.ToastUtils;
import app.core.feature.attachment.AttachmentHelper;
import app.core.feature.attachment.AttachmentParser;
import app.core.feature.forward.ForwardUtils;
import app.core.feature.note.NoteExtras;
import app.core.feature.schedule.helper.LabelDialog;
import app.core.feature.schedule.helper.PriorityDialog;
import app.core.feature.schedule.helper.RemindTimeDialog;
import app.core.feature.schedule.helper.ScheduleDbHelper;
import app.core.feature.schedule.helper.ScheduleManager;
import app.core.feature.schedule.helper.ScheduleRefresher;
import app.core.feature.schedule.helper.ScheduleStats;
import app.core.feature.schedule.helper.ScheduleTimeUtils;
import lib.app.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@NBSInstrumented
public class ScheduleDetailActivity extends BaseActivity implements View.OnClickListener,
        RemindTimeDialog.OnRemindTimeChangedListener, PriorityDialog.OnPriorityChangedListener,
        LabelDialog.OnLabelChosenListener {
    /**
     * data
     */
    public int sourceId;
    /**
     * saveSchedule handles only 0, 1, -1 and -2; for any other value it stores nothing yet still
     * returns RESULT_OK.
     */
    public int editMode;// 0: edit an existing schedule; 1, -1, -2: add a new one
    /**
     * Single working copy that every dialog callback, setDoneState and saveSchedule write into;
     * onCreate replaces this instance except when a new schedule arrives without the "schedule"
     * extra.
     */
    public ScheduleInfo schedule = new ScheduleInfo();
    /**
     * Filled only by initData, with at most one parsed attachment; the layout's remove callback
     * deletes from it.
     */
    public List<Attachment> attachments = new ArrayList<Attachment>();
    /**
     * Raw attachment text written back as the schedule's attContent; set to an empty string when
     * the user removes the attachment, so the next save drops it.
     */
    public String attachmentContent;
    public String tag;
    public boolean isDone;
    /**
     * Becomes true once the remind dialog reports a change; saveSchedule then skips deriving a
     * time from the title.
     */
    public boolean remindTimeSet;
    public NBSTraceUnit traceUnit;

    /**
     * views
     */
    public TextView titleView, remindTimeView, labelView, priorityView;
    public ImageView doneIcon, priorityIcon, onekeyTypeIcon, imageIcon;
    public EditText titleEdit, contentEdit;
    public Button leftButton, rightButton, forwardButton;
    public RelativeLayout remindTimeZone, priorityZone, labelZone, noteZone;
    public ScrollView scrollView;

    /**
     * attachment list
     */
    public AttachmentViewLayout attachmentLayout;

    /**
     * dialog
     */
    public PriorityDialog priorityPicker;
    /**
     * Created on first tap and reused afterwards, like priorityPicker, while labelPicker is
     * rebuilt on every tap so it starts from the current label.
     */
    public RemindTimeDialog remindTimePicker;
    public LabelDialog labelPicker;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);
        // Missing extras give mode 0 and id 0.
        editMode = getIntent().getIntExtra("editMode", 0);
        sourceId = getIntent().getIntExtra("sourceId", 0);
        tag = getIntent().getStringExtra("tag");
        // A stored schedule is edited in mode 0; a new one may come filled in as the extra
        // "schedule".
        if (editMode == 0) {
            schedule = ScheduleDbHelper.getInstance(this).getSchedule(sourceId);
        } else if (getIntent().getSerializableExtra("schedule") != null) {
            schedule = (ScheduleInfo) getIntent().getSerializableExtra("schedule");
        }
        // initView must run before initData and setDoneState, which write into the views it looks
        // up.
        initView();
        initData();
        setDoneState(schedule.getDonestate() == 1);
        // Only a stored schedule can be forwarded.
        if (editMode == 0) {
            forwardButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the strip when the list is empty; otherwise binds the layout in edit mode, without a
     * tail view, to the attachments list held here, and wires the remove and click listeners.
     */
    private void refreshAttachments() {
        if (attachments.isEmpty()) {
            attachmentLayout.setVisibility(View.GONE);
        } else {
            attachmentLayout.setShowTailView(false);
            attachmentLayout.setEditMode(true);
            attachmentLayout.setAttachmentList(attachments);
            attachmentLayout.setVisibility(View.VISIBLE);
            attachmentLayout.setOnItemRemovedListener(new AttachmentViewLayout.OnItemRemovedListener() {
                @Override
                public void onItemRemoved(Attachment attachment) {
                    // Clearing the raw text is what makes saveSchedule store the schedule without
                    // its attachment; removing the item from the list alone would not change what
                    // is saved.
                    attachmentContent = "";
                    attachments.remove(attachment);
                }
            });

            attachmentLayout.setOnItemClickListener(new AttachmentViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(boolean shouldReload, AttachmentView view) {
                    Attachment attachment = view.getAttachment();
                    int type = attachment.getAttachmentType();
                    // Type 8 opens through AttachmentHelper and type 2 opens the linked note;
                    // other types, including 42, which initData also accepts, do nothing on click.
                    if (type == 8) {
                        AttachmentHelper.openAttachment(ScheduleDetailActivity.this, attachment);
                    } else if (type == 2) {
                        AttNote note = attachment.getAtt_note();
                        // A type 2 attachment without note data is ignored.
                        if (note != null) {
                            Intent intent = new Intent(ScheduleDetailActivity.this, ShowNoteActivity.class);
                            intent.putExtra(NoteExtras.KEY_FROM, NoteExtras.FROM_SCHEDULE);
                            intent.putExtra("notebookCid", note.getNoteBookCid());
                            intent.putExtra("notebookName", note.getNoteBookName());
                            intent.putExtra("noteId", note.getCid());
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns "" for null; otherwise deletes all whitespace, so " a\tb " becomes "ab". The \s*
     * branch already covers tab, CR and LF.
     */
    public String stripWhitespace(String text) {
        return (text != null) ? Pattern.compile("\\s*|\t|\r|\n").matcher(text).replaceAll
                ("") : "";
    }

    /**
     * Time 0 means there is no happen time and shows the unset text. Either way the time, the
     * remind time and the remind flag (1 or 0) go into schedule, and the read state is reset to 0.
     */
    @Override
    public void onRemindTimeChanged(long time, boolean remindState, long remindTime) {
        remindTimeSet = true;
        if (time != 0) {
            schedule.setHappentime(time);
            remindTimeView.setText(ScheduleTimeUtils.format(this, time));
        } else {
            schedule.setHappentime(time);
            remindTimeView.setText(getResources().getString(R.string.schedule_unset));//未设置
        }
        schedule.setRemindtime(remindTime);
        schedule.setRemindState(remindState ? 1 : 0);
        schedule.setReadstate(0);
    }

    /**
     * Fills the views from the schedule and shows its attachment, if any.
     */
    public void initData() {
        contentEdit.setText(schedule.getContent());
        titleEdit.setText(schedule.getTitle());
        // Puts the cursor after the title, so schedule's title must not be null here.
        titleEdit.setSelection(schedule.getTitle().length());
        titleEdit.requestFocus();
        remindTimeView.setText(schedule.getHappentime() == 0 ? getResources().getString(R.string.schedule_unset) : ScheduleTimeUtils.format(this, schedule
                .getHappentime()));
        // Values 2 and 1 each get their own name, colour and icon; every other value falls to the
        // third set, which is also what onPriorityChanged shows for 0.
        if (schedule.getPrioritynew() == 2) {
            priorityView.setText("高");
            priorityView.setTextColor(Color.parseColor("#ff3b30"));
            priorityIcon.setImageResource(R.drawable.schedule_edit_priority_high);

        } else if (schedule.getPrioritynew() == 1) {
            priorityView.setText("中");
            priorityView.setTextColor(Color.parseColor("#ff8d30"));
            priorityIcon.setImageResource(R.drawable.schedule_edit_priority_mid);
        } else {
            priorityView.setText("低");
            priorityView.setTextColor(Color.parseColor("#0099ff"));
            priorityIcon.setImageResource(R.drawable.schedule_edit_priority_no);
        }
        // An empty label shows the unset text.
        if (!StringUtils.isEmpty(schedule.getLable())) {
            labelView.setText(schedule.getLable());
        } else {
            labelView.setText("未设置");
        }
        attachmentContent = schedule.getAttContent();

        // With an attachment the title gets 12dp of left padding instead of 15dp; the other sides
        // stay at 15dp.
        int padding = DisplayUtils.dp2px(this, 15);
        int paddingLeft = DisplayUtils.dp2px(this, 12);
        if (!StringUtils.isEmpty(attachmentContent)) {
            titleEdit.setPadding(paddingLeft, padding, padding, padding);
        } else {
            titleEdit.setPadding(padding, padding, padding, padding);
        }
        onekeyTypeIcon.setVisibility(View.GONE);
        // Only one attachment comes from attContent. A null parse result returns early so
        // refreshAttachments never runs, and types other than 8, 42 and 2 are dropped.
        if (!StringUtils.isEmpty(attachmentContent)) {
            Attachment attachment = AttachmentParser.parse(attachmentContent);
            if (attachment == null) {
                return;
            }
            if (attachment.getAttachmentType() == 8) {
                attachments.add(attachment);
                refreshAttachments();
            } else if (attachment.getAttachmentType() == 42) {
                attachments.add(attachment);
                refreshAttachments();
            } else if (attachment.getAttachmentType() == 2) {
                attachments.add(attachment);
                refreshAttachments();
            }
        }
    }

    public void initView() {
        titleEdit = findViewById(R.id.schedule_detail_title);
        contentEdit = findViewById(R.id.schedule_detail_content);
        titleView = findViewById(R.id.tvTitle);
        leftButton = findViewById(R.id.btnLeft);
        rightButton = findViewById(R.id.btnRight);
        forwardButton = findViewById(R.id.btnRight2);
        doneIcon = findViewById(R.id.detail_done_icon);
        // Hidden by default; onCreate shows it only in mode 0.
        forwardButton.setVisibility(View.GONE);
        forwardButton.setOnClickListener(this);
        forwardButton.setBackgroundResource(R.drawable.iv_zhuanfa);
        remindTimeZone = findViewById(R.id.schedule_detail_set_remindtime);
        priorityZone = findViewById(R.id.schedule_detail_set_priority);
        remindTimeView = findViewById(R.id.schedule_detail_remind_time);
        labelView = findViewById(R.id.schedule_detail_label);
        priorityIcon = findViewById(R.id.schedule_detail_priority);
        attachmentLayout = findViewById(R.id.schedule_add_attachment);
        labelZone = findViewById(R.id.detail_label_zone);
        onekeyTypeIcon = findViewById(R.id.schedule_detail_onekey_type);
        noteZone = findViewById(R.id.beizhu_zone);
        priorityView = findViewById(R.id.schedule_detail_priority_category);
        scrollView = findViewById(R.id.schedule_detail_sv);
        imageIcon = findViewById(R.id.schedule_detail_img_icon);

        titleView.setText(R.string.schedule_detail_title);
        rightButton.setText(R.string.schedule_text_confirm);
        rightButton.setTextColor(Color.parseColor("#0099FF"));
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        remindTimeZone.setOnClickListener(this);
        labelZone.setOnClickListener(this);
        priorityZone.setOnClickListener(this);
        priorityIcon.setOnClickListener(this);
        doneIcon.setOnClickListener(this);
        imageIcon.setOnClickListener(this);
        // The note area has its own listener, which focuses the content field and opens the
        // keyboard instead of going through onClick.
        noteZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the handler for the NBS agent, the same way as
                // in onClick.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                contentEdit.setFocusable(true);
                contentEdit.setFocusableInTouchMode(true);
                contentEdit.requestFocus();
                showKeyboard(contentEdit);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Greys the title and content text and swaps the icon when done, then writes donestate 1 or 0
     * into schedule. ScheduleStats.onDone runs whenever the new state is done, including the call
     * from onCreate for a schedule that is already done.
     */
    public void setDoneState(boolean doneState) {
        isDone = doneState;
        titleEdit.setTextColor(isDone ? Color.parseColor("#999999") : Color.parseColor
                ("#000000"));
        contentEdit.setTextColor(isDone ? Color.parseColor("#999999") : Color.parseColor
                ("#000000"));
        doneIcon.setImageResource(isDone ? R.drawable.detail_done_icon_grey : R.drawable
                .detail_done_icon_blue);
        schedule.setDonestate(isDone ? 1 : 0);
        if (isDone)
            ScheduleStats.onDone();
    }

    @Override
    public void onBackPressed() {
        // Mode 0 copies the trimmed fields into schedule and leaves at once if it matches the
        // stored copy by toString. Otherwise, and always for new schedules, a non-cancelable
        // dialog asks before leaving.
        if (editMode == 0) {
            schedule.setTitle(titleEdit.getText().toString().trim());
            schedule.setContent(contentEdit.getText().toString().trim());
            if (isSameSchedule(ScheduleDbHelper.getInstance(this).getSchedule(sourceId), schedule)) {
                finish();
            } else {
                CustomerDialog confirmDialog = new CustomerDialog(this);
                confirmDialog.setMessage(R.string.schedule_cancle_dialog_tip_1);
                confirmDialog.setCancelable(false);
                confirmDialog.setNegativeButton(R.string.schedule_cancle_text, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                confirmDialog.setPositiveButton(R.string.schedule_text_confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();

                    }
                }).show();
            }
        } else {
            CustomerDialog confirmDialog = new CustomerDialog(this);
            confirmDialog.setMessage(R.string.schedule_cancle_dialog_tip_1);
            confirmDialog.setCancelable(false);
            confirmDialog.setNegativeButton(R.string.schedule_cancle_text, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            confirmDialog.setPositiveButton(R.string.schedule_text_confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    // New schedules report FORWARD_SCHEDULE_STATE false to the caller, against
                    // true from saveSchedule; the mode 0 path finishes without setting a result.
                    intent.putExtra("FORWARD_SCHEDULE_STATE", false);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    dialog.dismiss();

                }
            }).show();

        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {

            case R.id.btnLeft:
                // The left button goes through the same confirm logic as the system back key.
                onBackPressed();
                break;

            case R.id.btnRight:
                saveSchedule();
                break;

            case R.id.schedule_detail_set_remindtime:
                if (remindTimePicker != null) {
                    remindTimePicker.show();
                } else {
                    // Built with the current schedule and then reused on later taps.
                    remindTimePicker = new RemindTimeDialog(this, schedule);
                    remindTimePicker.setOnRemindTimeChangedListener(this);
                    remindTimePicker.show();
                }
                break;

            case R.id.detail_label_zone:
                labelPicker = new LabelDialog(this);
                labelPicker.setLabelId(this.schedule.getLableId());
                // An empty or null label is handed to the dialog as "".
                if (StringUtils.isEmpty(schedule.getLable())) {
                    labelPicker.setLabel("");
                } else {
                    labelPicker.setLabel(this.schedule.getLable());
                }
                labelPicker.setOnLabelChosenListener(this);
                labelPicker.show();
                break;

            case R.id.schedule_detail_set_priority:
            case R.id.schedule_detail_priority:
                if (priorityPicker != null) {
                    priorityPicker.show();
                } else {
                    priorityPicker = new PriorityDialog(this);
                    priorityPicker.setOnPriorityChangedListener(this);
                    priorityPicker.show();
                }
                // setPriority runs after show and passes getPriority, which onPriorityChanged
                // keeps equal to prioritynew.
                priorityPicker.setPriority(schedule.getPriority());
                break;

            case R.id.btnRight2:
                forwardSchedule();
                break;

            case R.id.detail_done_icon:
                // Toggling done saves at once: the creation time becomes now and the order
                // position 0, then updateSchedule, a list refresh and finish run. Text typed in
                // the title and content fields is not copied into schedule first, so only values
                // already held in schedule are stored.
                schedule.setCreattime(System.currentTimeMillis());
                schedule.setOrderposition(0);
                setDoneState(!isDone);
                ScheduleManager.getInstance(this).updateSchedule(schedule);
                ScheduleRefresher.refresh(this);
                finish();
                break;

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPriorityChanged(int priority) {
        this.schedule.setPriority(priority);
        this.schedule.setPrioritynew(priority);
        this.schedule.setPriorityname(priority == 0 ? "低" : priority == 1 ? "中" : "高");
        priorityView.setTextColor(Color.parseColor(priority == 0 ? "#0099ff" : (priority == 1 ? "#ff8d30" : "#ff3b30")));
        priorityView.setText(priority == 0 ? "低" : priority == 1 ? "中" : "高");
        priorityIcon.setImageResource(priority == 0 ? R.drawable.schedule_edit_priority_no : priority == 1 ?
                R.drawable.schedule_edit_priority_mid : R.drawable.schedule_edit_priority_high);
    }

    public void saveSchedule() {
        // A title that is empty or only whitespace is refused with a toast, and nothing is saved
        // or finished.
        if (StringUtils.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtils.show(this, getResources().getString(R.string.schedule_title_empty_tip));
            return;
        }

        // Looks up the label by name for the current account and takes its id; an unknown name
        // keeps the previous id.
        if (!StringUtils.isEmpty(this.schedule.getLable())) {
            ScheduleLabelInfo label = ScheduleDbHelper.getInstance(this).findLabel(this.schedule.getLable(),
                    AccountManager.getInstance().getAccount().getUid());
            if (label != null) {
                this.schedule.setLableId(label.getSid());
            }
        }

        // New schedules get the current time as creation time; edits keep their own.
        if (editMode != 0)
            schedule.setCreattime(System.currentTimeMillis());
        // A time is taken from the title only in mode 0, when no remind time was picked, the
        // happen time is 0 and the trimmed title differs from the stored one; an unchanged title
        // skips parsing. A parse that throws leaves the happen time at 0.
        if (!remindTimeSet && schedule.getHappentime() == 0 && editMode == 0 && !StringUtils
                .isEqual(titleEdit.getText().toString().trim(), ScheduleDbHelper.getInstance(this).getSchedule(sourceId).getTitle())) {
            try {
                long time = ScheduleTimeUtils.parseTime(titleEdit.getText().toString().trim());
                schedule.setHappentime(time);// 智能提取日程时间
            } catch (Exception e) {
                schedule.setHappentime(0);
            }
        }
        this.schedule.setTitle(titleEdit.getText().toString().trim());
        this.schedule.setContent(contentEdit.getText().toString().trim());
        this.schedule.setAttContent(attachmentContent);
        // Mode 0 updates the stored row; modes 1, -1 and -2 set the current account, add the
        // schedule and show a toast.
        if (editMode == 0) {
            ScheduleManager.getInstance(this).updateSchedule(schedule);
        } else if (editMode == 1) {
            MobclickAgent.onEvent(getApplicationContext(), "addTODO");
            ScheduleStats.onAdd();
            schedule.setAccount(AccountManager.getInstance().getAccount().getUid());
            ScheduleManager.getInstance(this).addSchedule(this, schedule);
            ToastUtils.show(this, getResources().getString(R.string.schedule_add_success));
        } else if (editMode == -1) {
            MobclickAgent.onEvent(getApplicationContext(), "addTODO");
            ScheduleStats.onAdd();
            // Mode -1 replaces the trimmed values set above with the untrimmed text, so " a " is
            // stored with its spaces.
            this.schedule.setTitle(titleEdit.getText().toString());//保存文本框中的标题
            this.schedule.setContent(contentEdit.getText().toString());//保存文本框中的正文
            this.schedule.setAccount(AccountManager.getInstance().getAccount().getUid());
            this.schedule.setAttContent(attachmentContent);
            ScheduleManager.getInstance(this).addSchedule(this, schedule);
            ToastUtils.show(this, getResources().getString(R.string.schedule_add_success));
        } else if (editMode == -2) {
            MobclickAgent.onEvent(getApplicationContext(), "addTODO");
            ScheduleStats.onAdd();
            int labelId = 0;
            // In mode -2 a non-zero lableId inserts a new label row named after the schedule's
            // label and uses the id insertLabel returns; otherwise lableId becomes 0.
            if (schedule.lableId != 0) {
                ScheduleLabelInfo label = new ScheduleLabelInfo(schedule.getLable());
                label.setCreattime(System.currentTimeMillis());
                labelId = ScheduleDbHelper.getInstance(this).insertLabel(label);
            }
            this.schedule.setTitle(titleEdit.getText().toString());
            this.schedule.setContent(contentEdit.getText().toString());
            this.schedule.setAccount(AccountManager.getInstance().getAccount().getUid());
            this.schedule.setAttContent(attachmentContent);
            this.schedule.setLableId(labelId);
            ScheduleManager.getInstance(this).addSchedule(this, schedule);
            ToastUtils.show(this, getResources().getString(R.string.schedule_add_success));
        }
        // Every path that reaches here reports FORWARD_SCHEDULE_STATE true.
        Intent intent = new Intent();
        intent.putExtra("FORWARD_SCHEDULE_STATE", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Copies schedule into an AttScheduleInfo by a fastjson round trip, so only properties with
     * matching names carry over. It then wraps the copy as a type 45 attachment and forwards it
     * with source type 45. Text in the edit fields that has not been written into schedule is not
     * included.
     */
    public void forwardSchedule() {
        Attachment att = new Attachment();
        AttScheduleInfo attScheduleInfo = JSON.parseObject(JSON.toJSONString(schedule), AttScheduleInfo.class);
        att.setAtt_schedule(attScheduleInfo);

        SourceData sourceData = new SourceData();
        sourceData.setChatAttachment(att);
        att.setAttachmentType(45);
        sourceData.setSourceType(45);
        ForwardUtils.forward(this, sourceData, 45);
    }

    @Override
    public void onLabelChosen(int labelId, String label) {
        this.schedule.setLableId(labelId);
        this.schedule.setLable(label);
        if (StringUtils.isEmpty(label)) {
            labelView.setText("未设置");
        } else {
            labelView.setText(label);
        }
    }

    /**
     * Toggles the soft keyboard 300 ms later through a Handler on the calling thread's looper;
     * because it toggles, a keyboard that is already open closes.
     */
    public void showKeyboard(final EditText v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Two schedules count as equal when their toString outputs match, so which fields are compared
     * depends on ScheduleInfo.toString.
     */
    public boolean isSameSchedule(ScheduleInfo schedule1, ScheduleInfo schedule2) {
        return StringUtils.isEqual(schedule1.toString(), schedule2.toString());
    }

    /**
     * Returns the pixel width of title at the given size, using a fresh default TextPaint that
     * does not carry the field's typeface; TitleEllipsizer calls it with titleEdit's text size.
     */
    public float measureTextWidth(String title, float paintTextSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(paintTextSize);
        return paint.measureText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides wrap the super calls with NBS agent hooks; start and stop report to
     * the state monitor before super runs.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ScheduleDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ScheduleDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ScheduleDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ScheduleDetailActivity.class.getName());
        super.onStop();
    }
}
