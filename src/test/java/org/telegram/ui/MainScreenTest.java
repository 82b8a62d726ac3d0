/*
 * Robolectric tests of the main screen built through App. They cover sign-in with the example
 * data, the rows it lists, the Cases and Market web view sheets, the profile style picker and the
 * copy actions of the Receive sheet. Each test starts its own App and stop closes it afterwards.
 * failedSignInShowsTheError skips App and points the API at a port with nothing listening.
 */
package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.messenger.UserConfig;
import org.telegram.ui.Stories.recorder.ButtonWithCounterView;
import org.telegram.ui.TON.GramReceiveSheet;
import org.telegram.ui.bots.BotWebViewSheet;

import java.lang.reflect.Field;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private App app;

    @After
    public void stop() {
        // app stays null when a test never builds an App, as in failedSignInShowsTheError.
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void signsInAndShowsARowPerJob() throws Exception {
        app = new App();
        // The example data signs the app in as user 1001.
        assertEquals(1001, UserConfig.getInstance(0).getClientUserId());
        for (String row : new String[]{"Receive Gram", "Exchange Gram", "Send Gram to Bob", "Send Gram to Carol", "Send Gram to Wardengram"}) {
            assertNotNull(row, App.text(app.screen(), row));
        }
        assertNotNull(App.find(app.screen(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Profile style: ")));
        // The signed-in user gets no send row for herself.
        assertNull(App.text(app.screen(), "Send Gram to Alice"));
        // WardenCases.SHOWN is false: the mini-apps are not listed.
        assertNull(App.text(app.screen(), "Cases"));
    }

    @Test
    public void failedSignInShowsTheError() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a port with no listener, so sign-in
        // fails with a connection error.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("wardengram.api", "http://127.0.0.1:" + port);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        App.await(() -> App.find(content, v -> v instanceof TextView && ((TextView) v).length() > 0) != null);
        // A failed sign-in pushes no fragment; only the error text appears.
        assertNull(LaunchActivity.getSafeLastFragment());
    }

    @Test
    public void casesOpensItsWebViewAtUrlPlusReturnTo() throws Exception {
        app = new App();
        // The argument is appended to the URL exactly as given.
        WardenCases.open(app.fragment, "?from=profile");
        assertTrue(ShadowDialog.getLatestDialog() instanceof BotWebViewSheet);
        assertNotNull(App.text(App.sheet(), "Cases"));
        WebView web = (WebView) App.find(App.sheet(), v -> v instanceof WebView);
        // The check uses the shadow's last loaded URL, since Robolectric's WebView fetches no
        // pages.
        assertEquals(WardenCases.URL + "?from=profile", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void casesWithoutTheBotShowsUnavailable() throws Exception {
        // With only Alice in the data, open shows a message on the main screen and opens no sheet.
        app = new App("1001\tAlice\talice\t0\t0\t0");
        WardenCases.open(app.fragment);
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(App.text(app.screen(), "Cases are not available right now."));
    }

    @Test
    public void marketOpensItsWebView() throws Exception {
        app = new App();
        WardenCases.openMarket(app.fragment);
        assertNotNull(App.text(App.sheet(), "Market"));
        WebView web = (WebView) App.find(App.sheet(), v -> v instanceof WebView);
        assertEquals(WardenCases.MARKET_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void profileStylePickIsStoredAndReadFresh() throws Exception {
        app = new App();
        TextView row = (TextView) App.find(app.screen(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Profile style: "));
        // Read by reflection so the test can clear the cache and make isNew and title read the
        // stored pick again.
        Field cached = WardenProfileStyle.class.getDeclaredField("cached");
        cached.setAccessible(true);
        // Item 1 is New and item 0 is Standard; the loop ends on Standard, which the last check
        // relies on.
        for (int pick : new int[]{1, 0}) {
            row.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(dialog).clickOnItem(pick);
            String title = pick == 1 ? "New" : "Standard";
            assertEquals("Profile style: " + title, row.getText().toString());
            // Clearing the cache before reading shows the value comes from storage, not memory.
            cached.set(null, null);
            assertEquals(pick == 1, WardenProfileStyle.isNew());
            assertEquals(title, WardenProfileStyle.title());
        }
        row.performClick();
        // The current pick is marked with a check in the list of items.
        assertEquals("✓ Standard", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
    }

    @Test
    public void receiveCopiesTheUsernameFromIconCardAndButton() throws Exception {
        app = new App();
        App.text(app.screen(), "Receive Gram").performClick();
        TextView address = App.text(App.sheet(), "@alice");
        // Two levels up from the address text is the card that also holds the copy icon.
        View card = (View) address.getParent().getParent();
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Icon, card and button each copy the same text. The clip is cleared before each click, so
        // a pass cannot come from an earlier copy.
        for (View view : new View[]{App.find(card, v -> v instanceof ImageView), card, App.find(App.sheet(), v -> v instanceof ButtonWithCounterView)}) {
            clipboard.clearPrimaryClip();
            view.performClick();
            assertEquals("@alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
        assertNotNull(App.text(App.sheet(), "Address copied to clipboard."));
    }

    @Test
    public void receiveShowsTheIdWithoutAUsername() throws Exception {
        // A "-" in the username column makes the sheet fall back to "ID " plus the user id.
        app = new App("1003\tCarol\t-\t0\t0\t0");
        GramReceiveSheet.open(app.fragment);
        App.find(App.sheet(), v -> v instanceof ButtonWithCounterView).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ID 1003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(App.text(App.sheet(), "ID 1003"));
    }
}
