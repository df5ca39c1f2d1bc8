/*
 * Only supplies a title string resource; everything else comes from StandInActivity.
 */
package base.app.module.editor;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in: the editor test screen, opening on what it is given.
 */
public class EditorTestActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.note_editor_test;
    }
}
