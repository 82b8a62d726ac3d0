/*
 * Holds, for each account index up to MAX_ACCOUNT_COUNT, the signed-in user, set at sign-in by
 * LaunchActivity, with one instance made per index on first request.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/**
 * The signed-in user of each account.
 */
public class UserConfig {

    /**
     * Also sizes the per-account arrays of MessagesController and SendMessagesHelper.
     */
    public static final int MAX_ACCOUNT_COUNT = 4;
    /**
     * Starts at 0; BaseFragment and LaunchActivity read it to choose their account.
     */
    public static int selectedAccount;
    private static final UserConfig[] Instance = new UserConfig[MAX_ACCOUNT_COUNT];

    private TLRPC.User currentUser;

    public static synchronized UserConfig getInstance(int num) {
        if (Instance[num] == null) {
            Instance[num] = new UserConfig();
        }
        return Instance[num];
    }

    public TLRPC.User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(TLRPC.User user) {
        currentUser = user;
    }

    public long getClientUserId() {
        // 0 stands for no user yet, before sign-in has set one.
        return currentUser == null ? 0 : currentUser.id;
    }
}
