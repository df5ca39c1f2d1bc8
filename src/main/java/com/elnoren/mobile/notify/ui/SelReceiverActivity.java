/*
 * Lets the user choose receivers for a notice, message or share. A header row of source entries
 * opens a matching picker screen, and a swipe list below shows stored receiver history. The
 * running choice lives in selPersonInfo: it is seeded from the launching intent, merged with each
 * picker's result in onActivityResult, and handed back to the caller by finish unless in share
 * mode. Tapping a history row adds its decoded receiver and finishes. History rows are queried on
 * a background thread and split into a commonly-used section and a recent section. onCreate must
 * read every intent extra before injectViews, because titles and modes decide the header layout
 * and whether history loads.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.model.AttChatGroup;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.MyChatGroupsActivity;
import com.elnoren.mobile.fanya.ui.SelClazzReceiverActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.NotifyHistoryAdapter;
import com.elnoren.mobile.notify.widget.SelReceiverHeader;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.CommonReceiver;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.SelPersonInfo;
import com.elnoren.study.contacts.ui.AddGroupMemberActivity;
import com.elnoren.study.contacts.ui.AddPersonGroupMemberActivity;
import com.elnoren.study.contacts.ui.AttentionMemberActivity;
import com.elnoren.study.contacts.ui.ChooseContactsPersonnelActivity;
import com.fanzhou.widget.SwipeListView;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import modules.app.common.log.AppLogger;
import core.app.contacts.picker.ContactsLoader;
import core.app.contacts.picker.cache.SelectionHolder;
import app.contacts.config.ChooseOptions;
import app.contacts.config.MailPickSettings;
import app.contacts.pick.PickConfigManager;
import app.core.contacts.base.data.DeptDataManager;
import app.core.mobile.chat.group.AddMemberFragment;
import app.contacts.group.AllContactNewFragment;
import app.contacts.group.AttentionFragment;
import app.contacts.group.ChoosePersonFragment;
import core.app.contacts.picker.ui.DeptContactsFragment;
import app.core.lib.async.AsyncExecutor;
import app.core.lib.async.AsyncTaskBody;
import app.core.lib.async.LoadCallback;
import lib.app.base.activity.BaseActivity;
import app.core.tools.nav.FragmentNavigator;
import app.mobile.core.toast.ToastHelper;
import shared.core.app.config.Constants;
import core.app.main.notify.history.HistoryManager;
import app.base.prefs.SpUtil;
import core.app.main.res.ResHelper;
import app.common.json.GsonProvider;
import app.common.util.StringUtils;
import app.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HistoryActionListener so the adapter's swipe actions on a history row call back into
 * onHistoryRemove and toggleHistoryUse here.
 */
@NBSInstrumented
public class SelReceiverActivity extends BaseActivity implements View.OnClickListener, NotifyHistoryAdapter.HistoryActionListener {

	/**
	 * Request codes for startActivityForResult and FragmentNavigator.startForResult;
	 * onActivityResult branches on them, so each value must stay distinct. Codes 1 to 10 are
	 * chained by adding one, so inserting a constant in the chain shifts every later value.
	 */
	public static final int REQUEST_GROUP_PICKER=1;
	public static final int REQUEST_ADD_GROUP_MEMBER=2;
	public static final int REQUEST_CLAZZ_PICKER=REQUEST_ADD_GROUP_MEMBER+1;// 3
	public static final int REQUEST_ADD_MEMBER=REQUEST_CLAZZ_PICKER+1;// 4
	public static final int REQUEST_PERSON_PICKER=REQUEST_ADD_MEMBER+1;// 5
	public static final int REQUEST_SEARCH=REQUEST_PERSON_PICKER+1;// 6
	public static final int REQUEST_CHAT_GROUP_PICKER=REQUEST_SEARCH+1;// 7
	public static final int REQUEST_ADD_MEMBER_PICKER = REQUEST_CHAT_GROUP_PICKER + 1;// 8
	public static final int REQUEST_FOLLOWER_PICKER = REQUEST_ADD_MEMBER_PICKER + 1;// 9
	public static final int REQUEST_ATTENTION_PICKER = REQUEST_FOLLOWER_PICKER + 1;// 10
	/**
	 * Kept in a separate range from the chained codes; REQUEST_DEPT_PICKER derives from it as
	 * 9817.
	 */
	public static final int REQUEST_PERSON_GROUP_PICKER = 9816;
	public static final int REQUEST_DEPT_PICKER=REQUEST_PERSON_GROUP_PICKER+1;
	public static final String LOG_TAG = "SelReceiverActivity";
	/**
	 * Read from the "mFrom" extra. FROM_SOURCE_CHAT changes the header titles, forces person-only
	 * picking and suppresses history loading.
	 */
	public int fromSource;
	public NBSTraceUnit _nbs_trace;

	public Context context;
	public String[] receiverTitles;
	public SwipeListView historyList;
	/**
	 * Raw list that mixes String section headings with NotifyHistory rows. It is shared by
	 * reference with historyAdapter, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	public ArrayList historyItems;
	public NotifyHistoryAdapter historyAdapter;
	
	public SelReceiverHeader headerView;
	public SearchBar searchBar;

	
	/**
	 * The running selection. It is replaced wholesale by the launching intent in onCreate or by a
	 * picker result carrying "selPersonInfo", and it is returned under a result key in finish.
	 */
	public SelPersonInfo selPersonInfo = new SelPersonInfo();
	/**
	 * MODE_SHARE turns off the result in finish and history loading, and routes group and
	 * department entries to share-specific pickers.
	 */
	public int pickMode;
	//注意：仅包含人员，而非包含群组
	public boolean onlyChoicePerson;
	/**
	 * In share mode this selects the page title, the preselected groups and the isFromGroup code
	 * returned after a search.
	 */
	public boolean onlyChoiceGroup;
	/**
	 * Values 1 and 2 load pick units in onCreate and choose between ChooseOptions and
	 * MailPickSettings in openDeptPicker; any other value uses fixed defaults there.
	 */
	public int fromPick;
	// 权限控制
	public boolean showContactsAuth;
	public boolean showChatAuth;
	public boolean showCourseAuth;
	public boolean showGroupAuth;
	/**
	 * Header titles supplied by the caller. Each one is shown only when its show*Auth flag is set,
	 * and it is compared again in the header click handler.
	 */
	public String contactTitle;
	public String chatTitle;
	public String groupTitle;
	public String courseTitle;
	// 管理范围:1-整个机构，2-我管理的
	public int contactManageRange;
	public boolean managerGroup;
	/**
	 * Only range 1 lets chatTitle open the chat group picker. For groupTitle, range 1 opens
	 * openGroupReceiverPicker and range 2 opens openGroupPickerForShare.
	 */
	public int chatManageRange;
	public int groupManageRange;
	public int courseManageRange;
	public String rightsConfig;
	/**
	 * A value of "100" maps history to notify type 0, and anything else maps it to type 1, both
	 * when querying and when toggling a row.
	 */
	public String sendCandidate;
	/**
	 * When this is 1, finish returns the selection under "selPersonInfoCs" instead of
	 * "selPersonInfo".
	 */
	public int noticeType;
	public HistoryManager historyManager;
	public static final int REQUEST_DEPT_SELECTOR = 65299;

	/**
	 * Header views take the first list positions, so the listener uses getItemAtPosition instead
	 * of indexing historyItems. Section heading strings fail the instanceof check and are ignored.
	 */
	@NBSInstrumented
	public class HistoryItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			NBSActionInstrumentation.onItemClickEnter(v, position, this);
			Object item = parent.getItemAtPosition(position);
			if (item instanceof NotifyHistory) {
				NotifyHistory history=(NotifyHistory)item;
				if (history != null) {
					addHistoryItem(history);
					// finish runs after the add attempt even when the item was a duplicate or a
					// deleted department, so the caller gets the selection as it stands.
					finish();
				}
			}
			NBSActionInstrumentation.onItemClickExit();
		}

		/**
		 * Decodes the history JSON into the type that targetType selects: 1 Group, 2 department, 3
		 * person, 4 Clazz, 5 chat group, 6 a nested list, 7 or 8 CommonReceiver. An empty JSON
		 * string adds nothing. A duplicate found by id shows a toast and is skipped.
		 */
		private void addHistoryItem(NotifyHistory history) {
			if (history == null) {
				return;
			}
			int targetType = history.getTargetType();
			if (targetType == 1) {
				String jsonStr = history.getJson();
				if (!StringUtils.isEmpty(jsonStr)) {
					Gson gson = GsonProvider.getGson();
					// Either branch of the conditional deserializes jsonStr into a Group with the
					// shared Gson instance.
					Group group = (Group) (!(gson instanceof Gson) ? gson.fromJson(jsonStr, Group.class)
							: NBSGsonInstrumentation.fromJson(gson, jsonStr, Group.class));
					boolean exists = false;
					// Groups are matched by getId with equals, so the same group stored twice in
					// history is added only once.
					for (Group g : selPersonInfo.list_group) {
						if (g.getId().equals(group.getId())) {
							ToastUtils.show(SelReceiverActivity.this, "已添加过");
							exists = true;
							break;
						}
					}
					if (!exists) {
						selPersonInfo.addItem(group);
					}
				}
			} else if (targetType == 3) {
				String jsonStr = history.getJson();
				if (!StringUtils.isEmpty(jsonStr)) {
					Gson gson = GsonProvider.getGson();
					ContactPersonInfo person = (ContactPersonInfo) (!(gson instanceof Gson)
							? gson.fromJson(jsonStr, ContactPersonInfo.class)
							: NBSGsonInstrumentation.fromJson(gson, jsonStr, ContactPersonInfo.class));
					boolean exists = false;
					for (ContactPersonInfo p : selPersonInfo.list_person) {
						// Persons are compared with ContactPersonInfo.equals rather than by an id
						// field, unlike the other target types.
						if (person.equals(p)) {
							ToastUtils.show(SelReceiverActivity.this, "已添加过");
							exists = true;
							break;
						}
					}
					if (!exists) {
						selPersonInfo.addItem(person);
					}
				}
			} else if (targetType == 2) {
				String jsonStr = history.getJson();
				if (!StringUtils.isEmpty(jsonStr)) {
					Gson gson = GsonProvider.getGson();
					ContactsDepartmentInfo info = (ContactsDepartmentInfo) (!(gson instanceof Gson)
							? gson.fromJson(jsonStr, ContactsDepartmentInfo.class)
							: NBSGsonInstrumentation.fromJson(gson, jsonStr, ContactsDepartmentInfo.class));
					// Looks up the department again in local department data; a null result means
					// it is no longer present.
					ContactsDepartmentInfo dept = DeptDataManager.getInstance(SelReceiverActivity.this).findDept(info.getId());
					boolean exists = false;
					for (ContactsDepartmentInfo d : selPersonInfo.list_dept) {
						if (d.getId().equals(info.getId())) {
							ToastUtils.show(SelReceiverActivity.this, "已添加过");
							exists = true;
							break;
						}
					}
					if (!exists) {
						// Departments with notice receive type 1 are added without the lookup
						// check; every other department must still be found.
						if (info.getNoticeReceiveType() == 1) {
							selPersonInfo.addItem(info);
						} else {
							if (dept != null) {
								selPersonInfo.addItem(info);
							} else {
								// Stale department: the history record is deleted and the list is
								// cleared and reloaded outside share mode. Nothing is added, and
								// the click handler still finishes afterwards.
								historyManager.remove(history.getUserId(), history.getId(),
										history.getTargetType(), history.getNotifyType());
								ToastHelper.show(SelReceiverActivity.this, "部门已被删除");
								historyItems.clear();
								if (pickMode != Constants.MODE_SHARE) {
									loadRecentHistory();
								}
							}
						}
					}
				}
			} else if (targetType == 5) {
				String jsonStr = history.getJson();
				if (!StringUtils.isEmpty(jsonStr)) {
					Gson gson = GsonProvider.getGson();
					AttChatGroup chatGroup = (AttChatGroup) (!(gson instanceof Gson)
							? gson.fromJson(jsonStr, AttChatGroup.class)
							: NBSGsonInstrumentation.fromJson(gson, jsonStr, AttChatGroup.class));
					boolean exists = false;
					for (AttChatGroup g : selPersonInfo.list_chat_group) {
						if (g.getGroupId().equals(chatGroup.getGroupId())) {
							ToastUtils.show(SelReceiverActivity.this, "已添加过");
							exists = true;
							break;
						}
					}
					if (!exists) {
						selPersonInfo.addItem(chatGroup);
					}
				}
			} else if (targetType == 4) {
				String jsonStr = history.getJson();
				if (!StringUtils.isEmpty(jsonStr)) {
					Gson gson = GsonProvider.getGson();
					Clazz clazz = (Clazz) (!(gson instanceof Gson) ? gson.fromJson(jsonStr, Clazz.class)
							: NBSGsonInstrumentation.fromJson(gson, jsonStr, Clazz.class));
					boolean exists = false;
					for (Clazz c : selPersonInfo.list_clazz) {
						// Classes are matched by courseid, so two classes of the same course count
						// as duplicates.
						if (c.courseid.equals(clazz.courseid)) {
							ToastUtils.show(SelReceiverActivity.this, "已添加过");
							exists = true;
							break;
						}
					}
					if (!exists) {
						selPersonInfo.addItem(clazz);
					}
				}
			} else if (targetType == 6) {
				String jsonStr = history.getJson();
				if (!StringUtils.isEmpty(jsonStr)) {
					// A type-6 record bundles other records. Each nested NotifyHistory goes
					// through addHistoryItem again with the same rules, so each nested duplicate
					// shows its own toast. Its own JSON must still be non-empty for the nested
					// list to be read.
					List<NotifyHistory> receivers = history.getListReceverGroup();
					for (NotifyHistory receiver : receivers) {
						addHistoryItem(receiver);
					}
				}
			} else if (targetType == 7
					|| targetType == 8) {
				String jsonStr = history.getJson();
				if (!StringUtils.isEmpty(jsonStr)) {
					Gson gson = GsonProvider.getGson();
					CommonReceiver person = (CommonReceiver) (!(gson instanceof Gson)
							? gson.fromJson(jsonStr, CommonReceiver.class)
							: NBSGsonInstrumentation.fromJson(gson, jsonStr, CommonReceiver.class));
					// Common receivers are added with no duplicate check, only a null check on the
					// decoded value.
					if (person != null) {
						selPersonInfo.addItem(person);
					}
				}
			}
		}
	}

	/**
	 * This and the next three lifecycle overrides only wrap the super call with tracing hooks.
	 * Begin hooks run before super and end hooks run after it.
	 */
	@Override
	public void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(SelReceiverActivity.class.getName());
		super.onResume();

		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(SelReceiverActivity.class.getName());
		super.onStop();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(SelReceiverActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	public void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(SelReceiverActivity.class.getName());
		super.onRestart();

		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(SelReceiverActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_receiver);
		context = this;
		Intent intent = getIntent();
		// A selection passed in by the caller replaces the empty default, so pickers opened later
		// show it as already chosen.
		Parcelable p = intent.getParcelableExtra("selPersonInfo");
		if (p != null) {
			selPersonInfo = (SelPersonInfo) p;
		}
		// Inflated with no parent; injectViews later adds it to the list as its first header view.
		searchBar = (SearchBar)getLayoutInflater().inflate(R.layout.search_bar_normal, null);
		fromSource = intent.getIntExtra("mFrom", 0);
		pickMode = intent.getIntExtra(Constants.KEY_PICK_MODE, 0);
		onlyChoicePerson = intent.getBooleanExtra("onlyChoicePerson",false);
		onlyChoiceGroup = intent.getBooleanExtra("onlyChoiceGroup",false);
		// Contacts defaults to shown and the other three to hidden. With no auth extras,
		// collectAuthTitles yields just contactTitle.
		showContactsAuth = intent.getBooleanExtra("showContactsAuth", true);
		showChatAuth = intent.getBooleanExtra("showChatAuth", false);
		showCourseAuth = intent.getBooleanExtra("showCourseAuth", false);
		showGroupAuth = intent.getBooleanExtra("showGroupAuth", false);
		contactTitle = intent.getStringExtra("contactTitle");
		chatTitle = intent.getStringExtra("chatTitle");
		groupTitle = intent.getStringExtra("groupTitle");
		courseTitle = intent.getStringExtra("courseTitle");
		// Every manage range defaults to 1.
		contactManageRange = intent.getIntExtra("contactManageRange", 1);
		chatManageRange = intent.getIntExtra("chatManageRange", 1);
		groupManageRange = intent.getIntExtra("groupManageRange", 1);
		courseManageRange = intent.getIntExtra("courseManageRange", 1);
		noticeType = intent.getIntExtra("noticeType", 0);
		// Read from shared preferences rather than the intent. sendCandidate defaults to "0",
		// which gives history type 1.
		rightsConfig = SpUtil.get(getBaseContext(), "rights", "500");
		sendCandidate = SpUtil.get(getBaseContext(), "sendCandidate_xr", "0");
		fromPick = intent.getIntExtra("fromPick", 0);
		// A pick from the units (fromPick 1 for notices, 2 for mail) loads their pick settings.
		if (fromPick == 1 || fromPick == 2) {
			PickConfigManager.getInstance(this).setPickType(fromPick);
			PickConfigManager.getInstance(this).loadPickUnits();
		}

		// Header titles: share mode gets two entries, chat source gets three, and otherwise
		// fromPick 1 or 2 builds them from auth flags while other values get three fixed entries.
		if (pickMode == Constants.MODE_SHARE) {
			receiverTitles = new String[] {
					getString(R.string.pcenter_message_root_contacts) ,
					getString(R.string.dynamic_my_topic)
			};
		} else if (fromSource == Constants.FROM_SOURCE_CHAT) {
			if ("100".equals(sendCandidate)) {
				receiverTitles = new String[] {
						getString(R.string.pcenter_message_root_contacts),
						getString(R.string.pcenter_message_SendWeChat_SelectGroup),
						getString(R.string.pcenter_notes_group_addmember_MyGrouChat)
				};
			} else {
				receiverTitles = new String[] {
						getString(R.string.pcenter_message_root_contacts),
						getString(R.string.pcenter_message_SendWeChat_SelectGroup),
						getString(R.string.pcenter_notes_group_addmember_MyGrouChat)
				};
			}
		} else {
			if (fromPick == 1 || fromPick == 2) {
				initReceiverTitles();
			} else {
				receiverTitles = new String[] {
						getString(R.string.pcenter_message_root_contacts) ,
						getString(R.string.pcenter_message_SendWeChat_SelectGroup_gl),
						getString(R.string.pcenter_message_SendWeChat_myclass_gl)
				};
			}
			// Set only on this non-share, non-chat path; it is forwarded to the search screen as
			// "isManagerGroup".
			managerGroup = true;
		}


		// Must exist before injectViews, which can call loadRecentHistory, and that query goes
		// through historyManager.
		historyManager = new HistoryManager(this);
		injectViews();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Only the search bar is handled here, since the other views have their own listeners. The
	 * search screen receives the launching extras plus counts and mode flags. Persons travel
	 * through SelectionHolder, while groups and departments go as parcelable lists.
	 */
	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (v == searchBar) {
			Intent intent = new Intent(this,SearchReceiverActivity.class);
			Bundle bundle = getIntent().getExtras();
			if(bundle == null){
				bundle = new Bundle();
			}
			ArrayList<ContactPersonInfo> persons = selPersonInfo.getPersonList(0);
			// selCount is the number of persons already chosen, taken from the same list that is
			// parked in SelectionHolder on the next lines.
			bundle.putInt("selCount", persons.size());
			bundle.putInt("fromPick", fromPick);

			SelectionHolder.save(persons);
			// Share mode relabels the search as a share pick. Otherwise it is a notice pick and
			// carries the source.
			if (pickMode == Constants.MODE_SHARE) {
				bundle.putInt(Constants.KEY_PICK_MODE, Constants.MODE_SHARE);
				bundle.putInt("fromNote", 5);
			} else {
				bundle.putInt(Constants.KEY_PICK_MODE, Constants.MODE_NOTICE);
				bundle.putInt("mFrom", fromSource);
				bundle.putInt("fromNotice", 1);
			}
			bundle.putBoolean("isManagerGroup", managerGroup);
			bundle.putBoolean("showContacts", true);
			bundle.putBoolean("choiceModel", true);
			intent.putExtras(bundle);
			intent.putParcelableArrayListExtra("selectedGroupItems", selPersonInfo.list_group);
			intent.putParcelableArrayListExtra("selectedDeptItems", selPersonInfo.list_dept);
			startActivityForResult(intent, REQUEST_SEARCH);
			// Starts a ContactsLoader load with a null argument after the search screen is
			// launched.
			ContactsLoader.get(this).load(null);
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * In non-share mode this packs selPersonInfo into a RESULT_OK intent, so every branch that
	 * calls finish returns the current selection. In share mode any result set earlier by
	 * onActivityResult is left untouched.
	 */
	@Override
	public void finish() {
		if (pickMode != Constants.MODE_SHARE) {
			Intent intent = new Intent();

			if (noticeType == 1) {
				intent.putExtra("selPersonInfoCs", selPersonInfo);
			} else {
				intent.putExtra("selPersonInfo", selPersonInfo);
			}
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	/**
	 * Closes any swiped-open row first, then deletes the record by user id, id, target type and
	 * notify type. The list is cleared at once, and loadRecentHistory refills it and notifies the
	 * adapter when its background query completes.
	 */
	@Override
	public void onHistoryRemove(NotifyHistory history) {
		historyList.closeOpenedItems();
		historyManager.remove(history.getUserId(), history.getId(), history.getTargetType(), history.getNotifyType());
		historyItems.clear();
		if (pickMode != Constants.MODE_SHARE) {
			loadRecentHistory();
		}
	}

	/**
	 * Moves a row between the commonly-used section (use type 1) and the recent section (use type
	 * 0). Stamping the update time puts it first in its new section. notifyType is rewritten from
	 * sendCandidate; for example, "100" gives 0, which matches the type the reload queries.
	 */
	@Override
	public void toggleHistoryUse(NotifyHistory history) {
		historyList.closeOpenedItems();
		if (history.getUseType() == 1) {
			history.setUpdateTime(System.currentTimeMillis());
			history.setUseType(0);
		} else {
			history.setUseType(1);
			history.setUpdateTime(System.currentTimeMillis());
		}
		history.setNotifyType("100".equals(sendCandidate) ? 0 : 1);
		historyManager.update(history);
		historyItems.clear();
		if (pickMode != Constants.MODE_SHARE) {
			loadRecentHistory();
		}
	}

	/**
	 * Each branch merges one picker's output into selPersonInfo. count sums the returned list
	 * sizes, for example 2 persons plus 1 department gives 3, and the screen finishes. A count of
	 * 0 resets the header and keeps the user here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD_GROUP_MEMBER) {

			if (data != null && resultCode == RESULT_OK) {
				int count = 0;
				ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
				if (personList == null) {
					// When the intent carries no person list, the list parked in SelectionHolder
					// is used instead.
					personList = SelectionHolder.take(true);
				}
				ArrayList<ContactsDepartmentInfo> deptList = data.getParcelableArrayListExtra("selectedDeptItems");
				// With neither list returned, this branch exits without finishing or resetting the
				// header.
				if (personList == null && deptList == null) {
					return;
				}
				if (personList != null) {
					selPersonInfo.setPersonList(personList, 0);
					count += personList.size();
				}
				if (deptList != null) {
					// Passes true here and false under REQUEST_ADD_MEMBER, matching the
					// getDepartmentList(true) and getDepartmentList(false) lists that
					// openAddGroupMemberAllDepts and openAddGroupMember send.
					selPersonInfo.setDepartmentInfoList(deptList, true);
					count += deptList.size();
				}
				if (count != 0) {
					finish();
				} else {
					headerView.reset();
				}
			}
		} else if (requestCode == REQUEST_ADD_MEMBER) {
			if (data != null && resultCode == RESULT_OK) {
				int count = 0;
				ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
				if (personList == null) {
					personList = SelectionHolder.take(true);
				}
				ArrayList<ContactsDepartmentInfo> deptList = data.getParcelableArrayListExtra("selectedDeptItems");
				// With no lists, the picker may return a whole SelPersonInfo; openDeptPicker sends
				// one under the same key. It replaces the selection entirely. The branch returns
				// whether or not one arrived.
				if (personList == null && deptList == null) {
					Parcelable p = data.getParcelableExtra("selPersonInfo");
					if (p != null && p instanceof SelPersonInfo) {
						selPersonInfo = (SelPersonInfo) p;
						finish();
					}
					return;
				}
				if (personList != null) {
					selPersonInfo.setPersonList(personList, 0);
					count += personList.size();
				}
				if (deptList != null) {
					selPersonInfo.setDepartmentInfoList(deptList, false);
					count += deptList.size();
				}
				if (count != 0) {
					finish();
				} else {
					headerView.reset();
				}
			}
		} else if(requestCode == REQUEST_DEPT_SELECTOR){
			// The selector launched by openDeptSelector returns a complete SelPersonInfo, which
			// replaces the current selection rather than merging into it.
			if(data!=null&&resultCode==RESULT_OK){
				Parcelable p = data.getParcelableExtra("selPersonInfo");
				if (p != null && p instanceof SelPersonInfo) {
					selPersonInfo = (SelPersonInfo) p;
					finish();
				}
			}
		}
		else if (requestCode == REQUEST_GROUP_PICKER) {

			if (data != null && resultCode == RESULT_OK) {
				// Share mode forwards the picker's own data to the caller, tagged isFromGroup 3
				// for person-only picks and 1 otherwise. finish leaves this result as it is in
				// share mode.
				if (pickMode == Constants.MODE_SHARE) {
					data.putExtra("isFromGroup", onlyChoicePerson ? 3 : 1);
					setResult(RESULT_OK, data);
					finish();
					return;
				}

				int count = 0;
				ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
				if (personList == null) {
					personList = SelectionHolder.take(true);
				}

				ArrayList<Group> groups = data.getParcelableArrayListExtra("selectedGroupItems");
				if (groups != null) {
					// Groups are replaced rather than merged. The picker received list_group as
					// "selectedGroupItems" and returns the full resulting choice.
					selPersonInfo.list_group.clear();
					selPersonInfo.list_group.addAll(groups);
					count += groups.size();
				}
				if (personList != null) {
					selPersonInfo.setPersonList(personList,0);
					count += personList.size();
				}

				if (count != 0) {
					finish();
				} else {
					headerView.reset();
				}
			}
		} else if (requestCode == REQUEST_CHAT_GROUP_PICKER) {
			if (resultCode == RESULT_OK && data != null) {
				int count = 0;
				// This picker returns conversations and persons under different keys than the
				// other pickers.
				ArrayList<ConversationInfo> groups = data.getParcelableArrayListExtra("selectedItems");
				ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedPersonItems");
				if (personList != null && personList.size() > 0) {
					selPersonInfo.setPersonList(personList, 0);
					count += personList.size();
				}
				if (groups != null && groups.size() > 0) {
					count += groups.size();
					// Each conversation is converted into an AttChatGroup and appended with
					// addItem. An id, title or picture list is copied only when non-empty.
					for (ConversationInfo conversation : groups) {
						AttChatGroup chatGroup = new AttChatGroup();
						if (conversation.getId() != null
								&& conversation.getId().length() != 0) {
							chatGroup.setGroupId(conversation.getId());
						}
						if (conversation.getTitle() != null
								&& conversation.getTitle().length() != 0) {
							chatGroup.setGroupName(conversation.getTitle());
						}

						if (conversation.getListPic() != null &&
								!conversation.getListPic().isEmpty()) {
							// Copies the picture list so the chat group does not share the
							// conversation's list.
							chatGroup.setListPic(new ArrayList<>(conversation.getListPic()));
						}

						selPersonInfo.addItem(chatGroup);
					}
				}

				if (count != 0) {
					finish();
				} else {
					headerView.reset();
				}
			}
		} else if (requestCode == REQUEST_CLAZZ_PICKER) {
			// This branch and the next two check only that data is non-null, not resultCode.
			if (data != null) {
				int count = 0;
				ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
				ArrayList<Clazz> clazzItems = data.getParcelableArrayListExtra("selectedClazzItems");
				if (clazzItems != null) {
					selPersonInfo.list_clazz.clear();
					selPersonInfo.list_clazz.addAll(clazzItems);
					count += clazzItems.size();
				}
				if (personList != null) {
					selPersonInfo.setPersonList(personList, 0);
					count += personList.size();
				}

				if (count != 0) {
					finish();
				} else {
					headerView.reset();
				}
			}
		} else if (requestCode == REQUEST_PERSON_PICKER) {
			if (data != null) {
				int count = 0;
				ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
				if (personList != null) {
					selPersonInfo.setPersonList(personList, 0);
					count += personList.size();
				}
				if (count != 0) {
					finish();
				} else {
					headerView.reset();
				}
			}
		} else if (requestCode == REQUEST_SEARCH) {
			if (data != null && resultCode == RESULT_OK) {
				int count = 0;
				ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
				ArrayList<ContactsDepartmentInfo> deptList = data.getParcelableArrayListExtra("selectedDeptItems");
				ArrayList<Group> groupInfoList = data.getParcelableArrayListExtra("selectedGroupItems");
				// Share mode parks persons in SelectionHolder for the caller when picking persons
				// only. It tags the result isFromGroup 5 for group-only picks and 3 otherwise,
				// then finishes.
				if (pickMode == Constants.MODE_SHARE) {
					if (onlyChoicePerson && personList != null) {
						SelectionHolder.save(personList);
					}
					data.putExtra("isFromGroup", onlyChoiceGroup ? 5 : 3);
					setResult(RESULT_OK, data);
					finish();
					return;
				}

				// Returns unchanged when neither persons nor groups came back, even if departments
				// did.
				if (personList == null && groupInfoList == null) {
					return;
				}

				if (personList != null) {
					selPersonInfo.setPersonList(personList, 0);
					count += personList.size();
				}
				if (deptList != null) {
					selPersonInfo.setDepartmentInfoList(deptList, false);
					count += deptList.size();
				}
				if (groupInfoList != null) {
					selPersonInfo.list_group.clear();
					selPersonInfo.list_group.addAll(groupInfoList);
					count += groupInfoList.size();
				}
				if (count != 0) {
					finish();
				} else {
					headerView.reset();
				}

			}
		}


		else if (requestCode == REQUEST_ADD_MEMBER_PICKER) {
			if (data != null) {
				int count = 0;
				// This picker returns persons only through SelectionHolder, never in the intent,
				// although data must still be non-null.
				ArrayList<ContactPersonInfo> personList = SelectionHolder.take(true);
				if (personList != null) {
					selPersonInfo.setPersonList(personList, 0);
					count += personList.size();
				}
				if (count != 0) {
					finish();
				} else {
					headerView.reset();
				}
			}
		} else if (requestCode == REQUEST_ATTENTION_PICKER) {
			if (data != null) {
				int count = 0;
				ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
				if (personList != null) {
					selPersonInfo.setPersonList(personList, 0);
					count += personList.size();
				}
				if (count != 0) {
					finish();
				} else {
					headerView.reset();
				}
			}
		} else if (requestCode == REQUEST_FOLLOWER_PICKER) {
			if (data != null) {
				int count = 0;
				// Like the add-member picker, the follower picker hands persons back only through
				// SelectionHolder.
				ArrayList<ContactPersonInfo> personList = SelectionHolder.take(true);
				if (personList != null) {
					selPersonInfo.setPersonList(personList, 0);
					count += personList.size();
				}
				if (count != 0) {
					finish();
				} else {
					headerView.reset();
				}
			}
		} else if (requestCode == REQUEST_DEPT_PICKER) {
			if (resultCode == RESULT_OK && data != null) {
				// The share-mode department fragment's data is forwarded to the caller, tagged
				// isFromGroup 4.
				data.putExtra("isFromGroup", 4);
				setResult(RESULT_OK, data);
				finish();
			}
		}else if(requestCode == REQUEST_PERSON_GROUP_PICKER){
			if (resultCode == RESULT_OK) {
				// A fresh intent tagged isFromGroup 3 is returned; the person group picker's data
				// is not forwarded.
				Intent intent = new Intent();
				intent.putExtra("isFromGroup", 3);
				setResult(RESULT_OK, intent);
				finish();
			}
		}


	}

	/**
	 * Builds the toolbar, the header and the history list. The search bar is added as a header
	 * before headerView so it sits above it. Both headers are added before setAdapter, which older
	 * platform versions require. History loads only outside chat source and share mode.
	 */
	private void injectViews() {
		Button btnLeft = findViewById(R.id.btnLeft);
		TextView tvTitle = findViewById(R.id.tvTitle);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				onBackPressed();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// In share mode the title is set only when one of the two only-flags is true; otherwise
		// the layout's own title text stays.
		if (pickMode == Constants.MODE_SHARE) {
			if (onlyChoicePerson) {
				tvTitle.setText(getString(R.string.pcenter_notes_share_to_person));
			}else if (onlyChoiceGroup) {
				tvTitle.setText(getString(R.string.pcenter_notes_share_to_group));
			}
		} else {
			tvTitle.setText(getString(R.string.pcenter_contents_selectReceiver));
		}

		historyList = findViewById(R.id.lvHistory);
		historyList.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
		headerView = new SelReceiverHeader(this);
		setHeaderClickListener();
		// Share mode lays its two titles out side by side; other modes use the default header
		// layout.
		if (pickMode == Constants.MODE_SHARE) {
			headerView.setDataSideBySide(receiverTitles);
		} else {
			headerView.setData(receiverTitles);
		}
		searchBar.setOnClickListener(this);
		historyList.addHeaderView(searchBar);

		historyList.addHeaderView(headerView);
		historyItems = new ArrayList<>();
		historyAdapter = new NotifyHistoryAdapter(this, historyItems,this);
		historyList.setAdapter(historyAdapter);

		historyList.setOnItemClickListener(new HistoryItemClickListener());
		if (fromSource != Constants.FROM_SOURCE_CHAT && pickMode != Constants.MODE_SHARE) {
			loadRecentHistory();
		}
	}

	/**
	 * 初始化page title
	 */
	private void initReceiverTitles() {
		// Uses caller-supplied titles when any auth flag is set, and falls back to
		// defaultReceiverTitles when none is.
		List<String> titles = collectAuthTitles();
		if (titles.size() > 0) {
			receiverTitles = titles.toArray(new String[titles.size()]);
		} else {
			receiverTitles = defaultReceiverTitles();
		}
	}

	/**
	 * Three fixed entries, plus the class entry unless the account fid equals "1385".
	 */
	private String[] defaultReceiverTitles() {
		List<String> unSelectedList = new ArrayList<>();
		unSelectedList.add(getString(R.string.pcenter_message_root_contacts));
		unSelectedList.add(getString(R.string.pcenter_message_SendWeChat_SelectGroup));
		unSelectedList.add(getString(R.string.pcenter_notes_group_addmember_MyGrouChat));
		String fid = AccountManager.getInstance().getAccount().getFid();
		if (!StringUtils.isEqual(fid, "1385")) {
			unSelectedList.add(getString(R.string.pcenter_message_SendWeChat_myclass_gl));
		}
		return unSelectedList.toArray(new String[unSelectedList.size()]);
	}

	/**
	 * 收集有权限的page title
	 */
	private List<String> collectAuthTitles() {
		// Order here becomes header order: contacts, group, chat, course. For example, contacts
		// and course enabled give [contactTitle, courseTitle].
		List<String> titles = new ArrayList<>();
		if (showContactsAuth) {
			titles.add(contactTitle);
		}
		if (showGroupAuth) {
			titles.add(groupTitle);
		}
		if (showChatAuth) {
			titles.add(chatTitle);
		}
		if (showCourseAuth) {
			titles.add(courseTitle);
		}
		return titles;
	}

	/**
	 * The header reports only the clicked title text, so dispatch compares strings and the first
	 * matching branch wins. groupTitle with range 1 opens openGroupReceiverPicker and with range 2
	 * opens openGroupPickerForShare. chatTitle needs range 1. courseTitle matches at any range.
	 * Titles that match nothing are logged as a warning.
	 */
	private void setHeaderClickListener() {
		headerView.setOnHeaderClickListener(new SelReceiverHeader.HeaderClickListener() {
			@Override
			public void onHeaderClick(String title) {
				if (StringUtils.isEqual(getString(R.string.pcenter_message_SendWeChat_SelectGroup), title)
						|| StringUtils.isEqual(getString(R.string.dynamic_my_topic), title)
						|| (StringUtils.isEqual(title, groupTitle) && groupManageRange == 1)) {
					openGroupReceiverPicker();
				} else if (StringUtils.isEqual(ResHelper.getString(context, R.string.notice_recipient_organization), title)) {
					// The organization entry and the root contacts entry both open the department
					// picker with flag 0; the join-team entry passes 1.
					openDeptPicker(0);
				} else if (StringUtils.isEqual(getString(R.string.pcenter_message_SendWeChat_MyContacts), title)) {
					openAddGroupMember();
				} else if (StringUtils.isEqual(getString(R.string.pcenter_message_SendWeChat_myclass), title)) {
					openClazzPicker();
				} else if (StringUtils.isEqual(getString(R.string.pcenter_message_SendWeChat_MyFriends), title)) {
					// this entry opens no picker
				} else if (StringUtils.isEqual(getString(R.string.pcenter_contents_myChat), title)
						|| StringUtils.isEqual(getString(R.string.pcenter_notes_group_addmember_MyGrouChat), title)
						|| (StringUtils.isEqual(title, chatTitle) && chatManageRange == 1)) {
					openChatGroupPicker();
				} else if (StringUtils.isEqual(getString(R.string.pcenter_message_my_Persongroup), title)) {
					openAddMemberPicker();
				} else if (StringUtils.isEqual(getString(R.string.pcenter_message_my_attention), title)) {
					openFollowerPicker();
				} else if (StringUtils.isEqual(getString(R.string.pcenter_message_attention_my), title)) {
					openAttentionMemberPicker();
				} else if (StringUtils.isEqual(getString(R.string.pcenter_message_SendWeChat_SelectGroup_gl), title)
						|| (StringUtils.isEqual(title, groupTitle) && groupManageRange == 2)) {
					openGroupPickerForShare();
				} else if (StringUtils.isEqual(getString(R.string.pcenter_message_SendWeChat_myclass_gl), title)
						|| (StringUtils.isEqual(title, courseTitle))) {
					openMyCoursesPicker();
				} else if (StringUtils.isEqual(ResHelper.getString(context, R.string.pcenter_message_root_contacts), title)) {
					openDeptPicker(0);
				} else if (StringUtils.isEqual(getString(R.string.pcenter_message_root_jointeam), title)) {
					openDeptPicker(1);
				} else {
					AppLogger.getInstance().getLogger().w(LOG_TAG,"setReceiverHeaderOnClick onHeaderClick s=" + title);
				}
			}
			});
	}

	/**
	 * Rebuilds historyItems from stored records for the current user. The rows are gathered on a
	 * background thread and replace historyItems on completion, before the adapter is notified. On
	 * error the list stays as the caller left it.
	 */
	private void loadRecentHistory() {
		// Type 0 when sendCandidate is "100" and 1 otherwise, the same mapping toggleHistoryUse
		// writes into each record.
		final int type = "100".equals(sendCandidate) ? 0 : 1;
		// Rows are built off the main thread in this local list and copied into historyItems only
		// in onComplete, so the adapter's list is not changed from the background.
		final ArrayList rows = new ArrayList();
		AsyncExecutor.getInstance().submit(new AsyncTaskBody<Boolean>() {
			@Override
			public Boolean doInBackground() {
				String curUid = AccountManager.getInstance().getAccount().getUid();
				List<NotifyHistory> historyList = historyManager.query(curUid,type);
				List<NotifyHistory> useHistoryList = new ArrayList<>();
				List<NotifyHistory> recentHistoryList = new ArrayList<>();
				// newest first
				for (int i = 0; i < historyList.size() - 1; i++) {
					// Bubble sort by update time, descending. For example, times [5, 9, 7] become
					// [9, 7, 5].
					for (int j = 0; j < (historyList.size() - i - 1); j++) {
						NotifyHistory h1 = historyList.get(j);
						NotifyHistory h2 = historyList.get(j + 1);
						if (h1.getUpdateTime() < h2.getUpdateTime()) {
							historyList.set(j, h2);

							historyList.set(j + 1, h1);
						}
					}
				}
				// The split keeps the sorted order inside each section.
				for (int i = 0; i < historyList.size(); i++) {
					NotifyHistory history = historyList.get(i);
					int useType = history.getUseType();
					if (useType == 1) {
						useHistoryList.add(history);
					} else {
						recentHistoryList.add(history);
					}
				}
				if (useHistoryList.size() > 0) {
					// Each section starts with its heading string, which the click listener skips.
					rows.add(SelReceiverActivity.this.getString(R.string.message_commonly_used));
					rows.addAll(useHistoryList);
				}
				// Only the recent section is capped, keeping the 30 newest; for example, 45 recent
				// rows become 30. Commonly-used rows are not capped.
				if (recentHistoryList.size() > 30) {
					recentHistoryList = recentHistoryList.subList(0, 30);
				}
				if (recentHistoryList.size() > 0) {
					rows.add(SelReceiverActivity.this.getString(R.string.mine_recentread));
					rows.addAll(recentHistoryList);
				}
				return true;
			}
		}).observe(new LoadCallback<Boolean>() {

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onComplete(Boolean result) {
				// Replaces the rows only once the query has succeeded, then refreshes the adapter.
				historyItems.clear();
				historyItems.addAll(rows);
				historyAdapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * Share mode preselects only the kind the caller restricted to, persons or groups. Otherwise
	 * both are preselected, and person-only picking follows the inverse of
	 * ChooseOptions.groupChooseAll. The result is merged under REQUEST_GROUP_PICKER.
	 */
	private void openGroupReceiverPicker() {
		Intent intent = new Intent(this, SelGroupReceiverActivity.class);
		if (pickMode == Constants.MODE_SHARE) {//跟分享节目有关
			intent.putExtra("title", getString(R.string.pcenter_message_SendWeChat_SelectGroup));
			intent.putExtra("choiceModel", true);//选择模式
			intent.putExtra("onlyChoiceGroup", onlyChoiceGroup);
			intent.putExtra("onlyChoicePerson", onlyChoicePerson);

			if (onlyChoicePerson) {
				intent.putParcelableArrayListExtra("selectedItems", selPersonInfo.getPersonList(0));
			}
			if (onlyChoiceGroup) {
				intent.putParcelableArrayListExtra("selectedGroupItems", selPersonInfo.list_group);
			}
		} else {
			intent.putParcelableArrayListExtra("selectedGroupItems", selPersonInfo.list_group);
			intent.putParcelableArrayListExtra("selectedItems", selPersonInfo.getPersonList(0));
			intent.putExtra("choiceModel", true);//是选择模式
			intent.putExtra("onlyChoicePerson",!ChooseOptions.groupChooseAll);//是否只允许选人
			intent.putExtra("choosePersonisShow", true); //是否显示选择成员
			intent.putExtra(Constants.KEY_PICK_MODE, Constants.MODE_DEFAULT);
			intent.putExtra(Constants.KEY_FROM_SOURCE, fromSource);
		}
		startActivityForResult(intent, REQUEST_GROUP_PICKER);//1
	}

	/**
	 * Opens the same group picker with the default-mode extras but sends no onlyChoicePerson
	 * extra. It is reached from the _gl group entry or from groupTitle with range 2.
	 */
	private void openGroupPickerForShare() {
		Intent intent = new Intent(this, SelGroupReceiverActivity.class);
		intent.putParcelableArrayListExtra("selectedGroupItems", selPersonInfo.list_group);
		intent.putParcelableArrayListExtra("selectedItems", selPersonInfo.getPersonList(0));
		intent.putExtra("choiceModel", true);//是选择模式
		intent.putExtra("choosePersonisShow", true); //是否显示选择成员
		intent.putExtra(Constants.KEY_PICK_MODE, Constants.MODE_DEFAULT);
		intent.putExtra(Constants.KEY_FROM_SOURCE, fromSource);
		startActivityForResult(intent, REQUEST_GROUP_PICKER);//1
	}

	/**
	 * Selected chat groups are converted back into ConversationInfo, each with type 2, so the
	 * picker can preselect them. The reverse conversion runs under REQUEST_CHAT_GROUP_PICKER. Chat
	 * source forces person-only picking; otherwise the inverse of ChooseOptions.chatChooseAll
	 * decides it.
	 */
	private void openChatGroupPicker() {
		Intent intent = new Intent(this, MyChatGroupsActivity.class);
		ArrayList<ConversationInfo> conversations = new ArrayList<>();
		List<AttChatGroup> selectedGroups = selPersonInfo.list_chat_group;
		for (AttChatGroup ag : selectedGroups) {
			ConversationInfo c = new ConversationInfo();
			c.setId(ag.getGroupId());
			c.setTitle(ag.getGroupName());
			c.setType(2);
			conversations.add(c);
		}
		intent.putExtra("choiceModel", true);//是选择模式
		intent.putExtra("choosePersonisShow", true); //是否显示选择成员
		if (fromSource == Constants.FROM_SOURCE_CHAT) {
			intent.putExtra("onlyChoicePerson", true);//是否只允许选人
		} else {
			intent.putExtra("onlyChoicePerson",!ChooseOptions.chatChooseAll);//是否只允许选人
		}
		intent.putExtra("showSelectAll", true);
		intent.putExtra("selectedItems", conversations);//已有选择的群组
		intent.putParcelableArrayListExtra("selectedPersonItems", selPersonInfo.getPersonList(0));//已有选择的人员
		intent.putExtra(Constants.KEY_PICK_MODE, Constants.MODE_DEFAULT);
		startActivityForResult(intent, REQUEST_CHAT_GROUP_PICKER);//7
	}

	/**
	 * Preselects the current classes and persons; the result is merged under REQUEST_CLAZZ_PICKER.
	 */
	private void openClazzPicker() {
		Intent intent = new Intent(this, SelClazzReceiverActivity.class);
		intent.putExtra("selectedClazzItems", selPersonInfo.list_clazz);
		intent.putParcelableArrayListExtra("selectedItems", selPersonInfo.getPersonList(0));
		startActivityForResult(intent, REQUEST_CLAZZ_PICKER);
	}

	/**
	 * Sets type 0 on each person in the list before passing it. The fragment's result is read back
	 * from SelectionHolder under REQUEST_ADD_MEMBER_PICKER.
	 */
	private void openAddMemberPicker() {
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.KEY_PICK_MODE, Constants.MODE_DEFAULT);
		bundle.putBoolean("isAddMember",true);//添加联系人
		bundle.putBoolean("showSearchHeader", true);//显示搜索
		ArrayList<ContactPersonInfo> persons = selPersonInfo.getPersonList(0);
		for (ContactPersonInfo p : persons) {
			p.setType(0);
		}
		bundle.putParcelableArrayList("selectedItems", persons);
		FragmentNavigator.startForResult(this, AddMemberFragment.class, bundle, REQUEST_ADD_MEMBER_PICKER);// 8
	}

	/**
	 * Sets isfollower 1 and checkAll 1, and resets each person's type to 0 like the add-member
	 * picker. The result comes back through SelectionHolder.
	 */
	private void openFollowerPicker() {
		Bundle bundle = new Bundle();
		bundle.putInt(Constants.KEY_PICK_MODE, Constants.MODE_DEFAULT);
		bundle.putBoolean("choiceModel", true);
		bundle.putInt("isfollower",1);
		bundle.putInt("checkAll", 1);
		ArrayList<ContactPersonInfo> persons = selPersonInfo.getPersonList(0);
		for (ContactPersonInfo p : persons) {
			p.setType(0);
		}
		bundle.putParcelableArrayList("selectedItems", persons);
		FragmentNavigator.startForResult(this, AttentionFragment.class, bundle, REQUEST_FOLLOWER_PICKER);// 9
	}

	/**
	 * Uses isfollower 0, and unlike the follower picker its result is read from the
	 * "selectedItems" extra.
	 */
	private void openAttentionMemberPicker() {
		Intent intent = new Intent(this, AttentionMemberActivity.class);
		intent.putExtra(Constants.KEY_PICK_MODE, Constants.MODE_DEFAULT);
		intent.putExtra("choiceModel",true);
		intent.putExtra("isfollower", 0);
		ArrayList<ContactPersonInfo> persons = selPersonInfo.getPersonList(0);
		for (ContactPersonInfo p : persons) {
			p.setType(0);
		}
		intent.putParcelableArrayListExtra("selectedItems", persons);
		startActivityForResult(intent, REQUEST_ATTENTION_PICKER);// 10
	}

	/**
	 * Shares REQUEST_CLAZZ_PICKER with openClazzPicker, so both results go through the same
	 * class-and-person merge.
	 */
	private void openMyCoursesPicker() {
		Intent intent = new Intent(this, SelMyCoursesActivity.class);
		intent.putExtra("selectedClazzItems", selPersonInfo.list_clazz);
		intent.putParcelableArrayListExtra("selectedItems", selPersonInfo.getPersonList(0));
		intent.putExtra("choiceModel", true);//是选择模式
		intent.putExtra("choosePersonisShow", true); //是否显示选择成员
		startActivityForResult(intent, REQUEST_CLAZZ_PICKER);// 3
	}

	/**
	 * Sends departments from getDepartmentList(false) with REQUEST_ADD_MEMBER, whose merge also
	 * passes false.
	 */
	private void openAddGroupMember() {
		Intent intent = new Intent(this, AddGroupMemberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "addGroupMember");
		bundle.putParcelableArrayList("selectedItems", selPersonInfo.getPersonList(0));
		bundle.putParcelableArrayList("selectedDeptItems", selPersonInfo.getDepartmentList(false));
		bundle.putBoolean("onlyChoicePerson", false);
		bundle.putInt(Constants.KEY_ACTION_TYPE, Constants.ACTION_ADD_MEMBER);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_ADD_MEMBER);
	}

	/**
	 * The all-departments variant: it sends getDepartmentList(true) with REQUEST_ADD_GROUP_MEMBER,
	 * whose merge passes true to setDepartmentInfoList.
	 */
	private void openAddGroupMemberAllDepts() {
		Intent intent = new Intent(this, AddGroupMemberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "addGroupMember");
		bundle.putParcelableArrayList("selectedItems", selPersonInfo.getPersonList(0));
		bundle.putParcelableArrayList("selectedDeptItems", selPersonInfo.getDepartmentList(true));
		bundle.putBoolean("onlyChoicePerson", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_ADD_GROUP_MEMBER);
	}

	/**
	 * Reached only from openDeptPicker in share mode. Person-only picks open the person group
	 * screen with a PersonGroup of id 0 and a fixed name, which is answered under
	 * REQUEST_PERSON_GROUP_PICKER. Otherwise the department fragment opens under
	 * REQUEST_DEPT_PICKER.
	 */
	private void openAddPersonGroupOrDeptPicker() {
		if (onlyChoicePerson) {
			Intent intent = new Intent(this, AddPersonGroupMemberActivity.class);
			intent.putExtra("falg", 101);
			PersonGroup personGroup = new PersonGroup();
			personGroup.setId(0);
			personGroup.setName("111");
			intent.putExtra("personGroup", personGroup);
			intent.putExtra("addPerson", true);
			startActivityForResult(intent, REQUEST_PERSON_GROUP_PICKER);
		} else {
			Bundle bundle = new Bundle();
			bundle.putBoolean("showDeptList", true);
			bundle.putBoolean("showSearchHeader", false);
			bundle.remove("dept");
			bundle.putInt(Constants.KEY_ACTION_TYPE, Constants.ACTION_ADD_MEMBER);

			bundle.putInt("newTeamDept", 2);

			bundle.putString("pid", "");
			bundle.putString("from", "addGroupMember");
			bundle.putBoolean("onlyChoicePerson", onlyChoicePerson);
			bundle.putBoolean("choiceModel", true);//是选择模式
			bundle.putInt("fromNote", 5);
			ArrayList<ContactsDepartmentInfo> deptList = selPersonInfo != null ? selPersonInfo.list_dept : null;
			bundle.putParcelableArrayList("selectedDeptItems", deptList == null ? new ArrayList<>() : deptList);
			// Saves an empty list so the department fragment does not pick up persons left in
			// SelectionHolder by an earlier screen.
			SelectionHolder.save(new ArrayList<ContactPersonInfo>());
			FragmentNavigator.startForResult(this, DeptContactsFragment.class, bundle, REQUEST_DEPT_PICKER);//9817
		}
	}

	/**
	 * Persons go through SelectionHolder while the bundle's "selectedItems" stays empty; the whole
	 * selection also rides along as "selPersonInfo". The result is handled under
	 * REQUEST_ADD_MEMBER, which accepts either lists or a replacement SelPersonInfo.
	 */
	private void openDeptPicker(int flag) {
		if (pickMode == Constants.MODE_SHARE) {
			openAddPersonGroupOrDeptPicker();
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("showDeptList", true);
		bundle.putBoolean("showSearchHeader", true);
		bundle.remove("dept");
		bundle.putInt(Constants.KEY_ACTION_TYPE, Constants.ACTION_ADD_MEMBER);

		bundle.putInt("newTeamDept", 2);

		bundle.putString("from", "addGroupMember");
		bundle.putParcelableArrayList("selectedItems", new ArrayList<ContactPersonInfo>());
		SelectionHolder.save(selPersonInfo.getPersonList(0));
		bundle.putParcelableArrayList("selectedDeptItems", selPersonInfo.getDepartmentList(false));

		if (fromSource == Constants.FROM_SOURCE_CHAT) {
			bundle.putBoolean("onlyChoicePerson", true);
			bundle.putInt("functionalDept", 0);
		} else {
			// Defaults to persons only. fromPick 1 uses the inverse of
			// ChooseOptions.contactsChooseAll, and fromPick 2 the inverse of
			// MailPickSettings.contactsChooseAll; for example, fromPick 2 with contactsChooseAll
			// true gives false.
			boolean personsOnly = true;
			switch (fromPick) {
				case 1:
					personsOnly = !ChooseOptions.contactsChooseAll;
					break;
				case 2:
					personsOnly = !MailPickSettings.contactsChooseAll;
					break;
			}

			//注意：仅包含人员，而非包含群组信息
			bundle.putBoolean("onlyChoicePerson", personsOnly);
			bundle.putInt("functionalDept", 1);
		}
		bundle.putParcelableArrayList("selectedCommonReceiver", selPersonInfo.list_common);
		bundle.putInt("fromNotice",1);
		if (AccountManager.getInstance().getAccount().getFid().equals("1385")) {
			bundle.putInt("fromType", 0);
		} else {
			bundle.putInt("fromType", 0);
		}
		// Only the join-team entry, flag 1, adds the showJoinTeam extra.
		if (flag == 1) {
			bundle.putInt("showJoinTeam", 3);
		}
		bundle.putParcelable("selPersonInfo", selPersonInfo);
		// Organization and team visibility follow the settings for fromPick 1 or 2; otherwise
		// organizations are hidden and teams are shown.
		if (fromPick == 1) {
			bundle.putBoolean("isChooseOrganization", ChooseOptions.chooseUnit);
			bundle.putBoolean("showTeam", ChooseOptions.chooseTeam);
		} else if (fromPick == 2) {
			bundle.putBoolean("isChooseOrganization", MailPickSettings.chooseUnit);
			bundle.putBoolean("showTeam", MailPickSettings.chooseTeam);
		} else {
			bundle.putBoolean("isChooseOrganization", false);
			bundle.putBoolean("showTeam", true);
		}
		bundle.putInt("fromPick", fromPick);
		FragmentNavigator.startForResult(this, AllContactNewFragment.class, bundle, REQUEST_ADD_MEMBER);//4
	}

	/**
	 * Opens the person chooser with organizations enabled and person-only picking off outside chat
	 * source. Its result, under REQUEST_DEPT_SELECTOR, replaces the whole selection.
	 */
	private void openDeptSelector() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("showDeptList", true);
		bundle.putBoolean("showSearchHeader", true);
		bundle.remove("dept");
		bundle.putInt(Constants.KEY_ACTION_TYPE, Constants.ACTION_ADD_MEMBER);

		bundle.putInt("newTeamDept", 2);

		bundle.putString("from", "addGroupMember");
		bundle.putParcelableArrayList("selectedItems", new ArrayList<ContactPersonInfo>());
		SelectionHolder.save(selPersonInfo.getPersonList(0));
		bundle.putParcelableArrayList("selectedDeptItems", selPersonInfo.getDepartmentList(false));
		if (fromSource == Constants.FROM_SOURCE_CHAT) {
			bundle.putBoolean("onlyChoicePerson", true);
			bundle.putInt("functionalDept", 0);
		} else {
			//注意：仅包含人员，而非包含群组信息
			bundle.putBoolean("onlyChoicePerson", false);
			bundle.putInt("functionalDept", 1);
		}
		bundle.putInt("fromType", 0);
		bundle.putInt("fromNotice",1);
		bundle.putInt("fromNoticeRouting", 0);
		bundle.putParcelable("selPersonInfo", selPersonInfo);
		bundle.putParcelableArrayList("selectedCommonReceiver", selPersonInfo.list_common);//已有选择的个性化通知
		bundle.putInt("mFrom",fromSource);
		bundle.putInt("from_customized", ChooseContactsPersonnelActivity.FROM_CUSTOMIZED);
		bundle.putBoolean("isChooseOrganization", true);
		bundle.putInt("fromNoticeReceiver", 1);
		FragmentNavigator.startForResult(this, ChoosePersonFragment.class, bundle, REQUEST_DEPT_SELECTOR);
	}
}
