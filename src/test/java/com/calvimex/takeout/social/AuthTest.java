/*
 * A single test walks identity verification in MyAuthActivity. It logs in, sets a nickname and
 * fills the three photo slots one by one, while the upload button keeps refusing. It then records
 * the video through CameraActivity, first without any camera app and then with one registered on
 * the shadow package manager. After the submission, a fresh MyAuthActivity is opened for each
 * later state: one under review, and one failed after the Backend store sets a reason. Each new
 * screen shows the status the server holds when it is built.
 */
package com.calvimex.takeout.social;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.ui.activity.CameraActivity;
import com.calvimex.takeout.ui.activity.MyAuthActivity;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.calvimex.takeout.social.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5 of the social part: identity verification (MyAuthActivity, with CameraActivity recording the video). */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Rule
    public final TestRule settle = Backend.settle();

    @Test
    public void fourPhotosAndAVideoAreSubmittedForReviewAndAFailureShowsItsReason() throws Exception {
        Backend.start();
        // Camera and audio permissions join the storage ones, because the video step runs through
        // CameraActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        String phone = "13800000541";
        Backend.login(phone);
        Backend.post("/user/replenishUserInfo", "nickName=Kai&sex=1");
        MyAuthActivity auth = Robolectric.buildActivity(MyAuthActivity.class).setup().get();
        // The status text is awaited first, because the name is filled in from the same server
        // reply.
        Backend.waitFor(() -> text(auth, R.id.tv_statue).equals("未认证"));
        assertEquals("Kai", text(auth, R.id.tv_name));
        int[] slots = {R.id.iv_self_auth, R.id.iv_name_auth_one, R.id.iv_name_auth_two};
        // Each round tries to upload before filling the next slot, so an incomplete form is
        // refused with one, two and three photos but no video.
        for (int i = 0; i < slots.length; i++) {
            click(auth, R.id.btn_upload);
            assertEquals("请填写完整资料", ShadowToast.getTextOfLatestToast());
            click(auth, slots[i]);
            LoginTest.popup(R.id.album);
            // Each file gets a distinct colour: 0x102030 times 1, 2 and 3 gives 0x102030, 0x204060
            // and 0x306090.
            LoginTest.pick(auth, LoginTest.image("id" + i, 0x102030 * (i + 1)));
        }
        click(auth, R.id.btn_upload);
        assertEquals("请填写完整资料", ShadowToast.getTextOfLatestToast());

        // The video: CameraActivity hands on to a camera app, which is not there at first.
        click(auth, R.id.iv_video_auth);
        // This intent is reused for both CameraActivity builds and to route the recording back to
        // the auth screen.
        Intent record = shadowOf(auth).getNextStartedActivity();
        CameraActivity noCamera = Robolectric.buildActivity(CameraActivity.class, record).setup().get();
        // With nothing resolving ACTION_VIDEO_CAPTURE, CameraActivity ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noCamera).getResultCode());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Registering any ResolveInfo for the capture intent makes the shadow package manager
        // report a camera app; the package and class names are arbitrary.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        CameraActivity recorder = Robolectric.buildActivity(CameraActivity.class, record).setup().get();
        Intent capture = shadowOf(recorder).getNextStartedActivity();
        // The video path is rebuilt from the last segment of the EXTRA_OUTPUT Uri inside
        // getExternalFilesDir(null), so the file is written where the Uri handed to the camera app
        // points.
        File video = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Registers a 32x24 frame at time 1 for this path, so a MediaMetadataRetriever opened on
        // the file returns a bitmap.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The recorder's result intent is handed to the auth screen under the original request
        // intent, so its request code matches.
        shadowOf(auth).receiveResult(record, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());

        click(auth, R.id.btn_upload);
        Backend.waitFor(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submission, the auth screen finishes itself.
        assertTrue(auth.isFinishing());
        MyAuthActivity review = Robolectric.buildActivity(MyAuthActivity.class).setup().get();
        Backend.waitFor(() -> text(review, R.id.tv_statue).equals("审核中"));
        assertTrue(review.findViewById(R.id.rl_container_tip).isShown());

        // The failure and its reason are set in the Backend store for this phone, so the next
        // screen must show that reason in tv_tiptwo.
        Backend.start().store().failAuth(phone, "The ID photo is blurred");
        MyAuthActivity failed = Robolectric.buildActivity(MyAuthActivity.class).setup().get();
        Backend.waitFor(() -> text(failed, R.id.tv_statue).equals("审核失败"));
        assertEquals("The ID photo is blurred", text(failed, R.id.tv_tiptwo));
        click(failed, R.id.btn_commit);
        // btn_commit on a failed review shows the sc view again, so the user can resubmit.
        assertTrue(failed.findViewById(R.id.sc).isShown());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
