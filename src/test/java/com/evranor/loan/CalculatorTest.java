/*
 * Fills the three calculator fields, clicks calculate and reads back either the latest toast or
 * the total repayment. This runs first on the standalone activity and then on the audit mode's
 * calculator tab, and both are held to the same figures.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evranor.loan.activity.mine.CalculatorActivity;
import com.evranor.loan.review.ShenHeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Loan calculator of the Mine tab and of the audit mode. */
public class CalculatorTest extends AppTest {

    /** CalculatorActivity: 10000 at 1 % a period over 12 periods repays 12 x 888.49. */
    @Test
    public void activityTotalsEqualInstalments() {
        CalculatorActivity activity = start(CalculatorActivity.class, null);
        // 10000 × 0.01 × 1.01^12 / (1.01^12 − 1) = 112.68 / 0.12683 ≈ 888.49 per period, and
        // 888.49 × 12 = 10661.88.
        assertEquals("10661.88元", calc(activity.findViewById(android.R.id.content), "10000", "1", "12"));
    }

    /** CalculatorActivity checks amount, rate, period in turn, each empty, zero or a lone ".", toasting the first failure. */
    @Test
    public void activityToastsTheFirstEmptyOrZeroField() {
        View root = start(CalculatorActivity.class, null).findViewById(android.R.id.content);
        // With every field empty only the amount message appears, because the checks stop at the
        // first failing field.
        assertEquals("请输入贷款金额", calc(root, "", "", ""));
        assertEquals("请输入合法的贷款金额", calc(root, "0", "1", "12"));
        assertEquals("请输入合法的贷款金额", calc(root, ".", "1", "12"));
        assertEquals("请输入贷款利率", calc(root, "10000", "", "12"));
        assertEquals("请输入合法的贷款利率", calc(root, "10000", "0.0", "12"));
        assertEquals("请输入贷款期限", calc(root, "10000", "1", ""));
        assertEquals("请输入合法的贷款期限", calc(root, "10000", "1", "0"));
    }

    /** The audit mode's calculator tab (LoanCalcuFragment) gives the same total and its own toasts. */
    @Test
    public void auditCalculatorTabTotalsAndToasts() {
        ShenHeActivity activity = start(ShenHeActivity.class, null);
        activity.findViewById(R.id.rb_position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's fragment is found by its tag, and its own view is used as root so the field
        // ids resolve inside that tab.
        View root = activity.getSupportFragmentManager().findFragmentByTag("LoanCalcuFragment").getView();
        assertEquals("10661.88元", calc(root, "10000", "1", "12"));
        assertEquals("请输入贷款金额", calc(root, "", "1", "12"));
        assertEquals("请输入合法的贷款利率", calc(root, "10000", ".", "12"));
        assertEquals("请输入合法的贷款期限", calc(root, "10000", "1", "0"));
    }

    /**
     * Returns the toast text when the click raised one and the total field otherwise, so one
     * helper serves both the success and the validation cases.
     */
    private static String calc(View root, String amount, String rate, String period) {
        ((EditText) root.findViewById(R.id.et_loan_amount)).setText(amount);
        ((EditText) root.findViewById(R.id.et_loan_rates)).setText(rate);
        ((EditText) root.findViewById(R.id.et_loan_period)).setText(period);
        // Reset first so a toast left from an earlier call is not taken for this click's result.
        ShadowToast.reset();
        root.findViewById(R.id.tv_calculate).performClick();
        // Runs whatever the click posted to the main looper before the outcome is read.
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        return toast != null ? toast : ((TextView) root.findViewById(R.id.tv_total_realpayment)).getText().toString();
    }
}
