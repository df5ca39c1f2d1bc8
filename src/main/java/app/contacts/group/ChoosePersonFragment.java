package app.contacts.group;

/**
 * The persons of a unit's organisation contacts, to pick: a contacts page of the unit "fid_mu".
 */
public class ChoosePersonFragment extends ContactsBaseFragment {
}
