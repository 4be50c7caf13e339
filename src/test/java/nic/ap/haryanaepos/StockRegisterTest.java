package nic.ap.haryanaepos;

import static org.junit.Assert.assertEquals;

import android.widget.TableLayout;

import org.junit.Test;

public class StockRegisterTest extends ScreenTestSupport {

    /** Eight rows: more than the seven properties of a row. */
    @Test
    public void shopNumberShowsEveryCommodityWithItsFiveQuantities() {
        StockRegister screen = open(2, ShopNumber.class, R.id.shop, "200000000001", StockRegister.class);
        TableLayout table = screen.findViewById(R.id.maintab);
        assertEquals(8, table.getChildCount());
        String[] wheat = {screen.getString(R.string.Wheat), "120.50", "800.00", "750.00", "610.25", "260.25"};
        for (int c = 0; c < 6; c++) {
            assertEquals(wheat[c], cell(table, 0, c));
        }
        assertEquals("Mustard Oil", cell(table, 7, 0));
        assertEquals("6.00", cell(table, 7, 5));
    }
}
