/*
 * A screen's base: it holds its activity, which also serves as its Context, and the account it
 * works for. Subclasses build their view in createView.
 */
package org.telegram.ui.ActionBar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.telegram.messenger.UserConfig;

/**
 * One screen of the app: the view it shows, the activity that shows it and its account.
 */
public abstract class BaseFragment {

    /**
     * Read once when the fragment is made; a later change to selectedAccount does not move an
     * existing fragment.
     */
    protected int currentAccount = UserConfig.selectedAccount;
    private Activity parentActivity;

    public abstract View createView(Context context);

    public void setParentActivity(Activity activity) {
        parentActivity = activity;
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    /**
     * null until setParentActivity has been called.
     */
    public Context getContext() {
        return getParentActivity();
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public Theme.ResourcesProvider getResourceProvider() {
        // Subclasses here keep this null; Theme.getColor does not read the provider.
        return null;
    }
}
