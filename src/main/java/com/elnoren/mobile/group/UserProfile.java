package com.elnoren.mobile.group;

/**
 * A user's profile as the server gives it.
 */
public class UserProfile {

    private String name;
    private String inviteCode;

    public String getName() {
        return name;
    }

    public String getInviteCode() {
        return inviteCode;
    }
}
