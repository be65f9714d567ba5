/*
 * Drives the main screen's articles tab, the web view screens, the about and terms screens and the
 * feedback screen against the local backend whose address is in the takeout.server property.
 * openFoundTab must run before count or the refresh field is used, because it fills found and
 * refresh. To make loads fail, the tests point takeout.server at a closed port or a wrong path
 * prefix and then set it back from the saved server value. Replies arrive asynchronously, so each
 * trigger is followed by Backend.waitFor on the state it should reach.
 */
package com.calvimex.takeout.misc;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.model.resp.BannerResp;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.calvimex.takeout.ui.activity.TAboutMeActivity;
import com.calvimex.takeout.ui.activity.TFeedbackActivity;
import com.calvimex.takeout.ui.activity.TRegisterProtocal;
import com.calvimex.takeout.ui.activity.TWebViewActivity;
import com.calvimex.takeout.ui.activity.WebViewActivity;
import com.calvimex.takeout.ui.fragment.THomeMainFoundFragment;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The articles tab, the web pages, the about and terms screens and feedback, against the backend from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Rule
    public final TestRule settle = Backend.settle();

    /**
     * The backend's own address, saved so a test can restore takeout.server after pointing it
     * elsewhere.
     */
    private String server;
    /**
     * Root view of the articles fragment, set by openFoundTab and null until that has run.
     */
    private View found;
    /**
     * The articles list's refresh layout, used both to trigger refresh or load more and to wait
     * for them to end.
     */
    private SmartRefreshLayout refresh;

    @Before
    public void setUp() {
        // The property is read only after Backend.start, because the tests take the server address
        // from it.
        Backend.start();
        server = System.getProperty("takeout.server");
    }

    @Test
    public void articlesPageAndOpenInTheWebView() {
        MainActivity main = openFoundTab();
        // The first page holds ten articles and loading more adds two, giving twelve. autoLoadMore
        // then returns false because nothing is left, and a refresh goes back to the first ten.
        assertEquals(10, count());
        assertTrue(refresh.autoLoadMore());
        Backend.waitFor(() -> !refresh.isLoading());
        assertEquals(12, count());
        assertFalse(refresh.autoLoadMore());
        assertTrue(refresh.autoRefresh());
        Backend.waitFor(() -> !refresh.isRefreshing());
        assertEquals(10, count());

        RecyclerView list = found.findViewById(R.id.rv_datas);
        // Adapter position 1 is the second article. Tapping it starts TWebViewActivity, which
        // shows that title and loads the page ending in /pages/articles/2.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("New shops nearby", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.performClick();
        // getNextStartedActivity takes the recorded intent, which is then used to build the web
        // view screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TWebViewActivity.class.getName(), next.getComponent().getClassName());
        TWebViewActivity page = Robolectric.buildActivity(TWebViewActivity.class, next).setup().get();
        assertEquals("New shops nearby", title(page));
        assertEquals(server + "/pages/articles/2", loaded(page, R.id.wb_view));
    }

    @Test
    public void failedArticlePagesShowTheirMessageAndAreRetried() throws Exception {
        openFoundTab();
        // Binding port 0 takes a free port, and closing it leaves an address that refuses
        // connections, so the load fails with the network_error toast.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("takeout.server", "http://127.0.0.1:" + closed.getLocalPort());
        assertTrue(refresh.autoLoadMore());
        Backend.waitFor(() -> !refresh.isLoading());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // The failed page is asked for again, not skipped.
        System.setProperty("takeout.server", server);
        assertTrue(refresh.autoLoadMore());
        Backend.waitFor(() -> !refresh.isLoading());
        // Twelve, not fourteen, shows the retry fetched the same second page instead of a third.
        assertEquals(12, count());

        // With the wrong prefix the request reaches the server but names an unknown endpoint, and
        // the server's message becomes the toast.
        System.setProperty("takeout.server", server + "/gone");
        assertTrue(refresh.autoRefresh());
        Backend.waitFor(() -> !refresh.isRefreshing());
        System.setProperty("takeout.server", server);
        assertEquals("No such endpoint: GET /gone/api/articles", ShadowToast.getTextOfLatestToast());
        // The failed refresh leaves the twelve loaded rows in place, and load more stays off.
        assertEquals(12, count());
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void aboutTermsAndWebPagesShowWhatTheyAreGiven() throws Exception {
        // The about screen shows its title, the app name and "Version " followed by the
        // versionName from package info.
        TAboutMeActivity about = Robolectric.buildActivity(TAboutMeActivity.class).setup().get();
        assertEquals(about.getString(R.string.me_about), title(about));
        assertTrue(shown(about, about.getString(R.string.app_name)));
        assertTrue(shown(about, "Version " + about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName));

        TRegisterProtocal terms = Robolectric.buildActivity(TRegisterProtocal.class).setup().get();
        // The terms screen loads a bundled asset page, not a server page.
        assertEquals("file:///android_asset/register.html", loaded(terms, R.id.webview));

        // TWebViewActivity takes its page from the "url" extra.
        Intent url = new Intent(RuntimeEnvironment.getApplication(), TWebViewActivity.class).putExtra("url", server + "/pages/articles/1");
        TWebViewActivity web = Robolectric.buildActivity(TWebViewActivity.class, url).setup().get();
        assertEquals(server + "/pages/articles/1", loaded(web, R.id.wb_view));

        // The banner is built from JSON using the model's field names link and titile.
        // WebViewActivity receives it as the "data" extra and shows its title and link.
        BannerResp.BannerListBean banner = new Gson().fromJson("{\"link\":\"" + server + "/pages/points_charge\",\"titile\":\"Points\"}",
                BannerResp.BannerListBean.class);
        Intent data = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("data", banner);
        WebViewActivity social = Robolectric.buildActivity(WebViewActivity.class, data).setup().get();
        assertEquals("Points", title(social));
        assertEquals(server + "/pages/points_charge", loaded(social, R.id.wb_view));
    }

    @Test
    public void feedbackNeedsABodyAndIsKeptByTheBackend() {
        TFeedbackActivity feedback = Robolectric.buildActivity(TFeedbackActivity.class).setup().get();
        EditText body = feedback.findViewById(R.id.et_content);
        // Text of spaces alone is rejected with the please_feedback toast.
        body.setText("   ");
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals(feedback.getString(R.string.please_feedback), ShadowToast.getTextOfLatestToast());
        // Logged out: the server's refusal is shown and the screen stays.
        body.setText("More soup");
        feedback.findViewById(R.id.btn_commit).performClick();
        // The refusal comes back asynchronously, so the test waits for its exact text before
        // checking that the screen is still open.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast().equals("Please log in first"));
        assertFalse(feedback.isFinishing());

        Backend.login("5550001301");
        body.setText("  Friday salads, please  ");
        feedback.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.commit_usccess), ShadowToast.getTextOfLatestToast());
        // The store keeps the body without its surrounding spaces, and the text refused while
        // logged out was never stored.
        assertTrue(Backend.start().store().feedbacks().contains("Friday salads, please"));
        assertFalse(Backend.start().store().feedbacks().contains("More soup"));
    }

    /**
     * Builds the main screen, taps the found tab and runs pending main-thread work so the tab's
     * fragment exists. It then takes the THomeMainFoundFragment's view and waits for its first
     * refresh to end, so count starts from the loaded first page.
     */
    private MainActivity openFoundTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_container_found).performClick();
        // Without idling, the fragment transaction would not have run and found would stay null.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof THomeMainFoundFragment) {
                found = f.getView();
            }
        }
        refresh = found.findViewById(R.id.refreshLayout);
        Backend.waitFor(() -> !refresh.isRefreshing());
        return main;
    }

    private int count() {
        return ((RecyclerView) found.findViewById(R.id.rv_datas)).getAdapter().getItemCount();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * The last URL handed to that WebView, as recorded by its Robolectric shadow.
     */
    private static String loaded(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
    }

    /**
     * Searches the whole window from the decor view. FIND_VIEWS_WITH_TEXT matches text that
     * contains the string, ignoring case, so true means at least one such view.
     */
    private static boolean shown(Activity activity, String text) {
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }
}
