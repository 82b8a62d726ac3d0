/*
 * A vertical, centred card with a 20 dp rounded background that holds three white TextViews:
 * label, amount and subtitle, top to bottom. Callers set each text separately. setAmount runs
 * nanos through GramCard.format and appends the unit. setSending and playDone give feedback around
 * a pending request by changing only alpha and scale.
 */
package org.telegram.ui.TON;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.LayoutHelper;

/**
 * The blue balance card: a label, the Gram amount and a subtitle line.
 */
public class GramCardView extends LinearLayout {

    private final TextView label;
    private final TextView amount;
    private final TextView subtitle;

    public GramCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackground(Theme.createRoundRectDrawable(dp(20), 0xFF0E7FFF));
        label = text(context, 14);
        amount = text(context, 34);
        amount.setTypeface(AndroidUtilities.bold());
        subtitle = text(context, 14);
    }

    /**
     * The helper adds the new view to this layout as well as returning it, so the order of the
     * calls in the constructor fixes the order on screen.
     */
    private TextView text(Context context, int size) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        text.setTextColor(Color.WHITE);
        addView(text, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        return text;
    }

    public void setLabel(CharSequence text) {
        label.setText(text);
    }

    public void setSubtitle(CharSequence text) {
        subtitle.setText(text);
    }

    public void setAmount(String prefix, long nanos) {
        // prefix goes before the number; with an empty prefix and 1500000000 nanos this shows "1.5
        // Gram".
        amount.setText(prefix + GramCard.format(nanos) + " Gram");
    }

    /**
     * While a request is pending the card is faded.
     */
    public void setSending(boolean sending) {
        setAlpha(sending ? .5f : 1f);
    }

    /**
     * Ends the pending look with a short pop.
     */
    public void playDone() {
        // The fade is cleared first. The card then jumps to 106% scale and animates back to 100%
        // over 250 ms, and a second call mid-animation restarts from 106%.
        setSending(false);
        setScaleX(1.06f);
        setScaleY(1.06f);
        animate().scaleX(1f).scaleY(1f).setDuration(250).start();
    }
}
