/*
 * Checks the home grid's five cells, the mode and screen each of the first four opens, the
 * helpline permission flow, the exit prompt and the offline notice.
 */
package nic.ap.haryanaepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class HomeTest extends ScreenTestSupport {

    @Test
    public void eachEntryShowsItsLabelAndOpensItsScreenInItsMode() {
        int[] labels = {R.string.CardDetails, R.string.CardEntitlement, R.string.StockRegister,
                R.string.ShopDetails, R.string.Help};
        // Both card entries open RCEntry and both shop entries open ShopNumber; only the stored
        // checkstring value tells each pair apart.
        String[] modes = {"cardview", "allocation", "StockRegister", "FpsDetails"};
        Class<?>[] screens = {RCEntry.class, RCEntry.class, ShopNumber.class, ShopNumber.class};
        MainActivity main = start(MainActivity.class);
        GridView grid = main.findViewById(R.id.gridView1);
        assertEquals(5, grid.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            // A null convertView forces a freshly inflated cell for each position, so every label
            // and image is checked on its own view.
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(main.getString(labels[i]), ((TextView) cell.findViewById(R.id.textView1)).getText().toString());
            assertNotNull(((ImageView) cell.findViewById(R.id.imageView1)).getDrawable());
        }
        for (int i = 0; i < 4; i++) {
            Activity home = tapHome(i);
            assertEquals(modes[i], PreferenceManager.getDefaultSharedPreferences(home).getString("checkstring", null));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void helpAsksForThePhonePermissionThenCallsTheHelpline() {
        MainActivity main = tapHome(4);
        // Robolectric records the permission request and also shows it as a started activity with
        // ACTION_REQUEST_PERMISSIONS, checked below.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        // Granting alone starts nothing; the result is delivered by hand, as the system would
        // after the user answers, and only then is the call intent started.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:1800-180-2087", call.getData().toString());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        // Back raises a confirmation dialog instead of closing the app at once.
        assertEquals("Are you sure, you want to exit?", dialogMessage());
    }

    @Test
    public void noNetworkIsReported() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Marking the default network inactive makes the home screen report no connection as soon
        // as it starts.
        shadowOf(cm).setDefaultNetworkActive(false);
        start(MainActivity.class);
        assertEquals("No Internet Connection", dialogMessage());
    }
}
