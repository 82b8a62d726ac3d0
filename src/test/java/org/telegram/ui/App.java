/*
 * A test harness that starts the Gram server script as a child JVM, points the API property at the
 * port the server reports, and launches LaunchActivity under Robolectric until a fragment is
 * shown. Server output keeps flowing into serverOutput, so tests can wait for log lines. The
 * static helpers run the main looper until a condition holds and search view trees depth-first for
 * a view or a text. close must be called to end the server process.
 */
package org.telegram.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.ui.ActionBar.BaseFragment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The app as a user starts it: the stand-in server on a free port with a data file, then
 * LaunchActivity signing in through it.
 */
public class App implements Closeable {

    /**
     * Filled by the drain thread while tests read it, hence the synchronized list.
     */
    public final List<String> serverOutput = Collections.synchronizedList(new ArrayList<>());
    public final LaunchActivity activity;
    public final BaseFragment fragment;
    private final Process server;

    /**
     * With no lines, the example data file; else a data file of these lines.
     */
    public App(String... lines) throws IOException {
        // The default rate is 1000 Stars per Gram.
        this(1000, lines);
    }

    /**
     * As above, with the server's rate in Stars per Gram.
     */
    public App(long rate, String... lines) throws IOException {
        File data = new File("stubs/users.tsv");
        if (lines.length > 0) {
            // Custom lines go into a temp file that is deleted when the JVM exits, so the example
            // data file is never changed.
            data = File.createTempFile("users", ".tsv");
            data.deleteOnExit();
            Files.write(data.toPath(), List.of(lines));
        }
        // The server is given port 0 and reports the port it got in its first line. stderr is
        // merged so the drain thread collects both streams.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GramServer.java", "0", data.getPath(), String.valueOf(rate))
                .redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server prints its first line; the port is the last space-separated
        // word, so a line ending " 41234" gives 41234.
        String first = reader.readLine();
        // The property is set before the activity starts, because sign-in goes through
        // WardenGramApi, which reads it.
        System.setProperty("wardengram.api", "http://127.0.0.1:" + first.substring(first.lastIndexOf(' ') + 1));
        Thread drain = new Thread(() -> reader.lines().forEach(serverOutput::add));
        // A daemon thread, so a reader still blocked on the stream never keeps the test JVM alive.
        drain.setDaemon(true);
        drain.start();
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Waits for sign-in to finish and push the first fragment.
        await(() -> LaunchActivity.getSafeLastFragment() != null);
        fragment = LaunchActivity.getSafeLastFragment();
    }

    @Override
    public void close() {
        server.destroy();
    }

    /**
     * Runs the UI thread until {@code done} holds, failing after 20 seconds.
     */
    public static void await(BooleanSupplier done) {
        // Polls every 10 ms and idles the main looper on each pass, so callbacks posted to the UI
        // thread, such as WardenGramApi answers, get to run.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // The test fails with "timed out" instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public View screen() {
        return activity.findViewById(android.R.id.content);
    }

    public static View sheet() {
        // Reads whichever dialog was shown last and throws if none has been shown.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Depth-first, parent before children, returning the first match; a predicate that always
     * returns false visits every view, as AppStart uses it to print them all.
     */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The TextView under {@code root} that shows {@code text}, or null.
     */
    public static TextView text(View root, String text) {
        // Compares the whole text exactly, so "Balance: 25 Gram" does not match a search for "25
        // Gram".
        return (TextView) find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }
}
