/*
 * Tests MainActivity's Mine tab: the logged-out header and the screens each entry opens, the
 * message badges cleared by a sticky ReceiverMessageEvent, the contact dialog filled from stored
 * values, and logout. mineTab selects the tab and returns the MineFragment's view; opened drains
 * started intents until one matches a class name or action; logIn performs a real login through
 * LoginActivity. The logout test rebuilds MainActivity after logIn so it starts logged in, then
 * cycles its lifecycle to check the tab on return.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evranor.loan.activity.mine.AboutActivity;
import com.evranor.loan.activity.mine.CalculatorActivity;
import com.evranor.loan.activity.mine.IndicatorExpandActivity;
import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.activity.mine.MessageActivity;
import com.evranor.loan.event.ReceiverMessageEvent;
import com.evranor.loan.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab of MainActivity. */
public class MineTest extends AppTest {

    /** Logged out: 注册/登录 opens login, no logout row; each entry opens its screen; messages clears both badges. */
    @Test
    public void loggedOutTabOpensEachEntryAndMessagesClearsTheBadge() throws Exception {
        // The sticky event posted before the activity starts is what makes both message badges
        // visible; the bus is cleared of it again at the end.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().postSticky(new ReceiverMessageEvent(true));
        MainActivity main = start(MainActivity.class, null);
        View tab = mineTab(main);
        // Searching from the parent of the rg_contain group finds the activity's own iv_message,
        // not the tab's view with the same id.
        View mainBadge = ((View) main.findViewById(R.id.rg_contain).getParent()).findViewById(R.id.iv_message);
        assertEquals("注册/登录", ((TextView) tab.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.rl_logout).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_message).getVisibility());
        assertEquals(View.VISIBLE, mainBadge.getVisibility());
        // rows and screens are parallel arrays; the messages row comes last because it clears the
        // badges checked after the loop.
        int[] rows = {R.id.ll_account, R.id.rl_calculator, R.id.rl_problem, R.id.rl_about_us, R.id.rl_message};
        Class<?>[] screens = {LoginActivity.class, CalculatorActivity.class, IndicatorExpandActivity.class,
                AboutActivity.class, MessageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertNotNull(opened(main, screens[i].getName()));
        }
        assertEquals(View.GONE, tab.findViewById(R.id.iv_message).getVisibility());
        assertEquals(View.GONE, mainBadge.getVisibility());
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The contact dialog shows the stored QQ, WeChat and phone, copies the first two and dials the phone. */
    @Test
    public void contactDialogCopiesAndDials() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // QQ, WEXIN and SERVICE_Phone are stored before the dialog opens, and the dialog must show
        // exactly these values.
        SPUtil.put(main, "QQ", "800012345");
        SPUtil.put(main, "WEXIN", "loan_helper");
        SPUtil.put(main, "SERVICE_Phone", "400-800-1234");
        mineTab(main).findViewById(R.id.rl_connect_us).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("800012345", ((TextView) dialog.findViewById(R.id.tv_qq)).getText().toString());
        assertEquals("loan_helper", ((TextView) dialog.findViewById(R.id.tv_weixin)).getText().toString());
        assertEquals("400-800-1234", ((TextView) dialog.findViewById(R.id.tv_phone)).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        int[] buttons = {R.id.btn_copy_qq, R.id.btn_copy_weixin};
        String[] copied = {"800012345", "loan_helper"};
        for (int i = 0; i < buttons.length; i++) {
            // Cleared on each pass so the toast asserted is the one from this copy.
            ShadowToast.reset();
            dialog.findViewById(buttons[i]).performClick();
            assertEquals(copied[i], clipboard.getText().toString());
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        }
        dialog.findViewById(R.id.btn_copy_ring).performClick();
        // The dial intent is matched by action, and its data is the stored phone as a tel: URI.
        assertEquals("tel:400-800-1234", opened(main, Intent.ACTION_DIAL).getDataString());
        dialog.findViewById(R.id.iv_dismiss).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Logged in: the phone and the logout row; logout confirmed: TOKEN gone, login opens, and back on the tab it is logged out. */
    @Test
    public void logoutLeavesTheTabLoggedOutOnReturn() throws Exception {
        logIn("13900001111");
        // Built after logIn, so the activity starts with a TOKEN already stored.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View tab = mineTab(main);
        assertEquals("13900001111", ((TextView) tab.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_logout).getVisibility());
        tab.findViewById(R.id.rl_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要退出登录吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work runs through the main Looper, so it is idled before TOKEN is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SPUtil.getString(main, "TOKEN"));
        assertNotNull(opened(main, LoginActivity.class.getName()));
        // Stopping and resuming the activity makes the tab re-read the login state; the same tab
        // view is checked afterwards.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("注册/登录", ((TextView) tab.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.rl_logout).getVisibility());
    }

    /**
     * Selects the account radio button and idles the main Looper so the tab switch completes
     * before MineFragment is looked up by tag.
     */
    private static View mineTab(MainActivity main) {
        main.findViewById(R.id.rb_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView();
    }

    /**
     * The condition drains started intents until one matches either as its action or as its
     * component's class name; intents drained before the match are consumed. The one-element array
     * holds the match for the lambda.
     */
    private static Intent opened(final Activity activity, final String classOrAction) throws Exception {
        final Intent[] hit = new Intent[1];
        waitFor(() -> {
            for (Intent i; hit[0] == null && (i = next(activity)) != null; ) {
                if (classOrAction.equals(i.getAction()) || i.getComponent() != null
                        && classOrAction.equals(i.getComponent().getClassName())) {
                    hit[0] = i;
                }
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    /**
     * Enters the phone, sends the code and waits until the send button is disabled, then types the
     * code server.codeFor returns and waits for a non-empty TOKEN.
     */
    private static void logIn(final String phone) throws Exception {
        final LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_check_code).performClick();
        waitFor(() -> !login.findViewById(R.id.tv_send_check_code).isEnabled());
        ((EditText) login.findViewById(R.id.et_check_code)).setText(server.codeFor(phone));
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> !SPUtil.getString(login, "TOKEN").isEmpty());
    }
}
