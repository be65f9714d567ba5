/*
 * Robolectric tests for the album screens, run against the Backend test helper. The first test
 * logs in and publishes three photos as private through PublishPhotosActivity. It then uploads 40
 * public photos with Backend.post and checks paging in the grid and the position title of the
 * photo viewer. The second test opens another user's album, where a private photo shows a mask,
 * and pages through the load-more viewer. Photo lists come from data(), which reads the
 * BaseQuickAdapter behind rv_photos. The list taken before an upload is later polled for its new
 * size, so the tests rely on it being the adapter's own list.
 */
package com.calvimex.takeout.social;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.http.HttpClient;
import com.calvimex.takeout.model.entity.MyPhotoEntity;
import com.calvimex.takeout.ui.activity.MyPhotosActivity;
import com.calvimex.takeout.ui.activity.OtherPhotosActivity;
import com.calvimex.takeout.ui.activity.PhotoViewPhotoActivity;
import com.calvimex.takeout.ui.activity.PhotoViewSingleActivity;
import com.calvimex.takeout.ui.activity.PhotoViewTrendPreviewActivity;
import com.calvimex.takeout.ui.activity.PhotoViewoPhotoLoadMoreActivity;
import com.calvimex.takeout.ui.activity.PublishPhotosActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static com.calvimex.takeout.social.LoginTest.click;
import static com.calvimex.takeout.social.LoginTest.image;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 of the social part: my album, publishing photos to it, the photo viewers and another user's album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    @Rule
    public final TestRule settle = Backend.settle();

    @Before
    public void setUp() {
        Backend.start();
        // Granted on the Robolectric application before any screen is built, so the screens under
        // test find storage permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void photosArePublishedPrivatelyThenListedPagedAndViewed() throws Exception {
        Backend.login("13800000441");
        MyPhotosActivity album = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        // Taken before anything is published; the waits below poll this same list as the album
        // reloads.
        List<MyPhotoEntity> photos = data(album);
        // The commit button is clicked only once it exists and is shown, since a click on a view
        // that is not yet laid out would find nothing to act on.
        Backend.waitFor(() -> album.findViewById(R.id.view_btn_commit) != null && album.findViewById(R.id.view_btn_commit).isShown());
        click(album, R.id.view_btn_commit);
        LoginTest.popup(R.id.album);
        LoginTest.pick(album, image("a", 0xff0000), image("b", 0x0000ff));
        PublishPhotosActivity publish = LoginTest.next(album, PublishPhotosActivity.class);
        ViewGroup preview = publish.findViewById(R.id.preview_image_content);
        // With two images picked, the child at index 2 is the one that opens the picker again, as
        // the popup and pick that follow show.
        preview.getChildAt(2).performClick();
        LoginTest.popup(R.id.album);
        LoginTest.pick(publish, image("c", 0x00ff00));
        // Child 0 is the first of the three picked images, so the preview titles it "1/3".
        preview.getChildAt(0).performClick();
        assertEquals("1/3", title(LoginTest.next(publish, PhotoViewTrendPreviewActivity.class)));
        // The private switch is set before tv_more submits, which is why every photo in the album
        // must come back with isPrivate 1.
        click(publish, R.id.iv_private);
        click(publish, R.id.tv_more);
        // Three entries in the album's own list show it reloaded after the publish screen
        // uploaded.
        Backend.waitFor(() -> photos.size() == 3);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        for (MyPhotoEntity photo : photos) {
            assertEquals(1, photo.getIsPrivate());
        }

        // Another 40 public pictures: a full first page, then the rest on loading more.
        StringBuilder files = new StringBuilder("[");
        // Builds a JSON array by hand: i 0 gives {"url":"/files/p0.png"}, and each later item is
        // prefixed with a comma, so the result is valid JSON.
        for (int i = 0; i < 40; i++) {
            files.append(i == 0 ? "" : ",").append("{\"url\":\"/files/p").append(i).append(".png\"}");
        }
        // The JSON is URL-encoded because it travels as a form value in the body, where its quotes
        // and braces would otherwise break the parameters.
        Backend.post("/user/picture/upload", "isPrivate=0&file=" + URLEncoder.encode(files + "]", "UTF-8"));
        SmartRefreshLayout refresh = album.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // After the refresh, the 40 newer public photos fill the first page, so the first item is
        // public and the three private photos are not yet loaded.
        Backend.waitFor(() -> photos.size() == 40 && photos.get(0).getIsPrivate() == 0);
        refresh.autoLoadMore();
        // Loading more adds the three private photos: 40 + 3 = 43.
        Backend.waitFor(() -> photos.size() == 43);
        RecyclerView grid = album.findViewById(R.id.rv_photos);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo).performClick();
        // Position 1 in the grid becomes the title "2/43", a 1-based index over all 43 loaded
        // photos.
        assertEquals("2/43", title(LoginTest.next(album, PhotoViewPhotoActivity.class)));

        // Publishing needs at least one photo.
        Intent empty = new Intent().putExtra("mode", 1).putStringArrayListExtra("photos", new ArrayList<String>());
        // Mode 1 with an empty photos list opens the publish screen with nothing to upload;
        // tv_more must then refuse with a toast.
        click(Robolectric.buildActivity(PublishPhotosActivity.class, empty).setup().get(), R.id.tv_more);
        assertEquals("还未添加照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersAlbumShowsItsPrivatePhotosLockedAndPagesInTheViewer() throws Exception {
        Backend.login("13800000442");
        // The accid in the profile reply is the owner's id, used below as the album's data extra
        // and as the viewer's userId.
        long owner = Backend.post("/user/replenishUserInfo", "nickName=Ann&sex=2").getAsJsonObject("data").get("accid").getAsLong();
        // One private photo goes up first, then 9 public ones below, so the owner has 10 photos in
        // all.
        Backend.post("/user/picture/upload", "isPrivate=1&file=" + URLEncoder.encode("[{\"url\":\"/files/x.png\"}]", "UTF-8"));
        StringBuilder files = new StringBuilder("[");
        for (int i = 0; i < 9; i++) {
            files.append(i == 0 ? "" : ",").append("{\"url\":\"/files/o").append(i).append(".png\"}");
        }
        Backend.post("/user/picture/upload", "isPrivate=0&file=" + URLEncoder.encode(files + "]", "UTF-8"));
        // Logging in as a second user makes the owner's album that of another user.
        Backend.login("13800000443");

        // Without a data extra, the album asks for user 0, and the Backend's reply is the toast
        // awaited next; this album's list must stay empty.
        OtherPhotosActivity none = Robolectric.buildActivity(OtherPhotosActivity.class).setup().get();
        Backend.waitFor(() -> "No user 0".equals(ShadowToast.getTextOfLatestToast()));
        OtherPhotosActivity album = Robolectric.buildActivity(OtherPhotosActivity.class, new Intent().putExtra("data", owner)).setup().get();
        List<MyPhotoEntity> photos = data(album);
        Backend.waitFor(() -> photos.size() == 10);
        assertEquals(0, data(none).size());
        RecyclerView grid = album.findViewById(R.id.rv_photos);
        // The private photo, uploaded first, sits last at position 9 and is covered by view_mask;
        // the public photo at position 0 shows no lock.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.view_mask).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_lock).getVisibility());

        // The load-more viewer starts with a first page of 8 and fetches the next page at its blank last page.
        Intent intent = new Intent().putParcelableArrayListExtra("data", new ArrayList<>(photos.subList(0, 8)))
                .putExtra("maxSize", 10).putExtra("userId", owner);
        PhotoViewoPhotoLoadMoreActivity viewer = Robolectric.buildActivity(PhotoViewoPhotoLoadMoreActivity.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.photo_pager);
        // Eight photos plus one blank page for the next load give 9 pages.
        assertEquals(9, pager.getAdapter().getCount());
        pager.setCurrentItem(8);
        // The blank page 8 is titled "9/10" because the total comes from maxSize and not from the
        // list.
        assertEquals("9/10", title(viewer));
        // Away and back before the page came asks once; the last real photo asks nothing (it stays).
        pager.setCurrentItem(7);
        pager.setCurrentItem(8);
        // The fetched page fills in the two missing photos: 8 + 2 = 10 pages, and no blank page is
        // left because maxSize is reached.
        Backend.waitFor(() -> pager.getAdapter().getCount() == 10);
        pager.setCurrentItem(9);
        // Waits until no OkHttp call is running, so any request started by moving to page 9 has
        // ended before source is checked.
        Backend.waitFor(() -> HttpClient.getClient().getDispatcher().getRunningCallCount() == 0);
        // source is private in the viewer and read by reflection; renaming that field breaks this
        // test.
        java.lang.reflect.Field source = PhotoViewoPhotoLoadMoreActivity.class.getDeclaredField("source");
        source.setAccessible(true);
        List<MyPhotoEntity> shown = (List<MyPhotoEntity>) source.get(viewer);
        assertEquals(10, shown.size());
        // The tenth viewer entry matches the album's last photo, so the fetched page continues in
        // album order.
        assertEquals(photos.get(9).getUrl(), shown.get(9).getUrl());

        intent = new Intent().putParcelableArrayListExtra("data", new ArrayList<>(photos)).putExtra("position", 3);
        PhotoViewSingleActivity single = Robolectric.buildActivity(PhotoViewSingleActivity.class, intent).setup().get();
        // The position extra 3 selects the starting page of the single viewer.
        assertEquals(3, ((ViewPager) single.findViewById(R.id.photo_pager)).getCurrentItem());
    }

    @SuppressWarnings("unchecked")
    private static List<MyPhotoEntity> data(Activity a) {
        // A raw adapter cast, hence the unchecked warning suppressed above.
        return ((BaseQuickAdapter) ((RecyclerView) a.findViewById(R.id.rv_photos)).getAdapter()).getData();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }
}
