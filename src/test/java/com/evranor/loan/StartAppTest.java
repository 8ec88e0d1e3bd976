/*
 * Runs the app end to end: SplashActivity, then MainActivity from the intent the splash started,
 * then each bottom tab in turn. show prints the visible text of a screen through texts, which
 * gives readable output when the test runs against a real server. visible returns the first
 * BaseFragment that is not hidden, so each tab switch is checked by the class of the fragment
 * shown.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.evranor.loan.activity.SplashActivity;
import com.evranor.loan.base.BaseFragment;
import com.evranor.loan.fragment.HomeFragment;
import com.evranor.loan.fragment.MineFragment;
import com.evranor.loan.fragment.RadiersFragment;
import com.evranor.loan.fragment.SingleH5Fragment;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Starts the app as the launcher would and prints what each screen shows; with -Dloan.api.url
 * it runs against a server started by hand.
 */
public class StartAppTest extends AppTest {

    @Test
    public void splashOpensMainWhoseHomeLoadsAndTabsSwitch() throws Exception {
        final SplashActivity splash = start(SplashActivity.class, null);
        final Intent[] main = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Assigns while testing, so main[0] holds the intent once the wait ends.
                return (main[0] = next(splash)) != null;
            }
        });
        show(splash);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        final MainActivity activity = start(MainActivity.class, main[0]);
        final RecyclerView products = (RecyclerView) activity.findViewById(R.id.rv_product);
        // Home fills its product list after loading, so this waits until the RecyclerView has
        // rows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return products.getChildCount() > 0;
            }
        });
        show(activity);
        assertTrue(visible(activity) instanceof HomeFragment);
        // tabs and shown pair up by index. The sequence ends on Home to check switching back to
        // it.
        int[] tabs = {R.id.rb_position, R.id.rb_single_h5, R.id.rb_account, R.id.rb_home};
        Class<?>[] shown = {RadiersFragment.class, SingleH5Fragment.class, MineFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return true;
                }
            });
            assertTrue(shown[i].isInstance(visible(activity)));
        }
    }

    /**
     * Returns null when no BaseFragment is visible, which makes the isInstance check fail. If more
     * than one were visible, the fragment manager's order would decide which is returned.
     */
    private static Fragment visible(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==\n"
                + texts(activity.findViewById(android.R.id.content)));
    }
}
