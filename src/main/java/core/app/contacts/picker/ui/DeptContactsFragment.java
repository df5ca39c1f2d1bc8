package core.app.contacts.picker.ui;

import app.contacts.group.ContactsBaseFragment;

/**
 * The departments of the user's unit, to pick for a share: a contacts page.
 */
public class DeptContactsFragment extends ContactsBaseFragment {
}
