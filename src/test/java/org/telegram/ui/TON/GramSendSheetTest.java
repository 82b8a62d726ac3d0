/*
 * Tests the send sheet's on-screen keypad, its comment field and the result of a send, plus the
 * refusal for recipients that cannot take Gram, against the example data. Keys are pressed by
 * finding the TextView for a character and clicking its parent. openBob waits for the balance
 * line, so the sheet has loaded before any typing.
 */
package org.telegram.ui.TON;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.ui.App;
import org.telegram.ui.Stories.recorder.ButtonWithCounterView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GramSendSheetTest {

    private App app;

    @After
    public void stop() {
        app.close();
    }

    private void openBob() {
        App.text(app.screen(), "Send Gram to Bob").performClick();
        App.await(() -> App.text(App.sheet(), "Balance: 25 Gram") != null);
    }

    private static void type(String keys) {
        for (char key : keys.toCharArray()) {
            ((View) App.text(App.sheet(), String.valueOf(key)).getParent()).performClick();
        }
    }

    private static View button() {
        return App.find(App.sheet(), v -> v instanceof ButtonWithCounterView);
    }

    @Test
    public void sendsGramWithAComment() throws Exception {
        app = new App();
        openBob();
        type("1.5");
        App.text(App.sheet(), "Add comment").performClick();
        ((EditText) App.find(App.sheet(), v -> v instanceof EditText)).setText(" for lunch ");
        assertNotNull(App.text(button(), "Send 1.5 Gram"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        button().performClick();
        App.await(() -> App.text(App.sheet(), "Sent") != null);
        // Two seconds of looper time let the sheet's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(sheet.isShowing());
        assertNotNull(App.text(app.screen(), "1.5 Gram sent to Bob"));
        // The line is awaited because the drain thread collects server output on its own schedule;
        // the transfer line is checked once it is in.
        App.await(() -> app.serverOutput.contains("message 1001 -> 1002: for lunch"));
        assertTrue(app.serverOutput.contains("transfer 1001 -> 1002: 1500000000 nanos"));
        App.text(app.screen(), "Send Gram to Bob").performClick();
        // 25 Gram minus the 1.5 sent leaves 23.5.
        App.await(() -> App.text(App.sheet(), "Balance: 23.5 Gram") != null);
    }

    @Test
    public void cantSendToABotTheAccountAServiceOrAnUnknownUser() throws Exception {
        app = new App("1001\tAlice\talice\t0\t0\t0", "136907715\tWardengram\twardengram\t1\t0\t0", "777000\tNotifications\t-\t0\t0\t0");
        // The ids are, in order, the bot, the signed-in account, the notifications account and an
        // id absent from the data.
        for (long id : new long[]{136907715, 1001, 777000, 5}) {
            GramSendSheet.open(app.fragment, id);
            assertNull(ShadowDialog.getLatestDialog());
            assertNotNull(App.text(app.screen(), "Gram can't be sent to this user."));
            // Three seconds let the message disappear before the next id is tried.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(App.text(app.screen(), "Gram can't be sent to this user."));
        }
    }

    @Test
    public void keypadRefusesWhatItMustAndKeepsTheMinimum() throws Exception {
        app = new App();
        openBob();
        // Checks that the keypad has a real width after layout.
        assertTrue(((View) App.text(App.sheet(), "5").getParent()).getWidth() > 0);
        // The second dot is ignored, so "..001" shows 0.001, which is enough to enable the button.
        type("..001");
        assertNotNull(App.text(button(), "Send 0.001 Gram"));
        assertTrue(button().isEnabled());
        // ⌫ turns 0.001 into 0.00. The zeros and the 1 fill nine fraction digits, the final 5 is
        // refused, and 0.000000001 falls below the minimum, so the button disables.
        type("⌫00000015");
        assertNotNull(App.text(button(), "Send 0.000000001 Gram"));
        assertFalse(button().isEnabled());
        ((View) App.text(App.sheet(), "⌫").getParent()).performLongClick();
        type("0512345678");
        // Only "5 123 456" shows, so the keypad refused the last keys of "0512345678"; the amount
        // exceeds the 25 Gram balance.
        assertNotNull(App.text(button(), "Send 5 123 456 Gram"));
        assertNotNull(App.text(App.sheet(), "Not enough Gram."));
        assertFalse(button().isEnabled());
        button().performClick();
        // The label stays visible, so the click started no send.
        assertEquals(View.VISIBLE, App.text(button(), "Send 5 123 456 Gram").getVisibility());
    }
}
