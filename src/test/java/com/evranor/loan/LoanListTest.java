/*
 * Tests LoanListActivity started with two products passed in the data extra: the initial rows,
 * filter popups that replace them with query results, the row-tap path chosen by product_jump and
 * the free-open allowance, and the popup opened after returning from the web page. openList builds
 * the ProductInfo items and waits until both names show, so every test starts from the passed
 * list. row and names read the RecyclerView's laid-out children, which is why the class asks for a
 * tall screen.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evranor.loan.activity.LoanListActivity;
import com.evranor.loan.activity.PopDialogActivity;
import com.evranor.loan.activity.ProductDetailsActivity;
import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.bean.PopupDataListInfo;
import com.evranor.loan.bean.ProductInfo;
import com.evranor.loan.utils.SPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** LoanListActivity, on a screen tall enough for every row. */
@Config(qualifiers = "h2400dp")
public class LoanListTest extends AppTest {
    /**
     * Set by openList before each test; row() and every tap read it.
     */
    private LoanListActivity activity;

    @Before
    public void openList() throws Exception {
        // Each item gets id, name, url and an empty tag list; the two names are what the first
        // wait and the row-tap tests check.
        ArrayList<ProductInfo> given = new ArrayList<>();
        String[][] products = {{"1", "闪电借", "/page/flash"}, {"5", "芝麻快借", "/page/sesame"}};
        for (String[] p : products) {
            ProductInfo info = new ProductInfo();
            info.setId(p[0]);
            info.setName(p[1]);
            info.setUrl(p[2]);
            info.setTag(new ArrayList<String>());
            given.add(info);
        }
        activity = start(LoanListActivity.class, new Intent().putParcelableArrayListExtra("data", given));
        // Only the two passed names are waited for, so the activity has to show the given list
        // before any filter query.
        waitFor(() -> Arrays.asList("闪电借", "芝麻快借").equals(names()));
    }

    /** Shows the given list; sort, amount and type choices re-query keeping the earlier ones, and the sort label round-trips. */
    @Test
    public void filtersRequery() throws Exception {
        activity.findViewById(R.id.ll_comon_sorting).performClick();
        popup().findViewById(R.id.rb_next_rate).performClick();
        // Six names after choosing a sort, against two passed in: the sort replaces the given list
        // with a query over the whole catalog.
        List<String> bySuccess = Arrays.asList("闪电借", "芝麻快借", "月光宝", "新芽贷", "青木分期", "信卡通");
        waitFor(() -> bySuccess.equals(names()));
        activity.findViewById(R.id.ll_comon_sorting).performClick();
        assertTrue(((CompoundButton) popup().findViewById(R.id.rb_next_rate)).isChecked());
        activity.findViewById(R.id.ll_loan_amount).performClick();
        popup().findViewById(R.id.rb_one_thous_to_five_thous).performClick();
        // The amount range keeps the earlier sort: the expected rows are the first five of the
        // sorted list, in the same order.
        waitFor(() -> bySuccess.subList(0, 5).equals(names()));
        activity.findViewById(R.id.ll_all_loan_type).performClick();
        ((ViewGroup) popup().findViewById(R.id.rv_loan_type)).getChildAt(3).performClick();
        waitFor(() -> Arrays.asList("芝麻快借").equals(names()));
    }

    /** product_jump 0 opens details; 1 opens the web page FORCE_NUM times without TOKEN, then login; with TOKEN the page again. */
    @Test
    public void rowTapCountsFreeOpensThenLogin() throws Exception {
        SPUtil.put(activity, "product_jump", "0");
        // Row 1 is the second passed product, so the details intent must carry that ProductInfo.
        row(1).performClick();
        Intent details = next(activity);
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("芝麻快借", ((ProductInfo) details.getParcelableExtra("data")).getName());
        SPUtil.put(activity, "product_jump", "1");
        SPUtil.put(activity, "FORCE_NUM", 2);
        // With FORCE_NUM 2 and no TOKEN, three taps on row 0 open the web page twice and then
        // login.
        for (Class<?> open : Arrays.asList(WebViewActivity.class, WebViewActivity.class, LoginActivity.class)) {
            row(0).performClick();
            assertEquals(open.getName(), next(activity).getComponent().getClassName());
        }
        // The toast is shown through the main Looper, so it is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // has_force_num stays at 2 after the third tap, so a tap that is sent to login is not
        // counted as an open.
        assertEquals(2, SPUtil.getInt(activity, "has_force_num"));
        SPUtil.put(activity, "TOKEN", "t");
        row(0).performClick();
        assertEquals(WebViewActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /** Back from the web page (request 10, result 2 with the id) asks for popup type 1 and opens its product list less that product. */
    @Test
    public void backFromWebPageOpensPopup() throws Exception {
        // isFront is static and outlives a test in the same JVM, so it is set false before the
        // popup is expected; WebViewActivity's flag is cleared after its screen finishes.
        PopDialogActivity.isFront = false;
        SPUtil.put(activity, "product_jump", "1");
        SPUtil.put(activity, "FORCE_NUM", 3);
        row(0).performClick();
        // The web page must be started for a result with request code 10; the captured intent is
        // reused to start and answer it.
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, open.requestCode);
        // A real WebViewActivity is started and finished, so the result code and data passed back
        // through receiveResult are the ones it sets itself.
        WebViewActivity web = start(WebViewActivity.class, open.intent);
        web.finish();
        WebViewActivity.isFront = false;
        shadowOf(activity).receiveResult(open.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        Intent[] popup = new Intent[1];
        // A one-element array lets the lambda keep the intent; the condition pulls started intents
        // until one targets PopDialogActivity.
        waitFor(() -> (popup[0] = next(activity)) != null && popup[0].getComponent().getClassName().equals(PopDialogActivity.class.getName()));
        List<String> names = new ArrayList<>();
        for (PopupDataListInfo.ListDataBean p : popup[0].<PopupDataListInfo>getParcelableExtra("popDataInfo").getListData()) {
            names.add(p.getName());
        }
        // 闪电借, the product just opened from row 0, is left out of the popup's list.
        assertEquals(Arrays.asList("新芽贷", "芝麻快借"), names);
    }

    /**
     * Returns null past the last attached child, which ends the loop in names().
     */
    private View row(int i) {
        return ((RecyclerView) activity.findViewById(R.id.rv_radiers)).getChildAt(i);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; row(i) != null; i++) {
            names.add(((TextView) row(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
