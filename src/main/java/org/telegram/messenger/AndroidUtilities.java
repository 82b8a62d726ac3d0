/*
 * Static helpers shared by the screens: dp-to-pixel sizes, bolding starred text, copying to the
 * clipboard, posting work to the main thread, showing or hiding the soft keyboard and shaking a
 * view. The helpers that need resources or system services read
 * ApplicationLoader.applicationContext, so they work only after the application's onCreate has set
 * it.
 */
package org.telegram.messenger;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AndroidUtilities {

    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        // Rounds up, so any nonzero size gives at least one pixel in its direction; at density
        // 2.75, dp(4) is 11 and dp(10) is ceil(27.5) = 28.
        return (int) Math.ceil(ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density * value);
    }

    public static Typeface bold() {
        return Typeface.DEFAULT_BOLD;
    }

    /**
     * Turns each {@code **text**} into bold text without the stars.
     */
    public static SpannableStringBuilder replaceTags(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        int start;
        // Each pass strips one pair of markers; for "a **b** c", start is 2 and end is 5, and
        // after both deletions the text is "a b c" with bold over 2..3. An unmatched "**" ends the
        // loop and stays in the text.
        while ((start = builder.toString().indexOf("**")) >= 0) {
            int end = builder.toString().indexOf("**", start + 2);
            if (end < 0) {
                break;
            }
            // The closing marker is deleted first so that start still points at the opening one;
            // once the opening pair is gone the bold text ends two places earlier, hence end - 2.
            builder.delete(end, end + 2);
            builder.delete(start, start + 2);
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, end - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static void addToClipboard(CharSequence str) {
        ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", str));
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable, long delay) {
        // Makes a new Handler on the main looper on every call; delay is in milliseconds, and even
        // 0 runs the runnable in a later loop pass, never inline.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    public static void showKeyboard(View view) {
        inputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        inputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager inputMethodManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * A short sideways shake of {@code view}, {@code amplitude} dp each way.
     */
    public static void shakeViewSpring(View view, float amplitude) {
        float d = dp(amplitude);
        // With amplitude 5 at density 2, d is 10, and the view moves through 0, -10, 10, -5, 5, 0
        // pixels over 300 ms, ending back where it started.
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, -d, d, -d / 2, d / 2, 0).setDuration(300).start();
    }
}
