/*
 * Hands push messages straight to MyFirebaseMessagingService.onMessageReceived and checks what
 * CanteenNotificationManager posts and which screen each notification's tap starts. A separate
 * test checks that a device token is registered with the backend at login and at app start and
 * removed at logout. Orders in paid, canceled and unpaid states are made first through cart
 * checkout over HTTP, so pushes can name each kind. Static state outlives a single test, so setUp
 * clears the notification manager's cached instance and tearDown clears the test token and the
 * RxJava hooks.
 */
package com.calvimex.takeout.misc;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.MainApplication;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.resp.TOrderResp;
import com.calvimex.takeout.notification.CanteenNotificationManager;
import com.calvimex.takeout.service.MyFirebaseMessagingService;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.calvimex.takeout.ui.activity.TLoginActivity;
import com.calvimex.takeout.ui.activity.TMeInfoActivity;
import com.calvimex.takeout.ui.activity.TOrderActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages handed in by the host (the push stand-in) and device registration, against the backend from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final TestRule settle = Backend.settle();

    /**
     * Kept as MainApplication so a test can run onCreate again.
     */
    private MainApplication app;
    /**
     * Its shadow lists the notifications posted under each id.
     */
    private NotificationManager nm;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = (MainApplication) RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager keeps the first Context it is given; each test has a new application.
        Field instance = CanteenNotificationManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // create() runs the service's onCreate before any message is handed to it.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        // Leaves no token behind, since the registration test's first step expects none.
        FirebaseInstanceId.setTestToken(null);
        // Removes scheduler handlers such as the trampoline io handler set in the second test.
        RxJavaPlugins.reset();
    }

    @Test
    public void pushMessagesPostNotificationsThatOpenTheOrderOrTheApp() throws Exception {
        Backend.login("5550001311");
        // All three orders belong to the logged-in user. Only the first is paid, and the second is
        // then canceled over the API.
        String paid = order("5550001311", true), canceled = order("5550001311", false), unpaid = order("5550001311", false);
        Backend.post("/api/orders/" + canceled + "/cancel", "");

        // A message with an order_no posts under ID_ORDER. For a paid order the tap opens
        // TOrderActivity with no "confirm" extra, and that screen shows the paid status and the
        // order number.
        push("message", "Order " + paid + " is ready", "order_no", paid);
        Intent tap = tap(CanteenNotificationManager.ID_ORDER, "Order " + paid + " is ready");
        assertEquals(TOrderActivity.class.getName(), tap.getComponent().getClassName());
        assertFalse(tap.hasExtra("confirm"));
        TOrderActivity detail = Robolectric.buildActivity(TOrderActivity.class, tap).setup().get();
        assertEquals(detail.getString(R.string.order_status_paid), text(detail, R.id.tv_status));
        assertTrue(text(detail, R.id.tv_order_num).endsWith(paid));

        // Unpaid and canceled orders get "confirm", each with its own order.
        for (String no : new String[]{canceled, unpaid}) {
            push("message", "About " + no, "order_no", no);
            tap = tap(CanteenNotificationManager.ID_ORDER, "About " + no);
            assertEquals(TOrderActivity.class.getName(), tap.getComponent().getClassName());
            assertTrue(tap.getBooleanExtra("confirm", false));
            assertEquals(no, ((TOrderResp) tap.getParcelableExtra("data")).getOrder_no());
        }

        // Without an order_no the notification goes under ID_MAIN and opens MainActivity. The
        // count is two because the four order messages all reuse ID_ORDER and each replaces the
        // last, plus the one under ID_MAIN.
        push("message", "New dishes this week");
        tap = tap(CanteenNotificationManager.ID_MAIN, "New dishes this week");
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, shadowOf(nm).size());
    }

    @Test
    public void messagesWithoutTextOrWithAnUnknownOrderPostNothing() {
        // Work the service puts on the io scheduler now runs inside push. Idling the main looper
        // is then enough before counting, as there is no notification to wait for.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The first two messages lack a "message" entry, one carrying only an order number and one
        // only a title, and neither posts anything.
        push("order_no", "O1");
        push("title", "Hello");
        Backend.login("5550001312");
        // Even logged in, an order number that isn't the user's posts nothing.
        push("message", "Not yours", "order_no", "O999999");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void devicesAreRegisteredAtLoginAndStartAndDeletedAtLogout() {
        // No push token: nothing is registered.
        login("5550001313");
        // Checked at once, as the login helper has already waited for the login screen to close.
        assertEquals(Collections.emptyMap(), Backend.start().store().devices("5550001313"));

        FirebaseInstanceId.setTestToken("token-a");
        login("5550001314");
        Backend.waitFor(() -> Backend.start().store().devices("5550001314").containsKey("token-a"));
        // The store keeps Build.DEVICE as the name for the token.
        assertEquals(Build.DEVICE, Backend.start().store().devices("5550001314").get("token-a"));

        TMeInfoActivity me = Robolectric.buildActivity(TMeInfoActivity.class).setup().get();
        // Logging out from the profile screen removes the token, and the wait ends once that phone
        // has no devices left.
        me.findViewById(R.id.btn_loginout).performClick();
        Backend.waitFor(() -> Backend.start().store().devices("5550001314").isEmpty());

        // A later start of the app registers the stored user's device.
        Backend.login("5550001315");
        FirebaseInstanceId.setTestToken("token-b");
        // Running the application's onCreate again acts as a new start, registering token-b for
        // the phone stored by Backend.login.
        app.onCreate();
        Backend.waitFor(() -> Backend.start().store().devices("5550001315").containsKey("token-b"));
    }

    /**
     * Logs in through the login screen: it asks for a code, waits until the store has one for the
     * phone, types it in and waits for the screen to finish.
     */
    private void login(String phone) {
        TLoginActivity login = Robolectric.buildActivity(TLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        Backend.waitFor(() -> Backend.start().store().lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_sign_code)).setText(Backend.start().store().lastCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(login::isFinishing);
    }

    /**
     * Arguments come in key, value pairs, so push("message", "x", "order_no", "n") adds two data
     * entries.
     */
    private void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.example");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        service.onMessageReceived(message.build());
    }

    /** Waits for the notification with this text and returns the intent its tap starts; its channel must exist. */
    private Intent tap(int id, String text) {
        // The exact text is awaited because an earlier notification may still occupy the same id.
        Backend.waitFor(() -> shadowOf(nm).getNotification(id) != null
                && text.equals(shadowOf(shadowOf(nm).getNotification(id)).getContentText().toString()));
        Notification n = shadowOf(nm).getNotification(id);
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        // The intent the notification's pending intent would start, read without starting it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An order of one chicken rice bowl at market 1 for the logged-in user, paid with points when asked. */
    private static String order(String phone, boolean pay) throws Exception {
        // Puts one of product 1 from market 1 into the cart and takes the id of the first item of
        // the first cart in the reply.
        int item = Backend.post("/api/carts", "market_id=1&product_id=1&quantity=1").getAsJsonObject("data").getAsJsonArray("carts")
                .get(0).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsInt();
        // Checkout takes a JSON body, so it goes over a plain connection carrying the stored login
        // token. setDoOutput makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("takeout.server") + "/api/carts/checkout").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + PreferenceManager.getSharedPreferences("login_token", ""));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"market_id\":1,\"item_ids\":[" + item + "]}").getBytes("UTF-8"));
        String no = new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("data").get("order_no").getAsString();
        if (pay) {
            // The balance is raised first so the points charge can cover the order.
            Backend.start().store().addPoints(phone, 100000);
            Backend.post("/api/orders/" + no + "/points_charges", "");
        }
        return no;
    }
}
