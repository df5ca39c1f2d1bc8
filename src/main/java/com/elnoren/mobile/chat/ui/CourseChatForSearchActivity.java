/*
 * Reuses the parent screen and replaces its title with the course name.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;

import com.elnoren.mobile.chat.ChatCourseInfo;

/**
 * Stand-in for the course chat opened at a found message: as ChattingForSearchActivity, titled with the course (chatCourseInfo) it is given.
 */
public class CourseChatForSearchActivity extends ChattingForSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate() must run first so that toolbar is set. Without a chatCourseInfo extra,
        // course is null and getCourseName() throws.
        ChatCourseInfo course = getIntent().getParcelableExtra("chatCourseInfo");
        toolbar.setTitle(course.getCourseName());
    }
}
