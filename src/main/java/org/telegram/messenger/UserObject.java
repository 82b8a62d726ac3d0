/*
 * Null-safe readers of a TLRPC.User's fields, and a check for the service account's id.
 */
package org.telegram.messenger;

import android.text.TextUtils;

import org.telegram.tgnet.TLRPC;

public class UserObject {

    /**
     * The account that delivers the messenger's service notifications.
     */
    private static final long SERVICE_ID = 777000;

    public static boolean isUserSelf(TLRPC.User user) {
        return user != null && user.self;
    }

    public static boolean isService(long id) {
        return id == SERVICE_ID;
    }

    public static String getPublicUsername(TLRPC.User user) {
        // An empty username counts as none, so both null and "" give null.
        return user == null || TextUtils.isEmpty(user.username) ? null : user.username;
    }

    public static String getFirstName(TLRPC.User user) {
        // Never returns null: "" for a null user or a missing name.
        return user == null || user.first_name == null ? "" : user.first_name;
    }
}
