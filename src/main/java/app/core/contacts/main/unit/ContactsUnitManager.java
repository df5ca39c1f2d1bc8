/*
 * Fetches the signed-in user's units with one blocking HTTP call and keeps only the list from an
 * answer marked successful.
 */
package app.core.contacts.main.unit;

import android.content.Context;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.MultipleUnitsInfo;
import com.fanzhou.to.TMsgList;

import java.util.List;

import contacts.api.ContactsApi;
import modules.app.base.net.ApiClient;
import modules.app.common.log.AppLogger;

/**
 * The units the signed-in user belongs to, asked of the server.
 */
public class ContactsUnitManager {

    private static final ContactsUnitManager INSTANCE = new ContactsUnitManager();

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static ContactsUnitManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Blocks: call it off the main thread. Null when the server can't be asked. */
    public List<MultipleUnitsInfo> getUnits() {
        try {
            // A result code of 1 marks success; any other code, a missing body, or any exception
            // along the chain, such as a failed request, ends in null.
            TMsgList<MultipleUnitsInfo> units = ApiClient.forBaseUrl(ContactsApi.contactsUrl).create(ContactsApi.class)
                    .getPhoneUserUnitList(AccountManager.getInstance().getAccount().getUid()).execute().body();
            return units != null && units.getResult() == 1 ? units.getMsg() : null;
        } catch (Exception e) {
            // The exception is logged as a warning rather than rethrown, so callers only ever see
            // null.
            AppLogger.getInstance().getLogger().w("ContactsUnitManager", "getUnits " + e);
            return null;
        }
    }
}
