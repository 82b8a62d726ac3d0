/*
 * An EditText whose cursor drawable is rebuilt from the stored colour, height and dp width each
 * time one of them is set.
 */
package org.telegram.ui.Components;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.widget.EditText;

import org.telegram.ui.ActionBar.Theme;

/**
 * An EditText whose cursor has its own colour, height and width.
 */
public class EditTextBoldCursor extends EditText {

    private int cursorColor = 0xFF000000;
    /**
     * In pixels; 0 means the cursor keeps the full line height.
     */
    private int cursorSize;
    /**
     * In dp, turned into pixels in updateCursor.
     */
    private float cursorWidth = 2f;

    public EditTextBoldCursor(Context context) {
        super(context);
    }

    public void setCursorColor(int color) {
        cursorColor = color;
        updateCursor();
    }

    public void setCursorSize(int size) {
        cursorSize = size;
        updateCursor();
    }

    public void setCursorWidth(float width) {
        cursorWidth = width;
        updateCursor();
    }

    /**
     * The cursor spans the line, so a shorter one is inset evenly above and below.
     */
    private void updateCursor() {
        GradientDrawable line = Theme.createRoundRectDrawable(0, cursorColor);
        line.setSize(dp(cursorWidth), cursorSize);
        // Uses the line height at the moment of the call, so the text size should be set first:
        // with a 60px line and a 40px cursor, the inset is 10px above and below.
        int inset = cursorSize == 0 ? 0 : Math.max(0, (getLineHeight() - cursorSize) / 2);
        // setTextCursorDrawable is a platform method from API level 29.
        setTextCursorDrawable(new InsetDrawable(line, 0, inset, 0, inset));
    }
}
