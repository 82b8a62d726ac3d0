/*
 * Bottom sheet that converts between the user's Gram balance, held in nanos, and Telegram Stars.
 * The constructor builds the views and asks WardenGramApi.state for balances and the rate. apply
 * stores them and calls update, which also runs on every text change and direction switch. update
 * validates the input and leaves a signed amountStars and the button's enabled state. exchange
 * then sends exactly that amountStars to WardenGramApi.exchange. The busy flag is set while a
 * request is pending and blocks both new exchanges and direction switches.
 */
package org.telegram.ui.TON;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.BottomSheet;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BulletinFactory;
import org.telegram.ui.Components.EditTextBoldCursor;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.Stories.recorder.ButtonWithCounterView;

/**
 * Обмен между балансом Gram и Telegram Stars пользователя.
 *
 * Тут переключатель направления и поле ввода; сам обмен выполняет WardenGramApi.
 */
public class GramExchangeSheet extends BottomSheet {

    /**
     * Account index passed to both WardenGramApi calls.
     */
    private final int account;
    private final GramCardView card;

    private final TextView toStars;
    private final TextView toGram;
    private final FrameLayout fieldLayout;
    private final EditTextBoldCursor field;
    private final TextView ticker;
    private final TextView result;
    private final ButtonWithCounterView button;

    // true = отдаём Gram, получаем Stars. false = наоборот.
    private boolean sellGram = true;
    // -1 - ещё не загрузили.
    private long gramNanos = -1;
    private long stars = -1;
    /**
     * Stars per whole Gram (10^9 nanos), as used in update. 1000 applies until state loads, and
     * apply keeps it at 1 or more.
     */
    private long rate = 1000;
    /**
     * True from the moment exchange sends a request until its callback runs.
     */
    private boolean busy;

    // посчитанный результат и то, что реально спишется/начислится
    private long amountStars; // для sellGram это сколько Stars прилетит; иначе - списание

    /**
     * Builds the layout top to bottom, wires the listeners, selects the sell-Gram direction and
     * starts loading balances. setDirection(true) is called only after every view it touches
     * exists, because it calls update, which reads field and writes to result and button.
     */
    private GramExchangeSheet(Context context, int account, Theme.ResourcesProvider resourcesProvider) {
        super(context, true, resourcesProvider);
        this.account = account;
        fixNavigationBar();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), 0, dp(16), 0);

        TextView title = new TextView(context);
        title.setText(LocaleController.getString(R.string.WardenGramExchangeTitle));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setTypeface(AndroidUtilities.bold());
        title.setTextColor(Theme.getColor(Theme.key_dialogTextBlack, resourcesProvider));
        title.setGravity(Gravity.CENTER);
        root.addView(title, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 18, 0, 0));

        card = new GramCardView(context);
        card.setLabel(LocaleController.getString(R.string.WardenGramYourBalance));
        card.setSubtitle(LocaleController.getString(R.string.WardenGramBalanceLoading));
        root.addView(card, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 190, 0, 14, 0, 0));

        // переключатель направления
        LinearLayout switcher = new LinearLayout(context);
        switcher.setOrientation(LinearLayout.HORIZONTAL);
        switcher.setPadding(dp(3), dp(3), dp(3), dp(3));
        switcher.setBackground(Theme.createRoundRectDrawable(dp(20), Theme.getColor(Theme.key_windowBackgroundGray, resourcesProvider)));

        toStars = directionButton(context, LocaleController.getString(R.string.WardenGramToStars));
        toGram = directionButton(context, LocaleController.getString(R.string.WardenGramToGram));
        switcher.addView(toStars, LayoutHelper.createLinear(0, 34, 1f));
        switcher.addView(toGram, LayoutHelper.createLinear(0, 34, 1f));
        toStars.setOnClickListener(v -> setDirection(true));
        toGram.setOnClickListener(v -> setDirection(false));
        root.addView(switcher, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 0, 14, 0, 0));

        fieldLayout = new FrameLayout(context);
        fieldLayout.setBackground(Theme.createRoundRectDrawable(dp(14), Theme.getColor(Theme.key_windowBackgroundGray, resourcesProvider)));
        field = new EditTextBoldCursor(context);
        field.setBackground(null);
        field.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        field.setTypeface(AndroidUtilities.bold());
        field.setTextColor(Theme.getColor(Theme.key_dialogTextBlack, resourcesProvider));
        field.setHintTextColor(Theme.getColor(Theme.key_dialogTextHint, resourcesProvider));
        field.setCursorColor(0xFF0E7FFF);
        field.setCursorSize(dp(26));
        field.setCursorWidth(2f);
        field.setHint("0");
        field.setGravity(Gravity.CENTER);
        field.setSingleLine();
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        field.setPadding(dp(64), dp(10), dp(64), dp(10));
        fieldLayout.addView(field, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 56, Gravity.CENTER));

        ticker = new TextView(context);
        ticker.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        ticker.setTypeface(AndroidUtilities.bold());
        ticker.setTextColor(0xFF0E7FFF);
        fieldLayout.addView(ticker, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
        root.addView(fieldLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 56, 0, 12, 0, 0));

        result = new TextView(context);
        result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        result.setGravity(Gravity.CENTER);
        root.addView(result, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 12, 8, 0));

        TextView note = new TextView(context);
        note.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        note.setGravity(Gravity.CENTER);
        note.setTextColor(Theme.getColor(Theme.key_dialogTextGray3, resourcesProvider));
        note.setText(LocaleController.getString(R.string.WardenGramExchangeNote));
        root.addView(note, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 8, 6, 8, 0));

        button = new ButtonWithCounterView(context, resourcesProvider).setRound();
        button.setOnClickListener(v -> exchange());
        root.addView(button, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0, 16, 0, 12));

        // Every edit re-runs validation so the result line and button match the text. This
        // includes the programmatic clears in setDirection and after a successful exchange.
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                update();
            }
        });
        // The keyboard's Done key takes the same path as the button, so an invalid amount shakes
        // the field instead of sending.
        field.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                exchange();
                return true;
            }
            return false;
        });

        setCustomView(root);
        setDirection(true);

        // Загружаем баланс Gram, Stars и курс обмена.
        WardenGramApi.state(account, (res, error) -> {
            // On success the card and rate are filled in. On failure the error text replaces the
            // loading subtitle, the balances stay at -1, and update skips its balance checks.
            if (res != null) apply(res);
            else card.setSubtitle(error);
        });
    }

    /**
     * Returns without showing anything when the fragment is null or has no activity to use as the
     * context.
     */
    public static void open(BaseFragment fragment) {
        if (fragment == null || fragment.getParentActivity() == null) return;
        new GramExchangeSheet(fragment.getParentActivity(), fragment.getCurrentAccount(), fragment.getResourceProvider()).show();
    }

    @Override
    public void show() {
        super.show();
        // фокус и клавиатура на поле с небольшой задержкой после открытия листа
        AndroidUtilities.runOnUIThread(() -> {
            // Runs 250 ms after super.show(), once the sheet has started showing.
            field.requestFocus();
            AndroidUtilities.showKeyboard(field);
        }, 250);
    }

    private TextView directionButton(Context context, CharSequence text) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setGravity(Gravity.CENTER);
        b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        b.setTypeface(AndroidUtilities.bold());
        return b;
    }

    /**
     * Takes a state or exchange response. nanos and stars default to 0 when missing, and rate
     * defaults to 1000. Calling update afterwards rechecks the typed amount against the new
     * balances.
     */
    private void apply(JSONObject res) {
        gramNanos = res.optLong("nanos", 0);
        stars = res.optLong("stars", 0);
        // Clamped to at least 1 because rate is a divisor in update(), and rate 0 would throw.
        rate = Math.max(1, res.optLong("rate", 1000));
        card.setAmount("", gramNanos);
        card.setSubtitle(String.format(LocaleController.getString(R.string.WardenGramStarsBalance),
                LocaleController.formatNumber(stars, ' ')));
        update();
    }

    /**
     * Ignored while busy. Highlights the chosen half of the switcher, sets the ticker and input
     * type, and clears the field. The clear fires the TextWatcher, and update then runs once more.
     */
    private void setDirection(boolean sellGram) {
        if (busy) return;
        this.sellGram = sellGram;
        int bg = Theme.getColor(Theme.key_dialogBackground, resourcesProvider);
        toStars.setBackground(sellGram ? Theme.createRoundRectDrawable(dp(17), bg) : null);
        toGram.setBackground(!sellGram ? Theme.createRoundRectDrawable(dp(17), bg) : null);
        toStars.setTextColor(sellGram ? 0xFF0E7FFF : Theme.getColor(Theme.key_dialogTextGray3, resourcesProvider));
        toGram.setTextColor(sellGram ? Theme.getColor(Theme.key_dialogTextGray3, resourcesProvider) : 0xFF0E7FFF);
        ticker.setText(sellGram ? "Gram" : "⭐");
        // Gram amounts may have a fractional part; Stars are whole numbers only.
        field.setInputType(sellGram
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                : InputType.TYPE_CLASS_NUMBER);
        field.setText("");
        update();
    }

    /**
     * Reads the field and sets amountStars: positive Stars to receive when selling Gram, negative
     * Stars to spend when buying. The result line shows an error in red, the amount received, or
     * the current rate when the field is empty or zero. Balance checks are skipped while gramNanos
     * or stars is still -1.
     */
    private void update() {
        String text = field.getText() == null ? "" : field.getText().toString().trim();
        String error = null;
        amountStars = 0;
        if (sellGram) {
            // GramCard.parse yields nanos. A negative value for non-empty text is reported as a
            // bad amount, while empty text leaves amountStars at 0.
            long gram = GramCard.parse(text);
            if (!text.isEmpty() && gram < 0) error = LocaleController.getString(R.string.WardenGramBadAmount);
            else if (gram > 0) {
                // Integer division rounds down. With rate 1000, 1.5 Gram is 1500000000 nanos and
                // gives 1000*1500000000/10^9 = 1500 Stars.
                amountStars = rate * gram / 1000000000L;
                // Checks run in this order: above the balance, less than one Star, then a
                // remainder. With rate 3 and 0.5 Gram, 3*500000000/10^9 rounds 1.5 down to 1.
                // Because 1*10^9 differs from 1500000000, the step error is shown.
                if (gramNanos >= 0 && gram > gramNanos) error = LocaleController.getString(R.string.WardenGramNotEnough);
                else if (amountStars <= 0) error = LocaleController.getString(R.string.WardenGramExchangeTooSmall);
                else if (amountStars * 1000000000L != rate * gram) error = LocaleController.getString(R.string.WardenGramExchangeStep);
            }
        } else {
            // Buying Gram: the field holds whole Stars to spend. Text that Long.parseLong rejects
            // sets the bad-amount error and leaves sent at 0.
            long sent = 0;
            try {
                sent = text.isEmpty() ? 0 : Long.parseLong(text);
            } catch (Exception e) {
                error = LocaleController.getString(R.string.WardenGramBadAmount);
            }
            // Negated so the sign tells WardenGramApi.exchange the direction. The preview converts
            // back: with rate 1000, 500 Stars shows 500*10^9/1000 = 500000000 nanos of Gram.
            amountStars = -sent;
            if (sent > 0 && stars >= 0 && sent > stars)
                error = LocaleController.getString(R.string.WardenGramNotEnoughStars);
        }
        if (error != null) {
            result.setText(error);
            result.setTextColor(Theme.getColor(Theme.key_text_RedRegular, resourcesProvider));
        } else if (amountStars != 0) {
            result.setText(AndroidUtilities.replaceTags(String.format(
                    LocaleController.getString(R.string.WardenGramYouGet),
                    sellGram
                            ? LocaleController.formatNumber(amountStars, ' ') + " ⭐"
                            : GramCard.format(-amountStars * 1000000000L / rate) + " Gram")));
            result.setTextColor(Theme.getColor(Theme.key_dialogTextBlack, resourcesProvider));
        } else {
            result.setText(String.format(LocaleController.getString(R.string.WardenGramRate),
                    LocaleController.formatNumber(rate, ' ')));
            result.setTextColor(Theme.getColor(Theme.key_dialogTextGray3, resourcesProvider));
        }
        // The button is enabled only for a valid non-zero amount, and exchange checks this enabled
        // state again.
        boolean ok = error == null && amountStars != 0;
        button.setEnabled(ok);
        button.setText(LocaleController.getString(R.string.WardenGramExchange), true);
    }

    /**
     * Sends the amount computed by the last update. The request marks the sheet busy and shows
     * loading on the button and card. The callback clears busy and the button's loading in both
     * cases. On failure it also stops sending on the card; on success it refreshes balances and
     * clears the field.
     */
    private void exchange() {
        // Empty or invalid input shakes the field. A click while a request is pending is dropped
        // without feedback.
        if (busy || amountStars == 0 || !button.isEnabled()) {
            if (!busy) AndroidUtilities.shakeViewSpring(fieldLayout, 4.0f);
            return;
        }
        busy = true;
        button.setLoading(true);
        card.setSending(true);
        WardenGramApi.exchange(account, amountStars, (res, error) -> {
            // Cleared first, on both outcomes, so a retry or a direction switch works again.
            busy = false;
            button.setLoading(false);
            if (res == null) {
                card.setSending(false);
                result.setText(error);
                result.setTextColor(Theme.getColor(Theme.key_text_RedRegular, resourcesProvider));
                AndroidUtilities.shakeViewSpring(fieldLayout, 4.0f);
                return;
            }

            card.playDone();
            // The response is fed to apply, which refreshes the card, the Stars subtitle and the
            // rate without a second state call.
            apply(res);
            // Clearing the field triggers update, which resets amountStars to 0 and disables the
            // button.
            field.setText("");
            try {
                // A failing haptic call is ignored, so it cannot stop the success bulletin.
                card.performHapticFeedback(HapticFeedbackConstants.CONFIRM, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            } catch (Exception ignore) {}
            // The bulletin is attached to this sheet's container and appears only when
            // LaunchActivity returns a last fragment.
            BaseFragment last = LaunchActivity.getSafeLastFragment();
            if (last != null) {
                BulletinFactory.of(container, resourcesProvider).createSimpleBulletin(R.raw.wg_gram_white,
                        LocaleController.getString(R.string.WardenGramExchanged)).show();
            }
        });
    }
}
