/*
 * Fills in SmartMatchActivity's form and checks which products it matches. Each of four question
 * rows opens a dialog answered with yes or no, and fill sets the amount and period fields. match
 * taps start, waits for the LoanListActivity intent and returns the names from its "data"
 * parcelable list, so the matching is checked by product name. The second test tries invalid
 * inputs and reads the latest toast after each tap.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evranor.loan.activity.LoanListActivity;
import com.evranor.loan.activity.SmartMatchActivity;
import com.evranor.loan.bean.ProductInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SmartMatchActivity. */
public class SmartMatchTest extends AppTest {

    /** 30 days and 1 month with the four answers both open LoanListActivity with only the products that fit; closing unregisters. */
    @Test
    public void matchOpensLoanListWithFittingProducts() throws Exception {
        // The controller is kept so destroy can be driven and the EventBus registration checked
        // afterwards.
        ActivityController<SmartMatchActivity> controller = Robolectric.buildActivity(SmartMatchActivity.class).setup();
        SmartMatchActivity activity = controller.get();
        int[] rows = {R.id.rl_credit_information, R.id.rl_sesame_score, R.id.rl_credit_card, R.id.rl_receive_telephone_call};
        // Matches rows by index: yes, yes, no, no.
        int[] answers = {R.id.tv_yes, R.id.tv_yes, R.id.tv_no, R.id.tv_no};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            ShadowDialog.getLatestDialog().findViewById(answers[i]).performClick();
        }
        // 2000 over 30 uses the default unit. tv_month then switches to months, and 1 month must
        // give the same two products.
        fill(activity, "2000", "30");
        assertEquals(Arrays.asList("新芽贷", "芝麻快借"), match(activity));
        activity.findViewById(R.id.tv_month).performClick();
        fill(activity, "2000", "1");
        assertEquals(Arrays.asList("新芽贷", "芝麻快借"), match(activity));
        controller.destroy();
        // After destroy, the activity must no longer be registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    /** Empty, zero or over-long amount or period toasts its own message. */
    @Test
    public void emptyOrZeroFieldsToast() throws Exception {
        SmartMatchActivity activity = start(SmartMatchActivity.class, null);
        // Each case is amount, period and expected toast. The 11-digit values test the length
        // limit of each field.
        String[][] cases = {{"", "30", "请输入贷款金额"}, {"0", "30", "输入贷款金额应该大于0"},
                {"2000", "", "请输入贷款期限"}, {"2000", "0", "输入贷款期限应该大于0"},
                {"12345678901", "30", "请输入正确的贷款金额"}, {"2000", "12345678901", "请输入正确的贷款期限"}};
        for (String[] c : cases) {
            // Both fields are rewritten on every pass, so each case runs independently of the one
            // before.
            fill(activity, c[0], c[1]);
            activity.findViewById(R.id.tv_start_match).performClick();
            // The main looper is idled so the toast from the tap is shown before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    private static List<String> match(SmartMatchActivity activity) throws Exception {
        activity.findViewById(R.id.tv_start_match).performClick();
        Intent[] list = new Intent[1];
        waitFor(() -> (list[0] = next(activity)) != null);
        assertEquals(LoanListActivity.class.getName(), list[0].getComponent().getClassName());
        List<String> names = new ArrayList<>();
        // The explicit type argument lets getParcelableArrayListExtra return ProductInfo items.
        for (ProductInfo p : list[0].<ProductInfo>getParcelableArrayListExtra("data")) {
            names.add(p.getName());
        }
        return names;
    }

    private static void fill(SmartMatchActivity activity, String amount, String period) {
        ((EditText) activity.findViewById(R.id.et_amount)).setText(amount);
        ((EditText) activity.findViewById(R.id.et_loan_peroid)).setText(period);
    }
}
