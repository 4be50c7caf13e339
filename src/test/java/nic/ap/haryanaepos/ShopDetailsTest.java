/*
 * Goes from the home grid's fourth cell through the shop-number screen to the shop details screen,
 * and checks the details shown for a known shop and the dialog shown for an unknown one.
 */
package nic.ap.haryanaepos;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopDetailsTest extends ScreenTestSupport {

    @Test
    public void shopNumberShowsTheShopsDetails() {
        ShopDetails screen = open(3, ShopNumber.class, R.id.shop, "200000000001", ShopDetails.class);
        assertEquals(screen.getString(R.string.DealerName) + " : Ram Kumar", text(screen, R.id.dealer));
        assertEquals(screen.getString(R.string.Address) + " : Shop 4, Main Bazar, Karnal", text(screen, R.id.address));
        assertEquals(screen.getString(R.string.Mobile) + " : 9800000001", text(screen, R.id.mobile));
        // No location is saved to the stub service in this test class, so its reply has no
        // latitude or longitude and NA is expected.
        assertEquals(screen.getString(R.string.Location) + " : NA", text(screen, R.id.location));
    }

    @Test
    public void unknownShopShowsTheServicesMessage() {
        open(3, ShopNumber.class, R.id.shop, "299999999999", ShopDetails.class);
        assertEquals("FPS not found", dialogMessage());
    }
}
