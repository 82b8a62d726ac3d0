/*
 * Drives the exchange sheet of the example account against servers at different rates, typing
 * amounts into the sheet's EditText and pressing its action button. open waits until the Stars
 * balance shows, so the sheet has its state before the field and button are looked up. exchange
 * checks the preview, clicks, and waits for the new Stars line. The example account starts at 500
 * Stars and 25 Gram.
 */
package org.telegram.ui.TON;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.ui.App;
import org.telegram.ui.Stories.recorder.ButtonWithCounterView;

@RunWith(RobolectricTestRunner.class)
public class GramExchangeSheetTest {

    private App app;
    private EditText field;
    private View button;

    /**
     * Opens the sheet for the example account, with the server at {@code rate} Stars per Gram.
     */
    private void open(long rate) throws Exception {
        app = new App(rate);
        App.text(app.screen(), "Exchange Gram").performClick();
        // The balance line shows only after the state request has answered.
        App.await(() -> App.text(App.sheet(), "500 ⭐ Stars") != null);
        field = (EditText) App.find(App.sheet(), v -> v instanceof EditText);
        button = App.find(App.sheet(), v -> v instanceof ButtonWithCounterView);
    }

    @After
    public void stop() {
        app.close();
    }

    private void exchange(String amount, String youGet, String newStars) {
        field.setText(amount);
        // The preview is checked right after setText with no wait, so the sheet must update it as
        // soon as the text changes.
        assertNotNull(youGet, App.text(App.sheet(), youGet));
        button.performClick();
        App.await(() -> App.text(App.sheet(), newStars) != null);
    }

    @Test
    public void exchangesBothWays() throws Exception {
        open(1000);
        // 2.5 Gram at 1000 Stars per Gram gives 2500 Stars: 500 becomes 3000, and 25 Gram becomes
        // 22.5.
        exchange("2.5", "You get 2 500 ⭐", "3 000 ⭐ Stars");
        assertNotNull(App.text(App.sheet(), "22.5 Gram"));
        assertNotNull(App.text(App.sheet(), "Exchange complete."));
        App.text(App.sheet(), "Stars to Gram").performClick();
        // In the Stars to Gram direction 1000 Stars buy 1 Gram, so Stars fall back to 2000 and
        // Gram rise to 23.5.
        exchange("1000", "You get 1 Gram", "2 000 ⭐ Stars");
        assertNotNull(App.text(App.sheet(), "23.5 Gram"));
    }

    @Test
    public void exchangesAtARateThatDoesNotDivideAGram() throws Exception {
        open(150);
        // At 150 Stars per Gram, 1 Gram gives 150 Stars (500 to 650); 150 Stars then buy back 1
        // Gram, restoring 500 Stars and 25 Gram.
        exchange("1", "You get 150 ⭐", "650 ⭐ Stars");
        App.text(App.sheet(), "Stars to Gram").performClick();
        exchange("150", "You get 1 Gram", "500 ⭐ Stars");
        assertNotNull(App.text(App.sheet(), "25 Gram"));
    }

    @Test
    public void refusesWhatUpdateRefuses() throws Exception {
        open(1000);
        assertNotNull(App.text(App.sheet(), "1 Gram = 1 000 ⭐"));
        // Each row pairs an input with the error it must show, and a one-element row switches to
        // Stars to Gram instead. At 1000 per Gram, 0.0001 Gram is 0.1 Star, which is too small,
        // 0.0015 is 1.5 Stars, which is not whole, and 600 Stars exceed the 500 held.
        String[][] refused = {
                {"1.2.3", "Enter a valid amount."}, {"30", "Not enough Gram."},
                {"0.0001", "The amount is too small to exchange."}, {"0.0015", "The amount must be a whole number of Stars."},
                {"toGram"}, {"600", "Not enough Stars."}, {"1x", "Enter a valid amount."}};
        for (String[] row : refused) {
            if (row.length == 1) {
                App.text(App.sheet(), "Stars to Gram").performClick();
                continue;
            }
            field.setText(row[0]);
            assertNotNull(row[1], App.text(App.sheet(), row[1]));
            assertFalse(button.isEnabled());
            button.performClick();
            // The spinner staying GONE shows that a click on the disabled button started no
            // request.
            assertEquals(View.GONE, App.find(button, v -> v instanceof ProgressBar).getVisibility());
        }
    }

    @Test
    public void showsTheServersRefusal() throws Exception {
        open(1000);
        // Another device spends the Gram after the sheet loaded the balance.
        boolean[] spent = {false};
        // 25000 Stars sells 25 Gram at rate 1000, emptying on the server the Gram the sheet still
        // shows as available.
        WardenGramApi.exchange(app.fragment.getCurrentAccount(), 25000, (res, error) -> spent[0] = res != null);
        App.await(() -> spent[0]);
        // The sheet still allows 2.5 Gram, so only the server's "not enough Gram" text ends the
        // wait.
        exchange("2.5", "You get 2 500 ⭐", "not enough Gram");
        assertTrue(button.isEnabled());
        // The Stars line keeps its old value after the refusal.
        assertNotNull(App.text(App.sheet(), "500 ⭐ Stars"));
    }
}
