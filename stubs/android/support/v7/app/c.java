// Stand-in for the support library's compat activity, under the short name the app's screens extend.
// It hands the toolbar and action bar on to the Android framework's own.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class c extends Activity {

    /** Puts the toolbar in as the action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar. */
    public a g() {
        return new a(getActionBar());
    }
}
