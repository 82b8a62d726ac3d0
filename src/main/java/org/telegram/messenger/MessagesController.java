/*
 * Keeps, for each account index, the users that account knows in a thread-safe map keyed by user
 * id. An instance is made on first request; LaunchActivity fills it at sign-in through setUsers,
 * and other code reads single users back with getUser.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users an account knows, by id.
 */
public class MessagesController {

    private static final MessagesController[] Instance = new MessagesController[UserConfig.MAX_ACCOUNT_COUNT];

    private final ConcurrentHashMap<Long, TLRPC.User> users = new ConcurrentHashMap<>();

    /**
     * num must be between 0 and MAX_ACCOUNT_COUNT - 1, or the array access throws.
     */
    public static synchronized MessagesController getInstance(int num) {
        if (Instance[num] == null) {
            Instance[num] = new MessagesController();
        }
        return Instance[num];
    }

    public TLRPC.User getUser(long id) {
        return users.get(id);
    }

    /**
     * Replaces the known users with {@code list}, as a sign-in hands them over.
     */
    public void setUsers(List<TLRPC.User> list) {
        // The old map is emptied first, so users missing from list are forgotten; if two entries
        // share an id, the later one wins.
        users.clear();
        for (TLRPC.User user : list) {
            users.put(user.id, user);
        }
    }
}
