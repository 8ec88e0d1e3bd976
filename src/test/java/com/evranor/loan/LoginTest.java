/*
 * Drives LoginActivity end to end: the send-code button checks the phone number, disables itself
 * and counts down, then the login button refuses a short code and a wrong code before accepting
 * the code server.codeFor gives for that phone. toast builds the conditions given to waitFor from
 * the latest toast text. The result is read back with SPUtil, where a successful login leaves
 * TOKEN and USER_PHONE.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.utils.SPUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code. */
public class LoginTest extends AppTest {

    /** Send code needs 11 digits and counts down 60 s; a short or wrong code is refused, the right one logs in. */
    @Test
    public void sendCodeCountsDownAndOnlyTheRightCodeLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        TextView send = (TextView) login.findViewById(R.id.tv_send_check_code);
        EditText phone = (EditText) login.findViewById(R.id.et_phone);
        EditText code = (EditText) login.findViewById(R.id.et_check_code);
        // Ten digits, one short of the eleven required.
        phone.setText("1390000111");
        send.performClick();
        waitFor(toast("请输入正确的手机号"));
        phone.setText("13900001111");
        send.performClick();
        waitFor(toast("验证码已发送"));
        assertFalse(send.isEnabled());
        // 1.5 s into the 60 s countdown the label reads 58 or 59, depending on when the first tick
        // ran, so the pattern accepts either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(send.getText().toString().matches("5[89]"));
        // Another 60 s takes the countdown past its end, restoring the button and its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());

        String right = server.codeFor("13900001111");
        // Five digits are refused with a different toast from the six-digit wrong code below.
        code.setText("12345");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(toast("请输入正确的验证码"));
        // The wrong code is chosen to differ from the issued one: 000000, or 111111 when 000000 is
        // the right code.
        code.setText(right.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(toast("验证码错误"));
        // A refused code leaves TOKEN empty.
        assertEquals("", SPUtil.getString(login, "TOKEN"));
        code.setText(right);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(toast("登录成功"));
        assertTrue(login.isFinishing());
        // The stored token is 32 characters long.
        assertEquals(32, SPUtil.getString(login, "TOKEN").length());
        assertEquals("13900001111", SPUtil.getString(login, "USER_PHONE"));
    }

    private static Callable<Boolean> toast(String text) {
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }
}
