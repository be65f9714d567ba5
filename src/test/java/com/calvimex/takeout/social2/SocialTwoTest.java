/*
 * Robolectric tests that drive the social screens, fragments and popups against a running backend,
 * then check both what the views show and what the server stored. The static helpers user, trend
 * and get call the backend over HTTP with the login token held in preferences, so each call acts
 * as whichever user logged in last, and the order of user calls in a test decides who owns its
 * data. Screens are opened by reading the next started intent from a shadow activity and building
 * it with startNext. Rows are read through row, which forces a layout first. Backend.waitFor polls
 * until asynchronous replies have reached the adapters.
 */
package com.calvimex.takeout.social2;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.FollowPersonAdapter;
import com.calvimex.takeout.adapter.HomeChatAdapter;
import com.calvimex.takeout.friendcircle.TrendCommentPopup;
import com.calvimex.takeout.http.HttpClient;
import com.calvimex.takeout.http.HttpTag;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.event.PersonInfoEvent;
import com.calvimex.takeout.model.resp.AuthResp;
import com.calvimex.takeout.model.resp.FollowPersonResp;
import com.calvimex.takeout.model.resp.GiftResp;
import com.calvimex.takeout.model.resp.HomeChatResp;
import com.calvimex.takeout.model.resp.PersonResp;
import com.calvimex.takeout.ui.activity.MyAuthActivity;
import com.calvimex.takeout.ui.activity.PhotoViewTrendActivity;
import com.calvimex.takeout.ui.activity.PublishPhotosActivity;
import com.calvimex.takeout.ui.activity.PublishTrendsActivity;
import com.calvimex.takeout.ui.activity.ReportActivity;
import com.calvimex.takeout.ui.activity.SystemMSGActivity;
import com.calvimex.takeout.ui.activity.TrendCommentActivity;
import com.calvimex.takeout.ui.activity.TrendsActivity;
import com.calvimex.takeout.ui.activity.WhoSeeMeActivity;
import com.calvimex.takeout.ui.fragment.HomeMainMeFragment;
import com.calvimex.takeout.ui.fragment.PersonHomeFragment;
import com.calvimex.takeout.ui.fragment.PersonTrendFragment;
import com.calvimex.takeout.view.GiftBoardPopup;
import com.calvimex.takeout.view.PersonMorePopup;
import com.calvimex.takeout.view.SharePopup;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social screens, part 2 (issue 15): trends, publishing, comments, visitors, system messages,
 * reports and a person's pages, against the backend from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class SocialTwoTest {

    @Rule
    public final TestRule settle = Backend.settle();

    private Application app;

    @Before
    public void setUp() {
        // Starts the backend before any request; get reads the server's address from the
        // takeout.server system property.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Granting these up front lets the permission checks in the picker, camera and publish
        // flows pass without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void trendsFollowTheAuthStateThenListMyTrendsPagedWithLikes() throws Exception {
        // Logging in here makes this user the owner of the trends created below and the viewer of
        // the "me" page.
        user("5550150001", "Ann");
        // Creates 21 trends so the first page holds 20 and load-more brings the 21st. Only t20,
        // the newest and so row 0, has two photos; t19 in row 1 has one.
        for (int i = 0; i < 21; i++) {
            trend("t" + i, i == 20 ? 2 : 1);
        }
        // Hosts the "me" fragment, because its trends entry is the way into TrendsActivity.
        FragmentActivity me = host(new HomeMainMeFragment(app));
        TrendsActivity trends = openTrends(me);
        // Not verified: the header's publish icon offers verification, which returns as verified.
        trends.findViewById(R.id.iv_more).performClick();
        // The dialog's right button leads to MyAuthActivity; returning RESULT_OK from it stands in
        // for verification finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dright).performClick();
        Intent auth = shadowOf(trends).getNextStartedActivity();
        assertEquals(MyAuthActivity.class.getName(), auth.getComponent().getClassName());
        shadowOf(trends).receiveResult(auth, Activity.RESULT_OK, null);
        // After the OK result the verified layout is shown and the other container is hidden.
        assertTrue(trends.findViewById(R.id.ll_container_one).isShown());
        assertFalse(trends.findViewById(R.id.ll_container_two).isShown());
        // Lets the pager's fragments run their delayed work on the main looper before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = trends.findViewById(R.id.vper).findViewById(R.id.rv_trends);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // The trend was created moments ago, so its time shows as hours and minutes.
        assertTrue(text(row(list, 0), R.id.tv_time).matches("\\d\\d:\\d\\d"));
        assertEquals("t20", text(row(list, 0), R.id.tv_content));
        // Two photos make a grid, one photo a single picture; either opens the viewer.
        RecyclerView grid = row(list, 0).findViewById(R.id.rv_content);
        // Child 1 of the grid is the second photo, so the viewer opens at position 2 of 2.
        grid.getChildAt(1).findViewById(R.id.iv_photo).performClick();
        assertEquals("2/2", text(startNext(trends, PhotoViewTrendActivity.class).getWindow().getDecorView(), R.id.tv_title));
        row(list, 1).findViewById(R.id.iv_single_photo_content).performClick();
        assertEquals("1/1", text(startNext(trends, PhotoViewTrendActivity.class).getWindow().getDecorView(), R.id.tv_title));
        ((SmartRefreshLayout) trends.findViewById(R.id.vper).findViewById(R.id.refreshLayout)).autoLoadMore();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 21);
        // Liking the newest trend must update both its label and the server's favourCount, which
        // the request for one item on page 1 returns.
        row(list, 0).findViewById(R.id.iv_like).performClick();
        Backend.waitFor(() -> "1".equals(text(row(list, 0), R.id.tv_like)));
        assertEquals(1, get("/user/dynamic/myList?page=1&size=1").getAsJsonArray("dynamicList").get(0).getAsJsonObject().get("favourCount").getAsInt());

        // Under review (state 1): a toast says so.
        Backend.post("/user/auth/submitV1", "selfiePic=/s.png&vedioUrl=/v.mp4&idFrontPic=/f.png&idBackendPic=/b.png");
        TrendsActivity review = openTrends(me);
        review.findViewById(R.id.iv_more).performClick();
        assertEquals("您的身份正在审核中,通过后发表动态", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishingPhotosOrAVideoCreatesATrend() throws Exception {
        user("5550150002", "Bo");
        AuthResp verified = new AuthResp();
        verified.setState(2);
        // Recreated, as after a rotation: its pager's fragments come back.
        TrendsActivity trends = Robolectric.buildActivity(TrendsActivity.class, new Intent(app, TrendsActivity.class).putExtra("data", verified)).setup().recreate().get();
        trends.findViewById(R.id.iv_publish).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.album).performClick();
        Intent pick = shadowOf(trends).getNextStartedActivityForResult().intent;
        // Two file URIs in ClipData mimic a multi-select from the album. png writes 40 x 30
        // images, which is why the first resource's width is 40.
        ClipData photos = ClipData.newRawUri("", Uri.fromFile(new File(png("a.png"))));
        photos.addItem(new ClipData.Item(Uri.fromFile(new File(png("b.png")))));
        Intent picked = new Intent();
        picked.setClipData(photos);
        shadowOf(trends).receiveResult(pick, Activity.RESULT_OK, picked);
        PublishPhotosActivity publish = startNext(trends, PublishPhotosActivity.class);
        ((EditText) publish.findViewById(R.id.publish_input)).setText("two photos");
        // The private toggle makes the saved trend's isPrivate 1, while the video trend published
        // without it gets 0.
        publish.findViewById(R.id.iv_private).performClick();
        publish.findViewById(R.id.tv_more).performClick();
        // The activity finishes only once the upload and create calls are done, so waiting on it
        // orders the reads below after the publish.
        Backend.waitFor(publish::isFinishing);
        JsonObject trend = get("/user/dynamic/myList?page=1&size=5").getAsJsonArray("dynamicList").get(0).getAsJsonObject();
        assertEquals("two photos", trend.get("content").getAsString());
        assertEquals(1, trend.get("isPrivate").getAsInt());
        // Type 0 marks a photo trend, and type 1 marks the video trend checked below.
        assertEquals(0, trend.get("type").getAsInt());
        assertEquals(2, trend.getAsJsonArray("resourceVO").size());
        assertEquals(40, trend.getAsJsonArray("resourceVO").get(0).getAsJsonObject().get("width").getAsInt());

        // A video from the picker, with a frame of it as the cover.
        File video = new File(app.getCacheDir(), "v.mp4");
        // Four bytes are enough for the file to exist. Its duration and frame come from the shadow
        // retriever, which matches entries by this path.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12345");
        // The frame registered at time 1 becomes the cover, which is uploaded as the .jpg thumUrl.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        trends.findViewById(R.id.iv_publish).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.video).performClick();
        pick = shadowOf(trends).getNextStartedActivityForResult().intent;
        shadowOf(trends).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        publish = startNext(trends, PublishPhotosActivity.class);
        publish.findViewById(R.id.tv_more).performClick();
        Backend.waitFor(publish::isFinishing);
        trend = get("/user/dynamic/myList?page=1&size=5").getAsJsonArray("dynamicList").get(0).getAsJsonObject();
        JsonObject file = trend.getAsJsonArray("resourceVO").get(0).getAsJsonObject();
        assertEquals(1, trend.get("type").getAsInt());
        assertEquals(0, trend.get("isPrivate").getAsInt());
        assertTrue(file.get("url").getAsString().endsWith(".mp4"));
        assertTrue(file.get("thumUrl").getAsString().endsWith(".jpg"));

        // No photo: nothing is sent.
        publish = Robolectric.buildActivity(PublishPhotosActivity.class, new Intent(app, PublishPhotosActivity.class)
                .putExtra("mode", 2).putStringArrayListExtra("photos", new ArrayList<String>())).setup().get();
        publish.findViewById(R.id.tv_more).performClick();
        assertEquals("还未添加照片", ShadowToast.getTextOfLatestToast());
        assertEquals(2, get("/user/dynamic/myList?page=1&size=5").getAsJsonArray("dynamicList").size());

        // PublishTrendsActivity puts its photos in the album.
        ArrayList<String> one = new ArrayList<>();
        one.add(png("d.png"));
        // Mode 1 of PublishTrendsActivity uploads into the picture album rather than creating a
        // trend, so the picture list grows to one.
        PublishTrendsActivity album = Robolectric.buildActivity(PublishTrendsActivity.class, new Intent(app, PublishTrendsActivity.class)
                .putExtra("mode", 1).putStringArrayListExtra("data", one)).setup().get();
        album.findViewById(R.id.tv_more).performClick();
        Backend.waitFor(album::isFinishing);
        assertEquals(1, get("/user/picture/list?page=1&size=5").getAsJsonArray("pictureList").size());

        // A photo that can't be compressed ends either publish: its progress popup closes.
        one.set(0, app.getCacheDir() + "/gone.png");
        // Builds both publish screens with the missing file: each shows its progress popup as soon
        // as the button is clicked, and the popup closes again once compression fails.
        for (Activity a : new Activity[]{Robolectric.buildActivity(PublishTrendsActivity.class, new Intent(app, PublishTrendsActivity.class)
                .putExtra("mode", 1).putStringArrayListExtra("data", one)).setup().get(), Robolectric.buildActivity(PublishPhotosActivity.class,
                new Intent(app, PublishPhotosActivity.class).putExtra("mode", 2).putStringArrayListExtra("photos", one)).setup().get()}) {
            a.findViewById(R.id.tv_more).performClick();
            assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
            Backend.waitFor(() -> !shadowOf(app).getLatestPopupWindow().isShowing());
        }
    }

    @Test
    public void commentsArePagedAndAnEmptyOneIsNotSent() throws Exception {
        user("5550150003", "Cy");
        // The trend's id lets the 51 replies below and the comment screen's "data" extra refer to
        // it.
        int trend = trend("mine", 1);
        for (int i = 0; i < 51; i++) {
            Backend.post("/user/dynamic/replies/create", "dynamicId=" + trend + "&content=c" + i);
        }
        TrendCommentActivity comments = Robolectric.buildActivity(TrendCommentActivity.class,
                new Intent(app, TrendCommentActivity.class).putExtra("data", trend)).setup().get();
        RecyclerView list = comments.findViewById(R.id.rv_comment);
        // The first page holds 50 replies, newest first, so c50 is row 0 and load-more brings c0
        // in as row 50.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 50);
        assertEquals("c50", text(row(list, 0), R.id.tv_content));
        ((SmartRefreshLayout) comments.findViewById(R.id.refreshLayout)).autoLoadMore();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 51);
        assertEquals("c0", text(row(list, 50), R.id.tv_content));

        comments.findViewById(R.id.btn_send).performClick();
        // Sending with an empty box only toasts. The count of 52 below is the 51 seeded replies
        // plus "nice", so nothing else was posted.
        assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.et_comment)).setText("nice");
        comments.findViewById(R.id.btn_send).performClick();
        // The sent reply appears at the top with the current user's nickname, and the input is
        // cleared.
        Backend.waitFor(() -> "nice".equals(text(row(list, 0), R.id.tv_content)));
        assertEquals("Cy", text(row(list, 0), R.id.tv_name));
        assertEquals("", ((EditText) comments.findViewById(R.id.et_comment)).getText().toString());
        assertEquals(52, get("/user/dynamic/myList?page=1&size=1").getAsJsonArray("dynamicList").get(0).getAsJsonObject().get("repliesCount").getAsInt());

        List<String> sent = new ArrayList<>();
        // The popup calls its listener on send and is dismissed once the main looper has idled.
        TrendCommentPopup popup = new TrendCommentPopup(comments).setListener(() -> sent.add("send"));
        popup.showPopupWindow();
        popup.findViewById(R.id.btn_popup_send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("send"), sent);
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        // A reply posted on a trend without replies leaves load-more off until the list comes again.
        TrendCommentActivity bare = Robolectric.buildActivity(TrendCommentActivity.class,
                new Intent(app, TrendCommentActivity.class).putExtra("data", trend("bare", 1))).setup().get();
        // Waits for the screen's first list request to finish, so the fake event below cannot race
        // with it.
        Backend.waitFor(() -> HttpClient.getClient().getDispatcher().getRunningCallCount() == 0);
        // Posts a success event for the reply-create call, tagged with the screen's simple class
        // name, "@" and its identity hash in hex, so that this instance handles it. autoLoadMore
        // returning false shows load-more was left off.
        EventBus.getDefault().post(new HttpEvent(new HttpTag("TrendCommentActivity@" + Integer.toHexString(System.identityHashCode(bare)),
                "/user/dynamic/replies/create"), null, HttpEvent.FailType.SUCCESS, null));
        assertFalse(((SmartRefreshLayout) bare.findViewById(R.id.refreshLayout)).autoLoadMore());
    }

    @Test
    public void visitorsArePagedAndAFailedLoadSaysWhy() {
        // Vi's id is the profile Wu visits below.
        int me = user("5550150004", "Vi");
        user("5550150005", "Wu");
        // Wu, logged in last, opens Vi's trend list 21 times. The visitor list holds 20 rows on
        // its first page and 21 after load-more.
        for (int i = 0; i < 21; i++) {
            get("/user/dynamic/othersList?page=1&size=1&toUserId=" + me);
        }
        // Logs back in as Vi, whose visitors the screen lists.
        Backend.login("5550150004");
        WhoSeeMeActivity visitors = Robolectric.buildActivity(WhoSeeMeActivity.class, new Intent(app, WhoSeeMeActivity.class)).setup().get();
        RecyclerView list = visitors.findViewById(R.id.rv_data);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("Wu", text(row(list, 0), R.id.name));
        SmartRefreshLayout refresh = visitors.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 21);
        // With all 21 loaded, load-more is off and autoLoadMore returns false.
        assertFalse(refresh.autoLoadMore());

        // An empty token makes the next load fail, and the screen reports why in a toast.
        PreferenceManager.setSharedPreferences("login_token", "");
        Robolectric.buildActivity(WhoSeeMeActivity.class, new Intent(app, WhoSeeMeActivity.class)).setup();
        Backend.waitFor(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void systemMessagesAreReadThenListedAndVerificationOpensItsScreen() {
        user("5550150006", "Si");
        // Submitting verification gives this user one system message, which the screen lists.
        Backend.post("/user/auth/submitV1", "selfiePic=/s.png&vedioUrl=/v.mp4&idFrontPic=/f.png&idBackendPic=/b.png");
        SystemMSGActivity messages = Robolectric.buildActivity(SystemMSGActivity.class, new Intent(app, SystemMSGActivity.class)).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_datas);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Identity verification submitted", text(row(list, 0), R.id.tv_title));
        // Opening the list is what marks the message read on the server, so this polls until the
        // flag turns true.
        Backend.waitFor(() -> get("/user/systemInform/list?page=1&size=5").getAsJsonArray("systemInformList").get(0).getAsJsonObject().get("read").getAsBoolean());
        // The message's detail link opens the verification screen, and startNext fails if another
        // screen starts.
        row(list, 0).findViewById(R.id.tv_detail).performClick();
        startNext(messages, MyAuthActivity.class);
    }

    @Test
    public void aReportNeedsAReasonThenIsSent() {
        // Ot's id is the person reported. Re, logged in last, is the one reporting.
        long other = user("5550150007", "Ot");
        user("5550150008", "Re");
        // Without a "data" extra, choosing a reason and committing sends nothing; the screen is
        // still open at the end.
        ReportActivity none = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class)).setup().get();
        RecyclerView reasons = none.findViewById(R.id.rv_data);
        Backend.waitFor(() -> reasons.getAdapter().getItemCount() == 4);
        row(reasons, 0).performClick();
        none.findViewById(R.id.view_btn_commit).performClick();

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class).putExtra("data", other)).setup().get();
        RecyclerView list = report.findViewById(R.id.rv_data);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Fake profile", text(row(list, 1), R.id.tv_name));
        // Committing before choosing a reason does nothing. shownToastCount of 1 shows that the
        // success toast was the only toast in the test.
        report.findViewById(R.id.view_btn_commit).performClick();
        row(list, 1).performClick();
        report.findViewById(R.id.view_btn_commit).performClick();
        Backend.waitFor(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(none.isFinishing());
    }

    @Test
    public void aPersonsPagesShowTheProfileAndTrendsWithLikesAndTheirPopupsAct() {
        // Pa owns the two trends, and Vi is logged in last as the viewer.
        int other = user("5550150009", "Pa");
        trend("first", 1);
        trend("second", 1);
        user("5550150010", "Vi");
        FragmentActivity host = host(new PersonHomeFragment(app), new PersonTrendFragment(app));
        // Before a PersonInfoEvent arrives the fragments have no user id, and their first load
        // ends in this toast.
        Backend.waitFor(() -> ("No user 0").equals(ShadowToast.getTextOfLatestToast()));
        // The event hands both fragments Pa's profile. The info text then begins with the id line
        // followed by the age line.
        EventBus.getDefault().post(new PersonInfoEvent(new Gson().fromJson("{userId:" + other
                + ",city:'Lyon',stature:170,tagList:['calm']}", PersonResp.class)));
        assertTrue(text(host.getWindow().getDecorView(), R.id.tv_info).startsWith("ID: " + other + "\n年龄: "));
        RecyclerView list = host.findViewById(R.id.rv_trends);
        // Pa's two trends arrive newest first, so "second" is row 0 and the like goes to "first".
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("second", text(row(list, 0), R.id.tv_content));
        row(list, 1).findViewById(R.id.iv_like).performClick();
        Backend.waitFor(() -> "1".equals(text(row(list, 1), R.id.tv_like)));

        List<String> calls = new ArrayList<>();
        PersonMorePopup more = new PersonMorePopup(host);
        more.setListener(new PersonMorePopup.OnMoreClickListener() {
            public void onBlackListClick() {
                calls.add("black");
            }

            public void onReportClick() {
                calls.add("report");
            }
        });
        more.showPopupWindow();
        // Report runs the listener's report callback, which is the first entry expected in calls.
        more.findViewById(R.id.report).performClick();
        SharePopup share = new SharePopup(host);
        share.setListener(new SharePopup.OnShareClickListener() {
            public void onShareWX() {
                calls.add("wx");
            }

            public void onShareWXQUAN() {
                calls.add("moments");
            }
        });
        share.showPopupWindow();
        // Choosing moments runs its callback but leaves the share popup open, while choosing chat
        // runs its callback and closes it.
        share.findViewById(R.id.ll_wxquan).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        share.findViewById(R.id.ll_wx).performClick();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        GiftBoardPopup gifts = new GiftBoardPopup(host);
        gifts.setListener(new GiftBoardPopup.OnGiftClickListener() {
            public void onCharge() {
                calls.add("charge");
            }

            public void onSendGift(GiftResp.GiftListBean gift, int count) {
                calls.add(gift.getName() + " x" + count);
            }
        });
        ArrayList<ArrayList<GiftResp.GiftListBean>> page = new ArrayList<>();
        // One page of eight gifts, of which only the first two have names and only g2 has a price;
        // the price label is built from the price 5.
        page.add(new Gson().fromJson("[{name:g1},{name:g2,price:5},{},{},{},{},{},{}]",
                new TypeToken<ArrayList<GiftResp.GiftListBean>>() { }.getType()));
        gifts.setResourceList(page);
        gifts.showPopupWindow();
        // Sending before a gift is chosen only shows a toast and calls no listener.
        gifts.findViewById(R.id.btn_send).performClick();
        assertEquals("请先选择礼物", ShadowToast.getTextOfLatestToast());
        // Lets the gift pager lay out its page so the gift views can be found.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("5叶子", text(gifts.findViewById(R.id.vp_gift), R.id.tv_gift2_price));
        // Choosing the second gift and then sending calls onSendGift with g2 and a count of 1.
        gifts.findViewById(R.id.vp_gift).findViewById(R.id.rl_gf2).performClick();
        gifts.findViewById(R.id.btn_send).performClick();
        gifts.findViewById(R.id.tv_charge).performClick();
        // The listener calls arrive in the order the views were clicked.
        assertEquals(Arrays.asList("report", "moments", "wx", "g2 x1", "charge"), calls);

        long now = System.currentTimeMillis();
        RecyclerView chats = new RecyclerView(host);
        chats.setLayoutManager(new LinearLayoutManager(host));
        // 7,300,000 ms is 2 h 1 min 40 s, shown as whole hours with the suffix. An open time of
        // exactly now gets the other label. The itemType 1 row also shows the nickname.
        chats.setAdapter(new HomeChatAdapter(new Gson().<List<HomeChatResp.RecommendedUserListBean>>fromJson("[{lastOpenTime:" + (now - 7300000)
                + "},{itemType:1,nickName:Su,lastOpenTime:" + now + "}]", new TypeToken<List<HomeChatResp.RecommendedUserListBean>>() { }.getType())));
        assertEquals("2小时前", text(row(chats, 0), R.id.tv_time));
        assertEquals("刚刚", text(row(chats, 1), R.id.tv_time));
        assertEquals("Su", text(row(chats, 1), R.id.tv_name));
        // The follow adapter shows idiograph in its sign view.
        chats.setAdapter(new FollowPersonAdapter(R.layout.item_follow_person, new Gson().<List<FollowPersonResp.FollowUserListBean>>fromJson(
                "[{nickName:Fo,idiograph:hi}]", new TypeToken<List<FollowPersonResp.FollowUserListBean>>() { }.getType())));
        assertEquals("hi", text(row(chats, 0), R.id.sign));
    }

    /** The trends entry of the "me" page: TrendsActivity with the state /user/auth/center gave. */
    private TrendsActivity openTrends(FragmentActivity me) {
        // The click first asks the backend for the auth state, so the start of TrendsActivity is
        // polled for before it is read.
        me.findViewById(R.id.rl_container_trends).performClick();
        Backend.waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
        return startNext(me, TrendsActivity.class);
    }

    /** A 40 x 30 PNG file in the cache dir; returns its path. */
    String png(String name) throws Exception {
        // Writes a real PNG through ImageIO, so the publish screens' compression has a valid image
        // to read.
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /**
     * Asserts which activity was started, then builds it from the started intent itself so that
     * its extras reach the new screen.
     */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Logs a fresh user in with a nickname; returns its id. */
    static int user(String phone, String name) {
        Backend.login(phone);
        // Giving a nickname is what lets screens show the user by name, as the comment and visitor
        // rows do.
        Backend.post("/user/replenishUserInfo", "nickName=" + name + "&sex=1");
        return get("/user/getBaseInfo").get("userId").getAsInt();
    }

    /** A GET to the backend as the stored user; returns the reply's data. */
    static JsonObject get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("takeout.server") + path).openConnection();
            // Sends the token the app itself stored, so the request acts as the last logged-in
            // user.
            c.setRequestProperty("Authorization", "Bearer " + PreferenceManager.getSharedPreferences("login_token", ""));
            // Replies are wrapped in an envelope, and only its "data" object is returned.
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            // Wrapping checked exceptions lets get be called from the lambdas that waitFor polls.
            throw new RuntimeException(e);
        }
    }

    /** A plain support FragmentActivity hosting the fragments. */
    static FragmentActivity host(Fragment... fragments) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (Fragment f : fragments) {
            // commitNow adds each fragment at once, so its views exist when the method returns.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        }
        return host;
    }

    /** Creates a trend of one or two photos as the stored user; returns its id. */
    static int trend(String content, int photos) {
        // The file field is a URL-encoded JSON array holding one url entry, or two when photos is
        // 2.
        Backend.post("/user/dynamic/create", "type=0&content=" + content + "&file=%5B%7Burl%3Aa%7D" + (photos == 2 ? "%2C%7Burl%3Ab%7D" : "") + "%5D");
        // The newest trend of the current user is the one just created, so its id is returned.
        return get("/user/dynamic/myList?page=1&size=1").getAsJsonArray("dynamicList").get(0).getAsJsonObject().get("dynamicId").getAsInt();
    }

    /**
     * Reads the text of the view with the given id; the view must be a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list's row at the position, laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolls and then lays the list out at a fixed 720 x 2000, so the layout manager binds
        // the row at that position; a position that still isn't laid out gives null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
