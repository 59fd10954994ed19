// Stand-in for the support library's AppCompatActivity: the framework activity, handing the
// toolbar and action bar on to the framework's own.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** Puts the toolbar in as the action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // Never null, unlike AppCompatActivity, which returns null when there is no action bar.
        return new ActionBar(getActionBar());
    }
}
