/*
 * Single-method callback interface that callers pass to apply changes to an Account.
 */
package app.core.account.callback;

import com.elnoren.study.account.model.Account;

/**
 * Changes the signed-in account; gives true when the change is to be kept.
 */
public interface AccountUpdater {
    boolean update(Account account);
}
