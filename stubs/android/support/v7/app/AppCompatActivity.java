// Stand-in for the support library's AppCompatActivity (appcompat-v7), which no registry here
// serves. It adds to support-v4's FragmentActivity the one call that the screens make:
// getSupportActionBar(), answered by the framework's own action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /**
     * Returns the framework ActionBar; real appcompat returns its own support ActionBar class.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
