/*
 * Tests HomeMainFragment, hosted by home() in a bare FragmentActivity. Logged in, the app
 * parameters must land in ConfigManager preferences, and the video feed pages 40 at a time with
 * only type 1 posts and no repeated ids. A banner must also open its page in WebViewActivity.
 * Logged out, the feed shows its error view, and the chat tab starts LoginActivity. The second
 * test also replays a banner failure by posting an HttpEvent on the default EventBus. Its tag is
 * built the same way the feed fragment names its own requests, so the event reaches that fragment.
 */
package com.calvimex.takeout.social;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.http.HttpClient;
import com.calvimex.takeout.http.HttpTag;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.TrendsListResp;
import com.calvimex.takeout.ui.activity.LoginActivity;
import com.calvimex.takeout.ui.activity.WebViewActivity;
import com.calvimex.takeout.ui.fragment.HomeMainFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2 of the social part: app parameters, banners and the paged video feed of HomeMainFragment. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Rule
    public final TestRule settle = Backend.settle();

    @Before
    public void setUp() {
        Backend.start();
    }

    private static FragmentActivity home() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found right after home()
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeMainFragment(host)).commitNow();
        return host;
    }

    @Test
    public void paramsAreStoredTheFeedPagesAndABannerOpensItsPage() throws Exception {
        Backend.login("13800000241");
        String file = URLEncoder.encode("[{\"url\":\"/files/v.mp4\",\"thumUrl\":\"/files/c.png\"}]", "UTF-8");
        // 41 videos fill one page of 40 and leave one for the next page, and the single type 0
        // post must never appear in the feed.
        for (int i = 0; i < 41; i++) {
            Backend.post("/user/dynamic/create", "type=1&file=" + file);
        }
        Backend.post("/user/dynamic/create", "type=0&file=" + file);
        FragmentActivity host = home();
        // Only img_price is awaited; the other two keys are asserted right after, so they are
        // expected to be stored by then.
        Backend.waitFor(() -> "100".equals(ConfigManager.getSharedPreferences("img_price", "")));
        assertEquals("200", ConfigManager.getSharedPreferences("video_price", ""));
        assertEquals("1", ConfigManager.getSharedPreferences("key_version", ""));

        // A full first page of 40 videos, then the next page with the rest and no repeats.
        RecyclerView videos = host.findViewById(R.id.rv_videos);
        List<TrendsListResp.DynamicListBean> data = ((BaseQuickAdapter) videos.getAdapter()).getData();
        Backend.waitFor(() -> data.size() == 40);
        SmartRefreshLayout refresh = host.findViewById(R.id.refreshLayout);
        // assertTrue checks that load-more is still on after a full first page.
        assertTrue(refresh.autoLoadMore());
        Backend.waitFor(() -> data.size() > 40);
        Set<Integer> ids = new HashSet<>();
        for (TrendsListResp.DynamicListBean video : data) {
            assertEquals(1, video.getType());
            ids.add(video.getDynamicId());
        }
        // A set of ids as large as the list proves no video repeats across pages.
        assertEquals(data.size(), ids.size());

        // The banner's first child holds its pages, and the first page is clicked.
        ViewGroup pages = (ViewGroup) ((ViewGroup) host.findViewById(R.id.banner)).getChildAt(0);
        pages.getChildAt(0).performClick();
        WebViewActivity web = LoginTest.next(host, WebViewActivity.class);
        assertEquals("Buy points and save", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((WebView) web.findViewById(R.id.wb_view)).getLastLoadedUrl().endsWith("/pages/points_charge"));
    }

    @Test
    public void loggedOutTheFeedShowsItsErrorAndTheChatTabAsksForLogin() {
        FragmentActivity host = home();
        // ll_net_error may not exist yet, hence the null check before isShown().
        Backend.waitFor(() -> host.findViewById(R.id.ll_net_error) != null && host.findViewById(R.id.ll_net_error).isShown());
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        // A banner reply lost in transport hides the banner and leaves load-more off after the failed refresh.
        Backend.waitFor(() -> HttpClient.getClient().getDispatcher().getRunningCallCount() == 0);
        // The feed is the child fragment in R.id.vp of HomeMainFragment.
        Fragment feed = host.getSupportFragmentManager().findFragmentById(android.R.id.content).getChildFragmentManager().findFragmentById(R.id.vp);
        // The tag repeats the fragment's simple class name, '@' and its identity hash in hex, plus
        // the banner path; if the fragment tags its requests differently, this event goes
        // unnoticed.
        HttpTag banner = new HttpTag("HomeMainVideoListFragment@" + Integer.toHexString(System.identityHashCode(feed)), "/main/banner/list");
        banner.setNetTransPortErrorHandlerNormal(false);
        EventBus.getDefault().post(new HttpEvent(banner, null, HttpEvent.FailType.TRANSPORT_FAILED, null));
        assertFalse(host.findViewById(R.id.banner).isShown());
        // A false return from autoLoadMore means load-more stayed off after the failed refresh.
        assertFalse(((SmartRefreshLayout) host.findViewById(R.id.refreshLayout)).autoLoadMore());
        ((ViewGroup) ((ViewGroup) host.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(1).performClick();
        // The tab at index 1 of the tab strip is the chat tab, which a logged-out user cannot
        // open.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
