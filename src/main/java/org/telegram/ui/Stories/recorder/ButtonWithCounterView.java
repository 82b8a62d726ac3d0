/*
 * A rounded action button made from a FrameLayout that stacks a centred bold white label over a
 * centred 24 dp spinner. setLoading swaps which of the two is visible, setEnabled fades the whole
 * view, and setRound only changes the corner radius of the background. All state lives in the two
 * child views and the background, so the calls can come in any order.
 */
package org.telegram.ui.Stories.recorder;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.LayoutHelper;

/**
 * The blue action button of a sheet: its text, or a spinner while loading; faded when disabled.
 */
public class ButtonWithCounterView extends FrameLayout {

    private final TextView text;
    /**
     * Starts GONE so it takes no space until setLoading(true) shows it.
     */
    private final ProgressBar progress;

    public ButtonWithCounterView(Context context, Theme.ResourcesProvider resourcesProvider) {
        super(context);
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        text.setTypeface(AndroidUtilities.bold());
        text.setTextColor(Color.WHITE);
        addView(text, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
        progress = new ProgressBar(context);
        progress.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
        progress.setVisibility(View.GONE);
        addView(progress, LayoutHelper.createFrame(24, 24, Gravity.CENTER));
        // Starts with 8 dp corners; setRound swaps in a 24 dp version of the same drawable.
        setBackground(background(8));
    }

    /**
     * radius is given in dp and converted to pixels here.
     */
    private static Drawable background(int radius) {
        return Theme.createSimpleSelectorRoundRectDrawable(dp(radius), 0xFF0E7FFF, 0xFF0A66CC);
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public ButtonWithCounterView setRound() {
        setBackground(background(24));
        return this;
    }

    /**
     * Shows {@code text}; this plain button changes it at once, animated or not.
     */
    public void setText(CharSequence text, boolean animated) {
        this.text.setText(text);
    }

    public void setLoading(boolean loading) {
        // The label goes INVISIBLE rather than GONE, so the frame keeps measuring it and the
        // button keeps its size while the spinner shows.
        text.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha is the only visual mark of the disabled state; a direct performClick, as the tests
        // use, still reaches the click listener.
        setAlpha(enabled ? 1f : .5f);
    }
}
