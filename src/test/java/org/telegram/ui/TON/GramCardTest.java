/*
 * Checks GramCard.parse on accepted and refused inputs, including the one-nano minimum and an
 * overflow, and checks GramCard.format's grouping and trailing-zero stripping.
 */
package org.telegram.ui.TON;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GramCardTest {

    @Test
    public void parseReadsTypedAmountsAndRefusesTheRest() {
        assertEquals(5_000_000_000L, GramCard.parse("5"));
        assertEquals(5_000_000_000L, GramCard.parse("5."));
        // A leading zero is allowed; only the dot needs digits before it.
        assertEquals(1_500_000_000L, GramCard.parse("01.5"));
        assertEquals(1L, GramCard.parse("0.000000001"));
        // "99999999999" matches the pattern but overflows a long once it is scaled to nanos.
        for (String bad : new String[]{"", ".5", "1.2.3", "1.0000000001", "1e3", "-1", " 1", "99999999999"}) {
            assertEquals(bad, -1, GramCard.parse(bad));
        }
    }

    @Test
    public void formatGroupsTheWholePartAndDropsTrailingZeros() {
        assertEquals("1 234 567.5", GramCard.format(1_234_567_500_000_000L));
        assertEquals("0.000000001", GramCard.format(1));
        assertEquals("2", GramCard.format(2_000_000_000L));
    }
}
