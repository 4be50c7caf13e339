/*
 * Follows a dealer through login with FPS id and password, the save-location screen, and reading
 * the saved point back on the shop-details screen.
 */
package nic.ap.haryanaepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import loginservice.LoginActivity;

public class DealerTest extends ScreenTestSupport {

    /**
     * The password field is filled before submit is called with the id, so both are set when the
     * login runs.
     */
    private static LoginActivity login(String fpsId, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.pass)).setText(password);
        submit(login, R.id.uname, fpsId);
        return login;
    }

    @Test
    public void rightPasswordOpensSaveLocationAndAWrongOneShowsTheServicesMessage() {
        LoginActivity wrong = login("200000000001", "nope");
        // A rejected login shows the service's own text as a toast and starts no screen.
        assertEquals("Invalid FPS ID or password", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());

        LoginActivity right = login("200000000001", "dealer@123");
        // After a good login no default-preference value may equal the password, and SaveLocation
        // must be the next screen.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(right).getAll().containsValue("dealer@123"));
        next(right, SaveLocation.class);
    }

    @Test
    public void dealerSavesTheDevicesLocationForTheShop() {
        Activity login = login("200000000002", "fps2@456");
        // Granted before SaveLocation starts, so its onCreate reads the fix instead of asking for
        // permission.
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SaveLocation screen = next(login, SaveLocation.class);
        assertTrue(text(screen, R.id.title).endsWith("200000000002"));

        screen.findViewById(R.id.save).performClick();
        // Idling the main looper runs any work posted to it before the toast is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // With no last-known fix yet, the tap only toasts the no-location text and starts no save.
        assertEquals(screen.getString(R.string.nolocation), ShadowToast.getTextOfLatestToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.6857);
        fix.setLongitude(76.9905);
        fix.setAccuracy(12.5f);
        // With a GPS fix set, lastLocation uses it without falling back to the network provider;
        // its 12.5 m accuracy appears as text ending in 12.500m.
        shadowOf(screen.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        screen.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertTrue(text(screen, R.id.accuracy).endsWith("12.500m"));

        // ShopDetails takes the shop number from preferences, so it is stored first; the
        // coordinates it shows come back from the service after the save.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putString("shop", "200000000002").commit();
        ShopDetails details = start(ShopDetails.class);
        assertEquals(screen.getString(R.string.Location) + " : 29.6857, 76.9905", text(details, R.id.location));
    }
}
