/*
 * Drives ShowDialogService's timed popups on the main looper's fake clock. assertNoPopupAfter
 * advances the clock, sleeps so work on other threads can finish, idles again and then requires
 * that no activity was started. nextPopup waits for a started PopDialogActivity intent.
 * timer_valuer is set to 10, and both static isFront flags are reset first so values left by other
 * tests cannot suppress polls.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evranor.loan.activity.PopDialogActivity;
import com.evranor.loan.activity.ProductDetailsActivity;
import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.service.ShowDialogService;
import com.evranor.loan.utils.SPUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** ShowDialogService's timed text popups. */
public class TimedPopupTest extends AppTest {

    /** First poll at 5 s, none while a web page or the popup shows, the wait restarts when it closes; confirm opens the product. */
    @Test
    public void pollsSkipWhilePopupShowsAndRestartOnClose() throws Exception {
        PopDialogActivity.isFront = false;
        WebViewActivity.isFront = false;
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.put(app, "timer_valuer", 10);
        ServiceController<ShowDialogService> service =
                Robolectric.buildService(ShowDialogService.class).create().startCommand(0, 1);
        // Nothing by 4.9 s; nextPopup then catches the first poll at 5 s.
        assertNoPopupAfter(4900);
        Intent popup = nextPopup();
        // With a WebViewActivity open, 10.5 s pass, more than one interval, and no popup starts.
        ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class).setup();
        assertNoPopupAfter(10500);
        // Pausing the web activity means it no longer counts as shown.
        web.pause();
        ActivityController<PopDialogActivity> shown = Robolectric.buildActivity(PopDialogActivity.class, popup).setup();
        PopDialogActivity pop = shown.get();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.ll_text_layout).getVisibility());
        assertTrue(texts(pop.findViewById(R.id.ll_text_layout)).startsWith("限时推荐\n芝麻快借今日额度充足，最快20分钟放款\n"));
        // 13 s go by while the popup shows, and no new one starts.
        assertNoPopupAfter(13000);
        pop.findViewById(R.id.tv_cancel).performClick();
        assertTrue(pop.isFinishing());
        // Runs the popup through destroy so the service sees it closed.
        shown.pause().stop().destroy();
        // Only 9 s pass after closing, less than the 10 s interval, before the next popup is
        // awaited. The wait counts from the close rather than from the earlier schedule.
        assertNoPopupAfter(9000);
        PopDialogActivity again = start(PopDialogActivity.class, nextPopup());
        again.findViewById(R.id.tv_confirm).performClick();
        Intent details = next(again);
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Confirm opens the product with id 5.
        assertEquals("5", details.getStringExtra("id"));
        service.destroy();
    }

    /** A second start keeps a single polling loop, and no poll follows the service's destroy. */
    @Test
    public void restartKeepsOneLoopAndDestroyStopsIt() throws Exception {
        PopDialogActivity.isFront = false;
        WebViewActivity.isFront = false;
        SPUtil.put(RuntimeEnvironment.getApplication(), "timer_valuer", 10);
        ServiceController<ShowDialogService> service =
                Robolectric.buildService(ShowDialogService.class).create().startCommand(0, 1).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        nextPopup();
        // With zero added time, nothing else starts beside the first popup, so a second loop did
        // not fire at the same moment.
        assertNoPopupAfter(0);
        service.destroy();
        // 20 s covers two intervals after destroy, and no popup may start in that time.
        assertNoPopupAfter(20000);
    }

    private static void assertNoPopupAfter(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The real sleep lets callbacks on other threads finish before the looper is idled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Intent nextPopup() throws Exception {
        final Intent[] popup = new Intent[1];
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(PopDialogActivity.class.getName(), popup[0].getComponent().getClassName());
        return popup[0];
    }
}
