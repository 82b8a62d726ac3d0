/*
 * Bottom sheet that shows the current account's address for receiving Gram, with a copy action and
 * two numbered instructions. The address is computed once while the sheet is built: the public
 * username with a leading @, otherwise "ID " followed by the numeric user ID. The address card,
 * its copy icon and the bottom button all run the same copy action. That action puts the address
 * on the clipboard and shows a bulletin over the sheet.
 */
package org.telegram.ui.TON;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.BottomSheet;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BulletinFactory;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Stories.recorder.ButtonWithCounterView;

/**
 * «Получить» Gram: показать собственный адрес (публичный username или ID)
 * с копированием и шаги, как пополнить баланс.
 */
public class GramReceiveSheet extends BottomSheet {

    /**
     * Builds a fixed layout of title, address card, two steps and the copy button. Nothing is
     * updated after construction, so the address shown is the one present when the sheet was
     * created.
     */
    private GramReceiveSheet(Context context, int account, Theme.ResourcesProvider resourcesProvider) {
        super(context, false, resourcesProvider);
        fixNavigationBar();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), 0, dp(16), 0);

        TextView title = new TextView(context);
        title.setText(LocaleController.getString(R.string.WardenGramReceiveTitle));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setTypeface(AndroidUtilities.bold());
        title.setTextColor(Theme.getColor(Theme.key_dialogTextBlack, resourcesProvider));
        title.setGravity(Gravity.CENTER);
        root.addView(title, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 18, 0, 0));

        // адрес: публичный username, а без него - числовой ID
        TLRPC.User me = UserConfig.getInstance(account).getCurrentUser();
        // TextUtils.isEmpty treats both a null and an empty username as missing, which selects the
        // ID form.
        String username = UserObject.getPublicUsername(me);
        String address = !TextUtils.isEmpty(username)
                ? "@" + username
                : "ID " + UserConfig.getInstance(account).getClientUserId();

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(dp(16), dp(12), dp(10), dp(12));
        card.setBackground(Theme.createRoundRectDrawable(dp(14), Theme.multAlpha(0xFF0E7FFF, 0.12f)));
        LinearLayout caption = new LinearLayout(context);
        caption.setOrientation(LinearLayout.VERTICAL);
        TextView addressLabel = new TextView(context);
        addressLabel.setText(LocaleController.getString(R.string.WardenGramYourAddress));
        addressLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addressLabel.setTextColor(Theme.getColor(Theme.key_dialogTextGray3, resourcesProvider));
        caption.addView(addressLabel);
        TextView addressText = new TextView(context);
        addressText.setText(address);
        addressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        addressText.setTypeface(AndroidUtilities.bold());
        addressText.setTextColor(0xFF0E7FFF);
        caption.addView(addressText);
        card.addView(caption, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f));
        ImageView copy = new ImageView(context);
        copy.setImageResource(R.drawable.msg_copy);
        copy.setColorFilter(0xFF0E7FFF);
        copy.setScaleType(ImageView.ScaleType.CENTER);
        copy.setBackground(Theme.createSelectorDrawable(Theme.multAlpha(0xFF0E7FFF, 0.2f), 1));
        card.addView(copy, LayoutHelper.createLinear(40, 40));
        // Shared by the card, the icon and the button. The copied text is exactly the address
        // shown, including its @ or ID prefix.
        Runnable doCopy = () -> {
            AndroidUtilities.addToClipboard(address);
            BulletinFactory.of(container, resourcesProvider)
                    .createCopyBulletin(LocaleController.getString(R.string.WardenGramAddressCopied)).show();
        };
        copy.setOnClickListener(v -> doCopy.run());
        card.setOnClickListener(v -> doCopy.run());
        root.addView(card, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 16, 0, 0));

        // Each step is a numbered badge followed by text. The first step has a 16 top margin and
        // the second a 12 top margin.
        root.addView(step(context, resourcesProvider, "1", LocaleController.getString(R.string.WardenGramReceiveStep1)),
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 16, 0, 0));
        root.addView(step(context, resourcesProvider, "2", LocaleController.getString(R.string.WardenGramReceiveStep2)),
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 12, 0, 0));

        ButtonWithCounterView button = new ButtonWithCounterView(context, resourcesProvider).setRound();
        button.setText(LocaleController.getString(R.string.WardenGramCopyAddress), false);
        button.setOnClickListener(v -> doCopy.run());
        root.addView(button, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0, 20, 0, 12));

        setCustomView(root);
    }

    /**
     * Returns without showing anything when the fragment is null or has no activity to use as the
     * context.
     */
    public static void open(BaseFragment fragment) {
        if (fragment == null || fragment.getParentActivity() == null) return;
        new GramReceiveSheet(fragment.getParentActivity(), fragment.getCurrentAccount(), fragment.getResourceProvider()).show();
    }

    /**
     * Returns one instruction row: a 24 dp rounded badge holding the number, then the text, which
     * takes the remaining width through weight 1.
     */
    private static LinearLayout step(Context context, Theme.ResourcesProvider resourcesProvider, String number, CharSequence text) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView n = new TextView(context);
        n.setText(number);
        n.setGravity(Gravity.CENTER);
        n.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        n.setTypeface(AndroidUtilities.bold());
        n.setTextColor(0xFFFFFFFF);
        n.setBackground(Theme.createRoundRectDrawable(dp(12), 0xFF0E7FFF));
        row.addView(n, LayoutHelper.createLinear(24, 24, 0, 1, 0, 0));
        TextView t = new TextView(context);
        // replaceTags turns the tag markup in the string resource into formatted text, so step
        // texts can include styled parts.
        t.setText(AndroidUtilities.replaceTags(text.toString()));
        t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        t.setTextColor(Theme.getColor(Theme.key_dialogTextBlack, resourcesProvider));
        row.addView(t, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 12, 2, 0, 0));
        return row;
    }
}
