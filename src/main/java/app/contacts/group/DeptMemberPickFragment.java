package app.contacts.group;

/**
 * The persons of a unit's organisation (its structure), to pick: a contacts page of the unit
 * "fid_mu".
 */
public class DeptMemberPickFragment extends ContactsBaseFragment {
}
