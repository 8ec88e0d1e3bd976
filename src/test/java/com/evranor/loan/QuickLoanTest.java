/*
 * Drives the Quick-loan tab, whose SingleH5Fragment hosts a WebView. openTab builds MainActivity
 * through a kept ActivityController and selects the tab. chooseFile calls the WebView chrome
 * client's onShowFileChooser with picked::add as the callback, so every answer the page would get
 * is recorded in picked. Album and camera results go back through returnFrom, which pauses the
 * activity, delivers the result and resumes it. The fragment is a static single instance, so it is
 * cleared by reflection before and after each test and between the two loads in the first test.
 */
package com.evranor.loan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evranor.loan.activity.SplashActivity;
import com.evranor.loan.dialog.CustomDialog;
import com.evranor.loan.fragment.SingleH5Fragment;
import com.evranor.loan.utils.SPUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Quick-loan tab: its page, the file chooser menu and the picked image handed back. */
public class QuickLoanTest extends AppTest {
    /**
     * Each entry is one value handed to the file-chooser callback; a null entry means the page was
     * answered with null.
     */
    private final List<Uri[]> picked = new ArrayList<>();
    /**
     * Set by openTab and used by the helpers that pause, resume and deliver results to that same
     * activity.
     */
    private ActivityController<MainActivity> controller;

    /** The tab fragment is a static single instance: each MainActivity here gets a fresh one, none is left behind. */
    @Before
    @After
    public void freshFragment() throws Exception {
        // sFragment is a private static; nulling it makes the next tab open build a new fragment,
        // which reads quick_ulr again.
        Field field = SingleH5Fragment.class.getDeclaredField("sFragment");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The tab loads quick_ulr from init, with no mixed content; a partner-host url is loaded with the app headers and the device id. */
    @Test
    public void loadsInitUrlAndPartnerHostWithAppHeaders() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        // The tab loads whatever quick_ulr holds, so this waits for the splash init to store it.
        waitFor(() -> !SPUtil.getString(splash, "quick_ulr").isEmpty());
        WebView web = openTab();
        // The loan.api.url system property holds the server base address. The default quick page
        // is on that server and is loaded without extra headers.
        assertEquals(System.getProperty("loan.api.url") + "/page/quick", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getLastAdditionalHttpHeaders());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Clears the fragment before the second openTab so the changed quick_ulr is read.
        freshFragment();
        SPUtil.put(splash, "quick_ulr", "https://partner-loans.example/apply");
        // The device id set on the TelephonyManager shadow is expected back in the IMEI header.
        shadowOf((TelephonyManager) splash.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        web = openTab();
        assertEquals("https://partner-loans.example/apply", shadowOf(web).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // Only the TOKEN header's presence is checked; its value depends on the session state.
        assertTrue(headers.containsKey("TOKEN"));
        assertEquals("10056", headers.get("APPCODE"));
        assertEquals("xiaomi", headers.get("CHANNELCODE"));
        assertEquals("860000000000001", headers.get("IMEI"));
    }

    /** A granted album pick, then a camera photo after the permission prompt, each reach the page once. */
    @Test
    public void albumPickAndCameraPhotoReachThePage() throws Exception {
        // Gives the external public directory a real path in the test environment.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        chooseFile(openTab());
        // Both storage permissions are granted before the album item is tapped, so the album
        // chooser opens without a permission request.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_picture).performClick();
        ShadowActivity.IntentForResult album = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(SingleH5Fragment.REQUEST_ALBUM, album.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, album.intent.getAction());
        Uri uri = Uri.parse("content://com.example.docs/image/7");
        // The data URI of the returned intent is what the page receives, as a one-element array.
        returnFrom(album, new Intent().setData(uri));
        assertEquals(1, picked.size());
        assertArrayEquals(new Uri[]{uri}, picked.get(0));

        // Cleared so the camera pass has to add exactly one more entry.
        picked.clear();
        chooseFile((WebView) controller.get().findViewById(R.id.web));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        // CAMERA is not granted yet, so the camera tap records a permission request instead of
        // starting the camera.
        ShadowActivity.PermissionsRequest ask = shadowOf(controller.get()).getLastRequestedPermission();
        // The grant goes to the shadow application and the result goes to the activity between
        // pause and resume. After that, the capture intent is expected.
        controller.pause();
        grant(Manifest.permission.CAMERA);
        controller.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        controller.resume();
        waitFor(() -> true);
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera answers with no data, so the page must get the EXTRA_OUTPUT URI that the
        // capture intent carried.
        returnFrom(camera, null);
        assertEquals(1, picked.size());
        assertArrayEquals(new Uri[]{camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)}, picked.get(0));
    }

    /** A denied album permission toasts; cancelling the menu answers the page with null. */
    @Test
    public void deniedPermissionToastsAndCancelAnswersNull() throws Exception {
        chooseFile(openTab());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_picture).performClick();
        // Nothing is granted here, so the album tap requests permission. Denying it shows the
        // toast checked below.
        ShadowActivity.PermissionsRequest ask = shadowOf(controller.get()).getLastRequestedPermission();
        controller.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("没有权限将无法正常使用", ShadowToast.getTextOfLatestToast());
        // After the denial the menu dialog is still the latest dialog, and its cancel item sends
        // null to the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_cancel).performClick();
        waitFor(() -> !picked.isEmpty());
        assertNull(picked.get(0));
    }

    private WebView openTab() throws Exception {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rb_single_h5).performClick();
        // The fragment's WebView exists only after the tab click is handled, so this polls until
        // findViewById finds it.
        waitFor(() -> controller.get().findViewById(R.id.web) != null);
        return (WebView) controller.get().findViewById(R.id.web);
    }

    private void chooseFile(WebView web) {
        // fileChooserParams is passed as null; picked::add serves as the ValueCallback<Uri[]>.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, picked::add, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void returnFrom(ShadowActivity.IntentForResult request, Intent data) throws Exception {
        // The result is delivered between pause and resume, which is when an activity gets results
        // from activities it started.
        controller.pause();
        shadowOf(controller.get()).receiveResult(request.intent, Activity.RESULT_OK, data);
        controller.resume();
        waitFor(() -> true);
    }

    private static void grant(String... permissions) {
        // Granted on the application shadow, so permission checks anywhere in the app see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }
}
