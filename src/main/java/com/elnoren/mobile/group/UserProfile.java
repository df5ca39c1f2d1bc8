/*
 * Read-only profile with a name and an invite code; being Serializable, it can be placed in an
 * Intent or Bundle as a serializable extra.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A user's profile as the server gives it.
 */
public class UserProfile implements Serializable {

    private String name;
    private String inviteCode;

    public String getName() {
        return name;
    }

    public String getInviteCode() {
        return inviteCode;
    }
}
