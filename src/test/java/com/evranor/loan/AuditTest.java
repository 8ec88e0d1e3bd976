/*
 * Starts the audit-mode activity and waits for its guides list to fill from the local API server,
 * then opens one guide. It then clicks each bottom tab and checks that exactly one app fragment is
 * left visible and that it is the expected one.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.base.BaseFragment;
import com.evranor.loan.fragment.MineFragment;
import com.evranor.loan.review.LoanCalcuFragment;
import com.evranor.loan.review.LoanRadiersFragment;
import com.evranor.loan.review.ShenHeActivity;

import org.junit.Test;

/** Audit mode: ShenHeActivity's guides, calculator and mine tabs. */
public class AuditTest extends AppTest {

    /** The guides tab lists the stand-in's knowledge list; a tapped guide opens its page; the tabs switch. */
    @Test
    public void guidesListAndOpenAndTabsSwitch() throws Exception {
        ShenHeActivity activity = start(ShenHeActivity.class, null);
        RecyclerView guides = (RecyclerView) activity.findViewById(R.id.rv_radiers);
        // The rows arrive asynchronously from the server, so the looper is pumped until all three
        // are bound.
        waitFor(() -> guides.getChildCount() == 3);
        assertTrue(texts(guides).startsWith("如何提高下款率\n攻略\n2024-03-01\n征信报告怎么看\n"));
        guides.getChildAt(1).performClick();
        Intent page = next(activity);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page address is the base URL from loan.api.url followed by the guide's path, so it
        // follows whichever server AppTest chose.
        assertEquals(System.getProperty("loan.api.url") + "/page/guide2", page.getStringExtra("url"));
        int[] tabs = {R.id.rb_position, R.id.rb_account, R.id.rb_home};
        // Index i of shown is the fragment expected after clicking tabs[i]; the last click returns
        // to the guides tab.
        Class<?>[] shown = {LoanCalcuFragment.class, MineFragment.class, LoanRadiersFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            int visible = 0;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Fragments that are not BaseFragment instances are left out of the count.
                if (f instanceof BaseFragment && !f.isHidden()) {
                    visible++;
                    assertTrue(shown[i].isInstance(f));
                }
            }
            assertEquals(1, visible);
        }
    }
}
