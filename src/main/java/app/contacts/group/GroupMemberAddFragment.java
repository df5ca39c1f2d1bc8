/*
 * Shows a contact list whose header holds two labeled entries, one for the organization structure
 * and one for organization contacts. Each tap on an entry opens a different picker screen.
 * onActivityCreated builds the adapter and replaces the base class header with these entries, then
 * hides the container of the bottom button. A tap is throttled and matched against the two label
 * strings. It then becomes a Bundle for either ContactsBaseFragment or ChoosePersonFragment,
 * started for a result with REQUEST_PAGE after the current selection is saved to SelectionHolder.
 */
package app.contacts.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.ui.ChooseContactsPersonnelActivity;
import com.elnoren.study.contacts.widget.DeptItemView;

import app.core.tools.nav.FragmentNavigator;
import app.contacts.config.ChooseOptions;
import core.app.contacts.picker.cache.SelectionHolder;
import shared.core.app.config.Constants;
import app.core.click.ClickThrottle;

import java.util.ArrayList;

public class GroupMemberAddFragment extends ContactsBaseFragment {
    public PersonListAdapter contactsAdapter;

    /*组织机构和组织人员*/
    private LinearLayout buildHeaderLayout(LayoutInflater inflater) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        String[] data = new String[]{getString(R.string.pcenter_notes_group_addmember_organization), getString(R.string.pcenter_message_new_OrganizationContacts)};
        for (int i = 0; i < data.length; i++) {
            layout.addView(createDeptItem(inflater, data[i], fid), params);
        }
        return layout;
    }

    private DeptItemView createDeptItem(LayoutInflater inflater, String name, String fid) {
        // Inflated without a parent, so its layout params come from the addView call in
        // buildHeaderLayout.
        DeptItemView deptItemView = (DeptItemView) inflater.inflate(R.layout.item_contacts_dept_team, null);
        deptItemView.setDisplayOptions(false, false, false);
        deptItemView.setOnClickListener(v -> onDeptItemClick((DeptItemView) v, fid));
        ContactsDepartmentInfo deptInfo = new ContactsDepartmentInfo();
        deptInfo.setUsercount(-1);
        deptInfo.setName(name);
        deptItemView.setDepartmentInfo(deptInfo);
        // The count view is cleared after setDepartmentInfo, so the entry shows a blank count
        // whatever setDepartmentInfo wrote there.
        deptItemView.countView.setText("");
        deptItemView.countView.setVisibility(View.VISIBLE);
        return deptItemView;
    }

    private void onDeptItemClick(DeptItemView deptItemView, String fId) {
        // When ClickThrottle reports a fast click for the 500 ms window, the tap is ignored and no
        // screen is pushed.
        if (ClickThrottle.isFastClick(500L)) {
            return;
        }
        // Dispatch is by the shown label text. The organization label opens the department list,
        // the organization contacts label opens the person picker, and any other text does
        // nothing.
        if (!TextUtils.equals(deptItemView.nameView.getText(),
                getString(R.string.pcenter_notes_group_addmember_organization))) {
            if (TextUtils.equals(deptItemView.nameView.getText(),
                    getString(R.string.pcenter_message_new_OrganizationContacts))) {
                openContactsPicker(deptItemView, fId);
            }
        } else {
            openDepartmentList(deptItemView, fId);
        }
    }

    private void openDepartmentList(DeptItemView deptItemView, String fId) {
        Bundle bundle;
        // Starts from a copy of this fragment's own arguments, or from an empty Bundle when there
        // are none. The dept, choose-mode and newTeamDept keys are then removed so they do not
        // carry over to the department list.
        Bundle args = getArguments();
        if (args == null) {
            bundle = new Bundle();
        } else {
            bundle = new Bundle(args);
        }
        bundle.putBoolean("showDeptList", true); //仅显示机构列表
        bundle.putBoolean("showSearchHeader", true);
        bundle.remove("dept");
        bundle.remove(Constants.KEY_CHOOSE_MODE);
        bundle.remove("newTeamDept");
        bundle.putString("topTitle", deptItemView.nameView.getText().toString());
        bundle.putString("fid_mu", fId);
        bundle.putInt("fromPick", fromPick);
        // Saves the inherited selectedPersons, while the picker path saves the person list taken
        // from selPersonInfo instead.
        SelectionHolder.save(selectedPersons);
        FragmentNavigator.startForResult(this, ContactsBaseFragment.class, bundle, REQUEST_PAGE);
    }

    private void openContactsPicker(DeptItemView deptItemView, String fId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showDeptList", true); //仅显示机构列表
        bundle.putBoolean("showSearchHeader", true);
        bundle.remove("dept");
        bundle.putInt(Constants.KEY_CHOOSE_MODE, Constants.CHOOSE_MODE_GROUP_MEMBER);
        bundle.putInt("newTeamDept", 2);
        bundle.putString("from", "addGroupMember");
        bundle.putParcelableArrayList("selectedItems", new ArrayList<>());

        SelectionHolder.save(selPersonInfo.getPersonList(new int[]{0}));

        bundle.putParcelableArrayList("selectedDeptItems", selPersonInfo.getDepartmentList(false));

        // When mFrom is FROM_PERSON_ONLY the picker gets onlyChoicePerson true and functionalDept
        // 0; any other mFrom gets false and 1.
        if (mFrom == Constants.FROM_PERSON_ONLY) {
            bundle.putBoolean("onlyChoicePerson", true);
            bundle.putInt("functionalDept", 0);
        } else {
            bundle.putBoolean("onlyChoicePerson", false);
            bundle.putInt("functionalDept", 1);
        }
        bundle.putInt("fromType", 0);
        bundle.putInt("fromNotice", 1);
        bundle.putInt("fromNoticeRouting", 0);
        bundle.putParcelable("selPersonInfo", selPersonInfo);
        bundle.putParcelableArrayList("selectedCommonReceiver", selPersonInfo.list_common);
        bundle.putInt("mFrom", mFrom);
        bundle.putInt("from_customized", ChooseContactsPersonnelActivity.FROM_CUSTOMIZED);
        // Passed as true only when fromPick is 1 and ChooseOptions.chooseUnit is also true;
        // otherwise false.
        bundle.putBoolean("isChooseOrganization", fromPick == 1 ? ChooseOptions.chooseUnit : false);
        bundle.putString("topTitle", deptItemView.nameView.getText().toString());
        bundle.putString("fid_mu", fId);
        bundle.putString("serviceId", serviceId);
        bundle.putInt("fromPick", fromPick);
        FragmentNavigator.startForResult(this, ChoosePersonFragment.class, bundle, REQUEST_PAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contactsAdapter = new PersonListAdapter(activity);
        if (personList != null) {
            personList.setAdapter(contactsAdapter);
            // The base class header is removed before the new one is added, so the list shows only
            // the two entries built here.
            personList.removeHeaderView(headerView);
            personList.addHeaderView(buildHeaderLayout(LayoutInflater.from(getContext())));
        }
        // Hides the bottom button's parent container rather than the button itself, and skips this
        // when either is null.
        if (bottomButton != null && bottomButton.getParent() != null) {
            ((View) bottomButton.getParent()).setVisibility(View.GONE);
        }
    }
}
