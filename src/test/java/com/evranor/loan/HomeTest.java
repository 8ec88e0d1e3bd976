/*
 * Drives MainActivity's Home tab under Robolectric: each test starts the activity, clicks banner,
 * broadcast, product or shortcut views, and checks the next started intent or the text shown.
 * Sticky EventBus events are cleared before and after every test, so a sticky event left on the
 * default bus cannot change what Home shows. Tests that depend on stored flags write them with
 * SPUtil before tapping, because the tap reads them at that moment. Rotation, offline load and
 * refresh are timed by advancing the main Looper rather than by sleeping. The broadcast-less test
 * edits the shared catalog and puts the entry back in a finally block.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evranor.loan.activity.ProductDetailsActivity;
import com.evranor.loan.activity.SmartMatchActivity;
import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.bean.ProductInfo;
import com.evranor.loan.utils.SPUtil;
import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Home tab of MainActivity. */
public class HomeTest extends AppTest {
    /**
     * Assigned by openHome, or directly in the offline test; loans() and every click below read
     * it, so it must be set before they run.
     */
    private MainActivity main;

    /**
     * Carrying both annotations, the method runs before and after each test, so sticky events are
     * cleared on entry and again on exit.
     */
    @Before
    @After
    public void clearStickyType() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Banner tap opens its page; broadcast lines, in font_size on any density, rotate every 3 s masked, wrap round, and a tap opens that line's product. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerAndRotatingBroadcast() throws Exception {
        openHome();
        // Child 1 of the tv_broadcast group is taken as the visible line. getDimension returns a
        // float already scaled for the xhdpi density set by @Config, so the size is compared with
        // a 0.01 px tolerance.
        TextView shown = (TextView) ((ViewGroup) main.findViewById(R.id.tv_broadcast)).getChildAt(1);
        assertEquals(main.getResources().getDimension(R.dimen.font_size), shown.getTextSize(), 0.01f);
        ((ViewGroup) main.findViewById(R.id.banner_home)).getChildAt(0).performClick();
        Intent web = nextOf(main, WebViewActivity.class);
        assertTrue(web.getStringExtra("url").endsWith("/page/newcomer"));
        assertEquals("新人专享", web.getStringExtra("title"));
        // phones[i] and ids[i] pair each expected line with the product its tap opens; four
        // entries for three broadcasts, the last repeating the first, so the loop checks that
        // rotation wraps back to the start.
        String[] phones = {"138****5678", "159****4321", "186****1111", "138****5678"};
        String[] ids = {"1", "5", "3", "1"};
        for (int i = 0; i < phones.length; i++) {
            String line = ((TextView) ((ViewGroup) main.findViewById(R.id.tv_broadcast)).getChildAt(1)).getText().toString();
            assertTrue(line, line.contains("恭喜" + phones[i] + "成功下款"));
            // The line is tapped before the clock moves, so the opened product must belong to the
            // line currently shown.
            main.findViewById(R.id.tv_broadcast).performClick();
            assertEquals(ids[i], nextOf(main, ProductDetailsActivity.class).getStringExtra("id"));
            // Each pass advances 3 s of Looper time to reach the next line; four passes move the
            // clock 12 s in total.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
    }

    /** Hot product tap: details for product_jump 0; for 1 the web page while opens stay under FORCE_NUM or a token exists, else login. */
    @Test
    public void hotProductTapFollowsJumpAndFreeOpens() throws Exception {
        openHome();
        // product_jump is stored as a string while FORCE_NUM and has_force_num are ints; the tap
        // handler reads them when the row is clicked.
        SPUtil.put(main, "product_jump", "0");
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_product);
        rv.getChildAt(0).performClick();
        assertEquals("闪电借", ((ProductInfo) nextOf(main, ProductDetailsActivity.class).getParcelableExtra("data")).getName());
        SPUtil.put(main, "product_jump", "1");
        // FORCE_NUM 3 with has_force_num 2 leaves one free open, so row 1 opens the web page;
        // raising has_force_num to 3 spends the allowance and, with no TOKEN, the next tap goes to
        // login.
        SPUtil.put(main, "FORCE_NUM", 3);
        SPUtil.put(main, "has_force_num", 2);
        rv.getChildAt(1).performClick();
        assertTrue(nextOf(main, WebViewActivity.class).getStringExtra("url").endsWith("/page/sprout"));
        SPUtil.put(main, "has_force_num", 3);
        rv.getChildAt(1).performClick();
        nextOf(main, LoginActivity.class);
        // The toast is shown through the main Looper, so it is idled before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Once a TOKEN is stored, the same row opens the web page again even though has_force_num
        // still equals FORCE_NUM.
        SPUtil.put(main, "TOKEN", "t");
        rv.getChildAt(1).performClick();
        nextOf(main, WebViewActivity.class);
    }

    /** Shortcuts switch to the Loans tab showing that type's label and products only; smart match opens its screen. */
    @Test
    public void shortcutsOpenLoansTabByType() throws Exception {
        openHome();
        // shortcuts, labels and names are parallel arrays indexed by i; each shortcut must show
        // exactly its two products in that order.
        int[] shortcuts = {R.id.tv_small_loan, R.id.tv_new_product, R.id.tv_sesame_loan};
        String[] labels = {"小额速贷", "新品推荐", "芝麻分贷"};
        List<List<String>> names = Arrays.asList(Arrays.asList("闪电借", "月光宝"),
                Arrays.asList("新芽贷", "青木分期"), Arrays.asList("芝麻快借", "信卡通"));
        for (int i = 0; i < shortcuts.length; i++) {
            // Home is reselected each pass because the previous shortcut left the Loans tab in
            // front.
            main.findViewById(R.id.rb_home).performClick();
            main.findViewById(shortcuts[i]).performClick();
            // A final copy of i for the lambda to capture, since i changes with each pass.
            int n = i;
            // The condition needs the Loans fragment shown and its list holding exactly this
            // type's names, so the list left by the previous shortcut does not satisfy it.
            waitFor(() -> loans() != null && names.get(n).equals(rowNames((RecyclerView) loans().findViewById(R.id.rv_radiers))));
            assertEquals(labels[i], ((TextView) loans().findViewById(R.id.tv_loan_type)).getText().toString());
        }
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.tv_smart_match).performClick();
        nextOf(main, SmartMatchActivity.class);
    }

    /** Offline, Home shows tv_no_net and loads nothing; tapping it once online loads the page and hides it. */
    @Test
    public void noNetworkShowsRetry() throws Exception {
        // The current network info is kept to be restored before the retry tap; setting null makes
        // MainActivity start with no active network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main = start(MainActivity.class, null);
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_product);
        // One second of Looper time lets any queued load run; the list must still be empty after
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_net).getVisibility());
        assertEquals(0, rv.getChildCount());
        shadowOf(cm).setActiveNetworkInfo(online);
        main.findViewById(R.id.tv_no_net).performClick();
        waitFor(() -> rv.getChildCount() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_net).getVisibility());
    }

    /** A reply without broadcast lines still shows the banner and products, with an empty broadcast line. */
    @Test
    public void missingBroadcastListLeavesLineEmpty() throws Exception {
        // remove returns the detached element, so finally can add it back and later tests see the
        // unchanged catalog even when the assertion fails.
        JsonElement lines = catalog().remove("broadcasts");
        try {
            openHome();
            assertEquals("", texts(main.findViewById(R.id.tv_broadcast)));
        } finally {
            catalog().add("broadcasts", lines);
        }
    }

    /** Pulling Home down re-queries the hot products. */
    @Test
    public void pullToRefreshRequeries() throws Exception {
        openHome();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_product);
        // The refresh is recognised by a different adapter being attached and having rows; rows
        // alone would already be true before the pull.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        pullDown(main.findViewById(R.id.sl_refresh));
        waitFor(() -> rv.getAdapter() != before && rv.getChildCount() > 0);
    }

    /**
     * Starts MainActivity and waits until both the hot-product list and the banner have children,
     * so later clicks on row 0, row 1 or banner child 0 have a view to hit.
     */
    private void openHome() throws Exception {
        main = start(MainActivity.class, null);
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_product);
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.banner_home);
        waitFor(() -> rv.getChildCount() > 0 && banner.getChildCount() > 0);
    }

    /**
     * Returns null while the RadiersFragment is absent or hidden, so a condition built on it fails
     * until the tab switch has finished.
     */
    private View loans() {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("RadiersFragment");
        return f == null || f.isHidden() ? null : f.getView();
    }

    /**
     * Reads tv_name from each attached child in order, so only rows laid out on screen are
     * counted.
     */
    private static List<String> rowNames(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
