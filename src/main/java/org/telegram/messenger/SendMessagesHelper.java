/*
 * Turns a message text and a peer id into a "sendMessage" request through WardenGramApi, tagged
 * with the sending account's own user id read from UserConfig. Callers build the parameters with
 * SendMessageParams.of and call sendMessage on the instance for their account index, which is made
 * on first request and kept.
 */
package org.telegram.messenger;

import org.telegram.ui.TON.WardenGramApi;

/**
 * Sends chat messages of an account to the messenger's server.
 */
public class SendMessagesHelper {

    private static final SendMessagesHelper[] Instance = new SendMessagesHelper[UserConfig.MAX_ACCOUNT_COUNT];

    /**
     * Fixed at creation; it picks which UserConfig supplies the sender's id.
     */
    private final int currentAccount;

    private SendMessagesHelper(int account) {
        currentAccount = account;
    }

    public static synchronized SendMessagesHelper getInstance(int num) {
        if (Instance[num] == null) {
            Instance[num] = new SendMessagesHelper(num);
        }
        return Instance[num];
    }

    public void sendMessage(SendMessageParams params) {
        // No callback is given, so the caller learns nothing of the outcome here. The arguments
        // after it alternate key and value, and user_id is 0 while the account has no current
        // user.
        WardenGramApi.post("sendMessage", null,
                "user_id", UserConfig.getInstance(currentAccount).getClientUserId(),
                "peer", params.peer,
                "message", params.message);
    }

    public static class SendMessageParams {
        public String message;
        public long peer;

        public static SendMessageParams of(String message, long peer) {
            SendMessageParams params = new SendMessageParams();
            params.message = message;
            params.peer = peer;
            return params;
        }
    }
}
