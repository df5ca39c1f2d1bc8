/*
 * Fills a list with rows for a caller-owned list of group members, and rebuilds each row's name,
 * owner tag and action buttons on every getView. The owner is found by scanning the list for
 * manager value 5. The signed-in uid is read from AccountManager on each bind, so the buttons
 * always follow the current list and account. Button taps only pass the row's person to the
 * MemberActionCallback the screen set; nothing here edits the list.
 */
package app.core.mobile.chat.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.fanzhou.widget.SwipeListView;

import java.util.List;

/**
 * The members of a group or chat room, one row each: the name (the uid until details are known)
 * and, for the owner (manager 5), the owner tag. In a SwipeListView an opened row shows its
 * actions: add friend for anyone but oneself, and delete when one owns the group.
 */
public class GroupMemberAdapter extends BaseAdapter {

    /**
     * ownerUid and the owner tag both compare a member's manager value against this one.
     */
    public static final int MANAGER_OWNER = 5;

    public interface MemberActionCallback {
        void onDeleteMember(ContactPersonInfo person);

        void onRequestFriend(ContactPersonInfo person);

        void onViewProfile(ContactPersonInfo person);

        void onAddFriend(ContactPersonInfo person);

        void onSetAdmin(ContactPersonInfo person);

        void onRemoveAdmin(ContactPersonInfo person);

        void onTransferOwner(ContactPersonInfo person);
    }

    private final Context context;
    private final List<ContactPersonInfo> members;
    /**
     * May stay null, and the click listeners check for that, so taps then do nothing.
     */
    private MemberActionCallback callback;

    public GroupMemberAdapter(Context context, List<ContactPersonInfo> members) {
        this.context = context;
        // Kept by reference, not copied, so the caller owns the list and must tell the adapter
        // when it changes.
        this.members = members;
    }

    public void setMemberActionCallback(MemberActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public ContactPersonInfo getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay with the slot and not with the member when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given, which is why every view below is set on each
        // call.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_group_member, parent, false);
        final ContactPersonInfo person = members.get(position);
        // Null when signed out. No member then counts as self, and ownerUid().equals(null) is
        // false, so delete stays hidden.
        String myUid = AccountManager.getInstance().getAccount() == null ? null : AccountManager.getInstance().getAccount().getUid();
        // Only a SwipeListView can report an opened row; in any other parent the actions stay
        // hidden.
        boolean opened = parent instanceof SwipeListView && ((SwipeListView) parent).isItemOpened(position);
        boolean self = TextUtils.equals(myUid, person.getUid());
        ((TextView) view.findViewById(R.id.tv_member_name)).setText(TextUtils.isEmpty(person.getShowName()) ? person.getUid() : person.getShowName());
        view.findViewById(R.id.tv_member_owner).setVisibility(person.getManager() == MANAGER_OWNER ? View.VISIBLE : View.GONE);
        View addFriend = view.findViewById(R.id.btn_member_add_friend);
        addFriend.setVisibility(opened && !self ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind, so a recycled row acts on the person it now
        // shows, captured as final.
        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAddFriend(person);
                }
            }
        });
        View delete = view.findViewById(R.id.btn_member_delete);
        // Delete also needs the signed-in user to be the owner found in the list. ownerUid is
        // called twice here, and each call scans the whole list.
        delete.setVisibility(opened && !self && ownerUid() != null && ownerUid().equals(myUid) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDeleteMember(person);
                }
            }
        });
        return view;
    }

    /**
     * Returns the first member whose manager is 5, or null when there is none. When several match,
     * the earliest in the list wins.
     */
    private String ownerUid() {
        for (ContactPersonInfo person : members) {
            if (person.getManager() == MANAGER_OWNER) {
                return person.getUid();
            }
        }
        return null;
    }
}
