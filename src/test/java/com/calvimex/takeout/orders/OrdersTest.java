/*
 * Drives the main screen's order tab against the backend. Page 0 lists unpaid orders, page 1 paid
 * ones, and page 2 canceled and done ones, and the tests cover paging, list failures, cancel and
 * delete, the info and track buttons, live tracking and chat. Every order comes from cart checkout
 * through order, and paid then pays it with points and records the charged total in totals for the
 * refund check. The page helpers read the fragments inside the order tab's ViewPager, so orderTab
 * must run first. The tracking tests swap RxJava's computation scheduler for a TestScheduler, so
 * the ten-second polling moves only when the test advances the clock.
 */
package com.calvimex.takeout.orders;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyachi.stepview.HorizontalStepView;
import com.baoyachi.stepview.bean.StepBean;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.ui.LActivity.TrackOrderActivity;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.calvimex.takeout.ui.activity.TOrderActivity;
import com.calvimex.takeout.ui.activity.TPreOrderActivity;
import com.calvimex.takeout.ui.fragment.THomeMainOrderFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Rule;
import org.junit.rules.TestRule;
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
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order tab's jobs (issue 12) against the backend from stubs/: orders come from checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Rule
    public final TestRule settle = Backend.settle();

    /**
     * A static counter, so each setUp logs in a user no earlier test used, with no orders of its
     * own. A counter of 7 gives the suffix 007.
     */
    private static int users;
    private String phone;
    /**
     * Maps an order number to the total its points charge reported. Only paid fills it, and it is
     * read to check the refund after a cancel.
     */
    private final Map<String, Integer> totals = new HashMap<>();

    @Before
    public void setUp() {
        Backend.start();
        phone = "5551200" + String.format("%03d", users++);
        Backend.login(phone);
    }

    /** An unpaid order from checkout: the product goes into the cart, then its line is checked out. */
    private static String order(int market, int product) {
        // Reads the id of the first item of the first cart in the reply and checks out that one
        // line, returning the new order's number.
        JsonObject cart = Backend.post("/api/carts", "market_id=" + market + "&product_id=" + product + "&quantity=1");
        int line = cart.getAsJsonObject("data").getAsJsonArray("carts").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsInt();
        return postJson("/api/carts/checkout", "{\"market_id\":" + market + ",\"item_ids\":[" + line + "]}")
                .getAsJsonObject("data").get("order_no").getAsString();
    }

    /** A paid order: paid with points the test gives the user. */
    private String paid(int market, int product) {
        String no = order(market, product);
        // 5000 points are given just before each charge so it can be paid.
        Backend.start().store().addPoints(phone, 5000);
        JsonObject reply = Backend.post("/api/orders/" + no + "/points_charges", "");
        // A code of 200 means the charge succeeded. The reply's data.total is what a later cancel
        // is expected to return.
        assertEquals(200, reply.get("code").getAsInt());
        totals.put(no, reply.getAsJsonObject("data").get("total").getAsInt());
        return no;
    }

    /**
     * Sends a JSON POST with the stored login token as a Bearer header. Any I/O or parse failure
     * is rethrown unchecked so callers need not declare it.
     */
    private static JsonObject postJson(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("takeout.server") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Bearer " + PreferenceManager.getSharedPreferences("login_token", ""));
            c.setRequestProperty("Content-Type", "application/json");
            // The body stream is closed before the reply is read.
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The main screen on its order tab, each page's first load arrived. */
    private static ActivityController<MainActivity> orderTab() {
        // Idling lets the tab's pages be created. The wait then holds until none of the three
        // pages is still refreshing or loading its first list.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rl_container_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(() -> !refreshing(main, 0) && !refreshing(main, 1) && !refreshing(main, 2));
        return main;
    }

    private static View tab(ActivityController<MainActivity> main) {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof THomeMainOrderFragment) {
                return f.getView();
            }
        }
        // Fails the test at once instead of returning null to the caller.
        throw new AssertionError("no order tab");
    }

    private static Fragment page(ActivityController<MainActivity> main, int i) {
        ViewPager vp = tab(main).findViewById(R.id.vp);
        // The helpers read getView() of what getItem returns, so they depend on it handing back
        // the page already shown, not a new fragment.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
    }

    private static SmartRefreshLayout refresh(ActivityController<MainActivity> main, int i) {
        return page(main, i).getView().findViewById(R.id.refreshLayout);
    }

    private static boolean refreshing(ActivityController<MainActivity> main, int i) {
        SmartRefreshLayout r = refresh(main, i);
        // True while either a refresh or a load more is running.
        return r.isRefreshing() || r.isLoading();
    }

    /** The order numbers a page lists. */
    @SuppressWarnings("unchecked")
    private static List<String> listed(ActivityController<MainActivity> main, int i) {
        RecyclerView rv = page(main, i).getView().findViewById(R.id.rv_datas);
        List<String> nos = new ArrayList<>();
        for (TOrderResp o : ((BaseQuickAdapter<TOrderResp, ?>) rv.getAdapter()).getData()) {
            nos.add(o.getOrder_no());
        }
        return nos;
    }

    /** The row of page i at position p, laid out. */
    private static View row(ActivityController<MainActivity> main, int i, int p) {
        RecyclerView rv = page(main, i).getView().findViewById(R.id.rv_datas);
        // Measuring and laying out at 1080 by 4000 makes the RecyclerView bind its rows. Before
        // layout, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(p).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> list(String... nos) {
        List<String> l = new ArrayList<>();
        for (String no : nos) {
            l.add(no);
        }
        return l;
    }

    @Test
    public void eachPageListsItsOwnStatusAndPagesOn() {
        // One order per page: unpaid at market 1, paid at market 2, and one from market 3 canceled
        // after checkout.
        String unpaid = order(1, 1);
        String paid = paid(2, 7);
        String canceled = order(3, 9);
        Backend.post("/api/orders/" + canceled + "/cancel", "");
        ActivityController<MainActivity> main = orderTab();
        // The tab strip's first child holds the title views, and the first title is the unpaid
        // status text.
        ViewGroup titles = (ViewGroup) ((ViewGroup) tab(main).findViewById(R.id.tablayout)).getChildAt(0);
        assertEquals(string(R.string.order_status_unpaid), ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals(list(unpaid), listed(main, 0));
        assertEquals(list(paid), listed(main, 1));
        assertEquals(list(canceled), listed(main, 2));
        assertEquals(string(R.string.order_status_canceled), text(row(main, 2, 0), R.id.tv_status));

        // Eleven unpaid orders make two pages of ten; only the pulled page reloads.
        List<String> all = new ArrayList<>();
        // Ten more unpaid orders, alternating products 1 and 5. Each is put at the front since the
        // list is expected newest first, and with the first unpaid order last that makes eleven.
        for (int i = 0; i < 10; i++) {
            all.add(0, order(1, i % 2 == 0 ? 1 : 5));
        }
        all.add(unpaid);
        refresh(main, 0).autoRefresh();
        Backend.waitFor(() -> !refreshing(main, 0));
        // A refresh brings only the newest ten, and load more adds the eleventh, after which
        // autoLoadMore reports nothing left.
        assertEquals(all.subList(0, 10), listed(main, 0));
        // Pulling page 0 leaves page 1's list unchanged.
        assertEquals(list(paid), listed(main, 1));
        refresh(main, 0).autoLoadMore();
        Backend.waitFor(() -> !refreshing(main, 0));
        assertEquals(all, listed(main, 0));
        assertFalse(refresh(main, 0).autoLoadMore());
        assertEquals(list(canceled), listed(main, 2));
        // Recreated by the system (after a rotation, say), each page still lists its own orders only.
        main.recreate();
        // The recreated activity has new fragments, so the order fragment is looked up again. The
        // wait ends when its pages report 10, 1 and 1 rows, with -1 for a page not yet given a
        // view.
        Fragment orders = main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof THomeMainOrderFragment).findFirst().get();
        Backend.waitFor(() -> orders.getChildFragmentManager().getFragments().stream().map(f -> f.getView() == null ? -1
                : ((RecyclerView) f.getView().findViewById(R.id.rv_datas)).getAdapter().getItemCount()).collect(Collectors.toList())
                .equals(Arrays.asList(10, 1, 1)));
    }

    @Test
    public void listFailuresShowTheirMessage() throws Exception {
        ActivityController<MainActivity> main = orderTab();
        // An unknown token makes the server refuse. Its message is toasted, and load more stays
        // off on that page.
        PreferenceManager.setSharedPreferences("login_token", "expired");
        refresh(main, 1).autoRefresh();
        Backend.waitFor(() -> !refreshing(main, 1));
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh(main, 1).autoLoadMore());

        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // A closed port's address refuses connections, so the canceled page's refresh fails with
        // net_error.
        System.setProperty("takeout.server", "http://127.0.0.1:" + closed.getLocalPort());
        refresh(main, 2).autoRefresh();
        Backend.waitFor(() -> !refreshing(main, 2));
        assertEquals(string(R.string.net_error), ShadowToast.getTextOfLatestToast());
        Backend.start();
    }

    @Test
    public void cancelAndDeleteMoveOrdersAcrossPages() {
        String unpaid = order(1, 1);
        String paid = paid(2, 7);
        String done = paid(3, 9);
        // Marks the second paid order done in the store, which lists it on the third page.
        Backend.start().store().deliver(done, "done", "start", null, null);
        ActivityController<MainActivity> main = orderTab();
        row(main, 0, 0).findViewById(R.id.tv_cancel).performClick();
        confirm(R.string.dialog_unpaid_message);
        // The unpaid order moves to page 2, which then holds two orders, with the done one first.
        Backend.waitFor(() -> listed(main, 2).size() == 2 && !refreshing(main, 0));
        assertEquals(list(), listed(main, 0));
        assertEquals(list(done, unpaid), listed(main, 2));

        // The balance before canceling the paid order. The cancel must add back its charged total,
        // so a balance b becomes b plus totals.get(paid).
        int points = Backend.start().store().points(phone);
        row(main, 1, 0).findViewById(R.id.tv_cancel).performClick();
        confirm(R.string.dialog_paid_message);
        Backend.waitFor(() -> listed(main, 2).size() == 3 && !refreshing(main, 1));
        assertEquals(list(), listed(main, 1));
        assertEquals(list(done, paid, unpaid), listed(main, 2));
        assertEquals(points + totals.get(paid), Backend.start().store().points(phone));

        for (String gone : new String[]{done, unpaid}) {
            // The row is looked up by order number each time, as deleting one order shifts the
            // others' positions.
            row(main, 2, listed(main, 2).indexOf(gone)).findViewById(R.id.tv_delete).performClick();
            confirm(R.string.dialog_delete_message);
            Backend.waitFor(() -> !listed(main, 2).contains(gone) && !refreshing(main, 2));
        }
        assertEquals(list(paid), listed(main, 2));
    }

    @Test
    public void cancelRefusedByTheServerShowsWhy() {
        String no = order(1, 5);
        ActivityController<MainActivity> main = orderTab();
        // Canceled on the server after the tab loaded, so the row still offers a cancel. The app's
        // attempt is refused, and the server's text is toasted. The order staying on the unpaid
        // page shows the list was not reloaded.
        Backend.post("/api/orders/" + no + "/cancel", "");
        row(main, 0, 0).findViewById(R.id.tv_cancel).performClick();
        confirm(R.string.dialog_unpaid_message);
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A canceled order can't be canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(list(no), listed(main, 0));
    }

    private static void confirm(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(string(message), ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The tests use btn_dleft as the confirming button.
        dialog.findViewById(R.id.btn_dleft).performClick();
    }

    @Test
    public void infoOpensPayAgainOrTheOrderWithItsCode() throws Exception {
        String unpaid = order(1, 1);
        String paid = paid(1, 5);
        String done = paid(2, 7);
        Backend.start().store().deliver(done, "done", "start", null, null);
        ActivityController<MainActivity> main = orderTab();
        // Info on an unpaid row opens TPreOrderActivity with "confirm" set and the order as
        // "data".
        row(main, 0, 0).findViewById(R.id.tv_info).performClick();
        Intent again = started(main);
        assertEquals(TPreOrderActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("confirm", false));
        assertEquals(unpaid, ((TOrderResp) again.getParcelableExtra("data")).getOrder_no());
        // Handed between screens, the order comes back from its parcel with its tax.
        Parcel parcel = Parcel.obtain();
        again.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Without this loader the copy's extras could not be turned back into a TOrderResp.
        copy.setExtrasClassLoader(TOrderResp.class.getClassLoader());
        // A delta of 0 asks for exactly 0.08 after the parcel round trip.
        assertEquals(0.08, ((TOrderResp) copy.getParcelableExtra("data")).getTax(), 0);
        TPreOrderActivity pay = Robolectric.buildActivity(TPreOrderActivity.class, again).setup().get();
        assertEquals(View.GONE, pay.findViewById(R.id.tv_tipp1).getVisibility());

        row(main, 1, 0).findViewById(R.id.tv_info).performClick();
        TOrderActivity order = Robolectric.buildActivity(TOrderActivity.class, started(main)).setup().get();
        assertEquals(string(R.string.order_status_paid), text(order.getWindow().getDecorView(), R.id.tv_status));
        // The pickup time ends with the window 11:30-13:30.
        assertTrue(text(order.getWindow().getDecorView(), R.id.tv_take_time).endsWith(" 11:30-13:30"));
        assertEquals("Taco Corner", text(order.getWindow().getDecorView(), R.id.tv_shopname));
        assertEquals(string(R.string.order_detail_ordernum) + " " + paid, text(order.getWindow().getDecorView(), R.id.tv_order_num));
        assertEquals(1, ((RecyclerView) order.findViewById(R.id.rv_datas)).getAdapter().getItemCount());
        // The detail's QR image decodes to the order number itself.
        assertEquals(paid, qr(order));
        assertEquals(View.VISIBLE, order.findViewById(R.id.bt_track_order).getVisibility());

        // A done order's info button reads look_more, and its detail hides both tracking and the
        // QR code.
        View doneRow = row(main, 2, 0);
        assertEquals(string(R.string.look_more), text(doneRow, R.id.tv_info));
        doneRow.findViewById(R.id.tv_info).performClick();
        TOrderActivity doneOrder = Robolectric.buildActivity(TOrderActivity.class, started(main)).setup().get();
        assertEquals(string(R.string.order_status_done), text(doneOrder.getWindow().getDecorView(), R.id.tv_status));
        assertEquals(View.GONE, doneOrder.findViewById(R.id.bt_track_order).getVisibility());
        assertEquals(View.GONE, doneOrder.findViewById(R.id.linear_qrcode).getVisibility());
    }

    /** The one screen the app started once the reply arrived (a reply reaching every page would start three). */
    private static Intent started(ActivityController<MainActivity> main) {
        Backend.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        return next;
    }

    /**
     * Reads the ImageView's bitmap as ARGB pixels and decodes it with ZXing's QR reader, which
     * throws if it finds no code.
     */
    private static String qr(TOrderActivity order) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) order.findViewById(R.id.iv_code)).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    @Test
    public void trackingFollowsTheDriverEveryTenSecondsUntilClosed() throws Exception {
        String no = paid(1, 1);
        // The TestScheduler stands in for the computation scheduler. The schedule hook counts
        // every task handed to any scheduler, so the test can see whether polling still schedules
        // work.
        TestScheduler clock = new TestScheduler();
        AtomicInteger scheduled = new AtomicInteger();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setScheduleHandler(r -> {
            scheduled.incrementAndGet();
            return r;
        });
        try {
            ActivityController<MainActivity> main = orderTab();
            row(main, 1, 0).findViewById(R.id.tv_track_order).performClick();
            ActivityController<TrackOrderActivity> track = Robolectric.buildActivity(TrackOrderActivity.class, started(main)).setup();
            TrackOrderActivity t = track.get();
            // A one-element array lets the callback store the map for the test.
            GoogleMap[] map = new GoogleMap[1];
            ((SupportMapFragment) t.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
            Backend.waitFor(() -> t.findViewById(R.id.card_track_order).getVisibility() == View.VISIBLE);
            assertEquals("Downtown Market", text(t.getWindow().getDecorView(), R.id.tv_seller_name));
            assertTrue(text(t.getWindow().getDecorView(), R.id.tv_arrive_time_detail).endsWith(" 11:30"));
            // The four step states as read by steps, before the driver sets out.
            assertEquals("[0, -1, -1, -1]", steps(t));
            assertEquals(new LatLng(34.0525, -118.2440), map[0].getCameraPosition().target);

            // The store now has the driver on the way at a new position. Advancing ten seconds
            // lets one poll fetch it, after which the steps and the camera follow, at zoom 13.
            Backend.start().store().deliver(no, "on_the_way", "depart", "34.06", "-118.25");
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            Backend.waitFor(() -> steps(t).equals("[1, 1, 0, -1]"));
            assertEquals(new LatLng(34.06, -118.25), map[0].getCameraPosition().target);
            assertEquals(13f, map[0].getCameraPosition().zoom, 0f);

            // After destroy, thirty more seconds, three polling periods, schedule no task, showing
            // the polling was stopped.
            track.pause().stop().destroy();
            int before = scheduled.get();
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            assertEquals(before, scheduled.get());
        } finally {
            // Later tests get the real schedulers back even if an assertion failed.
            RxJavaPlugins.reset();
        }
    }

    @SuppressWarnings("unchecked")
    private static String steps(TrackOrderActivity t) throws Exception {
        // The step states are held in the view's private steps field, read here by reflection.
        Field f = HorizontalStepView.class.getDeclaredField("steps");
        f.setAccessible(true);
        List<Integer> states = new ArrayList<>();
        for (StepBean b : (List<StepBean>) f.get(t.findViewById(R.id.step_view))) {
            states.add(b.getState());
        }
        return states.toString();
    }

    @Test
    public void trackingFetchFailureShowsTheNetError() {
        String no = paid(1, 5);
        // With the expired token the tracking fetch fails, so net_error is toasted and the
        // tracking card stays hidden.
        PreferenceManager.setSharedPreferences("login_token", "expired");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackOrderActivity.class).putExtra("order_no", no);
        ActivityController<TrackOrderActivity> track = Robolectric.buildActivity(TrackOrderActivity.class, intent).setup();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(string(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, track.get().findViewById(R.id.card_track_order).getVisibility());
        // Closed, as the other tracking tests do: its ten-second polling would go on into later tests.
        track.pause().stop().destroy();
    }

    @Test
    public void chatCarriesTheUserAndTheOrder() {
        String no = paid(2, 7);
        // The chat screen is expected to take the name and phone from these preferences.
        PreferenceManager.setSharedPreferences("name", "Ana");
        PreferenceManager.setSharedPreferences("phone_number", phone);
        ActivityController<MainActivity> main = orderTab();
        row(main, 1, 0).findViewById(R.id.tv_info).performClick();
        TOrderActivity order = Robolectric.buildActivity(TOrderActivity.class, started(main)).setup().get();
        // The more button on both the detail and tracking screens starts the chat for that order.
        order.findViewById(R.id.iv_more).performClick();
        chat(shadowOf(order).getNextStartedActivity(), no);

        order.findViewById(R.id.bt_track_order).performClick();
        ActivityController<TrackOrderActivity> track = Robolectric.buildActivity(TrackOrderActivity.class,
                shadowOf(order).getNextStartedActivity()).setup();
        track.get().findViewById(R.id.iv_more).performClick();
        chat(shadowOf(track.get()).getNextStartedActivity(), no);
        track.pause().stop().destroy();
    }

    /**
     * Checks that the chat intent carries a map of the order number, name and phone under the keys
     * shown. It also checks a pre-filled message of the order number label, a colon and the
     * number.
     */
    private void chat(Intent chat, String no) {
        assertEquals(MQConversationActivity.class.getName(), chat.getComponent().getClassName());
        HashMap<String, String> info = new HashMap<>();
        info.put("oreder_num", no);
        info.put("name", "Ana");
        info.put("tel", phone);
        assertEquals(info, chat.getSerializableExtra("clientInfo"));
        assertEquals(string(R.string.order_detail_ordernum) + ":" + no, chat.getStringExtra("preSendTextMessage"));
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
