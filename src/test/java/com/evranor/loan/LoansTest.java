/*
 * Tests the Loans tab of MainActivity. openLoansTab clears sticky events, starts the activity,
 * selects the Loans radio button and waits until the six products show in ALL order, the state
 * every test begins from. The tests then tap rows, open the amount, sort and type popups and pull
 * to refresh, checking the re-queried rows and the header labels. loans, list, names and label
 * look the RadiersFragment up on every call, so they read whichever fragment view exists at that
 * moment.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evranor.loan.activity.ProductDetailsActivity;
import com.evranor.loan.activity.SmartMatchActivity;
import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.bean.ProductInfo;
import com.evranor.loan.utils.SPUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Loans tab (RadiersFragment) of MainActivity, on a screen tall enough for every row. */
@Config(qualifiers = "h2400dp")
public class LoansTest extends AppTest {
    /**
     * The default order of the full catalog; sublists and reorderings of it are the expected
     * results below.
     */
    private static final List<String> ALL = Arrays.asList("闪电借", "月光宝", "新芽贷", "青木分期", "芝麻快借", "信卡通");
    private MainActivity main;

    @Before
    public void openLoansTab() throws Exception {
        // Sticky events stay on the default bus across tests, so they are removed before the
        // activity is created.
        EventBus.getDefault().removeAllStickyEvents();
        main = start(MainActivity.class, null);
        main.findViewById(R.id.rb_position).performClick();
        waitFor(() -> ALL.equals(names()));
    }

    /** Row tap opens details (product_jump 0) or the web page (1); smart-match entry; pull to refresh re-queries. */
    @Test
    public void rowTapSmartMatchAndRefresh() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SPUtil.put(app, "product_jump", "0");
        // Row 2 of ALL is 新芽贷, the name the details intent must carry.
        list().getChildAt(2).performClick();
        assertEquals("新芽贷", ((ProductInfo) nextOf(main, ProductDetailsActivity.class).getParcelableExtra("data")).getName());
        SPUtil.put(app, "product_jump", "1");
        // FORCE_NUM 3 leaves free opens for this single web-page tap.
        SPUtil.put(app, "FORCE_NUM", 3);
        list().getChildAt(2).performClick();
        assertTrue(nextOf(main, WebViewActivity.class).getStringExtra("url").endsWith("/page/sprout"));
        loans().findViewById(R.id.rl_title_smart_match).performClick();
        nextOf(main, SmartMatchActivity.class);
        RecyclerView.Adapter<?> before = list().getAdapter();
        pullDown(loans().findViewById(R.id.sl_refresh));
        // A new adapter with the full list marks the refresh; comparing names alone would pass
        // before the pull.
        waitFor(() -> list().getAdapter() != before && ALL.equals(names()));
    }

    /** Amount 1000-5000 re-queries for the overlapping ranges; its label brings the choice back on reopening. */
    @Test
    public void amountPopupRequeries() throws Exception {
        loans().findViewById(R.id.ll_loan_amount).performClick();
        popup().findViewById(R.id.rb_one_thous_to_five_thous).performClick();
        // The 1000-5000 range keeps the first five of ALL in order and drops only the last.
        waitFor(() -> ALL.subList(0, 5).equals(names()));
        assertEquals("1000-5000元", label(R.id.tv_loan_amount));
        loans().findViewById(R.id.ll_loan_amount).performClick();
        // The popup is reopened, and its radio button is checked from the label the choice set.
        assertTrue(checked(R.id.rb_one_thous_to_five_thous));
    }

    /** Sort and type choices re-query, and the labels they set preselect the same choice on reopening. */
    @Test
    public void sortAndTypePopupsRequery() throws Exception {
        loans().findViewById(R.id.ll_comon_sorting).performClick();
        popup().findViewById(R.id.rb_next_rate).performClick();
        waitFor(() -> Arrays.asList("闪电借", "芝麻快借", "月光宝", "新芽贷", "青木分期", "信卡通").equals(names()));
        loans().findViewById(R.id.ll_comon_sorting).performClick();
        assertTrue(checked(R.id.rb_next_rate));
        // Choosing the default sort afterwards must restore the original ALL order.
        popup().findViewById(R.id.rb_default_sort).performClick();
        waitFor(() -> ALL.equals(names()));
        loans().findViewById(R.id.ll_comon_sorting).performClick();
        assertTrue(checked(R.id.rb_default_sort));
        String[] types = {"芝麻分贷", "所有贷款类型"};
        List<List<String>> lists = Arrays.asList(Arrays.asList("芝麻快借", "信卡通"), ALL);
        // rows[i] is the grid position tapped in the type popup, paired by index with types and
        // lists: row 3 narrows to two products, row 0 restores all six.
        int[] rows = {3, 0};
        for (int i = 0; i < rows.length; i++) {
            loans().findViewById(R.id.ll_all_loan_type).performClick();
            ((ViewGroup) popup().findViewById(R.id.rv_loan_type)).getChildAt(rows[i]).performClick();
            // A final copy of i for the lambda.
            int n = i;
            waitFor(() -> lists.get(n).equals(names()));
            assertEquals(types[i], label(R.id.tv_loan_type));
            loans().findViewById(R.id.ll_all_loan_type).performClick();
            ViewGroup grid = (ViewGroup) popup().findViewById(R.id.rv_loan_type);
            // The popup is reopened and the main Looper runs 200 ms of posted work before the same
            // grid position must show as selected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertTrue(grid.getChildAt(rows[i]).isSelected());
        }
    }

    /**
     * Unlike HomeTest's helper, this one also returns the view while the fragment is hidden; it is
     * null only before the fragment exists.
     */
    private View loans() {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("RadiersFragment");
        return f == null ? null : f.getView();
    }

    private RecyclerView list() {
        return (RecyclerView) loans().findViewById(R.id.rv_radiers);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // loans() is checked on each pass, so names() returns an empty list, and a condition
        // comparing it fails, while the fragment is absent.
        for (int i = 0; loans() != null && i < list().getChildCount(); i++) {
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private String label(int id) {
        return ((TextView) loans().findViewById(id)).getText().toString();
    }

    /**
     * Static because popup() needs no instance state; it reads the popup currently open.
     */
    private static boolean checked(int id) {
        return ((CompoundButton) popup().findViewById(id)).isChecked();
    }
}
