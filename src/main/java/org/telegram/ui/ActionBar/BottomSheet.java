/*
 * A bottom-anchored dialog whose window gets a rounded background in the theme's dialog colour and
 * spans the screen width. The content is a FrameLayout, and setCustomView adds views to it;
 * fixNavigationBar is a separate call for sheets that also want the navigation bar coloured.
 */
package org.telegram.ui.ActionBar;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A dialog at the bottom of the screen that shows its custom view in {@link #container}.
 */
public class BottomSheet extends Dialog {

    protected final FrameLayout container;
    protected final Theme.ResourcesProvider resourcesProvider;

    public BottomSheet(Context context, boolean needFocus, Theme.ResourcesProvider resourcesProvider) {
        super(context);
        this.resourcesProvider = resourcesProvider;
        // The platform requires window features to be requested before content is set, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new FrameLayout(context);
        setContentView(container);
        Window window = getWindow();
        // 12dp corner radius.
        window.setBackgroundDrawable(Theme.createRoundRectDrawable(dp(12), Theme.getColor(Theme.key_dialogBackground, resourcesProvider)));
        window.setGravity(Gravity.BOTTOM);
        // Full width and only as tall as the content, pinned to the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!needFocus) {
            // Without focus, the flag marks the window as not needing the input method.
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    /**
     * Gives the navigation bar the sheet's background colour.
     */
    public void fixNavigationBar() {
        getWindow().setNavigationBarColor(Theme.getColor(Theme.key_dialogBackground, resourcesProvider));
    }

    public void setCustomView(View view) {
        // Each call adds another child, and the FrameLayout draws later children over earlier
        // ones.
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
