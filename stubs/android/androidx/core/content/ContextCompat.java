/*
 * Stand-in for androidx.core's ContextCompat, which the package registries here do not serve: the
 * one member the app calls, handed on to the platform's own Context.getDrawable.
 */
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Unlike AndroidX's ContextCompat, it has no separate path for platform levels before API 21.
 */
public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
