/*
 * Stores one boolean choice between the standard and new profile styles in a private
 * SharedPreferences file, with standard as the default. Reads go through an in-memory cache that
 * is filled on first access. Writes set the cache first and then persist with apply, so later
 * reads in the same process see the new value at once. pick shows a list that marks the current
 * style with a check; choosing an item stores that style and runs the caller's callback.
 */
package org.telegram.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;

/**
 * Profile display style (standard or new), persisted in the wardengram prefs.
 * The standard style is the default.
 */
public final class WardenProfileStyle {

    private static final String PREFS = "wardengram";
    private static final String KEY = "profile_style_new";

    /**
     * Null until the first isNew or setNew call; after that it holds the last value read or
     * written.
     */
    private static Boolean cached;

    private WardenProfileStyle() {}

    public static boolean isNew() {
        if (cached == null) {
            cached = prefs().getBoolean(KEY, false);
        }
        return cached;
    }

    public static void setNew(boolean value) {
        // The cache is updated before apply, so isNew returns the new value even before the
        // asynchronous disk write finishes.
        cached = value;
        prefs().edit().putBoolean(KEY, value).apply();
    }

    public static String title() {
        return LocaleController.getString(
                isNew() ? R.string.WardenProfileStyleNew : R.string.WardenProfileStyleStandard);
    }

    /**
     * Opens a chooser. Stores the picked style and then calls {@code done}.
     */
    public static void pick(BaseFragment fragment, Runnable done) {
        Activity activity = fragment == null ? null : fragment.getParentActivity();
        if (activity == null) {
            return;
        }
        // The item index matches the style: 0 is standard and 1 is new. The "✓ " prefix marks the
        // current choice.
        CharSequence[] items = new CharSequence[]{
                (isNew() ? "" : "✓ ") + LocaleController.getString(R.string.WardenProfileStyleStandard),
                (isNew() ? "✓ " : "") + LocaleController.getString(R.string.WardenProfileStyleNew)
        };
        new AlertDialog.Builder(activity, fragment.getResourceProvider())
                .setTitle(LocaleController.getString(R.string.WardenProfileStyle))
                .setSubtitle(LocaleController.getString(R.string.WardenProfileStyleInfo))
                .setItems(items, (dialog, which) -> {
                    // Any index other than 1 stores the standard style.
                    setNew(which == 1);
                    if (done != null) {
                        // done runs only after a selection. The Cancel button has a null listener,
                        // so cancelling changes nothing and skips done.
                        done.run();
                    }
                })
                .setNegativeButton(LocaleController.getString(R.string.Cancel), null)
                .show();
    }

    /**
     * The preferences are fetched from the application context on every call, so reads and writes
     * don't need an activity.
     */
    private static SharedPreferences prefs() {
        return ApplicationLoader.applicationContext
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
