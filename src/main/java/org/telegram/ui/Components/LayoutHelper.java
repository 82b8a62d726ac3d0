/*
 * Every factory here goes through size(), which leaves negative size constants alone and converts
 * the rest to pixels, and converts margins to pixels unconditionally. The createLinear and
 * createFrame overloads only fill in defaults: no weight, gravity -1, zero margins.
 */
package org.telegram.ui.Components;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Layout params in dp; MATCH_PARENT and WRAP_CONTENT pass as they are.
 */
public class LayoutHelper {

    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    private static int size(float size) {
        // A size of 100 at density 2 becomes 200 pixels, while -1 and -2 are the MATCH_PARENT and
        // WRAP_CONTENT values.
        return size < 0 ? (int) size : dp(size);
    }

    private static LinearLayout.LayoutParams linear(int width, int height, float weight, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height), weight);
        // -1 leaves the child's gravity unset.
        params.gravity = gravity;
        params.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return linear(width, height, 0, -1, 0, 0, 0, 0);
    }

    /**
     * Java picks an overload by argument type: an int third argument goes to the gravity version,
     * so a weight must be written as a float such as 1f.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight) {
        return linear(width, height, weight, -1, 0, 0, 0, 0);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        return linear(width, height, 0, gravity, 0, 0, 0, 0);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        return linear(width, height, 0, -1, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        return linear(width, height, weight, -1, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        return linear(width, height, 0, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity) {
        return createFrame(width, height, gravity, 0, 0, 0, 0);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        // The height is a float, so fractional dp sizes round up through dp().
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        params.setMargins(dp(leftMargin), dp(topMargin), dp(rightMargin), dp(bottomMargin));
        return params;
    }
}
