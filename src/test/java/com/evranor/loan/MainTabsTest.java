/*
 * Tests MainActivity's exit on two Back presses, its start on the Loans tab when mFrom is "1", and
 * what it releases when destroyed. Back is sent as a down and up key pair through back(). The exit
 * test sleeps real time between presses and reads Robolectric's process, toast and stopped-service
 * shadows. The destroy test opens all three tabs first, then checks that none of them and not the
 * activity stay registered on the event bus and that Home's broadcast line stops changing.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.evranor.loan.fragment.HomeFragment;
import com.evranor.loan.fragment.RadiersFragment;
import com.evranor.loan.service.ShowDialogService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main screen's Back-twice exit, its start on the Loans tab and what it releases on closing. */
public class MainTabsTest extends AppTest {

    /** A Back toasts; only a second one within 2 s stops the popup service and ends the app. */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Real time is slept, not the main Looper advanced, 100 ms past the 2 s window, so this
        // Back counts as a first press again and must toast instead of exiting.
        Thread.sleep(2100);
        // Cleared so the next assertion reads the toast from this Back, not the earlier one.
        ShadowToast.reset();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first press of the new pair must not end the process; only the press right after it
        // does.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        back(main);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(main.isFinishing());
        // Exiting stops ShowDialogService, which is the next stopped service recorded on the
        // application.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ShowDialogService.class.getName(), stopped.getComponent().getClassName());
    }

    /** mFrom "1" hides the Home tab and shows the Loans tab without creating Home. */
    @Test
    public void fromOneStartsOnLoansWithoutHome() {
        // mFrom "1" is the only extra set; the Home radio button must be gone and Loans checked.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("mFrom", "1"));
        assertEquals(View.GONE, main.findViewById(R.id.rb_home).getVisibility());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_position)).isChecked());
        boolean loans = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof HomeFragment);
            // The flag is OR-ed across all fragments, while the loop also asserts that none is a
            // HomeFragment.
            loans |= f instanceof RadiersFragment && f.isVisible();
        }
        assertTrue(loans);
    }

    /** Closing the screen unregisters it and its Loans and Mine tabs from the event bus and stops Home's broadcast rotation. */
    @Test
    public void destroyReleasesTabs() throws Exception {
        // The controller is kept so the activity can be destroyed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View line = main.findViewById(R.id.tv_broadcast);
        // Waiting for 恭喜 in the line confirms the broadcast rotation has started before anything
        // is released.
        waitFor(() -> texts(line).contains("恭喜"));
        main.findViewById(R.id.rb_position).performClick();
        waitFor(() -> main.findViewById(R.id.rv_radiers) != null && ((ViewGroup) main.findViewById(R.id.rv_radiers)).getChildCount() > 0);
        main.findViewById(R.id.rb_account).performClick();
        // The fragments and the activity are collected before destroy, after Home, Loans and Mine
        // have each been opened, so every one that existed is checked afterwards.
        List<Object> subscribers = new ArrayList<Object>(main.getSupportFragmentManager().getFragments());
        subscribers.add(main);
        controller.destroy();
        for (Object subscriber : subscribers) {
            assertFalse(subscriber.toString(), EventBus.getDefault().isRegistered(subscriber));
        }
        String shown = texts(line);
        // Six seconds is two of the 3 s rotation steps, so a rotation still running would change
        // the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(shown, texts(line));
    }

    /**
     * Sends Back as a down then an up event, as a real key press arrives.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
