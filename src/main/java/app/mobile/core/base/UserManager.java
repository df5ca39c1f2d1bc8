/*
 * Gives the signed-in account through a single shared instance, asking AccountManager on every
 * call so it never holds on to an old account.
 */
package app.mobile.core.base;

import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

/**
 * The signed-in user.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in account, or null when signed out.
     */
    public Account getCurrentUser() {
        return AccountManager.getInstance().getAccount();
    }
}
