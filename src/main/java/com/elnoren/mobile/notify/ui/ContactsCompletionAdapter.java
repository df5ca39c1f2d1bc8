/*
 * Backs an Android autocomplete list that searches people, departments, teams and groups for a
 * typed keyword and shows the matches as rows. The constructor picks one of two Filter
 * implementations from the pick configuration. Each performFiltering runs off the main thread: it
 * stores the query in keyWord, gathers remote and local hits through the helper methods, removes
 * duplicate people by puid and returns a mixed Parcelable list. publishResults then copies that
 * list into items on the main thread and sets shownKeyWord to match. getView turns each row into a
 * view by its type. A search with no hits yields a single EmptyItem row that fills the screen
 * height.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.PersonsDeptsInfo;
import com.fanzhou.to.TData;
import com.fanzhou.to.TList;
import com.fanzhou.widget.CircleImageView;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.common.json.GsonProvider;
import app.common.util.ImageLoader;
import app.common.util.StringUtils;
import app.core.base.RequestConfig;
import app.core.base.net.http.HttpHelper;
import app.common.core.util.DisplayUtils;
import app.mobile.base.util.TextUtil;
import app.contacts.pick.ContactLoader;
import app.contacts.pick.PersonMatcher;
import app.contacts.pick.PickConfigManager;
import app.core.contacts.data.dao.ContactDao;
import app.core.contacts.base.data.DeptDataManager;
import app.core.contacts.base.data.PersonsDeptsManager;
import app.core.main.UrlBuilder;
import shared.core.app.config.Constants;
import app.core.feature.contact.type.ContactTypeConfig;
import app.core.main.contact.local.LocalContactStore;
import modules.app.common.log.AppLogger;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rows in items are ContactPersonInfo, ContactsDepartmentInfo, EmptyItem or Group; buildItemView
 * checks the first three by instanceof and casts any other row to Group.
 */
@NBSInstrumented
public class ContactsCompletionAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = "ContactsCompletionAdapter";

    /**
     * Used for inflation, resources and every singleton manager; when it is a
     * CreateNoticeEditorActivity, its notice type also sets mode.
     */
    private Context context;
    /**
     * Receives the row count after each publish, or 0 when the filter returned null or the query
     * text is empty.
     */
    private CountListener countListener;
    
    private ContactDao contactDataManager;
    private DeptDataManager deptManager;
    private LocalContactStore rosterManager;

    private Filter filter;
    private View emptyView;

    /**
     * Only publishResults changes this list, and it replaces the whole contents, so getCount,
     * getItem and getView always see one complete result set.
     */
    private List<Parcelable> items = new ArrayList<>();

    /**
     * Seven %s slots, filled in CombinedFilter in this order: fid, puid, serviceId, deptId,
     * keyword, page, pageSize.
     */
    private String rosterSearchUrl = "https://roster.example/apis/" + "roster/searchRosterUser?fid=%s&puid=%s&serviceId=%s&deptId=%s"
            + "&keyword=%s&page=%s&pageSize=%s";//花名册联系人
    /**
     * Its single %s slot takes a person's puid in fillPhotos.
     */
    String photoUrlFormat = "http://photo.example/p/%s_80";

    /**
     * Source of the pick type and of the fid lists that configureSources reads.
     */
    PickConfigManager fidConfig;
    
    /**
     * Both flags are set only in configureSources, so they stay false when the constructor chooses
     * CombinedFilter; setHintText and ContactFilter branch on them.
     */
    boolean loadContact;
    boolean loadStructure;

    /**
     * Stays 0 unless the context is the notice editor; CombinedFilter compares it with
     * Constants.NOTICE_TYPE_PERSONS.
     */
    int mode;
    /**
     * Latest query, written by performFiltering. fetchPersons, mergeRoster, filterGroups,
     * fillResults and loadDetails read this field rather than taking the keyword as a parameter,
     * so it must be set before they run.
     */
    private String keyWord;
    // the keyword of the rows shown, set on the main thread with them
    private String shownKeyWord;
    /**
     * Set from fidConfig in configureSources; an empty or null value leaves the matching load flag
     * false.
     */
    private String contactFids;
    private String structFids;

    /**
     * The filter is chosen once, here. Pick type 1 or 2 gets ContactFilter through
     * configureSources, and any other type gets CombinedFilter. A later change to the pick config
     * does not affect an adapter that already exists.
     */
    public ContactsCompletionAdapter(Context context) {
        this.context = context;
        if (context instanceof CreateNoticeEditorActivity) {
            mode = ((CreateNoticeEditorActivity) context).getNoticeType();
        }
        this.contactDataManager = ContactDao.getInstance(context);
        deptManager = DeptDataManager.getInstance(context);
        rosterManager = LocalContactStore.getInstance(context);

        fidConfig = PickConfigManager.getInstance(context);
        int pickType = fidConfig.getPickType();

        if (pickType == 1 || pickType == 2) {
            configureSources(pickType);
        } else {
            filter = new CombinedFilter();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a different row after each new result set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildItemView(position, convertView, parent);
    }

    /**
     * Collects department names in reverse list order, used only to build log messages. The list
     * must not be null, because its size is read directly.
     */
    private List<String> describeDepartments(List<ContactsDepartmentInfo> departments) {
        List<String> names = new ArrayList<String>();
        for (int i = departments.size() - 1; i >= 0; i--) {
            ContactsDepartmentInfo d = departments.get(i);
            names.add(d.toString());
        }
        return names;
    }

    /**
     * Changes the given persons in place. Only a person with an empty pic and a non-empty puid
     * gets a URL, formed by putting the puid into photoUrlFormat; everyone else is left unchanged.
     */
    private void fillPhotos(List<ContactPersonInfo> persons) {
        for (int i = 0; i < persons.size(); i++) {
            ContactPersonInfo person = persons.get(i);
            if (TextUtils.isEmpty(person.getPic())) {
                if (!TextUtils.isEmpty(person.getPuid())) {
                    String photoUrl = String.format(photoUrlFormat, person.getPuid());
                    person.setPic(photoUrl);
                }
            }
        }
    }

    /**
     * Appends local contacts matching keyWord whose puid is not already in the list, and returns
     * the same list object. Example: list puids {A,B} and local hits {B,C}: B is dropped from the
     * hits and C is appended, giving {A,B,C}.
     */
    private List<ContactPersonInfo> mergeRoster(List<ContactPersonInfo> list){
        if (list == null) {
            new ArrayList<ContactPersonInfo>();
        }
        List<ContactPersonInfo> rosterList = contactDataManager.search(keyWord, false);
        if (!TextUtil.isEmpty(rosterList)) {
            // Walking backwards lets remove(i) run without shifting entries that have not been
            // checked yet.
            for (int i = rosterList.size() - 1; i >= 0; i--) {
                ContactPersonInfo roster = rosterList.get(i);
                boolean remove = false;
                if (!TextUtil.isEmpty(list)) {
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j) instanceof ContactPersonInfo) {
                            if (TextUtils.equals(list.get(j).getPuid(), roster.getPuid())) {
                                remove = true;
                                break;
                            }
                        }
                    }
                }
                if (remove) {
                    rosterList.remove(i);
                }
            }
            // The caller's list grows in place; the return value is that same list.
            list.addAll(rosterList);
        }
        return list;
    }
    
    /**
     * Sends a GET to the structure search URL built from fids and keyWord, then parses a TData
     * wrapper around a TList. People are added only when the result code is 1 and the list is
     * non-empty; otherwise an empty list comes back. Network and parse exceptions reach the
     * caller, and the performFiltering branches catch them.
     */
    private List<ContactPersonInfo> fetchPersons(String fids) throws Exception{
        List<ContactPersonInfo> persons = Collections.synchronizedList(new ArrayList<ContactPersonInfo>());
        persons.clear();

        String fetchContactResponse = HttpHelper.get(UrlBuilder.buildStructureSearchUrl(context, fids, keyWord)
                , new RequestConfig().build());

        Gson gson = GsonProvider.getGson();
        Type type = new TypeReference<TData<TList<ContactPersonInfo>>>() {
        }.getType();
        // Both branches of the ternary parse the same response into the same type; one goes
        // through the instrumented fromJson helper and the other calls gson directly.
        TData<TList<ContactPersonInfo>> result = (TData<TList<ContactPersonInfo>>) (!(gson instanceof Gson)
                ? gson.fromJson(fetchContactResponse, type)
                : NBSGsonInstrumentation.fromJson(gson, fetchContactResponse, type));
        if (result.getResult() == 1
                && result.getData() != null
                && !result.getData().getList().isEmpty()) {
            List<ContactPersonInfo> personList = result.getData().getList();
            fillPhotos(personList);
            persons.addAll(personList);
        }
        return persons;
    }
    
    /**
     * Builds one people list. It takes the local hits (passed through PersonMatcher unless the
     * pick type is 1 or 2), adds structure hits with a new puid, enriches all of them with
     * loadDetails, and then puts roster contacts first, followed by every earlier entry whose puid
     * is not in the roster. Null inputs count as empty. Example: contacts {A}, structure {A,B},
     * roster {B,C}: rawList is {A,B} and the result is {B,C,A}.
     */
    private List<ContactPersonInfo> mergeSearchResults(
            String keyword,
            List<ContactPersonInfo> searchContacts,
            List<ContactPersonInfo> searchStructInfos){
        if (searchContacts == null) {
            searchContacts = new ArrayList<ContactPersonInfo>();
        }
        if (searchStructInfos == null) {
            searchStructInfos = new ArrayList<ContactPersonInfo>();
        }
        List<ContactPersonInfo> rawList =  Collections.synchronizedList(new ArrayList<ContactPersonInfo>());
        List<ContactPersonInfo> resultList = Collections.synchronizedList(new ArrayList<ContactPersonInfo>());
        List<ContactPersonInfo> fidResult = new ArrayList<>();

        //匹配sid
        int pickType = fidConfig.getPickType();
        // Pick types 1 and 2 keep the contact hits as they are; other types go through
        // PersonMatcher, whose result may be null and is then treated as no contacts.
        if (pickType == 1
                || pickType == 2) {
            fidResult.addAll(searchContacts);
        } else {
            fidResult = PersonMatcher.getInstance(context).matchPersons(searchContacts);
        }
        
        List<ContactPersonInfo> tmpFidResult =  new ArrayList<ContactPersonInfo>();

        if (fidResult != null && !fidResult.isEmpty()) {
            tmpFidResult.addAll(fidResult);
            rawList.addAll(fidResult);
        }

        // Duplicates are checked only against the matched contacts, so repeated puids inside
        // searchStructInfos itself are all kept.
        for (int k = 0; k < searchStructInfos.size(); k++) {
            ContactPersonInfo d = searchStructInfos.get(k);
            boolean same = false;
            for (int i = 0; i < tmpFidResult.size(); i++) {
                if (TextUtils.equals(tmpFidResult.get(i).getPuid(), d.getPuid())) {
                    same = true;
                    break;
                }
            }
            if (!same) {
                rawList.add(d);
            }
        }
        
        // Details are loaded before the roster merge, so only rawList entries are enriched; roster
        // entries are added as returned by the store.
        ContactLoader.getInstance(context).loadDetails(rawList, keyWord);
        
        // Uses the keyword parameter, while loadDetails above uses the keyWord field; every caller
        // passes keyWord, so the two agree.
        List<ContactPersonInfo> localcontacts = rosterManager.searchLocalContacts(keyword);//花名册
        if (localcontacts != null && !localcontacts.isEmpty()) {
            resultList.addAll(localcontacts);
        }
        
        // With no roster hits, the enriched rawList is returned unchanged.
        if (resultList == null || resultList.isEmpty()) {
            return rawList;// 无缓存通讯录数据
        }

        for (int i = 0; i < rawList.size(); i++) {
            boolean same = false;
            ContactPersonInfo rawPerson = rawList.get(i);

            for (int j = 0; j < resultList.size(); j++) {
                ContactPersonInfo localPerson = resultList.get(j);
                if (localPerson instanceof ContactPersonInfo
                        && TextUtils.equals(localPerson.getPuid(), rawPerson.getPuid())) {
                    same = true;
                    break;
                }
            }

            if (!same) {
                resultList.add(rawList.get(i));
            }
        }

        // The merged result is copied back so that the returned object is always the synchronized
        // rawList.
        rawList.clear();
        rawList.addAll(resultList);
        return rawList;
    }
    
    /**
     * Finds an equal entry through indexOf, which relies on ContactPersonInfo.equals. An entry
     * that has a puid is kept. One without a puid is replaced at the same index by localPerson,
     * which first takes over its last-read time and type. Either way the method returns true; it
     * returns false only when no equal entry exists.
     */
    private boolean replaceWithExisting(List<ContactPersonInfo> resultList, ContactPersonInfo localPerson) {
        int index = resultList.indexOf(localPerson);
        if (index > -1) {
            ContactPersonInfo p = resultList.get(index);
            if (!TextUtils.isEmpty(p.getPuid())) {
                return true;
            } else {// 无效联系人
                resultList.remove(index);
                localPerson.setLastReadTime(p.getLastReadTime());
                localPerson.setType(p.getType());
                resultList.add(index, localPerson);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Checks name, then full pinyin, then short pinyin. Phone and email are tried only when the
     * keyword is longer than 3 characters, so "138" cannot match a phone number but "1380" can.
     */
    private boolean matchesPerson(ContactPersonInfo contact, String keyword) {
        boolean match = matchesText(contact.getName(), keyword);
        if (match) { return true; }

        match = matchesText(contact.getFullpinyin(), keyword);
        if (match) { return true; }

        match = matchesText(contact.getSimplepinyin(), keyword);
        if (match) { return true; }

        if (keyword.length() > 3) {
            match = matchesText(contact.getPhone(), keyword);
            if (match) { return true; }

            match = matchesText(contact.getEmail(), keyword);
            if (match) { return true; }
        }

        return false;
    }

    /**
     * Removes spaces only from the text, not from the keyword, then does a case-sensitive
     * contains. For example "Li Ming" with "LiM" matches, but "Li Ming" with "Li M" does not. Null
     * or empty text never matches.
     */
    private boolean matchesText(String text, String keyword) {
        if (TextUtils.isEmpty(text)) { return false; }
        String pureText = text.replaceAll(" ", "");
        if (pureText.contains(keyword)) {
            return true;
        }

        return false;
    }

    /**
     * Rows are recycled, so the label is made visible and non-clickable on every bind. The first
     * test decides: contact-only mode beats the type checks, types 11, 14, 8 and 19 come next, and
     * any other type is labelled by whether cata equals 2.
     */
    private void setHintText(TextView title, ContactPersonInfo p) {
        title.setVisibility(View.VISIBLE);
        int type = p.getType();
        title.setClickable(false);

        if (loadContact && !loadStructure) {
            title.setText(R.string.pcenter_notes_group_addmember_organization);
        } else if (type == 11) {
            title.setText(R.string.common_all_web);
        } else if (type == 14) {
            title.setText(context.getString(R.string.pcenter_contents_contants));
        } else if (type == 8) {
            title.setText(R.string.pcenter_contents_hint_team);
        } else if (type == 19) {
            title.setText(R.string.forward_messages);
        } else {
            boolean isColleague = (p != null && p.getCata() == 2);
            if (isColleague) {
                title.setText(R.string.pcenter_contents_hint_team);
            } else {
                title.setText(R.string.pcenter_message_SendWeChat_OrganizationContacts);
            }
        }
    }

    /**
     * The convertView tag check matters because the shared emptyView carries no tag: when it comes
     * back as a recycled view, a fresh person layout is inflated instead of being cast to a
     * ViewHolder.
     */
    private View buildItemView(int position, View convertView, ViewGroup parent) {
        Parcelable item = items.get(position);

        // One empty view is inflated, cached and sized to the full screen height, so every
        // EmptyItem row returns that same view.
        if (item instanceof EmptyItem) {
            if (emptyView == null) {
                emptyView = LayoutInflater.from(context).inflate(R.layout.item_notice_person_none, parent, false);
                emptyView.getLayoutParams().height = DisplayUtils.getScreenHeight(context);
            }
            return emptyView;
        }

        ViewHolder holder = null;
        if (convertView == null
                || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notice_person, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The group tip shows deptDesc first, falls back to the description, and is hidden when
        // both are empty.
        if (item instanceof ContactPersonInfo) {
            ContactPersonInfo info = (ContactPersonInfo) item;

            ImageLoader.load(context, info.getPic(), holder.avatar, R.drawable.icon_user_head_portrait);
            holder.nameView.setText(highlightKeyword(info.getShowName()));
            setHintText(holder.deptView, info);
            holder.selfTagView.setVisibility(View.GONE);

            String desc = info.getDescription();
            String deptDesc = info.getDeptDesc();
            if (!TextUtils.isEmpty(deptDesc)) {
                holder.groupTipView.setText(deptDesc);
                holder.groupTipView.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(desc)) {
                holder.groupTipView.setVisibility(View.GONE);
            } else {
                holder.groupTipView.setText(desc);
                holder.groupTipView.setVisibility(View.VISIBLE);
            }

        } else if (item instanceof ContactsDepartmentInfo) {
            // Each branch sets every view it uses, because a recycled view may still hold a
            // person's or a group's state. Departments with open == 2 show their unit in deptView;
            // departments with custom == 1 use the team icon.
            ContactsDepartmentInfo child = (ContactsDepartmentInfo) item;
            if (child.getOpen() == 2) {
                holder.avatar.setImageResource(R.drawable.icon_functional_department);
                holder.deptView.setText(child.getUnit());
                holder.deptView.setVisibility(View.VISIBLE);
                holder.selfTagView.setVisibility(View.GONE);
            } else if (child.getCustom() == 1) {
                holder.avatar.setImageResource(R.drawable.icon_search_result_team);
                holder.deptView.setVisibility(View.GONE);
                boolean self = TextUtils.equals(child.getCreatorid() + ""
                        , AccountManager.getInstance().getAccount().getUid());
                if (self) {
                    holder.selfTagView.setVisibility(View.GONE);
                } else {
                    holder.selfTagView.setVisibility(View.GONE);
                }
            } else {
                holder.avatar.setImageResource(R.drawable.icon_search_result_dept);
                holder.deptView.setVisibility(View.GONE);
                holder.selfTagView.setVisibility(View.GONE);
            }
            holder.nameView.setText(highlightKeyword(child.getName()));
            holder.groupTipView.setVisibility(View.GONE);

        } else {
            // Any row that is not a person or department is treated as a group here.
            Group group = (Group) item;

            holder.avatar.setImageResource(R.drawable.icon_search_result_group);
            holder.nameView.setText(highlightKeyword(group.getName()));
            holder.selfTagView.setVisibility(View.GONE);
            holder.deptView.setVisibility(View.GONE);
            holder.groupTipView.setVisibility(View.VISIBLE);

            // The member count is shown only from 1 to 100000. For example, 25 displays the
            // shared-with string, then 25, then the people string; 0 or more than 100000 hides the
            // tip.
            if (group.getMem_count() <= 100000 && group.getMem_count() > 0) {
                holder.groupTipView.setVisibility(View.VISIBLE);
                String shareTip = context.getString(R.string.grouplist_Sharedwith)
                        + group.getMem_count() + context.getString(R.string.grouplist_people);
                holder.groupTipView.setText(shareTip);
            } else {
                holder.groupTipView.setVisibility(View.GONE);
            }
        }

        // Must run after all visibilities are set, because it measures only the tags that are
        // visible.
        updateNameWidth(holder);
        return convertView;
    }

    /**
     * The maximum name width is the screen width minus 82dp, minus each visible tag's width plus
     * its gap. Example: a 1080px screen at density 3 gives 1080 - 246 = 834; a visible dept tag
     * measuring 120px takes away 120 + 45, leaving 669.
     */
    private void updateNameWidth(ViewHolder holder) {
        int width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 82.0F);
        if (holder.selfTagView.getVisibility() == View.VISIBLE) {
            // measure(0, 0) passes UNSPECIFIED on both axes, so the view measures to its content
            // width.
            holder.selfTagView.measure(0, 0);
            width -= holder.selfTagView.getMeasuredWidth() + DisplayUtils.dp2px(context, 5.0F);
        }
        if (holder.deptView.getVisibility() == View.VISIBLE) {
            holder.deptView.measure(0, 0);
            width -= holder.deptView.getMeasuredWidth() + DisplayUtils.dp2px(context, 15.0F);
        }
        holder.nameView.setMaxWidth(width);
    }

    /**
     * Type 1 reads the full fid lists and type 2 reads the allowed lists; each load flag is set
     * only when its fid string is non-empty. ContactFilter is installed even when both are empty,
     * and then filtering logs a warning and returns only departments, teams and groups.
     */
    private void configureSources(int pickType) {
        //配置通讯录和机构分组
        if (pickType == 1) {
            contactFids = fidConfig.getContactFids();
            structFids = fidConfig.getStructureFids();
        } else if (pickType == 2) {
            contactFids = fidConfig.getAllowedContactFids();
            structFids = fidConfig.getAllowedStructureFids();
        }

        AppLogger.getInstance().getLogger().i(TAG, "contactFids = " + contactFids + ",structFids=" + structFids);
        if (!TextUtils.isEmpty(contactFids)) loadContact = true;
        if (!TextUtils.isEmpty(structFids)) loadStructure = true;
        AppLogger.getInstance().getLogger().i(TAG, "loadContact=" + loadContact + ",loadStructureyd=" + loadStructure);
        filter = new ContactFilter();
    }

    /**
     * Skips folders (isFolder other than 0) and keeps groups whose name contains keyWord,
     * case-sensitively. A null or empty input gives an empty list.
     */
    private List<Group> filterGroups(List<Group> groups) {
        List<Group> result = new ArrayList<Group>();
        if (!TextUtil.isEmpty(groups)) {
            for (Group group : groups) {
                if (group.getIsFolder() == 0) {
                    if (group.getName().contains(keyWord)) {
                        result.add(group);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Highlights with shownKeyWord, not keyWord, so a redraw while a newer search is still running
     * marks the keyword that produced the visible rows.
     */
    private SpannableString highlightKeyword(String str) {
        SpannableString spannableString = new SpannableString(str);
        return StringUtils.highlight(spannableString, shownKeyWord, Color.parseColor("#33adff"));
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Appends functional departments, then teams, then groups after whatever people are already in
     * the list. The EmptyItem is added only when all sources together found nothing.
     */
    private void fillResults(List<Parcelable> list){
        List<ContactsDepartmentInfo> professionalList = null;
        if (!TextUtils.isEmpty(keyWord)) {
            // 关键字为“职能部门”时按空关键字查询
            if (TextUtils.equals(keyWord, "职能部门")) {
                professionalList = deptManager.searchFunctionalDepts("");
            } else {
                professionalList = deptManager.searchFunctionalDepts(keyWord);
            }
        }
        AppLogger.getInstance().getLogger().i(TAG, "performFiltering =  else---keyWord" + keyWord
                + "---职能部门--" + Arrays.toString(describeDepartments(professionalList).toArray())
                + "搜索结果size为"
                + professionalList.size());
        // Teams are searched even when keyWord is empty, unlike functional departments, which are
        // left null in that case.
        List<ContactsDepartmentInfo> teamList = deptManager.searchTeams(keyWord, false);
        AppLogger.getInstance().getLogger().i(TAG, "performFiltering =  else---keyWord" + keyWord + "---团队--" +
                Arrays.toString(describeDepartments(teamList).toArray()) + "搜索结果size为" + teamList.size());
        List<Group> groups = GroupManager.getInstance(context).getGroups();
        List<Group> groupList = filterGroups(groups);

        if (!TextUtil.isEmpty(professionalList)) {
            list.addAll(professionalList);
        }
        if (!TextUtil.isEmpty(teamList)) {
            list.addAll(teamList);
        }
        if (!TextUtil.isEmpty(groupList)) {
            list.addAll(groupList);
        }
        if (list.size() == 0) {
            list.add(new EmptyItem());
        }
    }

    /**
     * Filter used for pick types 1 and 2. Which data sources it searches depends on loadContact
     * and loadStructure.
     */
    private class ContactFilter extends Filter {

        /**
         * For the empty row, the autocomplete text stays as the typed keyword; choosing any real
         * row returns an empty string instead.
         */
        @Override
        public CharSequence convertResultToString(Object item) {
            if (item instanceof EmptyItem)
                return keyWord;
            return "";
        }

        @Override
        protected FilterResults performFiltering(CharSequence keyword) {
            // A null query gives null results, and publishResults then reports 0 without touching
            // items.
            if (keyword == null) return null;
            // keyWord is written here on the filter's worker thread, for the search helpers. getView
            // highlights with shownKeyWord, which publishResults sets with the rows.
            keyWord = keyword.toString();

            List<Parcelable> list = new ArrayList<Parcelable>();
            
            // The remote structure search runs first. The finally block makes sure the local
            // search, the merge and the roster step still run if it throws, in which case contacts
            // stays null and mergeSearchResults treats it as empty.
            if (loadContact && loadStructure) {
                List<ContactPersonInfo> contacts = null;
                try {
                    contacts = fetchPersons(structFids);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    List<ContactPersonInfo> personInfoList = contactDataManager.searchInFids(keyWord, true, 1, contactFids,
                            getUidList(contactFids));
                    List<ContactPersonInfo> merged = mergeSearchResults(keyWord, personInfoList, contacts);
                    List<ContactPersonInfo> result = mergeRoster(merged);
                    if (merged != null) {
                        list.addAll(result);
                    }
                }
            } else if (loadStructure) {//只加载了机构
                List<ContactPersonInfo> contactInfos = new ArrayList<ContactPersonInfo>();
                try {
                    List<ContactPersonInfo> contacts = fetchPersons(structFids);
                    contactInfos = mergeSearchResults(keyWord, null, contacts);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    List<ContactPersonInfo> result = mergeRoster(contactInfos);
                    if (result != null) {
                        list.addAll(result);
                    }
                }
            } else if (loadContact) {
                List<ContactPersonInfo> personInfoList = contactDataManager.searchInFids(keyWord, true, 1, contactFids,
                        getUidList(contactFids));
                List<ContactPersonInfo> result = mergeSearchResults(keyWord, personInfoList, null);
                if (!TextUtil.isEmpty(result)) {
                    list.addAll(result);
                }
            } else {
                AppLogger.getInstance().getLogger().w(TAG, " no contact & struct data!!");
            }
            
            // Runs on every path, including the one with no sources, so departments, teams, groups
            // or the EmptyItem are always added.
            fillResults(list);

            FilterResults results = new FilterResults();
            results.count = list.size();
            results.values = list;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results == null || TextUtils.isEmpty(constraint)) {
                if (countListener != null) { countListener.onResultCount(0); }
                return;
            }
            // Set before notifyDataSetChanged, so the redrawn rows are highlighted with the
            // keyword that produced them.
            shownKeyWord = constraint.toString();
            items.clear();
            List<Parcelable> list = (List<Parcelable>) results.values;
            if (!TextUtil.isEmpty(list)) {
                items.addAll(list);
            }
            notifyDataSetChanged();

            if (countListener != null) {
                countListener.onResultCount(items.size());
            }
        }
    };

    /**
     * Filter used for pick types other than 1 and 2. ContactTypeConfig chooses between a remote
     * roster search and a purely local search.
     */
    @NBSInstrumented
    private class CombinedFilter extends Filter {

        @Override
        public CharSequence convertResultToString(Object item) {
            if (item instanceof EmptyItem)
                return keyWord;
            return "";
        }

        @Override
        protected FilterResults performFiltering(CharSequence keyword) {
            if (keyword == null) return null;
            keyWord = keyword.toString();

            List<Parcelable> list = new ArrayList<Parcelable>();
            int contactType = ContactTypeConfig.getInstance(context).getType();
            // Type 1: searches the remote roster for the current user's account. The keyword is
            // URL-encoded as UTF-8 before it is put into the URL.
            if (contactType == 1) {
                AppLogger.getInstance().getLogger().i(TAG, "performFiltering =  if");
                final List<ContactPersonInfo> rawList = Collections.synchronizedList(new ArrayList<ContactPersonInfo>());
                rawList.clear();
                String myPuid = AccountManager.getInstance().getAccount().getPuid();
                try {
                    // Format arguments in template order: empty fid, the current user's puid,
                    // empty serviceId, empty deptId, the encoded keyword, page 1 and pageSize 200.
                    // So at most the first 200 remote hits are requested.
                    String fetchContactResponse = HttpHelper.get(String.format(rosterSearchUrl,
                            "", myPuid, "", "", URLEncoder.encode(keyWord, "UTF-8"), 1, 200), new RequestConfig().build());
                    Gson gson = GsonProvider.getGson();
                    Type type = new TypeReference<TData<TList<ContactPersonInfo>>>() {
                    }.getType();
                    TData<TList<ContactPersonInfo>> result = (TData<TList<ContactPersonInfo>>) (!(gson instanceof Gson)
                            ? gson.fromJson(fetchContactResponse, type)
                            : NBSGsonInstrumentation.fromJson(gson, fetchContactResponse, type));
                    // Remote people are added only when the result code is 1 and the returned list
                    // is non-empty.
                    if (result.getResult() == 1 && result.getData() != null
                            && !result.getData().getList().isEmpty()) {
                        List<ContactPersonInfo> personList = result.getData().getList();
                        fillPhotos(personList);
                        rawList.addAll(personList);
                        list.addAll(rawList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    List<ContactsDepartmentInfo> professionalList = null;
                    if (!TextUtils.isEmpty(keyWord)) {
                        // 关键字为“职能部门”时按空关键字查询
                        if (TextUtils.equals(keyWord, "职能部门")) {
                            professionalList = deptManager.searchFunctionalDepts("");
                        } else {
                            professionalList = deptManager.searchFunctionalDepts(keyWord);
                        }
                    }
                    List<ContactsDepartmentInfo> teamList = deptManager.searchTeams(keyWord, false);
                    List<Group> groups = GroupManager.getInstance(context).getGroups();
                    List<Group> groupList = filterGroups(groups);
                    List<ContactPersonInfo> contactList = contactDataManager.search(keyWord, false);
                    if (!TextUtil.isEmpty(contactList)) {
                        for (int i = contactList.size() - 1; i >= 0; i--) {
                            ContactPersonInfo roster = contactList.get(i);
                            boolean remove = false;
                            // At this point list holds only remote people, so the duplicate check
                            // compares each local hit against those.
                            if (!TextUtil.isEmpty(list)) {
                                for (int j = 0; j < list.size(); j++) {
                                    if (list.get(j) instanceof ContactPersonInfo) {
                                        if (TextUtils.equals(((ContactPersonInfo) list.get(j)).getPuid(), roster.getPuid())) {
                                            remove = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (remove) {
                                contactList.remove(i);
                            }
                        }
                        list.addAll(contactList);
                    }
                    if (!TextUtil.isEmpty(professionalList)) {
                        list.addAll(professionalList);
                    }
                    if (!TextUtil.isEmpty(teamList)) {
                        list.addAll(teamList);
                    }
                    if (!TextUtil.isEmpty(groupList)) {
                        list.addAll(groupList);
                    }
                    if (list.size() == 0) {
                        list.add(new EmptyItem());
                    }
                }
            } else {
                // Other contact types search only local data, and mergeSearchResults routes those
                // hits through PersonMatcher.
                AppLogger.getInstance().getLogger().i(TAG, "performFiltering =  else");

                List<ContactPersonInfo> resultList = contactDataManager.searchContacts(keyWord);

                List<ContactPersonInfo> result = mergeSearchResults(keyWord, resultList, null);
                // In persons mode the result holds only people, or the EmptyItem when there are
                // none; departments, teams and groups are left out and the method returns early.
                if (mode == Constants.NOTICE_TYPE_PERSONS) {
                    if (!TextUtil.isEmpty(result)) {
                        list.addAll(result);
                    }
                    if (list.size() == 0) {
                        list.add(new EmptyItem());
                    }
                    FilterResults tempResults = new FilterResults();
                    tempResults.count = list.size();
                    tempResults.values = list;
                    return tempResults;
                } else {
                    // Outside persons mode the order matches fillResults: people, functional
                    // departments, teams, then groups, with the EmptyItem added only when all of
                    // these are empty.
                    List<ContactsDepartmentInfo> professionalList = null;
                    if (!TextUtils.isEmpty(keyWord)) {
                        // 关键字为“职能部门”时按空关键字查询
                        if (TextUtils.equals(keyWord, "职能部门")) {
                            professionalList = deptManager.searchFunctionalDepts("");
                        } else {
                            professionalList = deptManager.searchFunctionalDepts(keyWord);
                        }
                    }
                    AppLogger.getInstance().getLogger().i(TAG, "performFiltering =  else---keyWord" + keyWord
                            + "---职能部门--" + Arrays.toString(describeDepartments(professionalList).toArray())
                            + "搜索结果size为"
                            + professionalList.size());
                    //团队 群
                    List<ContactsDepartmentInfo> teamList = deptManager.searchTeams(keyWord, false);
                    AppLogger.getInstance().getLogger().i(TAG, "performFiltering =  else---keyWord" + keyWord + "---团队--" +
                            Arrays.toString(describeDepartments(teamList).toArray()) + "搜索结果size为" + teamList.size());
                    List<Group> groups = GroupManager.getInstance(context).getGroups();
                    List<Group> groupList = filterGroups(groups);
                    if (!TextUtil.isEmpty(result)) {
                        list.addAll(result);
                    }
                    if (!TextUtil.isEmpty(professionalList)) list.addAll(professionalList);

                    if (!TextUtil.isEmpty(teamList)) list.addAll(teamList);

                    if (!TextUtil.isEmpty(groupList)) list.addAll(groupList);

                    if (list.size() == 0) {
                        list.add(new EmptyItem());
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.count = list.size();
            results.values = list;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results == null || TextUtils.isEmpty(constraint)) {
                if (countListener != null) {
                    countListener.onResultCount(0);
                }
                return;
            }
            shownKeyWord = constraint.toString();
            items.clear();
            List<Parcelable> list = (List<Parcelable>) results.values;
            if (!TextUtil.isEmpty(list)) {
                items.addAll(list);
            }
            notifyDataSetChanged();

            if (countListener != null) {
                countListener.onResultCount(items.size());
            }
        }
    }

    /**
     * Joins the uid of each person-department record for these fids with commas and removes the
     * trailing comma; uids 7 and 9 give "7,9". Empty fids or no records give "".
     */
    private String getUidList(String fids) {
        StringBuilder uids = new StringBuilder();
        if (!TextUtils.isEmpty(fids)) {
            List<PersonsDeptsInfo> infos = PersonsDeptsManager.getInstance(context).queryPersonsDepts("", fids);
            if (infos != null && infos.size() > 0) {
                for (int i = 0; i < infos.size(); i++) {
                    uids.append(infos.get(i).getUid() + ",");
                }
            }
            // Removes the single trailing comma that the loop leaves after the last uid.
            if (!TextUtils.isEmpty(uids.toString()) && uids.substring(uids.length() - 1, uids.length()).equals(",")) {
                uids.deleteCharAt(uids.length() - 1);
            }
        }
        return uids.toString();
    }

    /**
     * The count is items.size(), so a search with no hits reports 1, because the EmptyItem row is
     * counted.
     */
    public interface CountListener {
        void onResultCount(int count);
    }

    /**
     * Holds the five child views of a person row; it is stored as the row's tag so a recycled row
     * skips the findViewById lookups.
     */
    public static class ViewHolder {

        CircleImageView avatar;
        TextView nameView;
        TextView deptView;
        TextView selfTagView;
        TextView groupTipView;

        public ViewHolder(View view) {
            avatar = view.findViewById(R.id.ivPhoto);
            nameView = view.findViewById(R.id.tv_name);
            deptView = view.findViewById(R.id.tv_dept);
            selfTagView = view.findViewById(R.id.tv_self_tag);
            groupTipView = view.findViewById(R.id.tv_group_tip);
        }
    }

    /**
     * Marker row with no fields. Writing it to a parcel stores nothing and reading it back
     * restores nothing, so all instances are the same.
     */
    public static class EmptyItem implements Parcelable {

        public EmptyItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        /**
         * Standard Parcelable creator; it builds each instance through the Parcel constructor,
         * which ignores the parcel's contents.
         */
        public static final Parcelable.Creator<EmptyItem> CREATOR = new Parcelable.Creator<EmptyItem>() {

            @Override
            public EmptyItem createFromParcel(Parcel source) {
                return new EmptyItem(source);
            }

            @Override
            public EmptyItem[] newArray(int size) {
                return new EmptyItem[size];
            }
        };

        public EmptyItem(Parcel source) {
        }

    }

}
