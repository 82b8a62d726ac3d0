/*
 * Colours come from a fixed table indexed by the key constants, and the resources provider passed
 * around is never consulted. The drawable helpers build plain shapes, a ripple, a pressed/normal
 * state list, and two colour operations: alpha scaling and source-over blending.
 */
package org.telegram.ui.ActionBar;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The app's one light theme: its colours by key, and the drawables built from them.
 */
public class Theme {

    /**
     * Hands a screen's own colours to its views; every screen here uses the one theme.
     */
    public interface ResourcesProvider {
    }

    public static final int key_dialogBackground = 0;
    public static final int key_dialogTextBlack = 1;
    public static final int key_dialogTextGray3 = 2;
    public static final int key_dialogTextHint = 3;
    public static final int key_windowBackgroundGray = 4;
    public static final int key_text_RedRegular = 5;

    /**
     * The order must match the key constants: index 0 is key_dialogBackground through 5 for
     * key_text_RedRegular.
     */
    private static final int[] colors = {0xFFFFFFFF, 0xFF222222, 0xFF8A8A8A, 0xFFA8A8A8, 0xFFF0F0F0, 0xFFE5484D};

    public static int getColor(int key, ResourcesProvider resourcesProvider) {
        // A key outside 0..5 throws an ArrayIndexOutOfBoundsException.
        return colors[key];
    }

    public static GradientDrawable createRoundRectDrawable(int rad, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(rad);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createCircleDrawable(int size, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // Setting the intrinsic size lets a view that wraps its content take size pixels each way.
        drawable.setSize(size, size);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * A ripple in {@code color} on press; {@code maskType} 1, the one used here, is the borderless
     * round ripple.
     */
    public static Drawable createSelectorDrawable(int color, int maskType) {
        return new RippleDrawable(ColorStateList.valueOf(color), null, null);
    }

    public static Drawable createSimpleSelectorRoundRectDrawable(int rad, int defaultColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first matching entry and the empty state set matches any
        // state, so the pressed entry must be added first.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundRectDrawable(rad, pressedColor));
        drawable.addState(new int[0], createRoundRectDrawable(rad, defaultColor));
        return drawable;
    }

    public static int multAlpha(int color, float multiply) {
        // Keeps the RGB bits and scales alpha, truncating: 0xFF222222 with 0.5 gives alpha 127, so
        // 0x7F222222.
        return (color & 0xFFFFFF) | ((int) (Color.alpha(color) * multiply) << 24);
    }

    /**
     * {@code over} painted over {@code under}.
     */
    public static int blendOver(int under, int over) {
        // Source-over compositing: opaque white under 0x80000000 gives top ≈ 0.502, bottom ≈ 0.498
        // and alpha 1, so each channel is round(255 × 0.498) = 127, giving 0xFF7F7F7F.
        float top = Color.alpha(over) / 255f, bottom = Color.alpha(under) / 255f * (1 - top), alpha = top + bottom;
        // Both colours fully transparent; this also avoids dividing by zero below.
        if (alpha == 0) {
            return 0;
        }
        return Color.argb(Math.round(alpha * 255),
                Math.round((Color.red(over) * top + Color.red(under) * bottom) / alpha),
                Math.round((Color.green(over) * top + Color.green(under) * bottom) / alpha),
                Math.round((Color.blue(over) * top + Color.blue(under) * bottom) / alpha));
    }
}
