/*
 * Drives the cart screen under Robolectric against the test backend and checks its day groups,
 * totals, checkout and server refusals. Each test logs a phone number in, fills market 1's cart
 * through the REST API, opens TShoppingCartActivity, and then compares what the screen shows with
 * what the backend stores. The static helpers find product rows inside the nested day lists and
 * read amounts as the text on screen. InviteTest and PreOrderTest reuse these helpers, so a change
 * to them reaches those tests too.
 */
package com.calvimex.takeout.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.entity.TMarketBean;
import com.calvimex.takeout.model.event.ShoppingCartRefreshEvent;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.calvimex.takeout.ui.activity.TPreOrderActivity;
import com.calvimex.takeout.ui.activity.TShoppingCartActivity;
import com.calvimex.takeout.ui.fragment.THomeMainFragment;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart (issue 10, jobs 1 and 2): day groups, quantities and totals, leaving, deleting a day, checkout.
 * Seed products of market 1: Tofu salad 749 (Mon, Wed, Fri) and Beef noodles 1099 (Tue, Thu) never share a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CartTest {

    @Rule
    public final TestRule settle = Backend.settle();

    /**
     * Product ids of market 1 as sent in product_id: TOFU is Tofu salad, NOODLES Beef noodles and
     * TACOS Fish tacos, the names the assertions look up.
     */
    static final int TOFU = 2, NOODLES = 3, TACOS = 5;

    @Before
    public void setUp() {
        Backend.start();
        // selectedMarket is static and outlives each test's activities; clearing it makes the
        // first test's wait see a market chosen by its own MainActivity, not one left by an
        // earlier test.
        THomeMainFragment.selectedMarket = null;
    }

    /**
     * Tofu 749 x1 and noodles 1099 x2 give 749 + 2198 = 2947, shown as "$ 29.47"; each later step
     * changes one quantity or one day's check, and the total counts only checked days.
     */
    @Test
    public void cartShowsDaysChangesQuantitiesAndTotalsAndUploadsThemOnLeaving() {
        Backend.login("1010000001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // openCart sets this same field by hand before opening the cart, so the cart screen relies
        // on a chosen market.
        Backend.waitFor(() -> THomeMainFragment.selectedMarket != null);
        add(TOFU, 1);
        add(NOODLES, 2);
        main.get().findViewById(R.id.ic_shopping_cart).performClick();
        // startNext checks that the cart screen was the next started activity and builds it from
        // that intent.
        Activity cart = startNext(main.get(), TShoppingCartActivity.class).get();
        // Two rows are the two day groups, since the two seed products never share a day.
        Backend.waitFor(() -> rows(cart) == 2);
        assertEquals("$ 29.47", total(cart));
        // Child 2 of the noodles day row shows that day's amount: 2 x 1099 = 2198.
        assertEquals("$ 21.98", ((TextView) ((ViewGroup) group(cart, "Beef noodles")).getChildAt(2)).getText().toString());

        // Plus on tofu makes it 2: 1498 + 2198 = 3696.
        tap(item(cart, "Tofu salad"), 2);
        assertEquals("$ 36.96", total(cart));
        // Unchecking the noodles day drops its 2198, leaving 1498.
        group(cart, "Beef noodles").findViewById(R.id.iv_check).performClick();
        assertEquals("$ 14.98", total(cart));
        // Noodles go down to 1 while unchecked, so the total stays 1498 until tofu's minus brings
        // it to 749.
        tap(item(cart, "Beef noodles"), 0);
        tap(item(cart, "Tofu salad"), 0);
        assertEquals("$ 7.49", total(cart));
        // Checking noodles again adds its new amount: 749 + 1099 = 1848.
        group(cart, "Beef noodles").findViewById(R.id.iv_check).performClick();
        assertEquals("$ 18.48", total(cart));

        // Leaving uploads the quantities, so the backend then holds the 1 and 1 set on screen
        // instead of the 1 and 2 first posted.
        cart.onBackPressed();
        Backend.waitFor(cart::isFinishing);
        assertEquals(1, stored("Tofu salad"));
        assertEquals(1, stored("Beef noodles"));
    }

    /**
     * Only the noodles day is checked out: 2198 plus freight 200 plus tax 176, which is 8% of 2198
     * (175.84) rounded; tofu stays in the backend cart while noodles leave it.
     */
    @Test
    public void checkoutOrdersTheChosenDaysAndKeepsTheOthersInTheCart() {
        Activity cart = openCart("1010000002", TOFU, 1, NOODLES, 2);
        group(cart, "Tofu salad").findViewById(R.id.iv_check).performClick();
        cart.findViewById(R.id.rl_order).performClick();
        // Checkout answers asynchronously, so the test waits until a start is recorded; peek
        // leaves it queued for startNext to take.
        Backend.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        TOrderResp order = startNext(cart, TPreOrderActivity.class).get().getIntent().getParcelableExtra("data");
        assertEquals(1, order.getOrders().size());
        assertEquals(1, order.getItems().size());
        assertEquals("Beef noodles", order.getItems().get(0).getName());
        assertEquals(2, order.getItems().get(0).getQuantity());
        assertEquals(2198 + 200 + 176, order.getTotal());
        assertEquals(1, stored("Tofu salad"));
        assertEquals(0, stored("Beef noodles"));

        // A refresh that finds an empty cart (here another account's) clears the total too.
        Backend.login("1010000009");
        // The event makes the open cart reload from the backend under the new login.
        EventBus.getDefault().post(new ShoppingCartRefreshEvent());
        Backend.waitFor(() -> rows(cart) == 0);
        assertEquals("$ 0", total(cart));
    }

    @Test
    public void deletingADayAndRefusedQuantitiesShowTheServerAnswer() {
        // 100 fish tacos are more than the stock: every upload is refused with the cut cart.
        Activity cart = openCart("1010000003", TOFU, 1, NOODLES, 1, TACOS, 100);
        // Fish tacos' days are not fixed here, so the deleted day is one without them: noodles if
        // tofu shares a day with the tacos, otherwise tofu; the wait below expects one row left.
        String gone = group(cart, "Tofu salad") == group(cart, "Fish tacos") ? "Beef noodles" : "Tofu salad";
        group(cart, gone).findViewById(R.id.iv_delete).performClick();
        Backend.waitFor(() -> rows(cart) == 1);
        // The refused upload answers with a message starting "Only ", and the stored taco count is
        // cut below 100 but stays above zero.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Only "));
        assertEquals(0, stored(gone));
        int tacos = stored("Fish tacos");
        assertTrue(tacos > 0 && tacos < 100);

        // Nothing chosen, then an empty cart: the cart_empty toast, no checkout.
        group(cart, "Fish tacos").findViewById(R.id.iv_check).performClick();
        cart.findViewById(R.id.rl_order).performClick();
        Backend.waitFor(() -> "Your cart is empty".equals(ShadowToast.getTextOfLatestToast()));
        group(cart, "Fish tacos").findViewById(R.id.iv_delete).performClick();
        Backend.waitFor(() -> rows(cart) == 0);
        // Resetting the toasts makes the next wait need a new "Your cart is empty" toast, not the
        // one already shown.
        ShadowToast.reset();
        cart.findViewById(R.id.rl_order).performClick();
        Backend.waitFor(() -> "Your cart is empty".equals(ShadowToast.getTextOfLatestToast()));

        // A refused checkout upload shows the message and orders nothing.
        add(TACOS, 100);
        // Makes the open cart reload and show the 100 tacos just posted.
        EventBus.getDefault().post(new ShoppingCartRefreshEvent());
        Backend.waitFor(() -> rows(cart) == 1);
        cart.findViewById(R.id.rl_order).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Only "));
        // No pre-order screen is started after the refusal, and the stored tacos equal the cut
        // count read earlier.
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals(tacos, stored("Fish tacos"));
    }

    /** Logs in, fills the cart of market 1 (product, quantity pairs) and opens it as MainActivity does. */
    static Activity openCart(String phone, int... items) {
        Backend.login(phone);
        // Sets the static market by hand, parsed from JSON with id 1, in place of MainActivity's
        // choice.
        THomeMainFragment.selectedMarket = new Gson().fromJson("{\"id\":1,\"name\":\"Downtown Market\"}", TMarketBean.class);
        // items must come in product, quantity pairs; an odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < items.length; i += 2) {
            add(items[i], items[i + 1]);
        }
        Activity cart = Robolectric.buildActivity(TShoppingCartActivity.class).setup().get();
        // Returns only once the cart shows a day row, so callers must put something in it.
        Backend.waitFor(() -> rows(cart) > 0);
        return cart;
    }

    static void add(int product, int quantity) {
        // Posts form-encoded fields with the quantity as given, including amounts over the stock.
        Backend.post("/api/carts", "market_id=1&product_id=" + product + "&quantity=" + quantity);
    }

    /** The quantity the backend holds for this product in the user's cart of market 1. */
    static int stored(String name) {
        // Walks every day's items and returns the first match; a product in no day reads as 0, the
        // same as a deleted one.
        for (JsonElement day : get("/api/carts?market_id=1").getAsJsonArray("carts")) {
            for (JsonElement it : day.getAsJsonObject().getAsJsonArray("items")) {
                if (it.getAsJsonObject().get("name").getAsString().equals(name)) return it.getAsJsonObject().get("quantity").getAsInt();
            }
        }
        return 0;
    }

    static JsonObject get(String path) {
        try {
            // The base URL comes from the takeout.server system property, and the bearer token is
            // the one the app saved under login_token, so it reads the cart of whoever is logged
            // in.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("takeout.server") + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + PreferenceManager.getSharedPreferences("login_token", ""));
            // Returns only the "data" object of the reply; any I/O or parse failure is rethrown
            // unchecked, so callers need no throws clause.
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int rows(Activity cart) {
        // Runs pending main-looper work first so a reload is on screen; the count is of laid-out
        // child views, not adapter items.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) cart.findViewById(R.id.rv_datas)).getChildCount();
    }

    static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_total)).getText().toString();
    }

    /** The product's row in the cart. */
    static View item(Activity cart, String name) {
        // Each day row holds an inner list with the same rv_datas id, which the day row's own
        // findViewById reaches.
        RecyclerView days = cart.findViewById(R.id.rv_datas);
        for (int i = 0; i < rows(cart); i++) {
            ViewGroup items = days.getChildAt(i).findViewById(R.id.rv_datas);
            for (int j = 0; j < items.getChildCount(); j++) {
                if (((TextView) items.getChildAt(j).findViewById(R.id.tv_name)).getText().toString().equals(name)) return items.getChildAt(j);
            }
        }
        throw new AssertionError("no " + name + " in the cart");
    }

    /** The day row holding the product. */
    static View group(Activity cart, String name) {
        // Two parents up from the product row: its inner list, then the day row that holds the
        // check and delete buttons.
        return (View) item(cart, name).getParent().getParent();
    }

    /** Taps minus (child 0) or plus (child 2) of the row's count button. */
    static void tap(View item, int child) {
        ((ViewGroup) item.findViewById(R.id.shop_button)).getChildAt(child).performClick();
    }

    /**
     * Checks that a start was recorded and that it targets the expected class, then creates,
     * starts and resumes that activity with the same intent.
     */
    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }
}
