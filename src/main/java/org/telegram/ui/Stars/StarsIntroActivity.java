/*
 * Finds each star sign in a text and lays the star icon over it with an ImageSpan, leaving the
 * characters themselves unchanged.
 */
package org.telegram.ui.Stars;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.R;

public class StarsIntroActivity {

    /**
     * Each star sign in {@code text} becomes the star icon, {@code scale} times its 18dp size.
     */
    public static CharSequence replaceStars(CharSequence text, float scale) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String str = text.toString();
        // Searching from i + 1 moves past each match; a text with no star sign comes back
        // unchanged apart from its type.
        for (int i = str.indexOf('⭐'); i >= 0; i = str.indexOf('⭐', i + 1)) {
            // Fetched once per sign, so each span holds its own drawable with its own bounds.
            Drawable star = ApplicationLoader.applicationContext.getDrawable(R.drawable.star_small);
            // With scale 1.5 the icon is dp(27) square; ALIGN_BASELINE puts its bottom on the text
            // baseline.
            star.setBounds(0, 0, dp(18 * scale), dp(18 * scale));
            builder.setSpan(new ImageSpan(star, ImageSpan.ALIGN_BASELINE), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
