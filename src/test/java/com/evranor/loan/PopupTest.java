/*
 * Checks the popups that MainActivity launches. popupOf starts MainActivity, waits for the
 * PopDialogActivity intent it fires and returns it; the test then starts that intent and clicks
 * its views. assertOpens takes the next started intent and compares its target class and one
 * string extra, so each call uses up one navigation. page builds page URLs from the local test
 * server's port.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evranor.loan.activity.PopDialogActivity;
import com.evranor.loan.activity.ProductDetailsActivity;
import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.utils.SPUtil;

import org.junit.Test;

/** The popups MainActivity opens and PopDialogActivity's image and product-list forms. */
public class PopupTest extends AppTest {

    /** The start popup (type 2) shows its image; a tap opens its page, the close button ends it. */
    @Test
    public void startPopupShowsImageWhoseTapOpensPage() throws Exception {
        // isFront is static, so it is reset here to keep a value left by another test from
        // carrying over.
        PopDialogActivity.isFront = false;
        Intent popup = popupOf(start(MainActivity.class, null));
        assertEquals("1", popup.getStringExtra("from"));
        PopDialogActivity pop = start(PopDialogActivity.class, popup);
        assertEquals(View.VISIBLE, pop.findViewById(R.id.rl_commen).getVisibility());
        assertEquals(View.GONE, pop.findViewById(R.id.ll_text_layout).getVisibility());
        pop.findViewById(R.id.iv_advertising).performClick();
        assertOpens(pop, WebViewActivity.class, "url", page("newcomer"));
        assertTrue(pop.isFinishing());
        // The same intent is started again so the close button is checked on a popup that the
        // image tap has not already finished.
        PopDialogActivity other = start(PopDialogActivity.class, popup);
        other.findViewById(R.id.iv_diss).performClick();
        assertTrue(other.isFinishing());
    }

    /** After a product page (request 10) the list popup leaves out the applied product; rows open details or the page by product_jump. */
    @Test
    public void listPopupRowsFollowProductJump() throws Exception {
        PopDialogActivity.isFront = false;
        MainActivity main = start(MainActivity.class, null);
        // The first popup is read and dropped, so the next popupOf returns the one fired after the
        // activity result below.
        popupOf(main);
        // Request code 10 with result 2 and id "3" stands for coming back from a product page; the
        // list then shows two rows, and the first opens id 1.
        main.onActivityResult(10, 2, new Intent().putExtra("id", "3"));
        Intent popup = popupOf(main);
        assertEquals("2", popup.getStringExtra("from"));
        PopDialogActivity pop = start(PopDialogActivity.class, popup);
        assertEquals(View.VISIBLE, pop.findViewById(R.id.rl_rv).getVisibility());
        RecyclerView rows = (RecyclerView) pop.findViewById(R.id.rv_pro);
        assertEquals(2, rows.getChildCount());
        assertEquals("申请更多 下款更快\n闪电借\n下款率92%\n芝麻快借\n下款率88%\n", texts(pop.findViewById(R.id.rl_rv)));
        rows.getChildAt(0).performClick();
        assertOpens(pop, ProductDetailsActivity.class, "id", "1");
        // The flag is set between the two clicks, so the second row's destination shows that
        // product_jump is read when the row is tapped.
        SPUtil.put(pop, "product_jump", "1");
        rows.getChildAt(1).performClick();
        assertOpens(pop, WebViewActivity.class, "url", page("sesame"));
        // Opening a row leaves the popup running; only iv_rv_diss finishes it.
        assertFalse(pop.isFinishing());
        pop.findViewById(R.id.iv_rv_diss).performClick();
        assertTrue(pop.isFinishing());
    }

    /**
     * Polls with waitFor until another activity start is seen. The one-element array holds the
     * result because the lambda can only capture effectively final locals.
     */
    private static Intent popupOf(final MainActivity main) throws Exception {
        final Intent[] popup = new Intent[1];
        waitFor(() -> (popup[0] = next(main)) != null);
        assertEquals(PopDialogActivity.class.getName(), popup[0].getComponent().getClassName());
        return popup[0];
    }

    /**
     * Calls next(from) once, so a second call needs a second started activity; with none started,
     * the null intent fails the check.
     */
    private static void assertOpens(Activity from, Class<?> type, String key, String value) {
        Intent opened = next(from);
        assertEquals(type.getName(), opened.getComponent().getClassName());
        assertEquals(value, opened.getStringExtra(key));
    }

    private static String page(String name) {
        return "http://127.0.0.1:" + server.getPort() + "/page/" + name;
    }
}
