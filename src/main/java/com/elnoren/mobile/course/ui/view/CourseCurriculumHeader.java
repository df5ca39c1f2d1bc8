/*
 * Builds the header of a course session's curriculum screen as a compound view that inflates one
 * layout holding two alternative sections, one for teachers and one for students. bindCurriculum
 * stores the data and the mode, shows the matching section and hides the other, then fills texts,
 * visibilities and trailing arrow drawables from the Curriculum fields. It also copies the custom
 * rows into the list that the RecyclerView adapter reads. Taps on header views go through one
 * shared click listener, which checks the stored curriculum and forwards to the host's
 * OptionListener. Custom rows report to adapterListener, which opens attachments or posts an
 * accessory open-state change to CourseService.
 */
package com.elnoren.mobile.course.ui.view;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.Curriculum;

import app.core.common.network.Resource2;
import modules.app.base.net.ApiClient;
import app.mobile.base.util.TextUtil;
import app.mobile.core.toast.ToastHelper;
import lib.core.module.course.CourseService;
import app.core.feature.attachment.AttachmentHelper;
import app.course.adapter.CurriculumAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CourseCurriculumHeader extends ConstraintLayout {

    /**
     * Holds what ViewGroup.inflate returns. Because a non-null root (this) is passed, inflate
     * attaches the layout and returns that root, so this is the header itself; attendView is
     * looked up through it.
     */
    public View contentView;

    /**
     * Views of the student section. The section starts hidden and is shown only by bindCurriculum
     * with isTeacher false.
     */
    public View studentHeader;
    public TextView studentCourseText;
    public View studentTeacherLayout;
    public TextView studentTeacherText;

    public View studentTimeLayout;
    public TextView studentTimeText;
    public View studentLocationLayout;

    public TextView studentLocationText;
    public TextView studentOnlineLocationText;
    public View studentNoteLayout;

    public TextView studentNoteText;
    /**
     * First view of the teacher section. The section starts hidden and is shown only by
     * bindCurriculum with isTeacher true.
     */
    public View teacherHeader;
    public TextView teacherCourseText;
    /**
     * Teacher-section punch button. punchButtonStu is its student-section twin, and both dispatch
     * to onPunchClick.
     */
    public TextView punchButton;
    public TextView punchButtonStu;
    public View teacherClassLayout;

    public TextView teacherClassText;
    public View teachPlanLayout;
    public TextView teacherTeachPlanText;
    public TextView teacherLocationText;
    public TextView teacherOnlineLocationText;
    public TextView teacherNoteText;
    public View attendView;
    public View studentZhiboLiveLayout;
    public View studentPlatformLayout;
    public TextView studentLiveTitle;
    public TextView studentLiveDescription;
    public TextView studentPlatformTitle;
    public TextView studentPlatformDescription;
    public View teacherZhiboLiveLayout;
    public View teacherPlatformLayout;
    public TextView teacherLiveTitle;
    public TextView teacherLiveDescription;
    public TextView teacherPlatformTitle;
    public TextView teacherPlatformDescription;

    public RecyclerView customList;
    public CurriculumAdapter adapter;
    /**
     * The list instance handed to CurriculumAdapter. It must be changed in place and followed by
     * notifyDataSetChanged; assigning a new list here would leave the adapter showing the old one.
     */
    public List<Curriculum.CustomItem> customItems = new ArrayList<>();

    /**
     * Last data passed to bindCurriculum, null until the first non-null bind. Most click branches
     * return early while it is null.
     */
    public Curriculum curriculum;
    /**
     * Mode from the last bind. It selects which section is visible and is exposed through
     * isTeacherMode.
     */
    public boolean teacherMode;
    public TextView studentZhiboText;
    public TextView teacherZhiboText;
    public View studentZhiboLayout;
    public View teacherZhiboLayout;

    public CourseCurriculumHeader(Context context) {
        this(context, null);
    }

    public CourseCurriculumHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so every instance inflates and binds its child views
     * during construction. After this returns, the view fields are set, provided the layout
     * contains each id.
     */
    public CourseCurriculumHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs inside the constructor body, after the field initializers of clickListener and
     * adapterListener have run, so registering those listeners here passes non-null objects.
     * Platform description listeners are not set here; bindCurriculum attaches or clears them
     * depending on whether a web URL exists.
     */
    private void initViews() {
        contentView = ViewGroup.inflate(getContext(), R.layout.course_curriculum_header, this);
        studentHeader = findViewById(R.id.student_header);
        // Both sections are hidden until bindCurriculum decides the mode, so nothing partial shows
        // before data arrives.
        studentHeader.setVisibility(View.GONE);
        studentCourseText = findViewById(R.id.student_tv_course);
        studentTeacherLayout = findViewById(R.id.student_teacher);
        studentTeacherText = findViewById(R.id.student_tv_teacher);
        studentTimeLayout = findViewById(R.id.student_time);
        studentTimeText = findViewById(R.id.student_tv_time);
        studentLocationLayout = findViewById(R.id.student_location_room);
        studentLocationText = findViewById(R.id.student_tv_location_room);
        studentLocationText.setOnClickListener(clickListener);
        studentOnlineLocationText = findViewById(R.id.student_tv_location_room_online);
        studentOnlineLocationText.setOnClickListener(clickListener);
        studentNoteLayout = findViewById(R.id.student_study_note);
        studentNoteText = findViewById(R.id.student_tv_study_note);
        studentNoteText.setOnClickListener(clickListener);
        teacherHeader = findViewById(R.id.teacher_header);
        teacherHeader.setVisibility(View.GONE);
        teacherCourseText = findViewById(R.id.teacher_tv_course);
        teacherCourseText.setOnClickListener(clickListener);
        punchButton = findViewById(R.id.button_punch);
        punchButton.setOnClickListener(clickListener);
        punchButtonStu = findViewById(R.id.button_punch_stu);
        punchButtonStu.setOnClickListener(clickListener);
        teacherClassLayout = findViewById(R.id.teacher_class);
        teacherClassText = findViewById(R.id.teacher_tv_class);
        teacherClassText.setOnClickListener(clickListener);
        teachPlanLayout = findViewById(R.id.teacher_teach_plan);
        teacherTeachPlanText = findViewById(R.id.teacher_tv_teach_plan);
        teacherTeachPlanText.setOnClickListener(clickListener);
        teacherLocationText = findViewById(R.id.teacher_tv_location_room);
        teacherLocationText.setOnClickListener(clickListener);
        teacherOnlineLocationText = findViewById(R.id.teacher_tv_location_room_online);
        teacherOnlineLocationText.setOnClickListener(clickListener);
        teacherNoteText = findViewById(R.id.teacher_tv_teacher_note);
        teacherNoteText.setOnClickListener(clickListener);

        studentZhiboLayout = findViewById(R.id.student_view_zhibo);
        teacherZhiboLayout = findViewById(R.id.teacher_view_zhibo);
        studentZhiboText = findViewById(R.id.student_tv_zhibo);
        teacherZhiboText = findViewById(R.id.teacher_tv_zhibo);
        studentZhiboText.setOnClickListener(clickListener);
        teacherZhiboText.setOnClickListener(clickListener);

        // attendView has no data check in the click handler. bindCurriculum only controls its
        // visibility, and only in teacher mode.
        attendView = contentView.findViewById(R.id.attend_view);
        attendView.setOnClickListener(clickListener);


        studentZhiboLiveLayout = findViewById(R.id.student_view_zhibo_live);
        studentPlatformLayout = findViewById(R.id.student_view_platform);
        studentLiveTitle = findViewById(R.id.student_tv_zhibo_live_title);
        studentLiveDescription = findViewById(R.id.student_tv_zhibo_live_description);
        studentLiveDescription.setOnClickListener(clickListener);
        studentPlatformTitle = findViewById(R.id.student_tv_platform_title);
        studentPlatformDescription = findViewById(R.id.student_tv_platform_description);

        teacherZhiboLiveLayout = findViewById(R.id.teacher_view_zhibo_live);
        teacherPlatformLayout = findViewById(R.id.teacher_view_platform);
        teacherLiveTitle = findViewById(R.id.teacher_tv_zhibo_live_title);
        teacherLiveDescription = findViewById(R.id.teacher_tv_zhibo_live_description);
        teacherPlatformTitle = findViewById(R.id.teacher_tv_platform_title);
        teacherPlatformDescription = findViewById(R.id.teacher_tv_platform_description);
        teacherLiveDescription.setOnClickListener(clickListener);
        customList = findViewById(R.id.custom_list);
        initRecyclerView();
    }

    /**
     * Vertical LinearLayoutManager by default. The adapter wraps customItems and reports row
     * events to adapterListener.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        customList.setLayoutManager(layoutManager);
        adapter = new CurriculumAdapter(customItems);
        adapter.setListener(adapterListener);
        customList.setAdapter(adapter);
    }

    /**
     * Views only become clickable through setOnClickListener here in initViews, so a value set
     * through this method stays in effect across later bindCurriculum calls.
     */
    public void setTeachPlanClickable(boolean clickable) {
        teacherTeachPlanText.setClickable(clickable);
    }

    public void setNoteTitleClickable(boolean clickable) {
        teacherNoteText.setClickable(clickable);
    }

    /**
     * A null argument is ignored and the previous state is kept. The passed object is stored by
     * reference and may be modified: an empty edit URL is filled from the previous curriculum. A
     * null custom list leaves the previous rows in place, while an empty list clears them.
     * Example: bind A with editUrl "u" and then B with an empty editUrl gives B the editUrl "u".
     */
    public void bindCurriculum(Curriculum curriculumData, boolean isTeacher) {
        if (curriculumData == null) {
            return;
        }
        if (TextUtil.isEmpty(curriculumData.getEditUrl()) && this.curriculum != null) {
            curriculumData.setEditUrl(this.curriculum.getEditUrl());
        }
        this.curriculum = curriculumData;
        this.teacherMode = isTeacher;
        // Rows are replaced only when the new data brings a list, so a partial refresh without
        // custom rows keeps the old ones.
        if (curriculumData.getCustomList() != null) {
            customItems.clear();
            customItems.addAll(curriculumData.getCustomList());
            adapter.notifyDataSetChanged();
        }
        // Exactly one section is visible after each bind, which lets the two branches below fill
        // only their own views.
        studentHeader.setVisibility(isTeacher ? GONE : VISIBLE);
        teacherHeader.setVisibility(isTeacher ? VISIBLE : GONE);
        if (isTeacher) {
            teacherCourseText.setText(curriculumData.getCourseName());
            teacherClassText.setText(curriculumData.getClassName());
            // The class text shows a right arrow only when classId is empty; with an id it has no
            // drawable.
            if (!TextUtil.isEmpty(curriculumData.getClassId())) {
                teacherClassText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                teacherClassText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_arrow, 0);
            }
            teacherTeachPlanText.setText(curriculumData.getTeachPlanName());
            // The arrow shows only when both the PPT and the plan id are empty. In that same state
            // a tap calls onTeachPlanClick instead of onTeachPlanPptClick.
            if (TextUtil.isEmpty(curriculumData.getTeachPlanPPT()) && TextUtil.isEmpty(curriculumData.getTeachPlanId())) {
                teacherTeachPlanText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_arrow, 0);
            } else {
                teacherTeachPlanText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            teacherLocationText.setText(curriculumData.getLocation());
            // Chooses the online label in this order: the explicit online location text, then a
            // generic string resource when only a URL exists, otherwise no text.
            if (!TextUtil.isEmpty(curriculumData.getOnlineLocation())) {
                teacherOnlineLocationText.setText(curriculumData.getOnlineLocation());
            } else if (!TextUtil.isEmpty(curriculumData.getOnlineLocationUrl())) {
                teacherOnlineLocationText.setText(R.string.curriculum_online_teach);
            } else {
                teacherOnlineLocationText.setText(null);
            }
            // When location, online location and online URL are all empty, only the offline row
            // shows, with an arrow. That is the only state in which a tap on it reaches
            // onLocationClick. Example: location "Room 3" with no online fields shows the offline
            // row without an arrow and hides the online row.
            if (TextUtil.isEmpty(curriculumData.getLocation()) && TextUtil.isEmpty(curriculumData.getOnlineLocation()) && TextUtil.isEmpty(curriculumData.getOnlineLocationUrl())) {
                teacherLocationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_arrow, 0);
                teacherLocationText.setVisibility(VISIBLE);
                teacherOnlineLocationText.setVisibility(GONE);
            } else {
                teacherLocationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Otherwise each row shows only if it has content, and the online row gets a
                // leading logo instead of a trailing arrow.
                if (TextUtil.isEmpty(curriculumData.getLocation())) {
                    teacherLocationText.setVisibility(GONE);
                } else {
                    teacherLocationText.setVisibility(VISIBLE);
                }
                if (!TextUtil.isEmpty(curriculumData.getOnlineLocation()) || !TextUtil.isEmpty(curriculumData.getOnlineLocationUrl())) {
                    teacherOnlineLocationText.setVisibility(VISIBLE);
                    teacherOnlineLocationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_class_room_logo, 0, 0, 0);
                } else {
                    teacherOnlineLocationText.setVisibility(GONE);
                    teacherOnlineLocationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
            // An empty note cid clears the text and shows an arrow; a tap then goes to
            // onNoteAddClick rather than onNoteClick.
            if (TextUtil.isEmpty(curriculumData.getCourseNoteCid())) {
                teacherNoteText.setText(null);
                teacherNoteText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_arrow, 0);
            } else {
                teacherNoteText.setText(curriculumData.getCourseNoteTitle());
                teacherNoteText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The attendance entry shows only when an attendance URL is present; the click handler
            // itself does not check the URL.
            if (TextUtil.isNotEmpty(curriculumData.getAttendanceUrl())) {
                attendView.setVisibility(VISIBLE);
            } else {
                attendView.setVisibility(GONE);
            }
            // Only the value 1 shows the button, and any other value hides it. A null punch button
            // object gives empty button text.
            if (curriculumData.getShowPunchButton() == 1) {
                punchButton.setVisibility(VISIBLE);
                punchButton.setText(curriculumData.getPunchButton() != null ? curriculumData.getPunchButton().getText() : "");
            } else {
                punchButton.setVisibility(GONE);
            }

            // The live and platform rows each need a non-empty title to appear, and both stay
            // hidden when getClassRoomLive() is null.
            if (curriculumData.getClassRoomLive() != null)         //  combine live and platform , do show view
            {
                if (curriculumData.getClassRoomLive().getLiveButton() != null
                        && !TextUtil.isEmpty(curriculumData.getClassRoomLive().getLiveButton().getTitle())) {
                    teacherZhiboLiveLayout.setVisibility(VISIBLE);
                    teacherLiveTitle.setText(curriculumData.getClassRoomLive().getLiveButton().getTitle());
                    if (!TextUtil.isEmpty(curriculumData.getClassRoomLive().getLiveButton().getDescription())) {
                        teacherLiveDescription.setText(curriculumData.getClassRoomLive().getLiveButton().getDescription());
                    }
                    // The live description colour depends on whether the live button's web URL is
                    // blank. Its click listener is always registered, from initViews.
                    if (!TextUtil.isBlank(curriculumData.getClassRoomLive().getLiveButton().getWebUrl())) {
                        teacherLiveDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.elnoren_blue));
                    } else {
                        teacherLiveDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                    }

                } else {
                    teacherZhiboLiveLayout.setVisibility(GONE);
                }
                // The platform row shows its title whenever the title is non-empty. The
                // description is hidden when empty, and it is clickable only when a web URL
                // exists.
                if (curriculumData.getClassRoomLive().getLivePlatform() != null
                        && !TextUtil.isEmpty(curriculumData.getClassRoomLive().getLivePlatform().getTitle())) {
                    teacherPlatformLayout.setVisibility(VISIBLE);
                    teacherPlatformTitle.setVisibility(VISIBLE);
                    teacherPlatformTitle.setText(curriculumData.getClassRoomLive().getLivePlatform().getTitle());
                    if (!TextUtil.isEmpty(curriculumData.getClassRoomLive().getLivePlatform().getDescription())) {
                        teacherPlatformDescription.setVisibility(VISIBLE);
                        teacherPlatformDescription.setText(curriculumData.getClassRoomLive().getLivePlatform().getDescription());
                        // The description becomes tappable and link-coloured only when a web URL
                        // exists; otherwise it is plain text again.
                        if (TextUtil.isNotEmpty(curriculumData.getClassRoomLive().getLivePlatform().getWebUrl())) {
                            teacherPlatformDescription.setOnClickListener(clickListener);
                            teacherPlatformDescription.setTextColor(Color.parseColor("#FF0099FF"));
                        } else {
                            teacherPlatformDescription.setOnClickListener(null);
                            teacherPlatformDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
                        }
                    } else {
                        teacherPlatformDescription.setVisibility(GONE);
                    }


                } else {
                    // All three platform views are hidden explicitly here, so a later bind that
                    // shows the layout again must set the title and description visibility itself,
                    // as the branch above does.
                    teacherPlatformDescription.setVisibility(GONE);
                    teacherPlatformTitle.setVisibility(GONE);
                    teacherPlatformLayout.setVisibility(GONE);
                }
            } else {
                teacherZhiboLiveLayout.setVisibility(GONE);
                teacherPlatformLayout.setVisibility(GONE);
            }

            // Runs after the rest of the teacher section so the live-stream entry reflects the
            // same data.
            setTeaZhiBo(curriculumData);
        } else {
            // Student branch. It mirrors the teacher one but has no class, teach-plan or
            // attendance rows, uses punchButtonStu, and never recolours the live description.
            studentCourseText.setText(curriculumData.getCourseName());
            studentTeacherText.setText(curriculumData.getTeacherName());
            studentTimeText.setText(curriculumData.getWeeks());
            if (TextUtil.isEmpty(curriculumData.getWeeks())) {
                studentTimeLayout.setVisibility(GONE);
            } else {
                studentTimeLayout.setVisibility(VISIBLE);
            }
            studentTimeLayout.setVisibility(GONE);

            if (curriculumData.getClassRoomLive() != null)         //  combine live and platform , do show view
            {
                if (curriculumData.getClassRoomLive().getLiveButton() != null
                        && !TextUtil.isEmpty(curriculumData.getClassRoomLive().getLiveButton().getTitle())) {
                    studentZhiboLiveLayout.setVisibility(VISIBLE);
                    studentLiveTitle.setText(curriculumData.getClassRoomLive().getLiveButton().getTitle());
                    if (!TextUtil.isEmpty(curriculumData.getClassRoomLive().getLiveButton().getDescription())) {
                        studentLiveDescription.setText(curriculumData.getClassRoomLive().getLiveButton().getDescription());
                    }
                } else {
                    studentZhiboLiveLayout.setVisibility(GONE);
                }
                // Same rules as the teacher platform row: a non-empty title is required to show
                // it, and the description is clickable only when a web URL exists.
                if (curriculumData.getClassRoomLive().getLivePlatform() != null
                        && !TextUtil.isEmpty(curriculumData.getClassRoomLive().getLivePlatform().getTitle())) {
                    studentPlatformLayout.setVisibility(VISIBLE);
                    studentPlatformTitle.setVisibility(VISIBLE);
                    studentPlatformTitle.setText(curriculumData.getClassRoomLive().getLivePlatform().getTitle());
                    if (!TextUtil.isEmpty(curriculumData.getClassRoomLive().getLivePlatform().getDescription())) {
                        studentPlatformDescription.setVisibility(VISIBLE);
                        studentPlatformDescription.setText(curriculumData.getClassRoomLive().getLivePlatform().getDescription());
                        if (TextUtil.isNotEmpty(curriculumData.getClassRoomLive().getLivePlatform().getWebUrl())) {
                            studentPlatformDescription.setOnClickListener(clickListener);
                            studentPlatformDescription.setTextColor(Color.parseColor("#FF0099FF"));
                        } else {
                            studentPlatformDescription.setOnClickListener(null);
                            studentPlatformDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
                        }
                    } else {
                        studentPlatformDescription.setVisibility(GONE);
                    }

                } else {
                    studentPlatformDescription.setVisibility(GONE);
                    studentPlatformTitle.setVisibility(GONE);
                    studentPlatformLayout.setVisibility(GONE);
                }
            } else {
                studentZhiboLiveLayout.setVisibility(GONE);
                studentPlatformLayout.setVisibility(GONE);
            }

            // Online label priority matches the teacher branch but uses the study string resource
            // when only a URL exists.
            studentLocationText.setText(curriculumData.getLocation());
            if (!TextUtil.isEmpty(curriculumData.getOnlineLocation())) {
                studentOnlineLocationText.setText(curriculumData.getOnlineLocation());
            } else if (!TextUtil.isEmpty(curriculumData.getOnlineLocationUrl())) {
                studentOnlineLocationText.setText(R.string.curriculum_online_study);
            } else {
                studentOnlineLocationText.setText(null);
            }
            // this.curriculum already refers to curriculumData at this point, so the three
            // emptiness checks all read the new data.
            if (TextUtil.isEmpty(curriculumData.getLocation()) && TextUtil.isEmpty(curriculumData.getOnlineLocation()) && TextUtil.isEmpty(this.curriculum.getOnlineLocationUrl())) {
                studentLocationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_arrow, 0);
                studentLocationText.setVisibility(VISIBLE);
                studentOnlineLocationText.setVisibility(GONE);
            } else {
                studentLocationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (TextUtil.isEmpty(curriculumData.getLocation())) {
                    studentLocationText.setVisibility(GONE);
                } else {
                    studentLocationText.setVisibility(VISIBLE);
                }
                if (!TextUtil.isEmpty(curriculumData.getOnlineLocation()) || !TextUtil.isEmpty(curriculumData.getOnlineLocationUrl())) {
                    studentOnlineLocationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_class_room_logo, 0, 0, 0);
                    studentOnlineLocationText.setVisibility(VISIBLE);
                } else {
                    studentOnlineLocationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    studentOnlineLocationText.setVisibility(GONE);
                }
            }
            // Same note rules as the teacher branch, but with an empty cid a tap goes to
            // onStudyNoteAddClick.
            if (TextUtil.isEmpty(curriculumData.getCourseNoteCid())) {
                studentNoteText.setText(null);
                studentNoteText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_right_arrow, 0);
            } else {
                studentNoteText.setText(curriculumData.getCourseNoteTitle());
                studentNoteText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Only the value 1 shows the student punch button; a null punch button object gives
            // empty text.
            if (curriculumData.getShowPunchButton() == 1) {
                punchButtonStu.setVisibility(VISIBLE);
                punchButtonStu.setText(curriculumData.getPunchButton() != null ? curriculumData.getPunchButton().getText() : "");
            } else {
                punchButtonStu.setVisibility(GONE);
            }
            setStuZhiBo(curriculumData);
        }
    }

    /**
     * Shows the student live-stream entry only when the show flag is exactly 1. A null button
     * object leaves the previous text and colour unchanged. The code picks a fixed label: -1 and 0
     * get grey labels, 1 and 3 get blue ones, and any other code gets empty grey text. Example:
     * code 3 shows its blue label, and code 2 falls to the default.
     */
    private void setStuZhiBo(Curriculum curriculumData) {
        if (curriculumData.getShowZhiBoButton() == 1) {
            studentZhiboLayout.setVisibility(VISIBLE);
            if (curriculumData.getZhiBoButton() != null) {
                switch (curriculumData.getZhiBoButton().getCode()) {
                    case -1:
                        studentZhiboText.setText("无回放");
                        studentZhiboText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_cccccc));
                        break;
                    case 1:
                        studentZhiboText.setText("观看直播");
                        studentZhiboText.setTextColor(ContextCompat.getColor(getContext(), R.color.elnoren_blue));
                        break;
                    case 3:
                        studentZhiboText.setText("观看回看");
                        studentZhiboText.setTextColor(ContextCompat.getColor(getContext(), R.color.elnoren_blue));
                        break;
                    case 0:
                        studentZhiboText.setText("未开始");
                        studentZhiboText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_cccccc));
                        break;
                    default:
                        studentZhiboText.setText("");
                        studentZhiboText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_cccccc));
                        break;
                }
            }
        } else {
            studentZhiboLayout.setVisibility(GONE);
        }
    }

    /**
     * Teacher counterpart of setStuZhiBo with the same code mapping and the same rule for the show
     * flag.
     */
    private void setTeaZhiBo(Curriculum curriculumData) {
        if (curriculumData.getShowZhiBoButton() == 1) {
            teacherZhiboLayout.setVisibility(VISIBLE);
            if (curriculumData.getZhiBoButton() != null) {
                switch (curriculumData.getZhiBoButton().getCode()) {
                    case -1:
                        teacherZhiboText.setText("无回放");
                        teacherZhiboText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_cccccc));
                        break;
                    case 1:
                        teacherZhiboText.setText("观看直播");
                        teacherZhiboText.setTextColor(ContextCompat.getColor(getContext(), R.color.elnoren_blue));
                        break;
                    case 3:
                        teacherZhiboText.setText("观看回看");
                        teacherZhiboText.setTextColor(ContextCompat.getColor(getContext(), R.color.elnoren_blue));
                        break;
                    case 0:
                        teacherZhiboText.setText("未开始");
                        teacherZhiboText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_cccccc));
                        break;
                    default:
                        teacherZhiboText.setText("");
                        teacherZhiboText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_cccccc));
                        break;
                }
            }
        } else {
            teacherZhiboLayout.setVisibility(GONE);
        }
    }

    /**
     * Lets OptionListener callbacks, which carry no arguments, read the data bound last; null
     * before the first bind.
     */
    public Curriculum getCurriculum() {
        return curriculum;
    }

    public boolean isTeacherMode() {
        return teacherMode;
    }

    /**
     * Receives row events from CurriculumAdapter. Each handler reads item.getRightContent()
     * without a null check, so rows are expected to have right content.
     */
    public CurriculumAdapter.ItemActionListener adapterListener = new CurriculumAdapter.ItemActionListener() {
        @Override
        public void onSwitchChanged(Curriculum.CustomItem item, boolean isChecked) {
            // Switch changes are ignored when the row has no accessory or a blank action, so no
            // request is sent for them.
            if (item.getRightContent().getAccessory() == null) {
                return;
            }
            String action = item.getRightContent().getAccessory().getAction();
            if (TextUtil.isBlank(action)) {
                return;
            }
            String extraData = item.getRightContent().getAccessory().getExtraData();
            openAccessory(isChecked, item, action, extraData);
        }

        @Override
        public void onItemClick(Curriculum.CustomItem item) {
            // Opens the row attachment only when the click flag is exactly 1 and an attachment
            // exists.
            if (item.getRightContent().getClick() == 1 && item.getRightContent().getAttachment() != null) {
                AttachmentHelper.openAttachment(getContext(), item.getRightContent().getAttachment());
            }
        }

        @Override
        public void onAccessoryClick(Curriculum.CustomItem item) {
            if (item.getRightContent().getAccessory() == null) {
                return;
            }
            // The accessory attachment opens only while its open state is 1.
            if (item.getRightContent().getAccessory().getOpenState() == 1) {
                AttachmentHelper.openAttachment(getContext(), item.getRightContent().getAccessory().getAttachment());
            }
        }
    };

    // Sends the new open state with the first entry of the accessory's extra data.
    private void openAccessory(final boolean isChecked, final Curriculum.CustomItem item, String action, String extraData) {

        // extraData must be JSON object text. If it is null, malformed or not an object, the
        // catch below drops the change: nothing is sent and the item keeps its state.
        try {
            // Builds the request parameters. Example: action "open", isChecked true and extraData
            // {"cid":"42"} give action=open, openState=1, cid=42. Only the key the iterator yields
            // first is copied, and later keys are dropped.
            Map<String, String> options = new HashMap<>();
            options.put("action", action);
            options.put("openState", isChecked ? "1" : "0");

            JSONObject extraJson = new JSONObject(extraData);
            // Each keys() call returns a new iterator, so both next() calls return the same first
            // key.
            if (extraJson.keys().hasNext()) {
                options.put(extraJson.keys().next(), extraJson.optString(extraJson.keys().next()));
            }

            // The observe call casts the Context to LifecycleOwner. If the host Context is not
            // one, the cast throws, the catch swallows it, and no result is ever handled.
            ApiClient.getInstance()
                    .withBaseUrl(CourseService.BASE_URL)
                    .create(CourseService.class)
                    .updateAccessoryState(options)
                    .observe((LifecycleOwner) getContext(), new Observer<Resource2<DataModel>>() {
                        @Override
                        public void onChanged(@Nullable Resource2<DataModel> dataModelResource) {
                            // The server must report result 1. Only then is its message toasted
                            // and the item's stored open state updated; any other outcome leaves
                            // the model at its previous state.
                            if (dataModelResource.isSuccessful() && dataModelResource.data != null && dataModelResource.data.getResult() == 1) {
                                ToastHelper.show(getContext(), dataModelResource.data.getMsg());
                                item.getRightContent().getAccessory().setOpenState(isChecked ? 1 : 0);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops all dispatch, since every branch checks
     * for null.
     */
    public void setOnOptionListener(OptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public OptionListener optionListener;

    /**
     * Callbacks carry no arguments, so the host reads details through getCurriculum() and
     * isTeacherMode().
     */
    public interface OptionListener {
        void onCourseClick();

        void onClassClick();

        void onTeachPlanClick();

        void onTeachPlanPptClick();

        void onLocationClick();

        void onOnlineLocationClick();

        void onNoteClick();

        void onNoteAddClick();

        void onHeaderRefresh();

        void onStudyNoteAddClick();

        void onPunchClick();

        void onLiveClick();

        void onAttendClick();

        void onZhiboClick();

        void onLiveDescriptionClick();

        void onPlatformDescriptionClick();
    }

    /**
     * Routes every header tap by view id. A true result from TextUtil.isFastClick(1000) drops the
     * tap before any check or dispatch.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (TextUtil.isFastClick(1000)) {
                return;
            }
            switch (v.getId()) {
                // A course tap needs a bound curriculum with a course id; otherwise it does
                // nothing.
                case R.id.teacher_tv_course:
                    if (curriculum == null || TextUtil.isEmpty(curriculum.getCourseId())) {
                        return;
                    }
                    if (optionListener != null) {
                        optionListener.onCourseClick();
                    }
                    break;
                // A class tap reaches the host only when a class id exists.
                case R.id.teacher_tv_class:
                    if (curriculum == null || TextUtil.isEmpty(curriculum.getClassId())) {
                        return;
                    }
                    if (optionListener != null) {
                        optionListener.onClassClick();
                    }
                    break;
                // Chooses the callback with the same test that bind used for the arrow: a PPT or
                // plan id gives onTeachPlanPptClick, otherwise onTeachPlanClick.
                case R.id.teacher_tv_teach_plan:
                    if (curriculum == null) {
                        return;
                    }
                    if (!TextUtil.isEmpty(curriculum.getTeachPlanPPT()) || !TextUtil.isEmpty(curriculum.getTeachPlanId())) {
                        if (optionListener != null) {
                            optionListener.onTeachPlanPptClick();
                        }
                    } else {
                        if (optionListener != null) {
                            optionListener.onTeachPlanClick();
                        }
                    }
                    break;
                // Fires only when all three location fields are empty, which is the state in which
                // bind showed the arrow. Any filled field makes the tap a no-op.
                case R.id.teacher_tv_location_room:
                    if (curriculum == null ||
                            !TextUtil.isEmpty(curriculum.getLocation()) || !TextUtil.isEmpty(curriculum.getOnlineLocation()) || !TextUtil.isEmpty(curriculum.getOnlineLocationUrl())) {
                        return;
                    }
                    if (optionListener != null) {
                        optionListener.onLocationClick();
                    }
                    break;
                // The teacher online row needs a non-empty online location text, so a row labelled
                // only from a URL does not dispatch.
                case R.id.teacher_tv_location_room_online:
                    if (curriculum == null || TextUtil.isEmpty(curriculum.getOnlineLocation())) {
                        return;
                    }
                    if (optionListener != null) {
                        optionListener.onOnlineLocationClick();
                    }
                    break;
                // An empty note cid means adding a note, and a non-empty one means opening it.
                case R.id.teacher_tv_teacher_note:
                    if (curriculum == null) {
                        return;
                    }
                    if (TextUtil.isEmpty(curriculum.getCourseNoteCid())) {
                        if (optionListener != null) {
                            optionListener.onNoteAddClick();
                        }
                    } else {
                        if (optionListener != null) {
                            optionListener.onNoteClick();
                        }
                    }
                    break;
                // Same rule as the teacher location row: dispatch happens only when no location
                // field is set.
                case R.id.student_tv_location_room:
                    if (curriculum == null ||
                            !TextUtil.isEmpty(curriculum.getLocation()) || !TextUtil.isEmpty(curriculum.getOnlineLocation()) || !TextUtil.isEmpty(curriculum.getOnlineLocationUrl())) {
                        return;
                    }
                    if (optionListener != null) {
                        optionListener.onLocationClick();
                    }
                    break;
                // Unlike the teacher row, the student online row dispatches whenever a curriculum
                // is bound.
                case R.id.student_tv_location_room_online:
                    if (curriculum == null) {
                        return;
                    }

                    if (optionListener != null) {
                        optionListener.onOnlineLocationClick();
                    }
                    break;
                // An empty cid goes to onStudyNoteAddClick; an existing note goes to the same
                // onNoteClick used by the teacher.
                case R.id.student_tv_study_note:
                    if (curriculum == null) {
                        return;
                    }
                    if (TextUtil.isEmpty(curriculum.getCourseNoteCid())) {
                        if (optionListener != null) {
                            optionListener.onStudyNoteAddClick();
                        }
                    } else {
                        if (optionListener != null) {
                            optionListener.onNoteClick();
                        }
                    }
                    break;
                // Dispatches without checking the curriculum or the attendance URL.
                case R.id.attend_view:
                    if (optionListener != null) {
                        optionListener.onAttendClick();
                    }
                    break;
                // Both punch buttons share one callback; the host can tell them apart through
                // isTeacherMode().
                case R.id.button_punch:
                case R.id.button_punch_stu:
                    if (optionListener != null) {
                        optionListener.onPunchClick();
                    }
                    break;
                // Both live-stream entries share one callback, whatever label the code produced.
                case R.id.student_tv_zhibo:
                case R.id.teacher_tv_zhibo:
                    if (optionListener != null) {
                        optionListener.onZhiboClick();
                    }
                    break;
                case R.id.student_tv_zhibo_live_description:
                case R.id.teacher_tv_zhibo_live_description:
                    if (optionListener != null) {
                        optionListener.onLiveDescriptionClick();
                    }
                    break;
                // These views only have this listener while bind found a platform web URL;
                // otherwise their listener is cleared.
                case R.id.student_tv_platform_description:
                case R.id.teacher_tv_platform_description:
                    if (optionListener != null) {
                        optionListener.onPlatformDescriptionClick();
                    }

                default:
                    break;
            }
        }
    };
}
