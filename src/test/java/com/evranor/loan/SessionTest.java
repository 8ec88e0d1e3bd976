/*
 * Covers signed requests and the session lifecycle. logIn signs in through LoginActivity with the
 * code the test server issued. The tests then expire or replace the stored TOKEN and check how the
 * splash, the timed ShowDialogService and RefreshTokenUtils react. post calls
 * OkGoUtils.doStringPostRequest and returns a two-slot array: "0" and the data on onSuccess, or
 * the code and message on onFail. session writes a full set of session preferences, so
 * assertLoginOpened can show that TOKEN and USER_PHONE are cleared while QQ, WEXIN and
 * SERVICE_Phone are kept.
 */
package com.evranor.loan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.widget.EditText;

import com.evranor.loan.activity.PopDialogActivity;
import com.evranor.loan.activity.SplashActivity;
import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.service.ShowDialogService;
import com.evranor.loan.utils.RefreshTokenUtils;
import com.evranor.loan.utils.SPUtil;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** Signed requests, OkGoUtils' code dispatch, token refresh and the end of a session. */
public class SessionTest extends AppTest {

    /** An expired token (-999) makes the splash refresh it and repeat its init, which then opens Main. */
    @Test
    public void expiredTokenIsRefreshedAndRequestRepeated() throws Exception {
        String old = logIn();
        // The server stops accepting the token just stored, so the splash init has to refresh it
        // before it opens Main.
        server.expireTokens();
        final SplashActivity splash = start(SplashActivity.class, null);
        final Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = next(splash)) != null);
        assertEquals(MainActivity.class.getName(), opened[0].getComponent().getClassName());
        assertNotEquals(old, SPUtil.getString(app(), "TOKEN"));
        // The refreshed token is expected to be 32 characters long.
        assertEquals(32, SPUtil.getString(app(), "TOKEN").length());
    }

    /** An unknown token (-998) on a timed poll, or a refused refresh, clears the session but the contacts and opens login. */
    @Test
    public void unknownTokenOrFailedRefreshOpensLogin() throws Exception {
        // Both static front flags are reset so values left by other tests do not carry over into
        // the timed poll.
        PopDialogActivity.isFront = false;
        WebViewActivity.isFront = false;
        session("unknown");
        // A 10-second interval for the service's timed poll.
        SPUtil.put(app(), "timer_valuer", 10);
        ServiceController<ShowDialogService> timer =
                Robolectric.buildService(ShowDialogService.class).create().startCommand(0, 1);
        assertLoginOpened("登录超时，请重新登录");
        // The service is destroyed so it cannot poll during the refresh half of the test.
        timer.destroy();
        // An empty token makes the refresh request fail with the missing-token message.
        session("");
        // The IMEI is written first so the test can show that logging out leaves it in place.
        SPUtil.put(app(), "IMEI", "861234567890123");
        new RefreshTokenUtils(app()).refreshToken();
        assertLoginOpened("缺少TOKEN");
        assertEquals("861234567890123", SPUtil.getString(app(), "IMEI"));
    }

    /** Code 0 hands on the data, other codes and HTTP errors reach onFail with their code. */
    @Test
    public void okGoDispatchesCodes() throws Exception {
        // Product 1 exists and returns code 0 with its data. Product 99 gives the server's -100
        // and its message. An unrouted path gives HTTP 404, passed on as the code.
        assertTrue(post("/v1/product/detail", "1")[1].contains("\"name\":\"闪电借\""));
        assertArrayEquals(new String[] {"-100", "产品不存在"}, post("/v1/product/detail", "99"));
        assertEquals("404", post("/v1/none", "1")[0]);
    }

    private static String[] post(String path, String id) throws Exception {
        final String[] got = new String[2];
        Map<String, String> params = new ArrayMap<>();
        params.put("id", id);
        OkGoUtils.doStringPostRequest(app(), params, path, 1, new NetResultCallback() {
            public void onSuccess(String data) {
                got[0] = "0";
                got[1] = data;
            }

            public void onFail(String code, String msg) {
                got[0] = code;
                got[1] = msg;
            }
        });
        // The callback does not run before doStringPostRequest returns, so this polls until either
        // callback has filled slot 0.
        waitFor(() -> got[0] != null);
        return got;
    }

    /**
     * Requests a code, waits for the sent toast, reads the code the test server issued for that
     * phone, submits it and returns the token stored once LoginActivity finishes.
     */
    private static String logIn() throws Exception {
        final LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000021");
        login.findViewById(R.id.tv_send_check_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_check_code)).setText(server.codeFor("13900000021"));
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        return SPUtil.getString(app(), "TOKEN");
    }

    private static void session(String token) {
        SPUtil.put(app(), "TOKEN", token);
        SPUtil.put(app(), "USER_PHONE", "13900000021");
        SPUtil.put(app(), "QQ", "800012345");
        SPUtil.put(app(), "WEXIN", "loan_helper");
        SPUtil.put(app(), "SERVICE_Phone", "400-800-1234");
    }

    private static void assertLoginOpened(final String toast) throws Exception {
        final Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), opened[0].getComponent().getClassName());
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // An empty concatenation shows that both TOKEN and USER_PHONE are empty.
        assertEquals("", SPUtil.getString(app(), "TOKEN") + SPUtil.getString(app(), "USER_PHONE"));
        // The joined string equals the three values session wrote, so the contact settings survive
        // the logout.
        assertEquals("800012345loan_helper400-800-1234", SPUtil.getString(app(), "QQ")
                + SPUtil.getString(app(), "WEXIN") + SPUtil.getString(app(), "SERVICE_Phone"));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
