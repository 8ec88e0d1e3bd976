/*
 * Checks the FAQ list and the message centre. FAQ groups are tapped through the list's own
 * item-click path. Messages are injected by calling the push receiver directly. Refreshes are
 * triggered with a synthetic drag on the swipe layout, and its end animation is forced by
 * reflection.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.evranor.loan.activity.mine.IndicatorExpandActivity;
import com.evranor.loan.activity.mine.MessageActivity;
import com.evranor.loan.constant.Constants;
import com.evranor.loan.receiver.MyReceiver;
import com.evranor.loan.utils.ListDataSave;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** FAQ and message centre. */
public class FaqMessageTest extends AppTest {

    /** Tapping a question shows its FIGURES answer; tapping another closes the first. */
    @Test
    public void faqQuestionOpensItsAnswerAndClosesTheOther() {
        IndicatorExpandActivity activity = start(IndicatorExpandActivity.class, null);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable_list);
        // Group rows show the BOOKS titles in order.
        assertTrue(texts(list).startsWith(Constants.BOOKS[0] + "\n" + Constants.BOOKS[1]));
        tapGroup(list, 1);
        // An expanded group's answer, FIGURES[1][0], sits between its own title and the next
        // group's title.
        assertTrue(texts(list).contains(Constants.BOOKS[1] + "\n" + Constants.FIGURES[1][0] + "\n" + Constants.BOOKS[2]));
        tapGroup(list, 3);
        // Opening group 3 collapsed group 1, and its answer text is gone.
        assertFalse(list.isGroupExpanded(1));
        assertFalse(texts(list).contains(Constants.FIGURES[1][0]));
        assertTrue(texts(list).contains(Constants.BOOKS[3] + "\n" + Constants.FIGURES[3][0]));
    }

    /** Stored push messages are listed; pulling reloads them newest first, or empties the list; with none a pull toasts. */
    @Test
    public void messagesAreListedAndReloadedAndNoneToasts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // ListDataSave is a singleton over a shared preferences file, so messages left by other
        // tests are cleared first.
        ListDataSave.getInstance(app).clearData();
        push(app, "标题一", "内容一");
        MessageActivity activity = start(MessageActivity.class, null);
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rv_message);
        assertEquals("标题一\n内容一\n", texts(rows));
        // This second message is not listed until a pull reloads the stored list.
        push(app, "标题二", "内容二");
        pull(activity.findViewById(R.id.srl_message));
        assertEquals("标题二\n内容二\n标题一\n内容一\n", texts(rows));
        // With storage cleared, a pull on the screen that is already open empties the list.
        ListDataSave.getInstance(app).clearData();
        pull(activity.findViewById(R.id.srl_message));
        assertEquals("", texts(rows));
        ListDataSave.getInstance(app).clearData();
        MessageActivity empty = start(MessageActivity.class, null);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rv_message)).getAdapter().getItemCount());
        // Reset so the check below sees only the toast raised by this pull.
        ShadowToast.reset();
        pull(empty.findViewById(R.id.srl_message));
        assertEquals(empty.getString(R.string.no_message), ShadowToast.getTextOfLatestToast());
        // The default bus is process-wide and sticky events stay on it until removed, so they are
        // cleared before other tests run.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void tapGroup(ExpandableListView list, int group) {
        // The group index becomes a packed position and then a flat list position; subtracting the
        // first visible position gives the child view index.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // Clicking through the list, rather than calling expandGroup, lets its click handling
        // decide expand and collapse.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void push(Context app, String title, String content) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.jpush.android.TITLE", title);
        intent.putExtra("cn.jpush.android.MESSAGE", content);
        intent.putExtra("cn.jpush.android.EXTRA", "{}");
        // The receiver is called directly with a JPush message-received intent instead of a real
        // broadcast.
        new MyReceiver().onReceive(app, intent);
    }

    private static void pull(View layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        // A drag from y 10 to 600 in 30 px steps, all at one timestamp, pulls far enough to start
        // a refresh, as the assertion below confirms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
        assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
        View spinner = ((SwipeRefreshLayout) layout).getChildAt(1);
        // Robolectric does not run the spinner's animation to its end, so onAnimationEnd of child
        // 1 is invoked by reflection, and idling then runs anything that posted.
        Method end = spinner.getClass().getMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
