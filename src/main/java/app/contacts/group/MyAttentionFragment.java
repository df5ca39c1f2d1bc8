package app.contacts.group;

/**
 * Stand-in for the list of the persons who follow the user.
 */
public class MyAttentionFragment extends AttentionFragment {
}
