/*
 * Exercises the profile screen TMeInfoActivity and the nickname editor against the test backend.
 * It checks choosing a gender from a popup, editing the nickname, replacing the avatar from the
 * album or the camera through UCrop, and logging out. Camera and storage permissions are granted
 * in setUp for the picture steps. Each test logs a phone in through Backend before opening the
 * screen with open(). Pictures are real JPEG files written by picture(), and picker, camera and
 * crop results are fed back with receiveResult.
 */
package com.calvimex.takeout.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.calvimex.takeout.ui.activity.TEditNicknameActivity;
import com.calvimex.takeout.ui.activity.TMeInfoActivity;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: my profile (TMeInfoActivity: gender, avatar, logout) and the nickname (TEditNicknameActivity). */
@RunWith(RobolectricTestRunner.class)
public class MeInfoTest {

    @Rule
    public final TestRule settle = Backend.settle();

    @Before
    public void setUp() {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opened as the account tab opens it; waits for the user from /api/logins/me. */
    private TMeInfoActivity open(String name) {
        TMeInfoActivity me = Robolectric.buildActivity(TMeInfoActivity.class).setup().get();
        TextView nickname = me.findViewById(R.id.tv_nickname);
        Backend.waitFor(() -> name.contentEquals(nickname.getText()));
        return me;
    }

    /** Taps the view with this id in the popup on screen. */
    private void popup(int id) {
        // Only the application's most recently shown popup is searched, so this must follow the
        // click that opened it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.click(popup.getContentView().findViewById(id));
    }

    @Test
    public void genderChoicesAreStoredAndShown() {
        Backend.login("5550007777");
        Backend.post("/api/user/name", "name=Eve");
        TMeInfoActivity me = open("Eve");
        TextView sex = me.findViewById(R.id.tv_sex);
        // Before any choice, a user without a stored gender sees the male label.
        assertEquals(me.getString(R.string.me_male), sex.getText().toString());
        Screens.click(me.findViewById(R.id.rl_container_sex));
        // In the gender popup the album id must choose female and the shoot id male; the
        // preference holds "female" or "male", while the label uses the localised strings.
        popup(R.id.album);
        Backend.waitFor(() -> me.getString(R.string.me_female).contentEquals(sex.getText()));
        assertEquals("female", PreferenceManager.getSharedPreferences("sex", ""));
        Screens.click(me.findViewById(R.id.rl_container_sex));
        popup(R.id.shoot);
        // This time the preference is polled and the label is checked afterwards.
        Backend.waitFor(() -> "male".equals(PreferenceManager.getSharedPreferences("sex", "")));
        assertEquals(me.getString(R.string.me_male), sex.getText().toString());
    }

    @Test
    public void nicknameIsSentTrimmedStoredAndShown() {
        Backend.login("5550008888");
        Backend.post("/api/user/name", "name=Flo");
        TMeInfoActivity me = open("Flo");
        Screens.click(me.findViewById(R.id.rl_container_nickname));
        TEditNicknameActivity edit = Screens.startNext(me, TEditNicknameActivity.class);
        EditText content = edit.findViewById(R.id.et_content);
        assertEquals("Flo", content.getText().toString());
        // The padding checks trimming: "  Flora " must be sent, stored and shown as "Flora".
        content.setText("  Flora ");
        Screens.click(edit.findViewById(R.id.tv_more));
        // The editor finishes once the request succeeds. The preference, the profile screen still
        // open beneath it and /api/logins/me must then all hold the trimmed name.
        Backend.waitFor(edit::isFinishing);
        assertEquals("Flora", PreferenceManager.getSharedPreferences("name", ""));
        assertEquals("Flora", ((TextView) me.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("Flora", Screens.get("/api/logins/me").getAsJsonObject("user").get("name").getAsString());

        // A refused request (the session ended) leaves the screen open with the server's reason.
        PreferenceManager.setSharedPreferences("login_token", "expired");
        Screens.click(me.findViewById(R.id.rl_container_nickname));
        TEditNicknameActivity again = Screens.startNext(me, TEditNicknameActivity.class);
        Screens.click(again.findViewById(R.id.tv_more));
        Backend.waitFor(() -> "Please log in first".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /**
     * Creates the parent folders, then writes a 120×90 JPEG of one colour at quality 90 into the
     * file and returns it. The app and the crop step thus get a decodable image.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void albumPictureIsCroppedCompressedAndUploaded() throws Exception {
        Backend.login("5550001212");
        TMeInfoActivity me = open("");
        // The source picture is placed in the app's cache dir and later handed back as a file Uri
        // in the result data.
        File picked = picture(new File(me.getCacheDir(), "beach.jpg"));
        Screens.click(me.findViewById(R.id.rl_container_avatar));
        popup(R.id.album);
        // The album choice must start ACTION_GET_CONTENT for a result; receiveResult delivers the
        // picked file to the activity's onActivityResult.
        ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Handling the pick must start the crop for a result; its output Uri is where the cropped
        // picture is expected.
        ShadowActivity.IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
        // UCrop's own screen is the library's: here it writes the square it cropped where it was told.
        Uri square = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // A JPEG is written at that path so a file exists when the crop result comes back.
        picture(new File(square.getPath()));
        shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, square));
        // The upload completes asynchronously. The stored avatar becomes a backend URL containing
        // /files/, which must serve image/jpeg and equal the avatar the server reports.
        Backend.waitFor(() -> PreferenceManager.getSharedPreferences("avatar", "").contains("/files/"));
        URLConnection stored = new URL(PreferenceManager.getSharedPreferences("avatar", "")).openConnection();
        assertEquals("image/jpeg", stored.getContentType());
        assertEquals(PreferenceManager.getSharedPreferences("avatar", ""),
                Screens.get("/api/logins/me").getAsJsonObject("user").get("avatar").getAsString());
    }

    @Test
    public void cameraPictureGoesToTheCropOnlyWhenTaken() throws Exception {
        Backend.login("5550001313");
        TMeInfoActivity me = open("");
        Screens.click(me.findViewById(R.id.rl_container_avatar));
        popup(R.id.shoot);
        ShadowActivity.IntentForResult shoot = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
        // The camera must be told to write through the app's FileProvider authority.
        Uri output = shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.calvimex.takeout.fileprovider", output.getAuthority());
        // A RESULT_OK while no photo file exists must not start the crop.
        shadowOf(me).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(me).getNextStartedActivityForResult());

        // With a JPEG now at Pictures/ic_avator.jpg in external storage, the same result must
        // start UCropActivity with that file's Uri as input.
        File photo = picture(new File(Environment.getExternalStorageDirectory(), "Pictures/ic_avator.jpg"));
        shadowOf(me).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void logoutClearsTheUserAndShowsTheHomeTab() {
        Backend.login("5550009999");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main.findViewById(R.id.rl_container_account));
        // The account tab is selected first, so the last check can show that logout moved the
        // bottom bar back to home.
        assertTrue(main.findViewById(R.id.rl_container_account).isSelected());
        TMeInfoActivity me = open("");
        // Logout finishes the profile screen at once. Reading the token with default "0" must give
        // "0", so the token is either removed or set to "0", and the phone must be cleared.
        Screens.click(me.findViewById(R.id.btn_loginout));
        assertTrue(me.isFinishing());
        assertEquals("0", PreferenceManager.getSharedPreferences("login_token", "0"));
        assertEquals("", PreferenceManager.getSharedPreferences("phone_number", ""));
        // MainActivity, still alive underneath, must now have the home container selected.
        assertTrue(main.findViewById(R.id.rl_container_home).isSelected());
    }
}
