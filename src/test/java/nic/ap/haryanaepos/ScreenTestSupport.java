package nic.ap.haryanaepos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/** Runs the screens in Robolectric against a stub service started for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestSupport {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; getUrl reports the one actually bound.
        server = StubServer.start(0);
        System.setProperty("epos.service.url", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        // One server serves every test of the class, so data it keeps, such as saved locations,
        // carries from test to test.
        server.stop();
    }

    @Before
    public void runBackgroundWorkInline() {
        // Background work then runs at once on the calling thread. Set again before each test,
        // because the executor is static and a test may replace it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what was posted to the main thread, such as a finished request's results, before
        // the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the screen that the given one asked for, which must be of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // When nothing was started the intent is null and this fails with a NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Taps the home grid's cell at the given position. */
    static MainActivity tapHome(int position) {
        MainActivity main = start(MainActivity.class);
        GridView grid = main.findViewById(R.id.gridView1);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return main;
    }

    /** Types the number into the entry screen's field and submits it. */
    static void submit(Activity entry, int field, String number) {
        ((EditText) entry.findViewById(field)).setText(number);
        entry.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home entry, then the number screen, then the screen that shows the result. */
    static <T extends Activity> T open(int position, Class<? extends Activity> entryType, int field,
                                       String number, Class<T> type) {
        Activity entry = next(tapHome(position), entryType);
        submit(entry, field, number);
        return next(entry, type);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
