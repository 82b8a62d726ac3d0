/*
 * A bulletin is built by BulletinFactory as a rounded dark row holding an icon and a text. show
 * adds it to the bottom of the given container and schedules its removal after DURATION
 * milliseconds.
 */
package org.telegram.ui.Components;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.ui.ActionBar.Theme;

/**
 * A short notice with an icon and a text at the bottom of its container, gone after a few seconds.
 */
public class Bulletin {

    public static final int DURATION = 2750;

    private final FrameLayout container;
    private final LinearLayout layout;

    /**
     * Package-private, so bulletins are made through BulletinFactory.
     */
    Bulletin(FrameLayout container, int iconResId, CharSequence text) {
        this.container = container;
        layout = new LinearLayout(container.getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(dp(12), dp(10), dp(12), dp(10));
        layout.setBackground(Theme.createRoundRectDrawable(dp(10), 0xF0262A30));
        ImageView icon = new ImageView(container.getContext());
        icon.setImageResource(iconResId);
        // The icon is 28 by 28 dp.
        layout.addView(icon, LayoutHelper.createLinear(28, 28));
        TextView textView = new TextView(container.getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.WHITE);
        // Zero width with weight 1 lets the text take all space left after the icon, 12dp away
        // from it, and wrap onto more lines.
        layout.addView(textView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 12, 0, 0, 0));
    }

    public Bulletin show() {
        // 8dp from each edge of the container.
        container.addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM, 8, 8, 8, 8));
        // The removal runs on the container's message queue 2750 ms later. A view can have only
        // one parent, so show must be called only once per bulletin.
        container.postDelayed(() -> container.removeView(layout), DURATION);
        return this;
    }
}
