/*
 * Chooses the container bulletins appear in: either a given FrameLayout, such as a sheet's own, or
 * the activity's content view behind a fragment. The created bulletins still need show() to
 * appear.
 */
package org.telegram.ui.Components;

import android.widget.FrameLayout;

import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;

/**
 * Makes the bulletins of one container: a sheet's own, or a fragment's whole screen.
 */
public class BulletinFactory {

    private final FrameLayout container;

    private BulletinFactory(FrameLayout container) {
        this.container = container;
    }

    public static BulletinFactory of(BaseFragment fragment) {
        // The fragment must already have its parent activity, or getParentActivity() is null and
        // this throws. The content view is the FrameLayout that holds the activity's layout.
        return new BulletinFactory(fragment.getParentActivity().findViewById(android.R.id.content));
    }

    public static BulletinFactory of(FrameLayout container, Theme.ResourcesProvider resourcesProvider) {
        return new BulletinFactory(container);
    }

    public Bulletin createSimpleBulletin(int iconResId, CharSequence text) {
        return new Bulletin(container, iconResId, text);
    }

    public Bulletin createCopyBulletin(CharSequence text) {
        // The copy icon with the given text, as after copying something.
        return createSimpleBulletin(R.drawable.msg_copy, text);
    }
}
