/*
 * Starts SplashActivity against the test server and checks where it goes and what it stores.
 * settings returns the "settings" object of the catalog the server answers from. Editing it
 * changes the init reply, so the auditing test restores the flag in a finally block to keep it
 * from leaking into other tests.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.evranor.loan.activity.SplashActivity;
import com.evranor.loan.review.ShenHeActivity;
import com.evranor.loan.utils.SPUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start screen stores the settings and routes by the audit flag; a refused init stays. */
public class SplashTest extends AppTest {

    /** isAuditing opens ShenHeActivity after every setting is stored, and the splash finishes. */
    @Test
    public void auditingOpensShenHeWithSettingsStored() throws Exception {
        // Changes the shared catalog; the finally block sets the flag back even if an assertion
        // fails.
        settings().addProperty("isAuditing", true);
        try {
            final SplashActivity splash = start(SplashActivity.class, null);
            final Intent[] opened = new Intent[1];
            waitFor(() -> (opened[0] = next(splash)) != null);
            assertEquals(ShenHeActivity.class.getName(), opened[0].getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            settings().addProperty("isAuditing", false);
        }
        // After init the splash has stored a 15-digit IMEI.
        assertTrue(SPUtil.getString(app(), "IMEI").matches("\\d{15}"));
        assertEquals("400-800-1234", SPUtil.getString(app(), "SERVICE_Phone"));
        assertEquals("800012345", SPUtil.getString(app(), "QQ"));
        assertEquals("loan_helper", SPUtil.getString(app(), "WEXIN"));
        // The numbers and strings below are the values in the server's settings, stored under
        // these keys.
        assertEquals(3, SPUtil.getInt(app(), "FORCE_NUM"));
        assertEquals(60, SPUtil.getInt(app(), "timer_valuer"));
        assertEquals("0", SPUtil.getString(app(), "product_jump"));
        assertEquals("http://127.0.0.1:" + server.getPort() + "/page/quick", SPUtil.getString(app(), "quick_ulr"));
    }

    /** An init the server refuses (its SIGN does not match) toasts the message and the splash stays. */
    @Test
    public void refusedInitToastsAndStays() throws Exception {
        // The trailing space changes the IMEI that goes into the signed request, so the server's
        // SIGN check fails and init is refused.
        SPUtil.put(app(), "IMEI", "861234567890123 ");
        final SplashActivity splash = start(SplashActivity.class, null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        // next returns null because no activity was started; the splash stays on screen.
        assertNull(next(splash));
        assertFalse(splash.isFinishing());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static JsonObject settings() throws Exception {
        return catalog().getAsJsonObject("settings");
    }
}
