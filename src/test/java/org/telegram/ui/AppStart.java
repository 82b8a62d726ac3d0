/*
 * Launches LaunchActivity against whatever server the wardengram.api property names and waits
 * until any text appears in the content view. It then waits for layout, prints every TextView's
 * text in tree order and renders the whole decor view into a PNG. The waits must come before
 * drawing, since the bitmap takes its size from the laid-out screen.
 */
package org.telegram.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would, under Robolectric (the app's host here), against the server at
 * -Dwardengram.api: prints each text the main screen shows and saves it to target/start.png. The
 * README's start command runs it; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        View content = activity.findViewById(android.R.id.content);
        // Signed in, or the sign-in error shown.
        App.await(() -> App.find(content, v -> v instanceof TextView && ((TextView) v).length() > 0) != null);
        // Drawing needs a laid-out view with a nonzero size; Bitmap.createBitmap throws on zero
        // width or height.
        App.await(() -> screen.isLaidOut());
        // The predicate prints and always returns false, so find walks the whole tree.
        App.find(screen, v -> {
            if (v instanceof TextView) {
                System.out.println(((TextView) v).getText());
            }
            return false;
        });
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // target/ must already exist, because FileOutputStream does not create directories.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
