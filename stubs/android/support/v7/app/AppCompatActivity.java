// Stand-in for the support library's AppCompatActivity: the framework activity with the compat members of c.
package android.support.v7.app;

public class AppCompatActivity extends c {
}
