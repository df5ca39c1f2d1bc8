/*
 * A caller passes open() an activity, a request code and a listener. open() attaches a
 * ResultFragment to the activity without a view, and has that fragment start
 * CloudDiskChooserActivity so the result comes back to the fragment. The fragment checks the
 * request code, removes itself, and then tells the listener about either a choice or a cancel.
 */
package app.core.feature.clouddisk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;

/**
 * Lets the user choose a cloud-disk folder. The chooser screen's result comes back through a
 * fragment without a view that the chooser adds to the activity, and goes to the listener: the
 * folder chosen on a unit disk (fileShare) or on the user's own disk (filePersonal), or a cancel.
 */
public class CloudDiskChooser {

    /**
     * Extra keys that CloudDiskChooserActivity writes into its result; only one of them is filled
     * per result.
     */
    public static final String EXTRA_FILE_SHARE = "fileShare";
    public static final String EXTRA_FILE_PERSONAL = "filePersonal";

    public interface OnChooseListener {
        void onChoose(CloudDiskFile1 fileShare, CloudDiskFile1 filePersonal);

        void onCancel();
    }

    /**
     * The activity must be a FragmentActivity, or the cast throws ClassCastException.
     */
    public static void open(Activity activity, int requestCode, OnChooseListener listener) {
        ResultFragment fragment = new ResultFragment();
        fragment.requestCode = requestCode;
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, ResultFragment.class.getName()).commitNow();
        fragment.startActivityForResult(new Intent(activity, CloudDiskChooserActivity.class), requestCode);
    }

    public static class ResultFragment extends Fragment {

        /**
         * Set by open() before the fragment is added; these fields are plain fields, not kept in
         * fragment arguments.
         */
        int requestCode;
        OnChooseListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Results for another request code, or arriving with no listener, are ignored and the
            // fragment stays attached.
            if (requestCode != this.requestCode || listener == null) {
                return;
            }
            // The fragment removes itself before calling back; commitAllowingStateLoss() lets the
            // removal go through even after the activity saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // A result counts as a choice only with RESULT_OK and data; a back press or a missing
            // intent is reported as a cancel.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Either folder may be null, because the chooser screen fills only the extra that
                // matches the folder's disk.
                listener.onChoose(data.getParcelableExtra(EXTRA_FILE_SHARE),
                        data.getParcelableExtra(EXTRA_FILE_PERSONAL));
            } else {
                listener.onCancel();
            }
        }
    }
}
