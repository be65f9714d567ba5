/*
 * Tests the pre-order screen reached by checking out the cart: one pager tab per day, the amounts
 * bar, tip buttons, starting payment, and cancelling back to the cart. preOrder opens the cart
 * through CartTest, gives the account 500 points and follows checkout into TPreOrderActivity,
 * keeping the cart activity in a field. The order read from the screen's intent gives the order
 * number that later checks look up in the backend. The second test rebuilds the screen from the
 * backend's copy of a canceled order.
 */
package com.calvimex.takeout.cart;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.ui.activity.TPayActivity;
import com.calvimex.takeout.ui.activity.TPreOrderActivity;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.calvimex.takeout.cart.CartTest.NOODLES;
import static com.calvimex.takeout.cart.CartTest.TACOS;
import static com.calvimex.takeout.cart.CartTest.TOFU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pre-order (issue 10, job 3): one tab per day, tips, pay, and back to the cart.
 * Tofu salad 749 x1 and Beef noodles 1099 x2 of Green Bowl (freight 200, tax 8%): 1009 + 2574 = 3583.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PreOrderTest {

    @Rule
    public final TestRule settle = Backend.settle();

    /**
     * Set by preOrder; the first test reads its total after cancelling, and the second uses it as
     * the context of a new intent.
     */
    private Activity cart;

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void preOrderShowsEachDayTakesTipsPaysAndCancelsBackToTheCart() {
        Activity pre = preOrder("1010000011");
        TOrderResp order = pre.getIntent().getParcelableExtra("data");
        // Tofu 749 + 200 + 60 = 1009 and noodles 2198 + 200 + 176 = 2574 give 3583; with no tip
        // the total equals it.
        assertEquals("$ 35.83", text(pre, R.id.tv_product_total));
        // The bar's tax sums the day taxes: 60 + 176 = 236.
        assertEquals("$ 2.36", text(bar(pre), R.id.tv_tax));
        assertEquals("$ 0", text(pre, R.id.tv_tips));
        assertEquals("$ 35.83", text(pre, R.id.tv_total));
        ViewPager vp = pre.findViewById(R.id.vp);
        assertEquals(2, vp.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // Page i belongs to order i, as the date check shows; the tofu name line tells the two
            // pages apart.
            View page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
            boolean tofu = text(page, R.id.tv_name).equals("Tofu salad  x1");
            assertEquals(tofu ? "$ 7.49" : "$ 21.98", text(page, R.id.tv_price));
            assertEquals("Shop: Green Bowl", text(page, R.id.tv_shop));
            assertEquals("Downtown Market", text(page, R.id.tv_place));
            assertEquals(order.getOrders().get(i).getDate() + " 11:30-13:30", text(page, R.id.tv_time));
            assertEquals("Tax 8.0%", text(page, R.id.tv_tax_descrition));
            // 8% of 749 is 59.92, shown rounded as "$ 0.6"; 8% of 2198 is 175.84, shown as "$
            // 1.76".
            assertEquals(tofu ? "$ 0.6" : "$ 1.76", text(page, R.id.tv_tax));
            assertEquals("$ 2", text(page, R.id.tv_freight));
            assertEquals(tofu ? "Day total: $ 10.09" : "Day total: $ 25.74", text(page, R.id.tv_day_total));
        }

        // The third tip, 442, matches 15% of the 2947 product subtotal rounded; total 3583 + 442 =
        // 4025.
        pre.findViewById(R.id.tv_tipp3).performClick();
        Backend.waitFor(() -> text(pre, R.id.tv_tips).equals("$ 4.42"));
        assertEquals("$ 40.25", text(pre, R.id.tv_total));
        // The second tip, 295, matches 10% of 2947 rounded and replaces the first: 3583 + 295 =
        // 3878; tips leave the bar's tax unchanged.
        pre.findViewById(R.id.tv_tipp2).performClick();
        Backend.waitFor(() -> text(pre, R.id.tv_tips).equals("$ 2.95"));
        assertEquals("$ 38.78", text(pre, R.id.tv_total));
        assertEquals("$ 2.36", text(bar(pre), R.id.tv_tax));

        // Paying starts TPayActivity with the order number, the amount with the tip in cents, and
        // the 500 points given in preOrder as its balance.
        pre.findViewById(R.id.rl_order).performClick();
        Intent pay = shadowOf(pre).getNextStartedActivity();
        assertEquals(TPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.getOrder_no(), pay.getStringExtra("orderid"));
        assertEquals(3878, pay.getIntExtra("price", 0));
        assertFalse(pay.getBooleanExtra("isSingle", true));
        assertEquals(500, pay.getIntExtra("balance", 0));

        // Back cancels the order into the cart, which reloads (with an item added meanwhile).
        CartTest.add(TACOS, 1);
        pre.onBackPressed();
        Backend.waitFor(pre::isFinishing);
        Backend.waitFor(() -> CartTest.total(cart).equals("$ 38.97"));
        assertEquals(2, CartTest.stored("Beef noodles"));
        // The backend marks the order canceled.
        assertEquals("canceled", CartTest.get("/api/orders/" + order.getOrder_no()).get("status").getAsString());
    }

    @Test
    public void aCanceledOrderCannotBePaidAndAConfirmedOneClosesWithoutCanceling() {
        // The first pre-order is cancelled with back; its canceled copy is then fetched from the
        // backend and reopened with confirm set.
        Activity first = preOrder("1010000012");
        first.onBackPressed();
        Backend.waitFor(first::isFinishing);
        String no = ((TOrderResp) first.getIntent().getParcelableExtra("data")).getOrder_no();
        Intent intent = new Intent(cart, TPreOrderActivity.class)
                .putExtra("data", new Gson().fromJson(CartTest.get("/api/orders/" + no), TOrderResp.class))
                .putExtra("confirm", true);
        Activity pre = Robolectric.buildActivity(TPreOrderActivity.class, intent).setup().get();
        // With confirm set, the tip buttons are hidden.
        assertEquals(View.GONE, pre.findViewById(R.id.tv_tipp1).getVisibility());
        pre.findViewById(R.id.rl_order).performClick();
        assertEquals("This order has been canceled", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pre).getNextStartedActivity());
        pre.onBackPressed();
        // Back finishes the confirmed screen at once, without a cancel request.
        assertTrue(pre.isFinishing());

        // Not confirmed, the same canceled order is refused a second cancel: the message shows, the screen stays.
        Activity again = Robolectric.buildActivity(TPreOrderActivity.class, intent.putExtra("confirm", false)).setup().get();
        // Without confirm, back asks the backend to cancel; the refusal shows as a toast and the
        // screen stays open.
        again.onBackPressed();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("can't be canceled"));
        assertFalse(again.isFinishing());
    }

    /** A pre-order of Tofu salad x1 and Beef noodles x2, reached from the cart's checkout. */
    private Activity preOrder(String phone) {
        cart = CartTest.openCart(phone, TOFU, 1, NOODLES, 2);
        // Reaches the backend's store through Backend.start() and gives the account 500 points,
        // which later arrive as the pay screen's balance.
        Backend.start().store().addPoints(phone, 500);
        cart.findViewById(R.id.rl_order).performClick();
        // Checkout answers asynchronously; peek leaves the recorded start for startNext to take.
        Backend.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        return CartTest.startNext(cart, TPreOrderActivity.class).get();
    }

    /** The order's amounts bar (the day pages hold a tv_tax too). */
    private static View bar(Activity pre) {
        return (View) pre.findViewById(R.id.tv_tips).getParent().getParent();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
