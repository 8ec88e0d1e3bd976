/*
 * Exercises the product details screen and the web page it opens. A product fetched from the local
 * API server is passed in the intent and its fields are checked. The apply button is then clicked
 * under three combinations of stored token and counters. Results sent back to details open the
 * popup, whose origin changes when the server's popup data is edited in place. Other tests load
 * details by id and drive the web page's lifecycle and return result.
 */
package com.evranor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.webkit.WebView;
import android.widget.TextView;

import com.evranor.loan.activity.PopDialogActivity;
import com.evranor.loan.activity.ProductDetailsActivity;
import com.evranor.loan.activity.WebViewActivity;
import com.evranor.loan.activity.mine.LoginActivity;
import com.evranor.loan.bean.ProductInfo;
import com.evranor.loan.okgoutils.OkGoUtils;
import com.evranor.loan.okgoutils.callback.NetResultCallback;
import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.evranor.loan.utils.SPUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Product details and the web page. */
public class DetailsTest extends AppTest {

    /** A parcelled product shows its fields; apply goes to login or the web page; result 2 opens popup type 1, as text when its listData is null. */
    @Test
    public void parcelShowsProductAndApplyRoutesByTokenAndCount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProductInfo[] info = new ProductInfo[1];
        Map<String, String> map = new ArrayMap<>();
        map.put("id", "2");
        // The app's own request path fetches product 2, so the parcel handed to details matches
        // what the server serves.
        OkGoUtils.doStringPostRequest(app, map, "/v1/product/detail", 0, new NetResultCallback() {
            public void onSuccess(String data) {
                info[0] = GsonFactory.fromJson(data, ProductInfo.class);
            }

            public void onFail(String code, String msg) {
            }
        });
        // Until info is filled the intent would carry null, so the looper is pumped until the
        // callback has run.
        waitFor(() -> info[0] != null);
        ProductDetailsActivity details = start(ProductDetailsActivity.class,
                new Intent(app, ProductDetailsActivity.class).putExtra("data", info[0]));
        assertEquals("月光宝", text(details, R.id.tv_produce_name));
        assertEquals("低息灵活", text(details, R.id.tv_prduct_tag));
        assertEquals("8420人", text(details, R.id.tv_apply_num));
        assertEquals("85%", text(details, R.id.tv_success_rate_next));
        assertEquals("1、芝麻分600以上\n", text(details, R.id.tv_condition));

        // Case one has both counters at 3 and no token, and apply must route to login and toast.
        SPUtil.put(app, "FORCE_NUM", 3);
        SPUtil.put(app, "has_force_num", 3);
        details.findViewById(R.id.tv_applyfor).performClick();
        assertEquals(LoginActivity.class.getName(), next(details).getComponent().getClassName());
        waitFor(toast("请先登录"));
        // Case two keeps the same counters and adds a token, and apply opens the web page
        // directly.
        SPUtil.put(app, "TOKEN", "t");
        details.findViewById(R.id.tv_applyfor).performClick();
        assertEquals(WebViewActivity.class.getName(), next(details).getComponent().getClassName());
        SPUtil.remove(app, "TOKEN");
        // Case three removes the token and lowers has_force_num to 2, below FORCE_NUM. Apply again
        // opens the web page, carrying the product's url and name.
        SPUtil.put(app, "has_force_num", 2);
        details.findViewById(R.id.tv_applyfor).performClick();
        Intent web = next(details);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(info[0].getUrl(), web.getStringExtra("url"));
        assertEquals("月光宝", web.getStringExtra("title"));

        // The static flag outlives activities within the run, so it is set false before the result
        // arrives.
        PopDialogActivity.isFront = false;
        // Result code 2 is what the web page returns from its return control, as the third test
        // shows.
        shadowOf(details).receiveResult(web, 2, new Intent());
        Intent[] pop = new Intent[1];
        waitFor(() -> (pop[0] = next(details)) != null);
        assertEquals(PopDialogActivity.class.getName(), pop[0].getComponent().getClassName());
        assertEquals("2", pop[0].getStringExtra("from"));
        // catalog() returns the very object the server answers from, so edits here change later
        // responses.
        JsonObject listPopup = catalog().getAsJsonObject("popups").getAsJsonObject("1");
        JsonElement ids = listPopup.remove("listData");
        // With listData null the same result opens the popup with from "1" instead of "2".
        listPopup.add("listData", JsonNull.INSTANCE);
        try {
            shadowOf(details).receiveResult(web, 2, new Intent());
            waitFor(() -> (pop[0] = next(details)) != null);
            assertEquals("1", pop[0].getStringExtra("from"));
        } finally {
            listPopup.add("listData", ids);
        }
    }

    /** From "1" the details are fetched by id; an unknown id toasts the server message. */
    @Test
    public void fetchedByIdAndUnknownIdToasts() throws Exception {
        // With from "1" details loads itself by id from the server rather than from a parcel.
        ProductDetailsActivity details = start(ProductDetailsActivity.class, byId("3"));
        waitFor(() -> "新芽贷".equals(text(details, R.id.tv_produce_name)));
        assertEquals("1、征信良好\n", text(details, R.id.tv_condition));
        assertEquals("78%", text(details, R.id.tv_success_rate_next));
        // Id 99 is absent from the server data, so the toast carries the server's message.
        start(ProductDetailsActivity.class, byId("99"));
        waitFor(toast("产品不存在"));
    }

    /** The web page loads url under title, is front only while resumed and hands back result 2 with its id. */
    @Test
    public void webPageShowsUrlTracksFrontAndReturnsId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://127.0.0.1/page/flash").putExtra("title", "闪电借").putExtra("id", "1");
        // The controller is kept so the activity can be paused later to check isFront.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity web = controller.get();
        assertEquals("http://127.0.0.1/page/flash", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("闪电借", text(web, R.id.tv_title));
        assertTrue(WebViewActivity.isFront);
        // The return control finishes the page with result 2 and hands back the id from the
        // starting intent.
        web.findViewById(R.id.ll_return).performClick();
        assertTrue(web.isFinishing());
        assertEquals(2, shadowOf(web).getResultCode());
        assertEquals("1", shadowOf(web).getResultIntent().getStringExtra("id"));
        controller.pause();
        assertFalse(WebViewActivity.isFront);
    }

    private static Intent byId(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra("from", "1").putExtra("id", id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Wrapped as a condition for waitFor, because the toast may appear only after a server reply.
     */
    private static Callable<Boolean> toast(String text) {
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }
}
