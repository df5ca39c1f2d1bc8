/*
 * Group-member picker screen that reuses AttentionFragment and changes only its title.
 */
package app.contacts.group;

import com.elnoren.study.contacts.R;

/**
 * Stand-in for the picker of a group's members (argument groupId): its title bar and a back
 * button.
 */
public class GroupPickerFragment extends AttentionFragment {

    /**
     * Replaces the inherited title with the picker's own string.
     */
    @Override
    protected int titleRes() {
        return R.string.group_picker_title;
    }
}
