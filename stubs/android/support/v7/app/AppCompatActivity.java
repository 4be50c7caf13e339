// Stand-in for the support library's AppCompatActivity (not served by any registry reachable
// here): a plain framework Activity whose support action bar wraps the framework one.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    /** The window's action bar, or null when the theme has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // A new wrapper per call; the support library keeps one action bar.
        return bar == null ? null : new ActionBar(bar);
    }
}
