/*
 * On start it shows a status text and a fireworks overlay, then asks WardenGramApi for the
 * account. A failure leaves the error in the status text; success removes it and calls signIn.
 * signIn puts the self user into UserConfig and all users into MessagesController for the selected
 * account, then places MainFragment's list of actions under the overlay. A static instance field
 * exposes the current fragment through getSafeLastFragment.
 */
package org.telegram.ui;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.R;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.FireworksOverlay;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.TON.GramExchangeSheet;
import org.telegram.ui.TON.GramReceiveSheet;
import org.telegram.ui.TON.GramSendSheet;
import org.telegram.ui.TON.WardenGramApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the account in, then shows the main screen with a row for each thing the app does.
 */
public class LaunchActivity extends Activity {

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static LaunchActivity instance;

    private FrameLayout content;
    private FireworksOverlay fireworksOverlay;
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        content = new FrameLayout(this);
        TextView status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        // Red, since this text shows only the error when loading the account fails.
        status.setTextColor(Theme.getColor(Theme.key_text_RedRegular, null));
        content.addView(status, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 24, 0, 24, 0));
        fireworksOverlay = new FireworksOverlay(this);
        // Added after the status text, so it draws above everything else in content.
        content.addView(fireworksOverlay, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP));
        setContentView(content);
        WardenGramApi.post("account", (result, error) -> {
            if (result == null) {
                status.setText(error);
            } else {
                // The status text is removed only on success; on failure it stays with the error
                // text.
                content.removeView(status);
                signIn(result);
            }
        });
    }

    /**
     * Puts the signed-in account into UserConfig and the users it knows into MessagesController,
     * then shows the main screen.
     */
    private void signIn(JSONObject account) {
        int currentAccount = UserConfig.selectedAccount;
        // A missing "self" key reads as 0.
        long self = account.optLong("self");
        JSONArray array = account.optJSONArray("users");
        List<TLRPC.User> users = new ArrayList<>();
        // A missing "users" array gives an empty list, and no current user is set.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            TLRPC.User user = new TLRPC.User();
            user.id = json.optLong("id");
            user.first_name = json.optString("first_name");
            // optString gives "" for a missing key, which UserObject.getPublicUsername then
            // reports as no username.
            user.username = json.optString("username");
            user.bot = json.optBoolean("bot");
            user.self = user.id == self;
            if (user.self) {
                // Only the entry whose id equals "self" becomes the account's current user; if
                // none matches, UserConfig keeps what it had.
                UserConfig.getInstance(currentAccount).setCurrentUser(user);
            }
            users.add(user);
        }
        MessagesController.getInstance(currentAccount).setUsers(users);
        // The fragment gets the same list that was just stored in MessagesController.
        fragment = new MainFragment(users);
        fragment.setParentActivity(this);
        // Index 0 puts the main screen beneath the fireworks overlay, so sparks draw over it.
        content.addView(fragment.createView(this), 0, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer LaunchActivity may already have replaced instance, and it must not be cleared
        // for that one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The fragment on screen, or null while there is none.
     */
    public static BaseFragment getSafeLastFragment() {
        // Also null before sign-in has finished, when no fragment has been made yet.
        return instance == null ? null : instance.fragment;
    }

    public FireworksOverlay getFireworksOverlay() {
        return fireworksOverlay;
    }

    private static class MainFragment extends BaseFragment {

        private final List<TLRPC.User> users;

        MainFragment(List<TLRPC.User> users) {
            this.users = users;
        }

        @Override
        public View createView(Context context) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            // The mini-apps are listed only while WardenCases says they are shown.
            if (WardenCases.SHOWN) {
                // Both rows hand this fragment to WardenCases as the screen to open from.
                row(list, LocaleController.getString(R.string.WardenCases)).setOnClickListener(v -> WardenCases.open(this));
                row(list, LocaleController.getString(R.string.WardenMarket)).setOnClickListener(v -> WardenCases.openMarket(this));
            }
            TextView style = row(list, profileStyle());
            // The callback rewrites this row's text, so it shows the newly picked style.
            style.setOnClickListener(v -> WardenProfileStyle.pick(this, () -> style.setText(profileStyle())));
            row(list, LocaleController.getString(R.string.WardenGramReceiveTitle)).setOnClickListener(v -> GramReceiveSheet.open(this));
            row(list, LocaleController.getString(R.string.WardenGramExchangeTitle)).setOnClickListener(v -> GramExchangeSheet.open(this));
            for (TLRPC.User user : users) {
                if (!user.self) {
                    // Each user other than the signed-in one gets a send row titled with their
                    // first name; the lambda captures that loop's user, so each row opens
                    // GramSendSheet for its own id.
                    row(list, String.format(LocaleController.getString(R.string.WardenGramSendTitle), UserObject.getFirstName(user)))
                            .setOnClickListener(v -> GramSendSheet.open(this, user.id));
                }
            }
            // Wrapping the list in a ScrollView lets it scroll once it is taller than the screen.
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            return scroll;
        }

        private static String profileStyle() {
            return LocaleController.getString(R.string.WardenProfileStyle) + ": " + WardenProfileStyle.title();
        }

        private TextView row(LinearLayout list, CharSequence text) {
            TextView row = new TextView(list.getContext());
            row.setText(text);
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            row.setTextColor(Theme.getColor(Theme.key_dialogTextBlack, getResourceProvider()));
            row.setPadding(dp(20), dp(16), dp(20), dp(16));
            // Plain rectangle in the dialog background colour, gray while pressed.
            row.setBackground(Theme.createSimpleSelectorRoundRectDrawable(0, Theme.getColor(Theme.key_dialogBackground, getResourceProvider()),
                    Theme.getColor(Theme.key_windowBackgroundGray, getResourceProvider())));
            list.addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            return row;
        }
    }
}
