/*
 * Plain unit tests of the UserFunctions number, text, date and dial-code helpers, run without
 * starting any screen.
 */
package com.ralvimex.contracts.kafiikafeeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserFunctionsTest {
    UserFunctions uf = new UserFunctions();

    @Test
    public void commafyGroupsTheWholePartAndLeavesOtherTextAlone() {
        // Commas go only into the whole part, every three digits from the right: 768412.50 becomes
        // 768,412.50 and the minus sign stays in front, while a whole part of three digits or
        // fewer, empty text or text with no number comes back unchanged.
        assertEquals("4,500.0", uf.commafy("4500.0"));
        assertEquals("768,412.50", uf.commafy("768412.50"));
        assertEquals("-1,234,567", uf.commafy("-1234567"));
        assertEquals("999.99", uf.commafy("999.99"));
        assertEquals("", uf.commafy(""));
        assertEquals("N/A", uf.commafy("N/A"));
    }

    @Test
    public void displayCaseCapitalisesEachWord() {
        assertEquals("Layers Mash", UserFunctions.toDisplayCase("layers mash"));
        assertEquals("Klc 20%", UserFunctions.toDisplayCase("klc 20%"));
    }

    @Test
    public void timeToReadsTheServerDateAndKeepsOtherText() {
        // A date in the yyyy-MM-dd HH:mm:ss form that FeedServer writes into each record becomes
        // day, short month, year and time, and text in any other form is returned as given.
        assertEquals("1 Dec 2026, 09:30", uf.timeTo("2026-12-01 09:30:00"));
        assertEquals("yesterday", uf.timeTo("yesterday"));
    }

    @Test
    public void onlyTheListedDialCodesAreValid() {
        // Codes outside the list, such as +1 or empty text, are invalid, and +254 maps to the
        // flag_ke drawable.
        assertTrue(uf.isCodeValid("+256"));
        assertEquals(R.drawable.flag_ke, uf.getFlag("+254"));
        assertFalse(uf.isCodeValid("+1"));
        assertFalse(uf.isCodeValid(""));
    }
}
