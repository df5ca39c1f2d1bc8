/*
 * Builds the title bar in code. The constructor makes three actions and the title, places them
 * with RelativeLayout rules, and routes every action's clicks to the toolbar itself. Screens fetch
 * an action through its getter to set its text or show it. They tell taps apart by comparing the
 * view the listener gets with those getters.
 */
package com.elnoren.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;

/**
 * Title bar: a left (back) action, a second left action and a right action (both hidden until a
 * screen shows them) and a centred title. Taps on an action go to the OnActionClickListener with
 * the action's view.
 */
public class CToolbar extends RelativeLayout implements View.OnClickListener {

    public interface OnActionClickListener {
        void onActionClick(CToolbar toolbar, View action);
    }

    private final ActionView leftAction;
    private final ActionView leftAction2;
    private final AppCompatTextView titleView;
    private final ActionView rightAction;
    /**
     * Null until set; taps that come before then are dropped.
     */
    private OnActionClickListener onActionClickListener;

    public CToolbar(Context context) {
        this(context, null);
    }

    public CToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.toolbar_background));
        // 12dp in pixels, used as each action's side padding; at a density of 2 it is 24 pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        leftAction = newAction(context, padding);
        // The id must be set before leftAction2 is added, because leftAction2's RIGHT_OF rule
        // finds the back action by this id.
        leftAction.setId(R.id.toolbar_left_action);
        leftAction.setText(R.string.toolbar_back);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftAction, leftParams);

        titleView = new AppCompatTextView(context);
        titleView.setTextColor(getResources().getColor(R.color.toolbar_text));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightAction = newAction(context, padding);
        // Hidden until a screen makes it visible; GONE also takes no space in the layout.
        rightAction.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightAction, rightParams);

        leftAction2 = newAction(context, padding);
        leftAction2.setVisibility(GONE);
        LayoutParams left2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left2Params.addRule(RIGHT_OF, R.id.toolbar_left_action);
        addView(leftAction2, left2Params);
    }

    /**
     * Gives every action the same color, 16sp centred text and side padding. It makes the toolbar
     * the click listener, so all action taps reach onClick.
     */
    private ActionView newAction(Context context, int padding) {
        ActionView action = new ActionView(context);
        action.setTextColor(getResources().getColor(R.color.toolbar_text));
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        action.setGravity(Gravity.CENTER);
        action.setPadding(padding, 0, padding, 0);
        action.setOnClickListener(this);
        return action;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public ActionView getLeftAction() {
        return leftAction;
    }

    public ActionView getLeftAction2() {
        return leftAction2;
    }

    public ActionView getRightAction() {
        return rightAction;
    }

    public AppCompatTextView getTitleView() {
        return titleView;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        onActionClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (onActionClickListener != null) {
            onActionClickListener.onActionClick(this, v);
        }
    }
}
