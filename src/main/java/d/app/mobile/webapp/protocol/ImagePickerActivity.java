/*
 * Shows the image picker's title; the images it receives appear as text through StandInActivity.
 */
package d.app.mobile.webapp.protocol;

import com.elnoren.mobile.R;

import lib.app.base.activity.StandInActivity;

/**
 * Stand-in: the image picker, opening on the images it is given.
 */
public class ImagePickerActivity extends StandInActivity {

    @Override
    public int getTitleId() {
        return R.string.image_picker_title;
    }
}
