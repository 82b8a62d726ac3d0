/*
 * start() gives each of the 60 sparks a random velocity and records the start time. Each onDraw
 * places every spark from the elapsed time under constant gravity and requests the next frame,
 * until 1800 ms have passed and drawing stops.
 */
package org.telegram.ui.Components;

import static org.telegram.messenger.AndroidUtilities.dp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import java.util.Random;

/**
 * A short burst of coloured sparks, thrown up from the bottom of the screen and falling back.
 */
public class FireworksOverlay extends View {

    private static final int COUNT = 60;
    private static final long DURATION = 1800;
    private static final int[] COLORS = {0xFF0E7FFF, 0xFFFFB800, 0xFFE5484D, 0xFF30C85A, 0xFFA45CFF};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] speedX = new float[COUNT];
    private final float[] speedY = new float[COUNT];
    /**
     * 0 means no burst is running, so onDraw draws nothing.
     */
    private long startTime;

    public FireworksOverlay(Context context) {
        super(context);
    }

    public void start() {
        for (int i = 0; i < COUNT; i++) {
            // Horizontal speed in dp per second, between -250 and +250.
            speedX[i] = (random.nextFloat() - .5f) * dp(500);
            // Always upward, between 450 and 1350 dp per second.
            speedY[i] = -(.5f + random.nextFloat()) * dp(900);
        }
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startTime == 0) {
            return;
        }
        float t = (SystemClock.uptimeMillis() - startTime) / 1000f;
        if (t * 1000 > DURATION) {
            // Resetting to 0 without invalidating ends the frame loop, and this frame draws
            // nothing, so the sparks vanish.
            startTime = 0;
            return;
        }
        float gravity = dp(900);
        for (int i = 0; i < COUNT; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            // Sparks start at the bottom centre. With an upward speed of 900dp/s against gravity
            // of 900dp/s², a spark peaks at t = 1 s, 450dp above the bottom edge. Colours cycle by
            // index.
            canvas.drawCircle(getWidth() / 2f + speedX[i] * t, getHeight() + speedY[i] * t + gravity * t * t / 2, dp(4), paint);
        }
        invalidate();
    }
}
