/*
 * Opens web mini-apps in a bot web view sheet, tied to the user with the fixed id WARDENGRAM_ID.
 * The public entry points differ only in URL and localized title, and each calls the private
 * open(fragment, url, title). That method looks the user up through the current account's
 * MessagesController and shows an error bulletin if no user is found. Otherwise it builds the
 * request props and shows a full-size sheet.
 */
package org.telegram.ui;

import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.R;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.BulletinFactory;
import org.telegram.ui.bots.BotWebViewSheet;
import org.telegram.ui.bots.WebViewRequestProps;

/**
 * Opens the Wardengram Cases and Market mini-apps inside a bot web view sheet.
 */
public class WardenCases {

    public static final long WARDENGRAM_ID = 136907715L;
    public static final boolean SHOWN = false;

    public static final String URL = "https://cases.example/cases";
    public static final String MARKET_URL = "https://cases.example/market";

    public static void open(final BaseFragment fragment) {
        // An empty suffix leaves the cases URL unchanged.
        open(fragment, "");
    }

    /**
     * Opens the Wardengram Cases mini-app with {@code returnTo} appended to its URL.
     */
    public static void open(final BaseFragment fragment, final String returnTo) {
        // returnTo is joined to URL as given, with no separator or encoding, so "?from=chat" gives
        // URL + "?from=chat". A null value would add the text "null".
        open(fragment, URL + returnTo,
                LocaleController.getString(R.string.WardenCases));
    }

    /**
     * Opens the Wardengram Market mini-app.
     */
    public static void openMarket(final BaseFragment fragment) {
        open(fragment, MARKET_URL, LocaleController.getString(R.string.WardenMarket));
    }

    private static void open(final BaseFragment fragment, final String url, final String title) {
        // Without a parent activity there is nothing to host the sheet, so the call does nothing.
        if (fragment == null || fragment.getParentActivity() == null) return;
        final int currentAccount = fragment.getCurrentAccount();
        final MessagesController controller = MessagesController.getInstance(currentAccount);
        final TLRPC.User warden = controller.getUser(WARDENGRAM_ID);
        // A null user is reported to the user with an error bulletin, and the sheet is not opened.
        if (warden == null) {
            BulletinFactory.of(fragment).createSimpleBulletin(R.raw.error,
                    LocaleController.getString(R.string.WardenCasesUnavailable)).show();
            return;
        }
        // The same id is passed twice, along with the title, the URL and the user found above. The
        // other arguments are fixed literals.
        final WebViewRequestProps props = WebViewRequestProps.of(
                currentAccount,
                WARDENGRAM_ID,
                WARDENGRAM_ID,
                title,
                url,
                1,
                0,
                0L,
                false,
                null,
                false,
                null,
                warden,
                0,
                false,
                false);
        final BotWebViewSheet sheet =
                new BotWebViewSheet(
                        fragment.getContext(),
                        fragment.getResourceProvider());
        // The sheet is configured and given its parent activity before the web view is requested
        // and the sheet is shown.
        sheet.setDefaultFullsize(true);
        sheet.setNeedsContext(false);
        sheet.setParentActivity(fragment.getParentActivity());
        sheet.requestWebView(fragment, props);
        sheet.show();
    }
}
