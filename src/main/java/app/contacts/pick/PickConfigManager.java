/*
 * Loads the user's units, then fetches picker configuration for the app ids 1000, 3000 and 5000
 * with those unit fids. It writes each matching config into the static fields of ChooseOptions,
 * GroupPickSettings and MailPickSettings. Both network replies are handled in observeForever
 * callbacks: loadPickUnits sets pickUnits, then loadPickConfigData and updateConfig parse the
 * reply and save the raw JSON to SharedPreferences. The init methods must run before
 * classifyUnits, because it reads the secondAuths lists they set. classifyUnits then splits
 * pickUnits into unit lists and comma-joined fid strings. getServicePickConfigs rebuilds
 * everything from the saved JSON when nothing is held in memory.
 */
package app.contacts.pick;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.MultipleUnitsInfo;
import com.elnoren.study.contacts.bean.AllowConfig;
import com.elnoren.study.contacts.bean.ChatAuth;
import com.elnoren.study.contacts.bean.ContactsAuth;
import com.elnoren.study.contacts.bean.CourseAuth;
import com.elnoren.study.contacts.bean.GroupAuth;
import com.elnoren.study.contacts.bean.SecondAuths;
import com.elnoren.study.contacts.bean.ServicePickConfig;
import com.fanzhou.to.TDataListNew;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.base.manager.BaseManager;
import app.base.prefs.SpUtil;
import app.common.error.ErrorMessages;
import app.core.common.network.Resource2;
import app.mobile.base.util.TextUtil;
import contacts.api.RosterApi;
import app.contacts.config.ChooseOptions;
import app.contacts.config.GroupPickSettings;
import app.contacts.config.MailPickSettings;
import app.common.json.GsonProvider;
import app.common.util.StringUtils;
import modules.app.base.net.ApiClient;
import modules.app.common.log.AppLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PickConfigManager extends BaseManager {
    public static final String TAG = "PickConfigManager";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile PickConfigManager INSTANCE;
    public static final String SP_PICK_CONFIG_KEY = "sp_pick_config";

    /**
     * These four hold comma-joined fids with no trailing comma, or "" when no unit qualifies. They
     * stay null until classifyUnits first runs.
     */
    public String contactFids;
    public String structureFids;
    public String allowedContactFids;
    public String allowedStructureFids;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public int pickType;
    /**
     * Replaced by the unit-list reply in loadPickUnits and read by classifyUnits once a config
     * arrives.
     */
    public List<MultipleUnitsInfo> pickUnits = new ArrayList<>();
    public List<MultipleUnitsInfo> contactUnits = new ArrayList<>();
    public List<MultipleUnitsInfo> allowedUnits = new ArrayList<>();
    public List<ServicePickConfig> servicePickConfigs = new ArrayList<>();

    /**
     * Starts the whole chain. A successful unit reply with units leads to loadPickConfigData and
     * then updateConfig. Any other reply only logs or is ignored.
     */
    public void loadPickUnits() {
//        获取用户id，获取单位列表
        String puid = AccountManager.getInstance().getAccount().getPuid();
        String type = "3";
        // observeForever is not tied to a lifecycle, so this callback receives each state the
        // returned LiveData emits.
        ApiClient.forBaseUrl("https://api.example/").create(RosterApi.class).getUserUnitList(puid, type).observeForever(new Observer<Resource2<TDataListNew<MultipleUnitsInfo>>>() {
            @Override
            public void onChanged(Resource2<TDataListNew<MultipleUnitsInfo>> res) {
                if (res.isSuccessful()) {
                    AppLogger.getInstance().getLogger().i(TAG, "loadData...isSuccessful");
                    TDataListNew<MultipleUnitsInfo> listResult = res.data;
                    // Only a body with result 1 is used. A null body or any other result value is
                    // dropped without a log entry.
                    if (listResult != null && listResult.getResult() == 1) {
                        pickUnits = listResult.getData();
                        // pickUnits has already been replaced at this point. The early return
                        // skips classification, so contactUnits, allowedUnits and the fid strings
                        // keep their earlier contents.
                        if (pickUnits == null || pickUnits.size() == 0) {
                            AppLogger.getInstance().getLogger().w(TAG, "loadData...pickUnitList is empty");
                            return;
                        }
                        // Null entries are skipped. Example: fids "10" and "20" build "10,20,",
                        // and the last comma is cut to give "10,20". If every entry is null the
                        // result is "", and loadPickConfigData stops at once.
                        StringBuilder fidsBuilder = new StringBuilder();
                        for (MultipleUnitsInfo unitsInfo : pickUnits) {
                            if (unitsInfo != null) {
                                fidsBuilder.append(unitsInfo.getFid()).append(",");
                            }
                        }
                        String fids = fidsBuilder.length() == 0 ? "" : fidsBuilder.substring(0, fidsBuilder.length() - 1);
                        loadPickConfigData(fids);
                    }
                } else if (res.isError()) {
                    AppLogger.getInstance().getLogger().i(TAG, "loadData isError e:" + ErrorMessages.getMessage(res.error));
                }
            }
        });
    }

    /**
     * An empty fid string ends the chain here, so no config request is made.
     */
    private void loadPickConfigData(String fids) {
        if (StringUtils.isEmpty(fids)) {
            AppLogger.getInstance().getLogger().w(TAG, "loadPickConfigData fids is empty");
            return;
        }
//        加载网络数据
        String fid = AccountManager.getInstance().getAccount().getFid();
        // Split entries are compared whole. "10,1385" sends "1385" as ufid, while "10,13850" does
        // not match and sends the account's own fid.
        String ufid = Arrays.asList(fids.split(",")).contains("1385") ? "1385" : fid;
        ApiClient.forBaseUrl("https://api.example/").create(RosterApi.class)
                .getPickConfig("1000,3000,5000", ufid, fids).observeForever(new Observer<Resource2<String>>() {
            @Override
            public void onChanged(@Nullable Resource2<String> res) {
                // Loading emissions are skipped so that only a final success or error is handled.
                if (res.isLoading())return;
                if (res.isSuccessful()) {
                    String json = parseResultData(res.data);
                    updateConfig(json);
                } else if (res.isError()) {
                    AppLogger.getInstance().getLogger().i(TAG, "loadPickConfigData isError e:" + ErrorMessages.getMessage(res.error));
                }
            }
        });
    }

    /**
     * Returns the "data" field as a string only when "result" is 1. A different result or
     * malformed JSON gives "", which updateConfig treats as blank.
     */
    private String parseResultData(String source) {
        try {
            JSONObject jsonObject = new JSONObject(source);
            if (jsonObject.optInt("result") == 1) {
                return jsonObject.optString("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Saves the JSON, parses it into servicePickConfigs, fills the three settings classes, then
     * classifies units. A blank input changes nothing.
     */
    private void updateConfig(String json) {
        if (TextUtil.isBlank(json)) {
            AppLogger.getInstance().getLogger().w(TAG, "updateConfig isBlank,return");
            return;
        }
        try {
            // The raw text is saved before parsing, so the saved copy is the exact text
            // getServicePickConfigs will later reparse.
            SpUtil.putString(context, SP_PICK_CONFIG_KEY, json);
            Gson gson = GsonProvider.getGson();
            Type type = new TypeToken<List<ServicePickConfig>>() {
            }.getType();
            // If parsing throws, this assignment never happens and servicePickConfigs keeps its
            // previous list. The steps below then run on that older list.
            servicePickConfigs = gson.fromJson(json, type);
        } catch (Exception e) {
            AppLogger.getInstance().getLogger().w(TAG, "updatePickConfig e=" + e);
        }
        // An empty or null list stops before the settings classes are touched, so they keep their
        // earlier values.
        if (servicePickConfigs == null || servicePickConfigs.size() <= 0) {
            AppLogger.getInstance().getLogger().w(TAG, "updatePickConfig pickList is empty");
            return;
        }
//        校内通知
        ServicePickConfig noticePickConfig = findConfigByAppid(servicePickConfigs, "1000");
        initNoticePickConfig(noticePickConfig);
//        发布/拼群信息
        ServicePickConfig groupPickConfig = findConfigByAppid(servicePickConfigs, "3000");
        initGroupPickConfig(groupPickConfig);
//       邮件
        ServicePickConfig mailPickConfig = findConfigByAppid(servicePickConfigs, "5000");
        initMailPickConfig(mailPickConfig);
//        单位你列表分类
        classifyUnits(pickUnits);
    }

    /**
     * Returns the first non-null entry whose appid equals the given id, or null when none does.
     */
    private ServicePickConfig findConfigByAppid(List<ServicePickConfig> configs, String appId) {
        for (int i = 0; i < configs.size(); i++) {
            ServicePickConfig config = configs.get(i);
            if (config != null && StringUtils.isEqual(appId, config.getAppid())) {
                return config;
            }
        }
        return null;
    }

    /**
     * Copies the app-1000 config into ChooseOptions. Each integer flag becomes true only when it
     * equals 1; 0, 2 or any other value gives false.
     */
    private void initNoticePickConfig(ServicePickConfig pickConfig) {
        if (pickConfig == null) {
            AppLogger.getInstance().getLogger().w(TAG, "initNoticePickConfig pickConfig is empty");
            return;
        }
        ChooseOptions.appId = pickConfig.getAppid();
        ChooseOptions.fid = pickConfig.getFid();
        CourseAuth courseAuth = pickConfig.getCourseAuth();
        if (courseAuth != null) {
            // Each auth block is skipped when its object is absent, leaving the matching
            // ChooseOptions fields as they were before.
            ChooseOptions.showCourse = courseAuth.getShow() == 1;
            ChooseOptions.courseTitle = courseAuth.getTitle();
            ChooseOptions.courseChooseAll = courseAuth.getChooseAll() == 1;
            ChooseOptions.courseChoosePerson = courseAuth.getChoosePerson() == 1;
            ChooseOptions.courseMultiple = courseAuth.getMultiple() == 1;
            ChooseOptions.courseChooseCata = courseAuth.getChooseCata() == 1;
            ChooseOptions.courseChooseClazz = courseAuth.getChooseCourseClazz() == 1;
            ChooseOptions.courseManageRange = courseAuth.getManageRange();
        }
        GroupAuth groupAuth = pickConfig.getGroupAuth();
        if (groupAuth != null) {
            ChooseOptions.showGroup = groupAuth.getShow() == 1;
            ChooseOptions.groupTitle = groupAuth.getTitle();
            ChooseOptions.groupChooseAll = groupAuth.getChooseAll() == 1;
            ChooseOptions.groupChoosePerson = groupAuth.getChoosePerson() == 1;
            ChooseOptions.groupMultiple = groupAuth.getMultiple() == 1;
            ChooseOptions.groupChooseCata = groupAuth.getChooseCata() == 1;
            ChooseOptions.groupManageRange = groupAuth.getManageRange();
        }
        ChatAuth chatAuth = pickConfig.getChatAuth();
        if (chatAuth != null) {
            ChooseOptions.showChat = chatAuth.getShow() == 1;
            ChooseOptions.chatTitle = chatAuth.getTitle();
            ChooseOptions.chatChooseAll = chatAuth.getChooseAll() == 1;
            ChooseOptions.chatChoosePerson = chatAuth.getChoosePerson() == 1;
            ChooseOptions.chatMultiple = chatAuth.getMultiple() == 1;
            ChooseOptions.chatChooseCata = chatAuth.getChooseCata() == 1;
            ChooseOptions.chatManageRange = chatAuth.getManageRange();
        }
        ContactsAuth contactsAuth = pickConfig.getContactsAuth();
        if (contactsAuth != null) {
            ChooseOptions.showContacts = contactsAuth.getShow() == 1;
            ChooseOptions.contactsManageRange = contactsAuth.getManageRange();
            ChooseOptions.chooseContact = contactsAuth.getChooseContact() == 1;
            ChooseOptions.chooseTeam = contactsAuth.getChooseTeam() == 1;
            ChooseOptions.contactsTitle = contactsAuth.getTitle();
            ChooseOptions.contactsChooseAll = contactsAuth.getChooseAll() == 1;
            ChooseOptions.contactsChoosePerson = contactsAuth.getChoosePerson() == 1;
            ChooseOptions.contactsMultiple = contactsAuth.getMultiple() == 1;
            ChooseOptions.contactsChooseCata = contactsAuth.getChooseCata() == 1;
            ChooseOptions.chooseUnit = contactsAuth.getChooseUnit() == 1;
            ChooseOptions.chooseStruct = contactsAuth.getChooseStruct() == 1;
            // findNoticeAllowConfig reads this list during classifyUnits.
            ChooseOptions.secondAuths = contactsAuth.getSecondAuths();
            ChooseOptions.showAllDept = contactsAuth.getShowAllDept();
        }
    }

    /**
     * Same mapping as initNoticePickConfig, but from the app-5000 config into MailPickSettings. A
     * null config leaves every MailPickSettings field unchanged.
     */
    private void initMailPickConfig(ServicePickConfig pickConfig) {
        if (pickConfig == null) {
            AppLogger.getInstance().getLogger().w(TAG, "initMailPickConfig pickConfig is empty");
            return;
        }
        MailPickSettings.appId = pickConfig.getAppid();
        MailPickSettings.fid = pickConfig.getFid();
        CourseAuth courseAuth = pickConfig.getCourseAuth();
        if (courseAuth != null) {
            MailPickSettings.showCourse = courseAuth.getShow() == 1;
            MailPickSettings.courseTitle = courseAuth.getTitle();
            MailPickSettings.courseChooseAll = courseAuth.getChooseAll() == 1;
            MailPickSettings.courseChoosePerson = courseAuth.getChoosePerson() == 1;
            MailPickSettings.courseMultiple = courseAuth.getMultiple() == 1;
            MailPickSettings.courseChooseCata = courseAuth.getChooseCata() == 1;
            MailPickSettings.courseChooseClazz = courseAuth.getChooseCourseClazz() == 1;
            MailPickSettings.courseManageRange = courseAuth.getManageRange();
        }
        GroupAuth groupAuth = pickConfig.getGroupAuth();
        if (groupAuth != null) {
            MailPickSettings.showGroup = groupAuth.getShow() == 1;
            MailPickSettings.groupTitle = groupAuth.getTitle();
            MailPickSettings.groupChooseAll = groupAuth.getChooseAll() == 1;
            MailPickSettings.groupChoosePerson = groupAuth.getChoosePerson() == 1;
            MailPickSettings.groupMultiple = groupAuth.getMultiple() == 1;
            MailPickSettings.groupChooseCata = groupAuth.getChooseCata() == 1;
            MailPickSettings.groupManageRange = groupAuth.getManageRange();
        }
        ChatAuth chatAuth = pickConfig.getChatAuth();
        if (chatAuth != null) {
            MailPickSettings.showChat = chatAuth.getShow() == 1;
            MailPickSettings.chatTitle = chatAuth.getTitle();
            MailPickSettings.chatChooseAll = chatAuth.getChooseAll() == 1;
            MailPickSettings.chatChoosePerson = chatAuth.getChoosePerson() == 1;
            MailPickSettings.chatMultiple = chatAuth.getMultiple() == 1;
            MailPickSettings.chatChooseCata = chatAuth.getChooseCata() == 1;
            MailPickSettings.chatManageRange = chatAuth.getManageRange();
        }
        ContactsAuth contactsAuth = pickConfig.getContactsAuth();
        if (contactsAuth != null) {
            MailPickSettings.showContacts = contactsAuth.getShow() == 1;
            MailPickSettings.contactsManageRange = contactsAuth.getManageRange();
            MailPickSettings.chooseContact = contactsAuth.getChooseContact() == 1;
            MailPickSettings.chooseTeam = contactsAuth.getChooseTeam() == 1;
            MailPickSettings.contactsTitle = contactsAuth.getTitle();
            MailPickSettings.contactsChooseAll = contactsAuth.getChooseAll() == 1;
            MailPickSettings.contactsChoosePerson = contactsAuth.getChoosePerson() == 1;
            MailPickSettings.contactsMultiple = contactsAuth.getMultiple() == 1;
            MailPickSettings.contactsChooseCata = contactsAuth.getChooseCata() == 1;
            MailPickSettings.chooseUnit = contactsAuth.getChooseUnit() == 1;
            MailPickSettings.chooseStruct = contactsAuth.getChooseStruct() == 1;
            // findAllowConfig reads this list to build allowedUnits and the two allowed fid
            // strings.
            MailPickSettings.secondAuths = contactsAuth.getSecondAuths();
            MailPickSettings.showAllDept = contactsAuth.getShowAllDept();
        }
    }

    /**
     * Same mapping again, from the app-3000 config into GroupPickSettings. Nothing in this class
     * reads these values back, including secondAuths.
     */
    private void initGroupPickConfig(ServicePickConfig pickConfig) {
        if (pickConfig == null) {
            AppLogger.getInstance().getLogger().w(TAG, "initGroupPickConfig pickConfig is empty");
            return;
        }
        GroupPickSettings.appId = pickConfig.getAppid();
        GroupPickSettings.fid = pickConfig.getFid();
        CourseAuth courseAuth = pickConfig.getCourseAuth();
        if (courseAuth != null) {
            GroupPickSettings.showCourse = courseAuth.getShow() == 1;
            GroupPickSettings.courseTitle = courseAuth.getTitle();
            GroupPickSettings.courseChooseAll = courseAuth.getChooseAll() == 1;
            GroupPickSettings.courseChoosePerson = courseAuth.getChoosePerson() == 1;
            GroupPickSettings.courseMultiple = courseAuth.getMultiple() == 1;
            GroupPickSettings.courseChooseCata = courseAuth.getChooseCata() == 1;
            GroupPickSettings.courseChooseClazz = courseAuth.getChooseCourseClazz() == 1;
            GroupPickSettings.courseManageRange = courseAuth.getManageRange();
        }
        GroupAuth groupAuth = pickConfig.getGroupAuth();
        if (groupAuth != null) {
            GroupPickSettings.showGroup = groupAuth.getShow() == 1;
            GroupPickSettings.groupTitle = groupAuth.getTitle();
            GroupPickSettings.groupChooseAll = groupAuth.getChooseAll() == 1;
            GroupPickSettings.groupChoosePerson = groupAuth.getChoosePerson() == 1;
            GroupPickSettings.groupMultiple = groupAuth.getMultiple() == 1;
            GroupPickSettings.groupChooseCata = groupAuth.getChooseCata() == 1;
            GroupPickSettings.groupManageRange = groupAuth.getManageRange();
        }
        ChatAuth chatAuth = pickConfig.getChatAuth();
        if (chatAuth != null) {
            GroupPickSettings.showChat = chatAuth.getShow() == 1;
            GroupPickSettings.chatTitle = chatAuth.getTitle();
            GroupPickSettings.chatChooseAll = chatAuth.getChooseAll() == 1;
            GroupPickSettings.chatChoosePerson = chatAuth.getChoosePerson() == 1;
            GroupPickSettings.chatMultiple = chatAuth.getMultiple() == 1;
            GroupPickSettings.chatChooseCata = chatAuth.getChooseCata() == 1;
            GroupPickSettings.chatManageRange = chatAuth.getManageRange();
        }
        ContactsAuth contactsAuth = pickConfig.getContactsAuth();
        if (contactsAuth != null) {
            GroupPickSettings.showContacts = contactsAuth.getShow() == 1;
            GroupPickSettings.contactsManageRange = contactsAuth.getManageRange();
            GroupPickSettings.chooseContact = contactsAuth.getChooseContact() == 1;
            GroupPickSettings.chooseTeam = contactsAuth.getChooseTeam() == 1;
            GroupPickSettings.contactsTitle = contactsAuth.getTitle();
            GroupPickSettings.contactsChooseAll = contactsAuth.getChooseAll() == 1;
            GroupPickSettings.contactsChoosePerson = contactsAuth.getChoosePerson() == 1;
            GroupPickSettings.contactsMultiple = contactsAuth.getMultiple() == 1;
            GroupPickSettings.contactsChooseCata = contactsAuth.getChooseCata() == 1;
            GroupPickSettings.chooseUnit = contactsAuth.getChooseUnit() == 1;
            GroupPickSettings.chooseStruct = contactsAuth.getChooseStruct() == 1;
            GroupPickSettings.secondAuths = contactsAuth.getSecondAuths();
            GroupPickSettings.showAllDept = contactsAuth.getShowAllDept();
        }
    }

    public PickConfigManager(Context context) {
        super(context);
    }

    /**
     * Only the first caller's context is used, and only its application context is kept. The
     * long-lived singleton therefore does not hold on to an Activity.
     */
    public static PickConfigManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (PickConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PickConfigManager(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public void setPickType(int pickType) {
        this.pickType = pickType;
    }

    public int getPickType() {
        return pickType;
    }

    public List<MultipleUnitsInfo> getPickUnits() {
        return pickUnits;
    }

    public List<MultipleUnitsInfo> getContactUnits() {
        return contactUnits;
    }

    public String getContactFids() {
        return contactFids;
    }

    public String getStructureFids() {
        return structureFids;
    }

    public String getAllowedContactFids() {
        return allowedContactFids;
    }

    public String getAllowedStructureFids() {
        return allowedStructureFids;
    }

    public List<MultipleUnitsInfo> getAllowedUnits() {
        return allowedUnits;
    }

    /**
     * 分类
     */
    private void classifyUnits(List<MultipleUnitsInfo> pickUnits) {
        // Returns without change for a null or empty list, so earlier results survive. Otherwise
        // both unit lists are cleared and all four fid strings are rebuilt from scratch.
        if (pickUnits == null || pickUnits.size() == 0) return;
        contactUnits.clear();
        allowedUnits.clear();
        // The notice pass (ChooseOptions rules) fills contactUnits, contactBuilder and
        // structureBuilder. The mail pass (MailPickSettings rules) fills allowedUnits and the two
        // allowed builders.
        StringBuilder contactBuilder = new StringBuilder();
        StringBuilder structureBuilder = new StringBuilder();
        StringBuilder allowedContactBuilder = new StringBuilder();
        StringBuilder allowedStructureBuilder = new StringBuilder();
        for (MultipleUnitsInfo unitsInfo : pickUnits) {
            if (unitsInfo == null) continue;
            String fid = unitsInfo.getFid();
            String type = unitsInfo.getType();
//            校内通知
            AllowConfig noticeAllowConfig = findNoticeAllowConfig(fid);
            if (noticeAllowConfig != null) {
                int contacts = noticeAllowConfig.getContacts();
                int structure = noticeAllowConfig.getStructure();
                // && binds tighter than ||, so the unit is added for type "1" with contacts 1, for
                // type "2" with structure 1, or for any type "3". Example: type "2" with structure
                // 0 is not added.
                if (StringUtils.isEqual(type, "1") && contacts == 1 || (StringUtils.isEqual(type, "2") && structure == 1 || StringUtils.isEqual(type, "3"))) {
                    contactUnits.add(unitsInfo);
                }
                // The fid "1385" is checked first and always goes to the structure string,
                // whatever its type or flags.
                if (StringUtils.isEqual(fid, "1385")) {
                    structureBuilder.append(fid).append(",");
                } else if (StringUtils.isEqual(type, "1") && contacts == 1) {
                    contactBuilder.append(fid).append(",");
                } else if (StringUtils.isEqual(type, "2") && structure == 1) {
                    structureBuilder.append(fid).append(",");
                } else if (StringUtils.isEqual(type, "3")) {
                    // A type "3" unit with both flags goes into both strings. With neither flag it
                    // is still in contactUnits but in no fid string.
                    if (contacts == 1 && structure == 1) {
                        contactBuilder.append(fid).append(",");
                        structureBuilder.append(fid).append(",");
                    } else if (contacts == 1) {
                        contactBuilder.append(fid).append(",");
                    } else if (structure == 1) {
                        structureBuilder.append(fid).append(",");
                    }
                }
            }
//            邮件
            AllowConfig allowConfig = findAllowConfig(fid);
            // Same rules as the notice pass, applied with the mail-side allow config.
            if (allowConfig != null) {
                int contacts = allowConfig.getContacts();
                int structure = allowConfig.getStructure();
                if (StringUtils.isEqual(type, "1") && contacts == 1 || StringUtils.isEqual(type, "2") && structure == 1 || StringUtils.isEqual(type, "3")) {
                    allowedUnits.add(unitsInfo);
                }
                if (StringUtils.isEqual(fid, "1385")) {
                    allowedStructureBuilder.append(fid).append(",");
                } else if (StringUtils.isEqual(type, "1") && contacts == 1) {
                    allowedContactBuilder.append(fid).append(",");
                } else if (StringUtils.isEqual(type, "2") && structure == 1) {
                    allowedStructureBuilder.append(fid).append(",");
                } else if (StringUtils.isEqual(type, "3")) {
                    if (contacts == 1 && structure == 1) {
                        allowedContactBuilder.append(fid).append(",");
                        allowedStructureBuilder.append(fid).append(",");
                    } else if (contacts == 1) {
                        allowedContactBuilder.append(fid).append(",");
                    } else if (structure == 1) {
                        allowedStructureBuilder.append(fid).append(",");
                    }
                }
            }
        }
        // Cuts the trailing comma. Example: "5,7," becomes "5,7", and an empty builder becomes "".
        contactFids = contactBuilder.length() == 0 ? "" : contactBuilder.substring(0, contactBuilder.length() - 1);
        structureFids = structureBuilder.length() == 0 ? "" : structureBuilder.substring(0, structureBuilder.length() - 1);
        allowedContactFids = allowedContactBuilder.length() == 0 ? "" : allowedContactBuilder.substring(0, allowedContactBuilder.length() - 1);
        allowedStructureFids = allowedStructureBuilder.length() == 0 ? "" : allowedStructureBuilder.substring(0, allowedStructureBuilder.length() - 1);
    }

    /**
     * Looks up the notice allow rule for a unit. An exact fid match wins; without one, a first
     * entry with fid -1 acts as the default. Returns null if neither applies or the list is not
     * set.
     */
    @Nullable
    public AllowConfig findNoticeAllowConfig(String fid) {
        AllowConfig allowConfig = null;
        List<SecondAuths> allowConfigList = ChooseOptions.secondAuths;
        if (allowConfigList == null) return allowConfig;
        for (int i = 0; i < allowConfigList.size(); i++) {
            // The entry's fid is numeric and turned into a string for comparison. Example: 42
            // matches "42" but not "042".
            if (TextUtils.equals(String.valueOf(allowConfigList.get(i).getFid()), fid)) {
                allowConfig = allowConfigList.get(i).getAllowConfig();
                break;
            }
        }
        // Only the first entry is checked for the -1 default, and only after the exact search has
        // failed.
        if (allowConfig == null && allowConfigList.size() > 0 && allowConfigList.get(0) != null && allowConfigList.get(0).getFid() == -1) {
            allowConfig = allowConfigList.get(0).getAllowConfig();
        }
        return allowConfig;
    }

    /**
     * Same lookup as findNoticeAllowConfig, but reads MailPickSettings.secondAuths.
     */
    public AllowConfig findAllowConfig(String fid) {
        AllowConfig allowConfig = null;
        List<SecondAuths> allowConfigList = MailPickSettings.secondAuths;
        if (allowConfigList == null) return allowConfig;
        for (int i = 0; i < allowConfigList.size(); i++) {
            if (TextUtils.equals(String.valueOf(allowConfigList.get(i).getFid()), fid)) {
                allowConfig = allowConfigList.get(i).getAllowConfig();
                break;
            }
        }
        if (allowConfig == null && allowConfigList.size() > 0 && allowConfigList.get(0) != null && allowConfigList.get(0).getFid() == -1) {
            allowConfig = allowConfigList.get(0).getAllowConfig();
        }
        return allowConfig;
    }

    /**
     * When nothing is held in memory, the saved JSON is run through updateConfig. That step also
     * refills the settings classes and reclassifies the current pickUnits.
     */
    public List<ServicePickConfig> getServicePickConfigs() {
        if (servicePickConfigs == null || servicePickConfigs.size() <= 0) {
            // The "" default makes updateConfig return at once, so the list comes back unchanged,
            // possibly empty.
            String json = SpUtil.get(context, SP_PICK_CONFIG_KEY, "");
            updateConfig(json);
        }
        return servicePickConfigs;
    }
}
