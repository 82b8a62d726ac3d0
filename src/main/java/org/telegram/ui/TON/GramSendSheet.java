/*
 * Shows a bottom sheet where the user types an amount on a built-in keypad, optionally adds a
 * comment, and sends that amount to another user through WardenGramApi. Each keypress rewrites the
 * typed string, and update() then derives the nanos amount, the stars estimate, the balance line,
 * the error and the button state from it. The balance and rate load asynchronously at
 * construction, and -1 marks the balance as not yet known. send() locks input with busy, and after
 * a successful reply it sets done, which freezes the sheet. It then shows a bulletin and
 * fireworks, and sends the comment as a chat message.
 */
package org.telegram.ui.TON;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.R;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.BottomSheet;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BulletinFactory;
import org.telegram.ui.Components.EditTextBoldCursor;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.Stars.StarsIntroActivity;
import org.telegram.ui.Stories.recorder.ButtonWithCounterView;

public class GramSendSheet extends BottomSheet {

    /**
     * Caps on the typed amount: at most 7 digits before the dot and 9 after it, checked in
     * press().
     */
    private static final int MAX_WHOLE_DIGITS = 7;
    private static final int MAX_FRACTION_DIGITS = 9;

    /**
     * Keypad layout read row by row, three keys per row; each entry holds the label that press()
     * receives and an optional letters caption, where an empty caption draws no second line. The
     * last key is the erase-left symbol, which press() treats as backspace.
     */
    private static final String[][] KEYS = {
        {"1", ""}, {"2", "ABC"}, {"3", "DEF"},
        {"4", "GHI"}, {"5", "JKL"}, {"6", "MNO"},
        {"7", "PQRS"}, {"8", "TUV"}, {"9", "WXYZ"},
        {".", ""}, {"0", ""}, {"\u232B", ""}
    };

    private final int account;
    private final long userId;
    private final String userName;
    private final ButtonWithCounterView button;
    private final AmountView amountView;
    private final TextView worth;
    private final TextView info;
    private final TextView balanceText;
    private final TextView commentChip;
    private final EditTextBoldCursor comment;

    /**
     * Raw keypad entry such as "12.5"; it has no leading zeros apart from a single "0" before the
     * dot, because press() replaces a lone "0".
     */
    private String typed = "";
    /**
     * -1 means the balance has not loaded yet; while it is negative, the over-balance check is
     * skipped and the loading text is shown.
     */
    private long balance = -1;
    /**
     * Stars per 1_000_000_000 nanos, used until WardenGramApi.state supplies a rate.
     */
    private long rate = 1000;
    /**
     * Recomputed from typed by every update(); send() reads it rather than parsing the text again.
     */
    private long nanos;
    /**
     * busy is set while a send request is in flight; done is set after a successful send; either
     * one blocks press() and send(), and done also stops update().
     */
    private boolean busy, done;

    private GramSendSheet(Context context, int account, TLRPC.User user, Theme.ResourcesProvider resourcesProvider) {
        super(context, true, resourcesProvider);
        this.account = account;
        userId = user.id;
        userName = UserObject.getFirstName(user);
        fixNavigationBar();

        // fieldColor is the dialog background with 8% of the text color laid over it, and it is
        // shared by the close button, the chips, the comment field and the keys.
        final int textColor = Theme.getColor(Theme.key_dialogTextBlack, resourcesProvider);
        final int grayColor = Theme.getColor(Theme.key_dialogTextGray3, resourcesProvider);
        final int fieldColor = Theme.blendOver(
            Theme.getColor(Theme.key_dialogBackground, resourcesProvider),
            Theme.multAlpha(textColor, .08f)
        );

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), 0, dp(16), 0);

        //  header: close button and "send to Name" title
        FrameLayout header = new FrameLayout(context);
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.ic_close_white);
        close.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
        close.setScaleType(ImageView.ScaleType.CENTER);
        close.setBackground(Theme.createCircleDrawable(dp(36), fieldColor));
        close.setOnClickListener(v -> dismiss());
        header.addView(close, LayoutHelper.createFrame(36, 36, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        TextView title = new TextView(context);
        String titleStr = String.format(LocaleController.getString(R.string.WardenGramSendTitle), userName);
        SpannableStringBuilder titleText = new SpannableStringBuilder(titleStr);
        // lastIndexOf finds the name within the formatted title so that only that span is colored
        // blue; if the format string drops the name, the title stays uncolored.
        int nameIndex = titleStr.lastIndexOf(userName);
        if (nameIndex >= 0) {
            titleText.setSpan(new ForegroundColorSpan(0xFF0E7FFF), nameIndex, nameIndex + userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        title.setTypeface(AndroidUtilities.bold());
        title.setTextColor(textColor);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER);
        header.addView(title, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 44, 0, 44, 0));
        root.addView(header, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 52, 0, 8, 0, 0));

        //  amount, centered and scaled down to fit
        amountView = new AmountView(context, textColor, grayColor);
        root.addView(amountView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 72, 0, 18, 0, 0));

        //  "≈ stars" chip
        worth = new TextView(context);
        worth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        worth.setTextColor(grayColor);
        worth.setPadding(dp(10), dp(3), dp(10), dp(3));
        worth.setBackground(Theme.createRoundRectDrawable(dp(10), fieldColor));
        root.addView(worth, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 4, 0, 0));

        //  comment: chip → field
        commentChip = new TextView(context);
        commentChip.setText(LocaleController.getString(R.string.WardenGramAddComment));
        commentChip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        commentChip.setTypeface(AndroidUtilities.bold());
        commentChip.setTextColor(0xFF0E7FFF);
        commentChip.setPadding(dp(14), dp(7), dp(14), dp(7));
        commentChip.setBackground(Theme.createSimpleSelectorRoundRectDrawable(dp(16),
            Theme.multAlpha(0xFF0E7FFF, .1f), Theme.multAlpha(0xFF0E7FFF, .25f)));
        root.addView(commentChip, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 14, 0, 0));

        // The comment field starts hidden and replaces commentChip when the chip is tapped; the
        // Done action only hides the keyboard and consumes the event.
        comment = new EditTextBoldCursor(context);
        comment.setBackground(Theme.createRoundRectDrawable(dp(16), fieldColor));
        comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        comment.setTextColor(textColor);
        comment.setHintTextColor(grayColor);
        comment.setHint(LocaleController.getString(R.string.WardenGramCommentHint));
        comment.setCursorColor(0xFF0E7FFF);
        comment.setCursorSize(dp(18));
        comment.setGravity(Gravity.CENTER);
        comment.setSingleLine(true);
        comment.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Caps the comment at 128 characters; send() trims it, and an empty result sends no
        // message.
        comment.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(128) });
        comment.setPadding(dp(14), dp(8), dp(14), dp(8));
        comment.setVisibility(View.GONE);
        comment.setOnEditorActionListener((v, actionId, event) -> { AndroidUtilities.hideKeyboard(comment); return true; });
        root.addView(comment, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 24, 14, 24, 0));
        commentChip.setOnClickListener(v -> {
            commentChip.setVisibility(View.GONE);
            comment.setVisibility(View.VISIBLE);
            comment.requestFocus();
            AndroidUtilities.showKeyboard(comment);
        });

        balanceText = new TextView(context);
        balanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        balanceText.setTextColor(grayColor);
        balanceText.setGravity(Gravity.CENTER);
        balanceText.setText(LocaleController.getString(R.string.WardenGramBalanceLoading));
        root.addView(balanceText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 16, 0, 0));

        info = new TextView(context);
        info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        info.setGravity(Gravity.CENTER);
        info.setTextColor(Theme.getColor(Theme.key_text_RedRegular, resourcesProvider));
        info.setVisibility(View.GONE);
        root.addView(info, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 4, 8, 0));

        button = new ButtonWithCounterView(context, resourcesProvider).setRound();
        button.setOnClickListener(v -> send());
        root.addView(button, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0, 12, 0, 12));

        root.addView(keypad(context, textColor, fieldColor), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 12));

        setCustomView(root);
        // First render with typed empty and the balance unknown, so the amount shows "0" and the
        // balance shows the loading text.
        update();

        // Fills balance and rate from the response, falling back to 0 nanos and a rate of 1000
        // when a key is missing, then re-renders. On failure only the balance line shows the
        // error, so balance stays -1 and sending is still allowed without a balance check.
        WardenGramApi.state(account, (state, error) -> {
            if (state != null) {
                balance = state.optLong("nanos", 0);
                rate = state.optLong("rate", 1000);
                update();
            } else {
                balanceText.setText(error);
            }
        });
    }

    /**
     * Rejects a missing fragment or activity silently; it rejects an unknown user, a bot, the
     * current user or a service account with an error bulletin instead of opening the sheet.
     */
    public static void open(BaseFragment fragment, long userId) {
        if (fragment == null || fragment.getParentActivity() == null) return;
        int account = fragment.getCurrentAccount();
        TLRPC.User user = MessagesController.getInstance(account).getUser(userId);
        if (user == null || user.bot || UserObject.isUserSelf(user) || UserObject.isService(userId) || userId == UserConfig.getInstance(account).getClientUserId()) {
            BulletinFactory.of(fragment).createSimpleBulletin(R.raw.error, LocaleController.getString(R.string.WardenGramCantSend)).show();
            return;
        }
        new GramSendSheet(fragment.getParentActivity(), account, user, fragment.getResourceProvider()).show();
    }

    /**
     * Builds four rows of three equal-weight keys from KEYS. Each key has 4dp margins on its inner
     * sides, which gives 8dp gaps between keys, and each row after the first gets an 8dp top
     * margin.
     */
    private View keypad(Context context, int textColor, int fieldColor) {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        for (int r = 0; r < 4; ++r) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < 3; ++c) {
                final String[] key = KEYS[r * 3 + c];
                LinearLayout k = new LinearLayout(context);
                k.setOrientation(LinearLayout.VERTICAL);
                k.setGravity(Gravity.CENTER);
                k.setBackground(Theme.createSimpleSelectorRoundRectDrawable(dp(10), fieldColor,
                    Theme.blendOver(fieldColor, Theme.multAlpha(textColor, .12f))));

                TextView digit = new TextView(context);
                digit.setText(key[0]);
                digit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                digit.setTextColor(textColor);
                digit.setGravity(Gravity.CENTER);
                k.addView(digit, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

                if (!key[1].isEmpty()) {
                    TextView letters = new TextView(context);
                    letters.setText(key[1]);
                    letters.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    letters.setLetterSpacing(.15f);
                    letters.setTypeface(AndroidUtilities.bold());
                    letters.setTextColor(Theme.multAlpha(textColor, .55f));
                    k.addView(letters, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, -3, 0, 0));
                }
                k.setOnClickListener(v -> press(v, key[0]));
                if ("\u232B".equals(key[0])) {
                    // Long-pressing backspace clears the whole entry at once, with no haptic and
                    // no bounce.
                    k.setOnLongClickListener(v -> { typed = ""; update(); return true; });
                }
                row.addView(k, LayoutHelper.createLinear(0, 48, 1f, c == 0 ? 0 : 4, 0, c == 2 ? 0 : 4, 0));
            }
            grid.addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0, r == 0 ? 0 : 8, 0, 0));
        }
        return grid;
    }

    /**
     * Applies one key to a copy of typed and commits it only if it is accepted. A rejected key
     * shakes the amount and returns early, and a backspace on an empty entry returns quietly; in
     * both cases there is no haptic and no re-render.
     */
    private void press(View v, String key) {
        if (busy || done) return;
        String t = typed;
        if ("\u232B".equals(key)) {
            if (t.isEmpty()) return;
            t = t.substring(0, t.length() - 1);
        } else if (".".equals(key)) {
            // A second dot is rejected. A dot on an empty entry becomes "0.", so the whole part is
            // never empty.
            if (t.contains(".")) {
                AndroidUtilities.shakeViewSpring(amountView, 3);
                return;
            }
            t = (t.isEmpty() ? "0" : t) + ".";
        } else {
            int dot = t.indexOf('.');
            // Example: "1234567" rejects any further digit because the whole part already has 7
            // digits, and "1.123456789" rejects another digit because the fraction already has 9.
            // The leading-zero strip only matters for the whole-part count.
            if (dot < 0 && t.replaceFirst("^0+", "").length() >= MAX_WHOLE_DIGITS || dot >= 0 && t.length() - dot - 1 >= MAX_FRACTION_DIGITS) {
                AndroidUtilities.shakeViewSpring(amountView, 3);
                return;
            }
            // Typing after a lone "0" replaces it, so "0" then "5" gives "5", and "0" then "0"
            // stays "0".
            t = "0".equals(t) ? key : t + key;
        }
        typed = t;
        // The haptic call is wrapped so that a device or view refusing feedback cannot abort the
        // keypress.
        try { v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING); } catch (Exception ignore) {}
        amountView.bounce();
        update();
    }

    /**
     * Once done is set after a successful send, later calls leave the "sent" button text and the
     * final amount untouched.
     */
    private void update() {
        if (done) return;
        // Negative results from GramCard.parse are clamped to 0, so all the checks below see a
        // non-negative amount.
        nanos = Math.max(GramCard.parse(typed), 0);
        amountView.set(typed.isEmpty() ? "0" : typed);
        // The estimate splits nanos into whole units and remainder before multiplying, which keeps
        // nanos * rate from overflowing long for large entries. Example: 2_500_000_000 nanos at
        // rate 1000 gives 2 * 1000 + 500_000_000 * 1000 / 1_000_000_000 = 2500.
        worth.setText(StarsIntroActivity.replaceStars(String.format(LocaleController.getString(R.string.WardenGramStarsEquivalent),
            LocaleController.formatNumber(nanos / 1_000_000_000L * rate + nanos % 1_000_000_000L * rate / 1_000_000_000L, ' ')), .8f));

        balanceText.setText(balance < 0
            ? LocaleController.getString(R.string.WardenGramBalanceLoading)
            : String.format(LocaleController.getString(R.string.WardenGramBalanceShort), GramCard.format(balance)));

        // Only a loaded balance can trigger the not-enough error and the red amount.
        boolean overBalance = balance >= 0 && nanos > balance;
        setError(overBalance ? LocaleController.getString(R.string.WardenGramNotEnough) : null);
        amountView.setWarning(overBalance);

        // 1_000_000 nanos is one thousandth of the 1_000_000_000 unit, so smaller amounts keep the
        // button disabled. send() repeats both checks because it can also be reached while the
        // button is not refreshed.
        button.setEnabled(nanos >= 1_000_000L && !overBalance);
        button.setText(nanos > 0
            ? String.format(LocaleController.getString(R.string.WardenSendGramAmount), GramCard.format(nanos))
            : LocaleController.getString(R.string.WardenSendGram), true);
    }

    /**
     * A null text hides the line; any other text shows it.
     */
    private void setError(CharSequence text) {
        info.setText(text);
        info.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private void send() {
        if (busy || done) return;
        if (nanos < 1_000_000L || balance >= 0 && nanos > balance) {
            AndroidUtilities.shakeViewSpring(amountView, 4);
            return;
        }
        busy = true;
        button.setLoading(true);
        AndroidUtilities.hideKeyboard(comment);
        // The amount and the trimmed comment are captured before the request, so the bulletin and
        // the message use the values that were actually sent.
        long sentNanos = nanos;
        String msg = comment.getText() == null ? "" : comment.getText().toString().trim();
        WardenGramApi.send(account, userId, sentNanos, (result, error) -> {
            busy = false;
            button.setLoading(false);
            // On failure the sheet stays editable, with busy cleared and the error shown, so the
            // user can retry.
            if (result == null) {
                setError(error);
                AndroidUtilities.shakeViewSpring(amountView, 4);
                return;
            }
            done = true;
            // Keeps the previous balance if the reply has no "nanos" key.
            balance = result.optLong("nanos", balance);
            button.setText(LocaleController.getString(R.string.WardenGramSentDone), true);
            try { amountView.performHapticFeedback(HapticFeedbackConstants.CONFIRM, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING); } catch (Exception ignore) {}
            if (!msg.isEmpty()) {
                // The comment goes out 1.5 s after success, which is after the 700 ms dismissal
                // below, as a plain chat message to the same user.
                AndroidUtilities.runOnUIThread(() -> SendMessagesHelper.getInstance(account).sendMessage(SendMessagesHelper.SendMessageParams.of(msg, userId)), 1500);
            }
            // Waits 700 ms so the "sent" button state is visible before the sheet closes; the
            // fireworks and bulletin then run on whichever fragment is last, if any.
            AndroidUtilities.runOnUIThread(() -> {
                dismiss();
                if (LaunchActivity.instance != null && LaunchActivity.instance.getFireworksOverlay() != null) {
                    LaunchActivity.instance.getFireworksOverlay().start();
                }
                BaseFragment last = LaunchActivity.getSafeLastFragment();
                if (last != null) {
                    BulletinFactory.of(last).createSimpleBulletin(R.raw.wg_gram_white,
                        AndroidUtilities.replaceTags(String.format(LocaleController.getString(R.string.WardenGramSentBulletin),
                            GramCard.format(sentNanos), userName))).show();
                }
            }, 700);
        });
    }

    /**
     * Draws a tinted icon, the formatted amount and the "GRAM" label as one centered line,
     * shrinking all three together when they overflow, and scaling briefly on bounce().
     */
    private static class AmountView extends View {
        private final Paint big = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ticker = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Drawable diamond;
        private final int textColor;
        private String value = "0";
        private boolean warning;
        /**
         * Timestamp of the last keypress. It starts at 0, so the first draw has k = 1 and no
         * bounce.
         */
        private long bounceAt;

        AmountView(Context context, int textColor, int tickerColor) {
            super(context);
            this.textColor = textColor;
            // mutate() gives this view its own copy of the drawable, so the blue color filter does
            // not tint other users of the same resource.
            diamond = ContextCompat.getDrawable(context, R.drawable.mini_gram_72).mutate();
            diamond.setColorFilter(new PorterDuffColorFilter(0xFF0E7FFF, PorterDuff.Mode.SRC_IN));
            big.setTypeface(AndroidUtilities.bold());
            big.setTextSize(AndroidUtilities.dp(48));
            ticker.setTypeface(AndroidUtilities.bold());
            ticker.setTextSize(AndroidUtilities.dp(30));
            ticker.setColor(tickerColor);
        }

        /**
         * Inserts a space between each group of three whole-part digits and keeps the dot and
         * fraction as typed: "1234567" becomes "1 234 567", and "1234.50" becomes "1 234.50".
         */
        void set(String typed) {
            int dot = typed.indexOf('.');
            String whole = dot < 0 ? typed : typed.substring(0, dot);
            value = whole.replaceAll("\\B(?=(\\d{3})+(?!\\d))", " ") + (dot < 0 ? "" : typed.substring(dot));
            invalidate();
        }

        /**
         * Invalidates only when the flag actually changes, since update() calls this on every
         * keypress.
         */
        void setWarning(boolean on) {
            if (warning != on) {
                warning = on;
                invalidate();
            }
        }

        void bounce() {
            bounceAt = System.currentTimeMillis();
            invalidate();
        }

        @Override protected void onDraw(Canvas canvas) {
            // Resets both sizes first, because the previous frame may have shrunk them and
            // measuring the shrunk paints would compound the shrink.
            big.setTextSize(dp(48));
            ticker.setTextSize(dp(30));
            float icon = dp(36), gap = dp(8), gap2 = dp(8);
            float width = icon + gap + big.measureText(value) + gap2 + ticker.measureText("GRAM");
            float maxWidth = getWidth() - dp(16);
            // Example: a 400px natural width in a 320px limit gives shrink 0.8, so both text sizes
            // drop to 80%. The width is then re-measured with the new paints, while the icon and
            // gaps are scaled arithmetically.
            if (width > maxWidth) {
                float shrink = maxWidth / width;
                big.setTextSize(dp(48) * shrink);
                ticker.setTextSize(dp(30) * shrink);
                width = icon * shrink + gap * shrink + big.measureText(value) + gap2 * shrink + ticker.measureText("GRAM");
            }
            // The ratio of the current size to the full 48dp size scales the icon and gaps at draw
            // time; it is 1 when no shrink was needed.
            float scale = big.getTextSize() / dp(48);

            // k runs from 0 to 1 over 180 ms, and sin(k * π) makes the scale rise to 1.06 at 90 ms
            // and return to 1, centered on the view.
            float k = Math.min(1, (System.currentTimeMillis() - bounceAt) / 180f);
            float bounce = 1 + (float) Math.sin(k * Math.PI) * .06f;
            canvas.save();
            canvas.scale(bounce, bounce, getWidth() / 2f, getHeight() / 2f);

            float x = (getWidth() - width) / 2f;
            // Centers the text vertically by offsetting the view's midline by half the sum of
            // ascent and descent; the "GRAM" label shares this baseline even though its paint is
            // smaller.
            float baseline = getHeight() / 2f - (big.descent() + big.ascent()) / 2f;
            float iconSize = icon * scale;
            diamond.setBounds((int) x, (int) (getHeight() / 2f - iconSize / 2f), (int) (x + iconSize), (int) (getHeight() / 2f + iconSize / 2f));
            diamond.draw(canvas);
            x += icon * scale + gap * scale;
            big.setColor(warning ? 0xFFE5484D : textColor);
            canvas.drawText(value, x, baseline, big);
            x += big.measureText(value) + gap2 * scale;
            canvas.drawText("GRAM", x, baseline, ticker);
            canvas.restore();

            // Keeps redrawing every frame until the bounce finishes, then stops.
            if (k < 1) {
                invalidate();
            }
        }
    }
}
