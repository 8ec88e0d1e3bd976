package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.evranor.loan.fragment.HomeFragment;
import com.evranor.loan.fragment.RadiersFragment;
import com.evranor.loan.service.ShowDialogService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** J2: the main screen's Back-twice exit and its start on the Loans tab. */
public class MainTabsTest extends AppTest {

    /** A Back toasts; only a second one within 2 s stops the popup service and ends the app. */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        back(main);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ShowDialogService.class.getName(), stopped.getComponent().getClassName());
    }

    /** mFrom "1" hides the Home tab and shows the Loans tab without creating Home. */
    @Test
    public void fromOneStartsOnLoansWithoutHome() {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("mFrom", "1"));
        assertEquals(View.GONE, main.findViewById(R.id.rb_home).getVisibility());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_position)).isChecked());
        boolean loans = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof HomeFragment);
            loans |= f instanceof RadiersFragment && f.isVisible();
        }
        assertTrue(loans);
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
