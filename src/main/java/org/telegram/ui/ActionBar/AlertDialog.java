/*
 * A chainable Builder over the platform AlertDialog.Builder. Title and subtitle become text views
 * in a vertical header layout, in the order they are set; items and the negative button go
 * straight to the platform builder. show() makes the header the dialog's custom title and shows
 * the dialog.
 */
package org.telegram.ui.ActionBar;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;

public class AlertDialog {

    /**
     * Builds a dialog with a title, a subtitle under it, a list of items and a negative button.
     */
    public static class Builder {

        private final Context context;
        private final Theme.ResourcesProvider resourcesProvider;
        private final android.app.AlertDialog.Builder builder;
        private final LinearLayout header;

        public Builder(Context context, Theme.ResourcesProvider resourcesProvider) {
            this.context = context;
            this.resourcesProvider = resourcesProvider;
            builder = new android.app.AlertDialog.Builder(context);
            header = new LinearLayout(context);
            header.setOrientation(LinearLayout.VERTICAL);
            // Values are dp: 24 at the sides, 20 above the title and 4 below the subtitle.
            header.setPadding(dp(24), dp(20), dp(24), dp(4));
        }

        public Builder setTitle(CharSequence title) {
            // Views are appended, so the title is on top only if setTitle is called before
            // setSubtitle.
            header.addView(text(title, 20, Theme.key_dialogTextBlack));
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            header.addView(text(subtitle, 14, Theme.key_dialogTextGray3));
            return this;
        }

        /**
         * A tap on an item calls {@code listener} with the item's index and closes the dialog.
         */
        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            builder.setItems(items, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public android.app.AlertDialog show() {
            // The header is attached only here, so every setTitle and setSubtitle call must come
            // before show.
            return builder.setCustomTitle(header).show();
        }

        /**
         * size is taken as dp, and the colour comes from Theme by key. Only the title key also
         * makes the text bold, so a subtitle in gray stays regular weight.
         */
        private TextView text(CharSequence text, int size, int colorKey) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            view.setTextColor(Theme.getColor(colorKey, resourcesProvider));
            if (colorKey == Theme.key_dialogTextBlack) {
                view.setTypeface(AndroidUtilities.bold());
            }
            return view;
        }
    }
}
