/*
 * A plain data holder for a user, filled from the sign-in response in LaunchActivity.signIn and
 * read by UserObject and the main screen.
 */
package org.telegram.tgnet;

public class TLRPC {

    public static class User {
        public long id;
        public String first_name;
        public String username;
        public boolean bot;
        /**
         * True for the signed-in account's own user.
         */
        public boolean self;
    }
}
