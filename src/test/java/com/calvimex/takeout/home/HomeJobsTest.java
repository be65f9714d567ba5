package com.calvimex.takeout.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.event.TShoppingCartAnimationEvent;
import com.calvimex.takeout.model.event.TShoppingCartNumEvent;
import com.calvimex.takeout.ui.LActivity.MarketsActivity;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.calvimex.takeout.util.LocationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of issue 9 (home, markets, products, search) from MainActivity against the backend from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class HomeJobsTest {

    private Application app;
    private ActivityController<MainActivity> running;
    /** The last cart count posted to the badge, and the add-to-cart animations asked for. */
    private int badge = -1;
    private int flights;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        forgetLocation();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        forgetLocation();
    }

    @Test
    public void homeShowsTheNearestMarketsWeekAndRetriesAFailedLoad() {
        locate(33.99, -118.47);
        MainActivity main = home();
        assertEquals("Harbor Market", text(main, R.id.tv_address));
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());
        for (int id : new int[]{R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertTrue(products(main).contains("Poke bowl"));

        locate(34.13, -118.32);
        main = home();
        assertEquals("Hillside Market", text(main, R.id.tv_address));
        assertFalse(products(main).contains("Poke bowl"));

        // Offline, a market load is not sent: the pages show the network error; its button loads the chosen market.
        main.findViewById(R.id.ll_location_container).performClick();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        click(popupRows(), 2);
        assertEquals("Downtown Market", text(main, R.id.tv_address));
        View error = pageView(main).findViewById(R.id.rl_net_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        network.setActiveNetworkInfo(online);
        error.findViewById(R.id.btn_refresh).performClick();
        final MainActivity shown = main;
        Backend.waitFor(() -> error.getVisibility() == View.GONE);
        assertTrue(products(shown).contains("Chicken rice bowl"));
    }

    @Test
    public void choosingAMarketInThePopupOrTheMapReloadsHomeAndTheCartCount() {
        Backend.login("5550009002");
        Backend.post("/api/carts", "market_id=1&product_id=1&quantity=3");
        Backend.post("/api/carts", "market_id=2&product_id=7&quantity=2");
        locate(34.05, -118.24);
        MainActivity main = home();
        Backend.waitFor(() -> badge == 3);
        main.findViewById(R.id.ll_location_container).performClick();
        assertEquals(Arrays.asList("Nearby markets", "Downtown Market(11:30-13:30)", "Hillside Market(11:00-13:00)",
                "Harbor Market(12:00-14:00)"), rows(popupRows()));
        click(popupRows(), 3);
        final MainActivity shown = main;
        Backend.waitFor(() -> badge == 2 && products(shown).contains("Poke bowl"));
        assertEquals("Harbor Market", text(main, R.id.tv_address));

        // The popup now starts with the history; "check more" opens the map screen, nearest first.
        main.findViewById(R.id.ll_location_container).performClick();
        assertEquals(Arrays.asList("Recent markets", "Harbor Market(12:00-14:00)", "Nearby markets"), rows(popupRows()).subList(0, 3));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_check_more).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MarketsActivity map = Robolectric.buildActivity(MarketsActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = map.findViewById(R.id.recy_search_markets);
        assertEquals(Arrays.asList("Downtown Market", "Hillside Market", "Harbor Market"), rows(list));

        // A place picked near Hillside sorts the list again; choosing its first row switches home to it.
        ((FloatingSearchView) map.findViewById(R.id.floating_search_view)).setSearchFocused(true);
        Intent picker = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(PlacePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(map).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("name", "Canyon").putExtra("latitude", 34.13).putExtra("longitude", -118.33));
        assertEquals(Arrays.asList("Hillside Market", "Downtown Market", "Harbor Market"), rows(list));
        click(list, 0);
        assertTrue(map.isFinishing());
        Backend.waitFor(() -> badge == 0 && products(shown).contains("Turkey sandwich"));
        assertEquals("Hillside Market", text(main, R.id.tv_address));
    }

    private MainActivity home() {
        if (running != null) {
            running.pause().stop().destroy();
        }
        running = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = running.get();
        Backend.waitFor(() -> page(main) != null && page(main).getChildCount() > 0);
        return main;
    }

    private RecyclerView popupRows() {
        return laidOut((RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_datas));
    }

    /** The text of each row: its first TextView with text. */
    private static List<String> rows(RecyclerView rv) {
        laidOut(rv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rows.add(firstText(rv.findViewHolderForAdapterPosition(i).itemView));
        }
        return rows;
    }

    private static String firstText(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void click(RecyclerView rv, int position) {
        laidOut(rv).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lays a list out on a tall screen, so that every row has a view. */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    @Subscribe
    public void onEvent(TShoppingCartNumEvent event) {
        badge = event.getNum();
    }

    @Subscribe
    public void onEvent(TShoppingCartAnimationEvent event) {
        flights++;
    }

    /** The view of the day page shown. */
    private static View pageView(MainActivity main) {
        ViewPager vp = main.findViewById(R.id.vp);
        if (vp.getAdapter() == null || vp.getAdapter().getCount() == 0) {
            return null;
        }
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
    }

    private static RecyclerView page(MainActivity main) {
        View page = pageView(main);
        return page == null ? null : (RecyclerView) page.findViewById(R.id.rv_datas);
    }

    private static List<String> products(MainActivity main) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = page(main);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void locate(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** LocationUtils keeps the first application's LocationManager and fix: each test starts without them. */
    private static void forgetLocation() throws Exception {
        java.lang.reflect.Field f = LocationUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
