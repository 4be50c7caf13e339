/*
 * Drives the number-entry and data screens through refusals, missing modes, unknown numbers and an
 * unreachable service, checking the message shown and that no screen is started or left with its
 * progress dialog up.
 */
package nic.ap.haryanaepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import loginservice.LoginActivity;

public class FailurePathsTest extends ScreenTestSupport {

    /**
     * Submits one value, then expects the dialog to show the given string resource and expects no
     * screen to have been started.
     */
    private static void assertRefused(Activity entry, int field, String number, int message) {
        submit(entry, field, number);
        assertEquals(entry.getString(message), dialogMessage());
        assertEquals(null, shadowOf(entry).getNextStartedActivity());
    }

    @Test
    public void emptyAndShortNumbersAreRefused() {
        // Home entries 0 and 2 lead to the card-number and shop-number screens used for the
        // refusal checks.
        Activity card = next(tapHome(0), RCEntry.class);
        assertRefused(card, R.id.rcnumber, "", R.string.entercard);
        // Length cases: an 11-digit card and a 10-digit shop number are refused, the login id is
        // refused at 11 digits, and the 12-digit id with no password passes the id check and is
        // refused for the password.
        assertRefused(card, R.id.rcnumber, "10000000000", R.string.validcard);
        Activity shop = next(tapHome(2), ShopNumber.class);
        assertRefused(shop, R.id.shop, "", R.string.enterfps);
        assertRefused(shop, R.id.shop, "2000000000", R.string.validfps);
        Activity login = start(LoginActivity.class);
        assertRefused(login, R.id.uname, "", R.string.enterfps);
        assertRefused(login, R.id.uname, "20000000000", R.string.validfps);
        assertRefused(login, R.id.uname, "200000000001", R.string.enterpass);
    }

    @Test
    public void aNumberWithNoModeStoredLeadsHome() {
        // Started directly, these screens have no checkstring mode stored in this test, and a
        // valid-looking number leads to MainActivity instead of a data screen.
        Activity shop = start(ShopNumber.class);
        submit(shop, R.id.shop, "200000000001");
        next(shop, MainActivity.class);
        Activity card = start(RCEntry.class);
        submit(card, R.id.rcnumber, "100000000001");
        next(card, MainActivity.class);
    }

    @Test
    public void unknownCardShowsTheServicesMessage() {
        // A number the service does not know brings its own message into the dialog, and each
        // screen's progress dialog must already be dismissed.
        CardDetails details = open(0, RCEntry.class, R.id.rcnumber, "199999999999", CardDetails.class);
        assertEquals("Ration card not found", dialogMessage());
        assertFalse(details.progressDialog.isShowing());
        CardEntitlement entitlement = open(1, RCEntry.class, R.id.rcnumber, "199999999999", CardEntitlement.class);
        assertEquals("Ration card not found", dialogMessage());
        assertFalse(entitlement.progressDialog.isShowing());
        StockRegister stock = open(2, ShopNumber.class, R.id.shop, "299999999999", StockRegister.class);
        assertEquals("FPS not found", dialogMessage());
        assertFalse(stock.progressDialog.isShowing());
    }

    @Test
    public void noAnswerFromTheServiceIsANetworkErrorAndReleasesTheScreen() {
        // Points WebService at a port where the test expects the connection to fail, so each call
        // returns null.
        System.setProperty("epos.service.url", "http://localhost:1/ePosService");
        try {
            // The screens are started directly rather than through the entry screens, so the card
            // and shop numbers they read are stored first.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("RCnumber", "100000000001").putString("shop", "200000000001").commit();
            CardDetails details = start(CardDetails.class);
            assertEquals("Network Error. Please try later.", dialogMessage());
            StockRegister stock = start(StockRegister.class);
            assertEquals("Network Error. Please try later.", dialogMessage());
            CardEntitlement entitlement = start(CardEntitlement.class);
            assertEquals("Network Error. Please try later.", dialogMessage());
            assertFalse(details.progressDialog.isShowing() || stock.progressDialog.isShowing()
                    || entitlement.progressDialog.isShowing());
            Activity login = start(LoginActivity.class);
            ((EditText) login.findViewById(R.id.pass)).setText("dealer@123");
            submit(login, R.id.uname, "200000000001");
            // Login uses its own text, with no space after the period, unlike the data screens'
            // wording above.
            assertEquals("Network Error.Please try later.", dialogMessage());
        } finally {
            // Restored in finally so later tests reach the test server even when an assertion here
            // fails.
            System.setProperty("epos.service.url", server.getUrl());
        }
    }
}
