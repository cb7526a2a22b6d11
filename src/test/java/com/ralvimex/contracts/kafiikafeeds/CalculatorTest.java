/*
 * Checks the figures of the two feed calculators for fixed bird counts, including after switching
 * the age or feed type through their list popups, and how they react to a count that doesn't
 * parse. Setting the bird count's text is enough to update the results; no button is pressed.
 */
package com.ralvimex.contracts.kafiikafeeds;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CalculatorTest extends AppTest {
    @Test
    public void broilersAtFourWeeksCostTheFiguresOfTheComment() {
        BroilersFeedCalculator calc = start(BroilersFeedCalculator.class);
        ((EditText) calc.findViewById(R.id.birds)).setText("100");
        // Quantities show two decimals, and amounts are comma-grouped with two decimals.
        assertEquals("12.00", text(calc, R.id.galdusPelletsQty));
        assertEquals("367,605.00", text(calc, R.id.kbc30Amount));
        assertEquals("538,412.50", text(calc, R.id.totalFeedAmount));
        assertEquals("768,412.50", text(calc, R.id.grandTotalAmount));
    }

    @Test
    public void broilersAtSixWeeksAddTheFinisherFeed() {
        BroilersFeedCalculator calc = start(BroilersFeedCalculator.class);
        ((EditText) calc.findViewById(R.id.birds)).setText("100");
        calc.findViewById(R.id.weeksSelector).performClick();
        // Position 2 of the weeks popup is the six-week option, as the title check confirms.
        pickFromPopup(calc, 2);
        assertEquals("6 weeks", text(calc, R.id.weeksTitle));
        assertEquals("130.78", text(calc, R.id.kbc30Qty));
        assertEquals("1,021,387.50", text(calc, R.id.grandTotalAmount));
    }

    @Test
    public void layersOnKlc20AndKlc5() {
        LayersFeedCalculator calc = start(LayersFeedCalculator.class);
        ((EditText) calc.findViewById(R.id.birds)).setText("1000");
        assertEquals("19.85", text(calc, R.id.bagsKLC));
        // Layers totals carry a UGX suffix, unlike the broilers amounts.
        assertEquals("6,967,800.00 UGX", text(calc, R.id.totalAmounts));
        calc.findViewById(R.id.klcDropDown).performClick();
        // Position 2 of the feed popup picks KLC5%, which recomputes the total.
        pickFromPopup(calc, 2);
        assertEquals("KLC5%", text(calc, R.id.klcTitle));
        assertEquals("3,841,110.00 UGX", text(calc, R.id.totalAmounts));
    }

    @Test
    public void aCountThatIsNotANumberIsASyntaxError() {
        LayersFeedCalculator layers = start(LayersFeedCalculator.class);
        ((EditText) layers.findViewById(R.id.birds)).setText(".");
        // A lone "." or "-" can be typed but isn't a number; each calculator answers with a Syntax
        // Error toast.
        assertEquals("Syntax Error", ShadowToast.getTextOfLatestToast());
        BroilersFeedCalculator broilers = start(BroilersFeedCalculator.class);
        ((EditText) broilers.findViewById(R.id.birds)).setText("-");
        assertEquals("Syntax Error", ShadowToast.getTextOfLatestToast());
    }
}
