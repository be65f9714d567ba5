/*
 * Drives the app's payment screens under Robolectric against a local test server, checking both
 * what the screens show and what the server then stores. Each test logs a user in, builds orders
 * through the same cart and checkout API calls the app makes, and opens the pay screen with the
 * extras the pre-order screen would pass. It then clicks a way to pay, confirms the dialog, and
 * waits for the toasts and activity starts that follow. Every started intent is drained into the
 * shared `seen` list, so assertions about which screen came next read that list. Points balances
 * and order statuses are read back from the server's store or its API.
 */
package com.calvimex.takeout.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.event.OrderRefreshEvent;
import com.calvimex.takeout.server.TakeoutServer;
import com.calvimex.takeout.ui.LActivity.PayPointActivity;
import com.calvimex.takeout.ui.LActivity.PayPointSuccessActivity;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.calvimex.takeout.ui.activity.PayResultActivity;
import com.calvimex.takeout.ui.activity.TOrderActivity;
import com.calvimex.takeout.ui.activity.TPayActivity;
import com.calvimex.takeout.ui.activity.TPayCardActivity;
import com.calvimex.takeout.ui.activity.TPreOrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.stripe.android.PaymentSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order (the four ways), buying points, the pay result and the card-only screen (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Rule
    public final TestRule settle = Backend.settle();

    /**
     * Fresh for each test from Backend.start(); tests seed and read points balances through its
     * store.
     */
    private TakeoutServer server;
    /**
     * Registered only by cardAndAlipayStayUnpaidAndBackRefreshesTheOrders, so its count covers
     * only the back press in that test.
     */
    private final Refreshes refreshes = new Refreshes();
    /**
     * Started intents drained from Robolectric's single queue but not yet claimed by started();
     * instance state, so each test begins with it empty.
     */
    private final List<Intent> seen = new ArrayList<>();

    /** Counts the OrderRefreshEvents posted while registered. */
    public static class Refreshes {
        int count;

        @Subscribe
        public void on(OrderRefreshEvent e) {
            count++;
        }
    }

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // The test card is static, so a card picked in one test would otherwise already be
        // selected in the next.
        PaymentSession.setTestCard(null, null, null);
        // Guarded because only one test registers the counter.
        if (EventBus.getDefault().isRegistered(refreshes)) {
            EventBus.getDefault().unregister(refreshes);
        }
    }

    @Test
    public void pointsPayASingleOrderAndRefuseWhenShort() {
        String phone = "5550110001";
        Backend.login(phone);
        server.store().addPoints(phone, 2000);
        // MainActivity is open underneath, as when the user came from its tabs: it takes PaySuccessEvent.
        Robolectric.buildActivity(MainActivity.class).setup();
        JsonObject order = checkout(1);
        ActivityController<TPayActivity> pay = pay(order);
        // The order total comes back in cents, so a total of 1171 is shown as "$ 11.71" and costs
        // 1171 points.
        assertEquals("$ 11.71", text(pay.get(), R.id.tv_price));
        assertEquals("Balance:  2000  points", text(pay.get(), R.id.tv_shengyu));
        // With no way selected, pressing pay only asks for one.
        click(pay.get(), R.id.btn_loginout);
        assertEquals("Select pay type", ShadowToast.getTextOfLatestToast());
        click(pay.get(), R.id.rl_container_wx);
        click(pay.get(), R.id.btn_loginout);
        assertEquals("coming soon", ShadowToast.getTextOfLatestToast());

        confirm(pay.get(), R.id.rl_container_jifen);
        started(MainActivity.class);
        // PaySuccessEvent: the single order is fetched again and, being paid, opens the order screen.
        started(TOrderActivity.class);
        // 2000 - 1171 leaves 829, which the refused second order must not change.
        assertEquals(2000 - 1171, server.store().points(phone));
        assertEquals("paid", get("/api/orders/" + no(order)).get("status").getAsString());

        // Paid already: the re-check refuses before charging; short of points: the server's refusal.
        confirm(pay(order).get(), R.id.rl_container_jifen);
        toast("Payment timed out, please try again");
        JsonObject second = checkout(5);
        confirm(pay(second).get(), R.id.rl_container_jifen);
        toast("Not enough points");
        assertEquals(829, server.store().points(phone));
        assertEquals("unpaid", get("/api/orders/" + no(second)).get("status").getAsString());
    }

    @Test
    public void cardAndAlipayStayUnpaidAndBackRefreshesTheOrders() {
        Backend.login("5550110002");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Two products give several sub-orders, so the pay screen gets isSingle false.
        JsonObject order = checkout(1, 5);
        ActivityController<TPayActivity> pay = pay(order);
        click(pay.get(), R.id.rl_container_card);
        click(pay.get(), R.id.btn_loginout);
        assertEquals("Select one card", ShadowToast.getTextOfLatestToast());
        PaymentSession.setTestCard("card_1", "Visa", "4242");
        click(pay.get(), R.id.tv_select_card);
        assertEquals("Visa ending in 4242", text(pay.get(), R.id.tv_card));
        confirm(pay.get(), R.id.rl_container_card);
        toast("Card payments are not available");

        // Alipay opens the billing page; its way back re-checks the order, which is unpaid: several sub-orders → result screen.
        alipayAndBack(pay.get(), no(order));
        Intent result = started(PayResultActivity.class);
        assertEquals(false, result.getBooleanExtra("isSuccess", true));
        assertEquals("unpaid", get("/api/orders/" + no(order)).get("status").getAsString());

        EventBus.getDefault().register(refreshes);
        // Clears earlier starts so the MainActivity found next can only come from this back press.
        seen.clear();
        pay.get().onBackPressed();
        // Confirming the leave dialog posts one OrderRefreshEvent and returns to the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dright).performClick();
        assertEquals(1, refreshes.count);
        started(MainActivity.class);

        // A single order comes back, through the main screen, to its pre-order screen while unpaid.
        JsonObject single = checkout(2);
        alipayAndBack(pay(single).get(), no(single));
        started(MainActivity.class);
        Intent again = started(TPreOrderActivity.class);
        // Building the pre-order screen from that intent checks it can open with what the main
        // screen passed.
        Robolectric.buildActivity(TPreOrderActivity.class, again).setup();
    }

    @Test
    public void buyingPointsWithPointsCreditsTheScore() {
        String phone = "5550110003";
        Backend.login(phone);
        server.store().addPoints(phone, 1500);
        ActivityController<PayPointActivity> points = Robolectric.buildActivity(PayPointActivity.class).setup();
        // The commit button appears only once the point packages have loaded, so the list rows
        // exist to be clicked.
        Backend.waitFor(() -> points.get().findViewById(R.id.view_btn_commit).getVisibility() == View.VISIBLE);
        RecyclerView list = points.get().findViewById(R.id.recy_point_pay);
        View third = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("2400 points", text(third, R.id.tv_paypoint_count));
        assertEquals("$20", text(third, R.id.tv_paypoint_money));
        assertEquals("20%", text(third, R.id.tv_paypoint_discount));

        // 2400 points cost 2000: more than the balance, so the server refuses and nothing is credited.
        third.performClick();
        click(points.get(), R.id.view_btn_commit);
        Intent next = started(TPayActivity.class);
        // The price extra is the package's money in cents: $20 becomes 2000.
        assertEquals(2000, next.getIntExtra("price", 0));
        confirm(Robolectric.buildActivity(TPayActivity.class, next).setup().get(), R.id.rl_container_jifen);
        toast("Not enough points");
        assertEquals(1500, server.store().points(phone));

        // Alipay leaves the point order unpaid: its way back shows the failed result, not the main screen.
        ActivityController<TPayActivity> ali = Robolectric.buildActivity(TPayActivity.class, next).setup();
        alipayAndBack(ali.get(), next.getStringExtra("orderid"));
        assertEquals(false, started(PayResultActivity.class).getBooleanExtra("isSuccess", true));
        assertTrue(ali.get().isFinishing());
        // Holds only because started() drained every start so far into seen.
        assertTrue(seen.stream().noneMatch(i -> i.getComponent().getClassName().equals(MainActivity.class.getName())));
        assertEquals(1500, server.store().points(phone));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        click(points.get(), R.id.view_btn_commit);
        next = started(TPayActivity.class);
        assertEquals("unpaid", get("/api/orders/" + next.getStringExtra("orderid")).get("status").getAsString());
        ActivityController<TPayActivity> pay = Robolectric.buildActivity(TPayActivity.class, next).setup();
        confirm(pay.get(), R.id.rl_container_jifen);
        started(PayPointSuccessActivity.class);
        // Position 2 costs 1000 points and credits 1100, so 1500 becomes 1600.
        assertEquals(1500 - 1000 + 1100, server.store().points(phone));
    }

    @Test
    public void payResultAndTheCardOnlyScreen() {
        // Needs no login: the result screen reads only the isSuccess extra.
        ActivityController<PayResultActivity> ok = Robolectric.buildActivity(PayResultActivity.class,
                new Intent().putExtra("isSuccess", true)).setup();
        assertEquals("Payment succeeded", text(ok.get(), R.id.tv_pay_result));
        assertEquals("Success", text(ok.get(), R.id.tv_title));
        ActivityController<PayResultActivity> bad = Robolectric.buildActivity(PayResultActivity.class,
                new Intent().putExtra("isSuccess", false)).setup();
        assertEquals("Payment failed", text(bad.get(), R.id.tv_pay_result));
        assertEquals("Failed", text(bad.get(), R.id.tv_title));

        Backend.login("5550110004");
        String no = no(checkout(1));
        ActivityController<TPayCardActivity> card = Robolectric.buildActivity(TPayCardActivity.class,
                new Intent().putExtra("orderid", no)).setup();
        click(card.get(), R.id.btn_commit);
        toast("Select one card");
        PaymentSession.setTestCard("card_2", "Visa", "1881");
        click(card.get(), R.id.btn_card);
        assertEquals("Visa ending in 1881", text(card.get(), R.id.tv_card));
        click(card.get(), R.id.btn_commit);
        toast("Card payments are not available");
        // The card refusal leaves the order untouched on the server.
        assertEquals("unpaid", get("/api/orders/" + no).get("status").getAsString());
    }

    /** Puts these products of market 1 in the cart and checks them out (JSON, as TShoppingCartActivity does). */
    private static JsonObject checkout(int... products) {
        // Only the last reply is kept, because each reply carries the whole cart. With no products
        // the cart stays null and the loop below throws.
        JsonObject cart = null;
        for (int id : products) {
            cart = Backend.post("/api/carts", "market_id=1&quantity=1&product_id=" + id).getAsJsonObject("data");
        }
        JsonArray ids = new JsonArray();
        // Items are grouped by day; every item id of every day is checked out together.
        for (JsonElement day : cart.getAsJsonArray("carts")) {
            for (JsonElement item : day.getAsJsonObject().getAsJsonArray("items")) {
                ids.add(item.getAsJsonObject().get("id"));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("market_id", "1");
        body.add("item_ids", ids);
        return send("/api/carts/checkout", body.toString());
    }

    private static JsonObject get(String path) {
        return send(path, null);
    }

    /** GET, or POST of a JSON body, as the stored user; returns the reply's data. */
    private static JsonObject send(String path, String json) {
        try {
            // The server's base URL comes from the takeout.server system property.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("takeout.server") + path).openConnection();
            // Uses the token saved under login_token, so each request acts as the user the test
            // logged in.
            c.setRequestProperty("Authorization", "Bearer " + PreferenceManager.getSharedPreferences("login_token", ""));
            // A null body means GET; setting doOutput makes HttpURLConnection send a POST.
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes("UTF-8"));
                }
            }
            // Only the reply's data member is returned. An error status makes getInputStream
            // throw, and that surfaces below as a RuntimeException.
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String no(JsonObject order) {
        return order.get("order_no").getAsString();
    }

    /** Starts TPayActivity with the extras TPreOrderActivity gives it. */
    private static ActivityController<TPayActivity> pay(JsonObject order) {
        // isSingle is true when the checkout made exactly one sub-order. The balance is the user's
        // points at checkout time.
        Intent intent = new Intent().putExtra("orderid", no(order)).putExtra("price", order.get("total").getAsInt())
                .putExtra("isSingle", order.getAsJsonArray("orders").size() == 1)
                .putExtra("balance", order.getAsJsonObject("user").get("points").getAsInt()).putExtra("confirm", false);
        return Robolectric.buildActivity(TPayActivity.class, intent).setup();
    }

    /** Pays with Alipay, which opens the billing page, and follows the page's link back to the app. */
    private static void alipayAndBack(Activity pay, String no) {
        confirm(pay, R.id.rl_container_ali);
        WebView wb = pay.findViewById(R.id.wb);
        // The WebView stays hidden until the billing page is loaded, so the URL check waits for
        // it.
        Backend.waitFor(() -> wb.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf(wb).getLastLoadedUrl().contains("/pages/citcon?order_no=" + no));
        // Calls the activity's own WebViewClient with the return link, as the page would on
        // leaving. That makes the screen re-check the order and pick the next screen.
        shadowOf(wb).getWebViewClient().shouldOverrideUrlLoading(wb, "http://shop.example/pay_success?order_no=" + no);
    }

    /** Picks a way to pay, presses pay and confirms the dialog. */
    private static void confirm(Activity pay, int way) {
        click(pay, way);
        click(pay, R.id.btn_loginout);
        // The pay dialog's right button confirms; without it nothing is charged.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dright).performClick();
    }

    /** Waits until one of this type is started (by any activity: Robolectric keeps one list) and returns its intent. */
    private Intent started(Class<?> type) {
        Backend.waitFor(() -> {
            // Moves every pending start into seen, including ones other calls will look for later.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                seen.add(i);
            }
            return seen.stream().anyMatch(i -> i.getComponent().getClassName().equals(type.getName()));
        });
        // The first match is returned and removed, so asking twice for one type needs two starts.
        Intent found = seen.stream().filter(i -> i.getComponent().getClassName().equals(type.getName())).findFirst().get();
        seen.remove(found);
        return found;
    }

    /** Waits for a toast that starts with this text. */
    private static void toast(String text) {
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        Backend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window through the decor view.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
