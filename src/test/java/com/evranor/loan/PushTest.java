/*
 * Checks how the app handles push messages. Custom-message broadcasts are stored in the
 * ListDataSave list under "messageBean" and make the message badge visible on MainActivity and on
 * the Mine tab. An opened-notification intent passed to MyReceiver starts MainActivity, which
 * lands on its Home tab. The stored list and the sticky ReceiverMessageEvent persist across tests,
 * so noMessages clears them before and after each one.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evranor.loan.bean.Message;
import com.evranor.loan.event.ReceiverMessageEvent;
import com.evranor.loan.receiver.MyReceiver;
import com.evranor.loan.utils.ListDataSave;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Push receiver and the main screen an opened notification shows. */
public class PushTest extends AppTest {

    /** Stored messages and the sticky badge event outlive a test: start and leave with none. */
    @Before
    @After
    public void noMessages() {
        // removeStickyEvent drops a kept badge event that EventBus would otherwise hand to the
        // next sticky subscriber.
        ListDataSave.getInstance(RuntimeEnvironment.getApplication()).clearData();
        EventBus.getDefault().removeStickyEvent(ReceiverMessageEvent.class);
    }

    /** Broadcast custom messages are stored newest first, each once, 30 at most, and badge Main and the Mine tab. */
    @Test
    public void customMessageIsStoredFirstKeptToThirtyAndBadged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = start(MainActivity.class, null);
        // The badge starts hidden, so the later VISIBLE check shows the broadcasts turned it on.
        assertEquals(View.GONE, main.findViewById(R.id.iv_message).getVisibility());
        // 32 messages, two over the cap of 30: t0 and t1 are dropped, so index 0 holds t31 and
        // index 29 holds t2.
        for (int i = 0; i < 32; i++) {
            app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                    .putExtra("cn.jpush.android.TITLE", "t" + i).putExtra("cn.jpush.android.MESSAGE", "m" + i)
                    .putExtra("cn.jpush.android.CONTENT_TYPE", "text")
                    .putExtra("cn.jpush.android.EXTRA", "{\"author\":\"a\",\"pushTime\":\"p" + i + "\"}"));
        }
        // Broadcasts are delivered on the main looper, so it is idled before the stored list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Message> list = ListDataSave.getInstance(app).getDataList("messageBean", Message.class);
        assertEquals(30, list.size());
        assertEquals("t31", list.get(0).title);
        assertEquals("m31", list.get(0).msg_content);
        assertEquals("p31", list.get(0).extras.pushTime);
        assertEquals("t2", list.get(29).title);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_message).getVisibility());
        // rb_account switches to the Mine tab. Both the fragment and its view appear after the
        // click, so the wait checks the tag lookup and getView.
        main.findViewById(R.id.rb_account).performClick();
        Fragment[] mine = new Fragment[1];
        waitFor(() -> (mine[0] = main.getSupportFragmentManager().findFragmentByTag("MineFragment")) != null
                && mine[0].getView() != null);
        assertEquals(View.VISIBLE, mine[0].getView().findViewById(R.id.iv_message).getVisibility());
    }

    /** An opened notification starts MainActivity with the push extras, showing the Home tab. */
    @Test
    public void openedNotificationOpensMainOnHome() {
        Application app = RuntimeEnvironment.getApplication();
        // onReceive is called directly rather than broadcast, so the started activity can be read
        // without idling the looper.
        new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.TITLE", "t"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0));
        // Starting MainActivity with the received intent checks that a notification launch still
        // shows Home.
        MainActivity main = start(MainActivity.class, opened);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        assertNotNull(home);
        assertFalse(home.isHidden());
    }
}
