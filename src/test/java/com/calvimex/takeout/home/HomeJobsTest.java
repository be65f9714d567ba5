/*
 * Runs the home, market, product and search screens from MainActivity under Robolectric against
 * the test backend. Location is faked through the shadow LocationManager and connectivity through
 * the shadow ConnectivityManager. The cart badge count and add-to-cart animations are caught by
 * registering this test on the default EventBus. Each test keeps at most one MainActivity in
 * running, destroying the old one before building another and at teardown, and LocationUtils'
 * static instance is cleared around each test so one test's fix cannot reach the next. Helpers lay
 * lists out at a tall fixed size so every adapter position has a view to read or click.
 */
package com.calvimex.takeout.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.event.TShoppingCartAnimationEvent;
import com.calvimex.takeout.model.event.TShoppingCartNumEvent;
import com.calvimex.takeout.ui.LActivity.ImageBrowseActivity;
import com.calvimex.takeout.ui.LActivity.MarketsActivity;
import com.calvimex.takeout.ui.LActivity.PayPointActivity;
import com.calvimex.takeout.ui.LActivity.ProductsDetailsActivity;
import com.calvimex.takeout.ui.LActivity.SearchMarketActivity;
import com.calvimex.takeout.ui.LActivity.SearchResultActivity;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.calvimex.takeout.ui.activity.TLoginActivity;
import com.calvimex.takeout.ui.activity.TWebViewActivity;
import com.calvimex.takeout.model.entity.TMarketBean;
import com.calvimex.takeout.ui.fragment.THomeMainFragment;
import com.calvimex.takeout.view.MarketPopup;
import com.google.gson.Gson;
import com.calvimex.takeout.util.LocationUtils;
import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.youth.banner.Banner;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of issue 9 (home, markets, products, search) from MainActivity against the backend from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class HomeJobsTest {

    @Rule
    public final TestRule settle = Backend.settle();

    private Application app;
    /**
     * The MainActivity currently built; home() and tearDown destroy it before another is made.
     */
    private ActivityController<MainActivity> running;
    /** The last cart count posted to the badge, and the add-to-cart animations asked for. */
    private int badge = -1;
    private int flights;
    /**
     * The active network first seen, kept so online(true) can restore it after online(false) set
     * none.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Grants the location permission to the app up front.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        forgetLocation();
        // Lets the two onEvent methods update badge and flights; tearDown unregisters, since the
        // default EventBus is shared across tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        if (running != null) {
            // Pause, stop and destroy, in lifecycle order.
            running.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(this);
        forgetLocation();
    }

    @Test
    public void homeShowsTheNearestMarketsWeekAndRetriesAFailedLoad() {
        // Near Harbor Market, which home then shows as the chosen market.
        locate(33.99, -118.47);
        MainActivity main = home();
        assertEquals("Harbor Market", text(main, R.id.tv_address));
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner).getVisibility());
        for (int id : new int[]{R.id.rl1, R.id.rl2, R.id.rl3, R.id.rl4, R.id.rl5}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertTrue(rows(page(main)).contains("Poke bowl"));
        String firstDay = text(main, R.id.tv_date);
        // The second day button moves the pager to page 1, which shows a different date.
        main.findViewById(R.id.rl2).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        assertNotEquals(firstDay, text(main, R.id.tv_date));

        // Near Hillside, a fresh home picks that market, whose page has no Poke bowl.
        locate(34.13, -118.32);
        main = home();
        assertEquals("Hillside Market", text(main, R.id.tv_address));
        assertFalse(rows(page(main)).contains("Poke bowl"));

        // Offline, a market load is not sent: the pages show the network error; its button loads the chosen market.
        main.findViewById(R.id.ll_location_container).performClick();
        // Offline before choosing, so the market's load is not sent and its page shows the network
        // error.
        online(false);
        click(popupRows(), 2);
        assertEquals("Downtown Market", text(main, R.id.tv_address));
        View error = pageView(main).findViewById(R.id.rl_net_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        online(true);
        error.findViewById(R.id.btn_refresh).performClick();
        // A final copy of main for the lambda, since main is reassigned above.
        final MainActivity shown = main;
        Backend.waitFor(() -> error.getVisibility() == View.GONE);
        assertTrue(rows(page(shown)).contains("Chicken rice bowl"));

        // Recreated by the system (after a rotation, say), the day pages keep their days.
        running.recreate();
        // After recreate, the pager's first child is read directly; its list still holds the
        // chosen market's products.
        ViewPager pager = running.get().findViewById(R.id.vp);
        assertTrue(rows((RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_datas)).contains("Chicken rice bowl"));
    }

    @Test
    public void offlineAtStartTheMarketBarLoadsTheListItself() {
        // markets is static; clearing it makes home start without a market list.
        THomeMainFragment.markets.clear(); // as in a new process
        online(false);
        running = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = running.get();
        // With no list and no network, no market is chosen and the pager has no pages.
        assertEquals(app.getString(R.string.select_market), text(main, R.id.tv_address));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount());
        online(true);
        main.findViewById(R.id.ll_location_container).performClick();
        // Back online, the bar loads the list itself and then opens the popup; the four rows are
        // one header and three markets.
        Backend.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        assertEquals(4, rows(popupRows()).size());
        // Position 1 is the first market under the header.
        click(popupRows(), 1);
        Backend.waitFor(() -> page(main) != null && page(main).getChildCount() > 0);
        assertEquals("Downtown Market", text(main, R.id.tv_address));
    }

    @Test
    public void choosingAMarketInThePopupOrTheMapReloadsHomeAndTheCartCount() {
        Backend.login("5550009002");
        // Market 1 holds 3 items and market 2 holds 2, so the badge shows which market's cart is
        // counted.
        Backend.post("/api/carts", "market_id=1&product_id=1&quantity=3");
        Backend.post("/api/carts", "market_id=2&product_id=7&quantity=2");
        locate(34.05, -118.24);
        MainActivity main = home();
        // Near Downtown, the badge counts market 1's 3 items.
        Backend.waitFor(() -> badge == 3);
        main.findViewById(R.id.ll_location_container).performClick();
        assertEquals(Arrays.asList("Nearby markets", "Downtown Market(11:30-13:30)", "Hillside Market(11:00-13:00)",
                "Harbor Market(12:00-14:00)"), rows(popupRows()));
        // Position 3 is Harbor; the badge becomes 2, the market-2 count, and its page shows Poke
        // bowl.
        click(popupRows(), 3);
        final MainActivity shown = main;
        Backend.waitFor(() -> badge == 2 && rows(page(shown)).contains("Poke bowl"));
        assertEquals("Harbor Market", text(main, R.id.tv_address));

        // The popup now starts with the history; "check more" opens the map screen, nearest first.
        main.findViewById(R.id.ll_location_container).performClick();
        // The recently chosen Harbor is listed under its own header before the nearby markets.
        assertEquals(Arrays.asList("Recent markets", "Harbor Market(12:00-14:00)", "Nearby markets"), rows(popupRows()).subList(0, 3));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_check_more).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        MarketsActivity map = Robolectric.buildActivity(MarketsActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = map.findViewById(R.id.recy_search_markets);
        // Only rows within the window are listed, ordered by distance from the current position.
        assertEquals(Arrays.asList("Downtown Market .3 mi", "Hillside Market 7.4 mi"), onScreen(list));

        // A place picked near Hillside sorts the list again; a tap on its second row switches home to it.
        ((FloatingSearchView) map.findViewById(R.id.floating_search_view)).setSearchFocused(true);
        Intent picker = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(PlacePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The place picker's result is faked with a name and coordinates near Hillside.
        shadowOf(map).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("name", "Canyon").putExtra("latitude", 34.13).putExtra("longitude", -118.33));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Distances are recomputed from the picked place and the list is sorted again.
        assertEquals(Arrays.asList("Hillside Market .6 mi", "Downtown Market 7.3 mi"), onScreen(list));
        // A real touch on the second row, Downtown, closes the map screen and switches home, where
        // the badge goes back to 3.
        tap(map, list.getChildAt(1));
        assertTrue(map.isFinishing());
        Backend.waitFor(() -> badge == 3 && rows(page(shown)).contains("Chicken rice bowl"));
        assertEquals("Downtown Market", text(main, R.id.tv_address));
    }

    @Test
    public void theMapScreenTakesAPlaceWithNoMarketListAndOpensOnAnEmptyOne() {
        // Opened without a list, a picked place is still shown on the map.
        ActivityController<MarketsActivity> bare = Robolectric.buildActivity(MarketsActivity.class).setup();
        // Lets pending main-thread work finish before the search field is focused.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((FloatingSearchView) bare.get().findViewById(R.id.floating_search_view)).setSearchFocused(true);
        // Focusing the search field starts the place picker for a result.
        Intent picker = shadowOf(bare.get()).getNextStartedActivityForResult().intent;
        shadowOf(bare.get()).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("name", "Canyon").putExtra("latitude", 34.13).putExtra("longitude", -118.33));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // No nearby market and no known position: "check more" opens the map screen with an empty list.
        MarketPopup popup = new MarketPopup(bare.get());
        // The popup gets an empty list and a null position.
        popup.setSource(new ArrayList<>(), null);
        popup.findViewById(R.id.tv_check_more).performClick();
        Intent next = shadowOf(bare.get()).getNextStartedActivity();
        MarketsActivity map = Robolectric.buildActivity(MarketsActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The map screen opened from it has an adapter with zero items.
        assertEquals(0, ((RecyclerView) map.findViewById(R.id.recy_search_markets)).getAdapter().getItemCount());
    }

    /** Name and distance of each market row that the screen's own layout shows, at least partly, with a height. */
    private static List<String> onScreen(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        int[] at = new int[2];
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            row.getLocationInWindow(at);
            // A row counts when it has a height and its top lies above the bottom of its root
            // view; rows laid out further down are left out.
            if (row.getHeight() > 0 && at[1] < row.getRootView().getHeight()) {
                shown.add(((TextView) row.findViewById(R.id.tv_market_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_market_distance)).getText());
            }
        }
        return shown;
    }

    /** A finger's tap on the middle of a view, sent to the activity's window as touch events. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN, then UP 50 ms later at the same point, go through the activity's touch dispatch;
        // idling afterwards runs the click Android posts on the UP.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void searchingMarketsFiltersByNameAndAddressAndKeepsTheHistory() {
        locate(34.05, -118.24);
        MainActivity main = home();
        // Opens the search screen with the selected market and the loaded list; next builds it
        // from the recorded intent.
        SearchMarketActivity.startSearch(main, THomeMainFragment.selectedMarket, THomeMainFragment.markets);
        ActivityController<SearchMarketActivity> search = next(main, SearchMarketActivity.class);
        assertEquals("Downtown Market", text(search.get(), R.id.tv_searchitem_name));
        assertEquals("120 Main St", text(search.get(), R.id.tv_searchitem_descrition));
        // No history is stored yet, so the history list has no adapter.
        assertEquals(null, ((RecyclerView) search.get().findViewById(R.id.recy_search_history)).getAdapter());

        search.get().findViewById(R.id.et_search).performClick();
        // Tapping the search field starts SearchResultActivity for a result, built here from that
        // intent.
        Intent intent = shadowOf(search.get()).getNextStartedActivityForResult().intent;
        ActivityController<SearchResultActivity> results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Toolbar bar = results.get().findViewById(R.id.action_bar);
        MenuItem item = bar.getMenu().findItem(R.id.search);
        // The search box is the menu item's action view, read once the item is expanded.
        item.expandActionView();
        SearchView box = (SearchView) item.getActionView();
        RecyclerView list = results.get().findViewById(R.id.recy_search_result);
        // Per the filter's purpose, "PIER" in capitals finds Harbor Market through its address,
        // not its name.
        box.setQuery("PIER", true);
        assertEquals(Arrays.asList("Harbor Market"), rows(list));
        box.setQuery("hill", true);
        assertEquals(Arrays.asList("Hillside Market"), rows(list));
        // A market with no address, whose name lacks "hill", matches nothing.
        TMarketBean noAddress = new Gson().fromJson("{\"id\":9,\"name\":\"Pier Market\"}", TMarketBean.class);
        assertEquals(0, SearchResultActivity.matchResult(new ArrayList<>(Arrays.asList(noAddress)), "hill").size());

        // The submitted query comes back as ACTION_SEARCH (the host sends it): it is kept and offered as a suggestion.
        results.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "hill"));
        // Saving the suggestion is asynchronous, so the test waits until the prefix "h" finds it.
        Backend.waitFor(() -> SearchResultActivity.getRecentSuggestions(app, "h").getCount() == 1);
        // Typing "h" without submitting fills the box's suggestion adapter with the one stored
        // query.
        box.setQuery("h", false);
        assertEquals(1, box.getSuggestionsAdapter().getCount());
        assertEquals("hill", ((SearchResultActivity.SearchSuggestionAdapter) box.getSuggestionsAdapter()).getSuggestionText(0));

        // A pick closes both screens and is stored as search history, shown at the next start.
        click(list, 0);
        // The pick closes the results screen and the search screen behind it.
        assertTrue(results.get().isFinishing());
        assertTrue(search.get().isFinishing());
        SearchMarketActivity.startSearch(main, THomeMainFragment.selectedMarket, THomeMainFragment.markets);
        search = next(main, SearchMarketActivity.class);
        // A new search screen lists the picked market as its history.
        assertEquals(Arrays.asList("Hillside Market"), rows((RecyclerView) search.get().findViewById(R.id.recy_search_history)));
    }

    @Test
    public void quickAddNeedsLoginAndAnOrderableProductThenCountsTheCart() {
        locate(34.13, -118.32);
        MainActivity main = home();
        buy(main, "Turkey sandwich");
        // Logged out, the buy button starts the login screen.
        assertEquals(TLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Backend.login("5550009004");
        buy(main, "Lentil soup");
        // Lentil soup is refused with the can_not_buy toast.
        assertEquals(app.getString(R.string.can_not_buy), ShadowToast.getTextOfLatestToast());
        buy(main, "Turkey sandwich");
        Backend.waitFor(() -> badge == 1);
        buy(main, "Turkey sandwich");
        Backend.waitFor(() -> badge == 2);
        // Only the two accepted adds asked for the animation; the refused tap and the logged-out
        // tap did not.
        assertEquals(2, flights);
    }

    @Test
    public void productDetailsShowTheProductAddToTheCartAndBrowseItsPictures() {
        Backend.login("5550009005");
        locate(34.05, -118.24);
        MainActivity main = home();
        row(main, "Chicken rice bowl").performClick();
        // A row click opens the product's details screen.
        ProductsDetailsActivity details = next(main, ProductsDetailsActivity.class).get();
        Backend.waitFor(() -> text(details, R.id.tv_product_name).equals("Chicken rice bowl"));
        assertEquals("$ 8.99", text(details, R.id.tv_product_price));
        assertEquals("Grilled chicken on rice with greens", text(details, R.id.tv_product_detail_des));
        details.findViewById(R.id.bt_putcarts).performClick();
        Backend.waitFor(() -> badge == 1);
        details.findViewById(R.id.bt_putcarts).performClick();
        Backend.waitFor(() -> badge == 2);

        // The second picture opens the picture browser on it.
        bannerPage((Banner) details.findViewById(R.id.banner_product), 1).performClick();
        ImageBrowseActivity browse = next(details, ImageBrowseActivity.class).get();
        // The browser's hint shows picture 2 of 2.
        assertEquals("2/2", text(browse, R.id.hint));

        // Out of stock: sold out and the button takes no tap.
        row(main, "Mango pudding").performClick();
        ProductsDetailsActivity soldOut = next(main, ProductsDetailsActivity.class).get();
        assertEquals(app.getString(R.string.sold_out), text(soldOut, R.id.bt_putcarts));
        // The sold-out button is made unclickable as well as relabelled.
        assertFalse(soldOut.findViewById(R.id.bt_putcarts).isClickable());
    }

    @Test
    public void bannersOpenTheirPagesAndThePointsBannerAsksForLoginFirst() {
        MainActivity main = home();
        Banner banner = main.findViewById(R.id.banner);
        bannerPage(banner, 1).performClick();
        TWebViewActivity web = next(main, TWebViewActivity.class).get();
        // The page opened is the backend's article 1 under the same server base.
        String url = System.getProperty("takeout.server") + "/pages/articles/1";
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wb_view)).getLastLoadedUrl());

        bannerPage(banner, 0).performClick();
        // Logged out, the first banner opens login; logged in, the same banner opens
        // PayPointActivity.
        next(main, TLoginActivity.class);
        Backend.login("5550009006");
        bannerPage(banner, 0).performClick();
        next(main, PayPointActivity.class);
    }

    private void buy(MainActivity main, String product) {
        row(main, product).findViewById(R.id.tv_buy).performClick();
    }

    /** The product's row on the day page shown. */
    private static View row(MainActivity main, String product) {
        // Looks only at laid-out rows of the current day page; rows without a tv_name are skipped.
        RecyclerView rv = page(main);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().equals(product)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(product + " is not on the page");
    }

    /** The banner's page for a position, made the current one. */
    private static View bannerPage(Banner banner, int position) {
        // The Banner's first child is its ViewPager.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Jumps without animation, then idles so the page sits at its scroll position.
        pager.setCurrentItem(position, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page shown is the child whose left edge equals the pager's scroll offset, found
            // by offset, not by child index.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page " + position);
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Takes the recorded start, checks its target class, and builds that activity from it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    private MainActivity home() {
        // Destroys the previous home first, so the tests keep only one MainActivity built through
        // home().
        if (running != null) {
            running.pause().stop().destroy();
        }
        running = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = running.get();
        // Waits until the current day page lists products, which means the market and its week
        // have loaded.
        Backend.waitFor(() -> page(main) != null && page(main).getChildCount() > 0);
        return main;
    }

    private void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            // Saved only the first time, so later calls restore the real connection instead of
            // null.
            network = manager.getActiveNetworkInfo();
        }
        // No active network reads as offline to the app's connectivity checks.
        shadowOf(manager).setActiveNetworkInfo(connected ? network : null);
    }

    private RecyclerView popupRows() {
        // The latest popup's list, laid out so all its rows have views.
        return laidOut((RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_datas));
    }

    /** The text of each row: its first TextView with text. */
    private static List<String> rows(RecyclerView rv) {
        laidOut(rv);
        List<String> rows = new ArrayList<>();
        // Goes by the adapter's item count, so laidOut must give every position a holder; each row
        // yields the text of its first non-empty TextView.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rows.add(firstText(rv.findViewHolderForAdapterPosition(i).itemView));
        }
        return rows;
    }

    private static String firstText(View v) {
        // Depth first: the view itself if it is a TextView with text, else the first such view
        // among its children; null when there is none.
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
        // Exactly 720 by 4000 pixels.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    @Subscribe
    public void onEvent(TShoppingCartNumEvent event) {
        // Keeps the last count posted to the badge; the tests wait on it after each add.
        badge = event.getNum();
    }

    @Subscribe
    public void onEvent(TShoppingCartAnimationEvent event) {
        // Counts each add animation event.
        flights++;
    }

    /** The view of the day page shown. */
    private static View pageView(MainActivity main) {
        ViewPager vp = main.findViewById(R.id.vp);
        // Null while the pager has no pages, as at an offline start, so page() and the waits can
        // test for it.
        if (vp.getAdapter() == null || vp.getAdapter().getCount() == 0) {
            return null;
        }
        // The current page's fragment gives the view shown.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
    }

    private static RecyclerView page(MainActivity main) {
        View page = pageView(main);
        return page == null ? null : (RecyclerView) page.findViewById(R.id.rv_datas);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void locate(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // Stamped with the current time and set as the GPS provider's last known location.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** LocationUtils keeps the first application's LocationManager and fix: each test starts without them. */
    private static void forgetLocation() throws Exception {
        // Sets the static field named instance to null by reflection, so LocationUtils no longer
        // holds an earlier test's LocationManager and fix.
        java.lang.reflect.Field f = LocationUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
