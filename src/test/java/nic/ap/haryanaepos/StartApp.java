package nic.ap.haryanaepos;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start here: brings up the launcher activity, MainActivity, in Robolectric (the host)
 * with the stub service running, and prints what the home screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends ScreenTestSupport {

    @Test
    public void start() {
        MainActivity main = start(MainActivity.class);
        System.out.println("Service: " + System.getProperty("epos.service.url"));
        // Throws a NullPointerException if the screen's theme has no action bar.
        System.out.println("Screen: " + main.getActionBar().getTitle() + " - " + main.getActionBar().getSubtitle());
        GridView grid = main.findViewById(R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            ImageView image = cell.findViewById(R.id.imageView1);
            // Robolectric records the resource a drawable came from; an image without one fails
            // when its name is looked up.
            System.out.println("  cell " + i + ": " + ((TextView) cell.findViewById(R.id.textView1)).getText()
                    + "  [image " + main.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()) + "]");
        }
    }
}
