/*
 * A bottom sheet that stacks a 48 dp bold title row over a JavaScript-enabled WebView filling the
 * rest of its container. requestWebView is the call that gives it content: it copies the title and
 * loads the URL from WebViewRequestProps, and the fragment argument goes unused. The other setters
 * only change the window height or the owner activity, or do nothing, so they may come before or
 * after it.
 */
package org.telegram.ui.bots;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.BottomSheet;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.LayoutHelper;

/**
 * A sheet with a bot's mini-app: its title over a web view that loads the app's URL.
 */
public class BotWebViewSheet extends BottomSheet {

    private final TextView title;
    private final WebView webView;

    public BotWebViewSheet(Context context, Theme.ResourcesProvider resourcesProvider) {
        super(context, true, resourcesProvider);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setTypeface(AndroidUtilities.bold());
        title.setTextColor(Theme.getColor(Theme.key_dialogTextBlack, resourcesProvider));
        title.setGravity(Gravity.CENTER_VERTICAL);
        // The title sits at the top with 16 dp side margins; the web view below starts 48 dp down
        // so the two never overlap.
        container.addView(title, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 48, Gravity.TOP, 16, 0, 16, 0));
        webView = new WebView(context);
        // Script is switched on before any URL is loaded, so the first page already runs with it.
        webView.getSettings().setJavaScriptEnabled(true);
        container.addView(webView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP, 0, 48, 0, 0));
    }

    /**
     * A full-size sheet takes the whole screen; otherwise it wraps its content.
     */
    public void setDefaultFullsize(boolean fullsize) {
        // Only the height follows the flag; the width is always MATCH_PARENT.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                fullsize ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * This plain sheet hands the page no chat context either way.
     */
    public void setNeedsContext(boolean needsContext) {
    }

    public void setParentActivity(Activity activity) {
        // Records the activity as the dialog's owner activity.
        setOwnerActivity(activity);
    }

    public void requestWebView(BaseFragment fragment, WebViewRequestProps props) {
        // Everything shown comes from props; a null title just leaves the row empty.
        title.setText(props.title);
        webView.loadUrl(props.url);
    }
}
