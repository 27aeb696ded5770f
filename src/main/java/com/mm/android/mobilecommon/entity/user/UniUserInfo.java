/*
 * Holds only the user's email, set once at construction and never changed.
 */
package com.mm.android.mobilecommon.entity.user;

/**
 * The signed-in cloud user.
 */
public class UniUserInfo {
    private final String email;

    public UniUserInfo(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
