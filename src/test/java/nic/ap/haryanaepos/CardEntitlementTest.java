/*
 * Opens the entitlement screen for two known cards and checks the holder, card type and status
 * fields and the commodity table, read six cells per row.
 */
package nic.ap.haryanaepos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;

import org.junit.Test;

public class CardEntitlementTest extends ScreenTestSupport {

    /**
     * Collects cells 0 to 5 of one table row so a whole row can be compared with a single
     * assertArrayEquals.
     */
    private static String[] row(TableLayout table, int row) {
        String[] cells = new String[6];
        for (int c = 0; c < 6; c++) {
            cells[c] = cell(table, row, c);
        }
        return cells;
    }

    @Test
    public void cardNumberShowsHolderTypeStatusAndCommodities() {
        CardEntitlement screen = open(1, RCEntry.class, R.id.rcnumber, "100000000001", CardEntitlement.class);
        assertTrue(text(screen, R.id.name).endsWith(" Suresh Sharma"));
        assertTrue(text(screen, R.id.cardtype).endsWith(screen.getString(R.string.APL)));
        assertTrue(text(screen, R.id.lpgstatus).endsWith("Active"));
        TableLayout table = screen.findViewById(R.id.maintab);
        // Four rows are expected and rows 0, 1 and 3 are compared in full; row 2 is not checked.
        assertEquals(4, table.getChildCount());
        // Known commodity names are compared against the app's string resources, while row 3's
        // Kerosene is compared as a literal.
        assertArrayEquals(new String[]{screen.getString(R.string.Wheat), "Kgs", "2.0", "15.000", "10.000", "5.000"}, row(table, 0));
        assertArrayEquals(new String[]{screen.getString(R.string.Sugar), "Ltr", "13.5", "3", "1", "2"}, row(table, 1));
        assertArrayEquals(new String[]{"Kerosene", "Kgs", "15.0", "4.000", "4.000", "0.000"}, row(table, 3));
    }

    @Test
    public void aCardWithoutStatusShowsNA() {
        CardEntitlement screen = open(1, RCEntry.class, R.id.rcnumber, "100000000002", CardEntitlement.class);
        assertTrue(text(screen, R.id.cardtype).endsWith(screen.getString(R.string.AAY)));
        assertTrue(text(screen, R.id.lpgstatus).endsWith("\u00a0NA"));
        assertEquals(screen.getString(R.string.Bajra), cell(screen.findViewById(R.id.maintab), 0, 0));
    }
}
