package shared.core.common.ui;

/**
 * A fragment that takes the back press before its activity.
 */
public interface BackPressFragment {

    /**
     * @return true when the fragment consumed the press
     */
    boolean onBackPressed();
}
