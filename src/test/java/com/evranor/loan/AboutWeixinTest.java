/*
 * Drives the About and WeChat-follow screens under Robolectric. About is checked against a service
 * phone stored in preferences before it starts. The WeChat screen is clicked once without and once
 * with the WeChat package installed, and the clipboard, started intents and toasts are read after
 * each click.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.evranor.loan.activity.mine.AboutActivity;
import com.evranor.loan.activity.mine.Weixin2Activity;
import com.evranor.loan.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** About and WeChat follow. */
public class AboutWeixinTest extends AppTest {

    /** About shows the app's label and the company text with the stored service phone. */
    @Test
    public void aboutShowsAppNameAndServicePhone() {
        // Stored before start, because the company text is checked right after the screen is set
        // up.
        SPUtil.put(RuntimeEnvironment.getApplication(), "SERVICE_Phone", "400-800-1234");
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.tv_company_info)).getText().toString().contains("客服电话：400-800-1234"));
    }

    /** Copy puts the account name on the clipboard; WeChat opens only when com.tencent.mm is installed, else a toast. */
    @Test
    public void weixinCopiesAndOpensWeChatOnlyWhenInstalled() {
        Weixin2Activity activity = start(Weixin2Activity.class, null);
        activity.findViewById(R.id.btn_fuzhi).performClick();
        assertEquals("示例金", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // The copy click alone already yields the not-installed toast and, on the next line, no
        // started activity, since no WeChat package exists yet.
        assertEquals("抱歉，您有没装微信", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm with the shadow package manager makes WeChat
        // count as installed for the second click.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        // Cleared so the final null check proves the second click raised no toast.
        ShadowToast.reset();
        activity.findViewById(R.id.weixin_button).performClick();
        Intent open = next(activity);
        assertEquals("com.tencent.mm/.ui.LauncherUI", open.getComponent().flattenToShortString());
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
