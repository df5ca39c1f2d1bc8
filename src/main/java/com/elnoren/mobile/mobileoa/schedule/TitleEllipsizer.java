/*
 * Fits a title into the detail screen's title field, measuring it with
 * ScheduleDetailActivity.measureTextWidth. The full text is used when it is narrower than the
 * field width minus 20dp; otherwise the longest fitting cut ending in "..." is used.
 */
package com.elnoren.mobile.mobileoa.schedule;

import app.common.core.util.DisplayUtils;

/**
 * Shows the title in full if it fits the title field, otherwise cut with "...".
 */
public class TitleEllipsizer implements Runnable {
    public final ScheduleDetailActivity activity;
    public final String text;

    public TitleEllipsizer(ScheduleDetailActivity scheduleDetailActivity, String titleStr) {
        this.activity = scheduleDetailActivity;
        this.text = titleStr;
    }

    @Override
    public void run() {
        // getWidth is 0 until layout, so this must run after titleEdit has been laid out.
        float scheduleTitleMaxWidth = activity.titleEdit.getWidth() - DisplayUtils.dp2px(activity, 20);
        float textSize = activity.titleEdit.getTextSize();
        float textWidth = activity.measureTextWidth(text, textSize);
        if (textWidth < scheduleTitleMaxWidth) {
            activity.titleEdit.setText(text);
            activity.titleEdit.setSelection(text.length());
        } else {
            // Starts at 15 characters; at the first prefix whose text plus "..." is too wide, one
            // character fewer is used. For example, if 20 characters fit and 21 do not, the result
            // is 20 characters plus "...". If no prefix overflows, or the title has 15 characters
            // or fewer, the field is left unchanged.
            for (int index = 15; index < text.length(); index++) {
                String ellipsizedParagraph = text.substring(0, index) + "...";
                float width = activity.measureTextWidth(ellipsizedParagraph, textSize);
                if (width > scheduleTitleMaxWidth) {
                    activity.titleEdit.setText(text.substring(0, index - 1) + "...");
                    activity.titleEdit.setSelection((text.substring(0, index - 1) + "...").length());
                    break;
                }
            }
        }
    }
}
