/*
 * Ties a tag to a context so release() can cancel, through ContactLoader, every load started under
 * that tag.
 */
package app.core.contacts.data.pick;

import android.content.Context;

import app.contacts.pick.ContactLoader;

/**
 * A screen's hold on the contact loads it starts under its tag: release() drops the callbacks of
 * those that have not ended, so none reaches the screen once it is gone.
 */
public class ContactDataLoader {

    private final Context context;
    private final String tag;

    public ContactDataLoader(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public void release() {
        // Cancelling by tag reaches only the loads registered with this tag.
        ContactLoader.getInstance(context).cancel(tag);
    }
}
