/*
 * Checks the stock register screen reached from the home grid's third cell: a known shop's rows,
 * each with a name and five quantities, and that a reply arriving after the screen is destroyed
 * opens no dialog.
 */
package nic.ap.haryanaepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class StockRegisterTest extends ScreenTestSupport {

    /** Eight rows: more than the seven properties of a row. */
    @Test
    public void shopNumberShowsEveryCommodityWithItsFiveQuantities() {
        StockRegister screen = open(2, ShopNumber.class, R.id.shop, "200000000001", StockRegister.class);
        TableLayout table = screen.findViewById(R.id.maintab);
        assertEquals(8, table.getChildCount());
        // The last column is the stub's closing balance, opening plus received minus issued:
        // 120.50 + 750.00 - 610.25 = 260.25.
        String[] wheat = {screen.getString(R.string.Wheat), "120.50", "800.00", "750.00", "610.25", "260.25"};
        for (int c = 0; c < 6; c++) {
            assertEquals(wheat[c], cell(table, 0, c));
        }
        assertEquals("Mustard Oil", cell(table, 7, 0));
        assertEquals("6.00", cell(table, 7, 5));
    }

    @Test
    public void leavingTheScreenDuringTheRequestDropsItsAnswer() {
        List<Runnable> work = new ArrayList<>();
        // Queues background work instead of running it inline, so the request runs only after the
        // screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        // The stub service answers this number with "FPS not found".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("shop", "299999999999").commit();
        Robolectric.buildActivity(StockRegister.class).setup().pause().stop().destroy();
        work.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("FPS not found", dialogMessage());
    }
}
