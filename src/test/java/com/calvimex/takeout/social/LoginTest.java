/*
 * Tests phone login and holds the static helpers that the other social tests import: click, type,
 * next, popup, pick, crop and image. The main test has a code sent, then reads the real code from
 * the Backend store so that it can type a wrong one first and the right one after. It then fills
 * the new user's profile field by field and checks that tokens are stored only once the profile is
 * finished; a second login then skips the profile screen. next() consumes the most recent started
 * intent and builds that activity from it, so tests must take intents in the order the app starts
 * them.
 */
package com.calvimex.takeout.social;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.ui.activity.LoginActivity;
import com.calvimex.takeout.ui.activity.LoginInfoActivity;
import com.calvimex.takeout.ui.activity.LoginVcodeVertifyActivity;
import com.calvimex.takeout.ui.activity.ProtocalActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 of the social part: phone login with the profile of a new user; WeChat up to its stand-in; the terms. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final TestRule settle = Backend.settle();

    @Before
    public void setUp() {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void newUserLogsInByCodeAndCompletesTheProfileThenLogsInDirectly() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.iv_wechat);
        // Without a WeChat client installed, the WeChat button only shows a toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(login, R.id.tv_protocal);
        TextView terms = (TextView) next(login, ProtocalActivity.class).findViewById(R.id.tv_title);
        assertEquals("亦见用户协议", terms.getText().toString());
        // An 11-digit number starting with 2 must be rejected as a phone number.
        type(login, R.id.et_phone, "23800000000");
        click(login, R.id.iv_next);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13800000141";
        LoginVcodeVertifyActivity vcode = codeScreen(login, phone);
        String code = Backend.start().store().lastCode(phone);
        // The wrong code is whichever of 1111 and 2222 differs from the real one, so it is wrong
        // for any code sent.
        type(vcode, R.id.et_vcode, code.equals("1111") ? "2222" : "1111");
        click(vcode, R.id.iv_next);
        Backend.waitFor(() -> "Wrong login code".equals(ShadowToast.getTextOfLatestToast()));
        type(vcode, R.id.et_vcode, code);
        click(vcode, R.id.iv_next);
        Backend.waitFor(() -> shadowOf(vcode).peekNextStartedActivity() != null);
        LoginInfoActivity info = next(vcode, LoginInfoActivity.class);
        // A new user sees the profile screen before any token is stored.
        assertEquals("", PreferenceManager.getSharedPreferences("login_token", ""));

        // The finish button reports missing fields in order: avatar, then nickname, then sex, so
        // each is filled only after its toast is checked.
        click(info, R.id.iv_finish);
        assertEquals("你还没有上传头像", ShadowToast.getTextOfLatestToast());
        click(info, R.id.iv_avatar);
        popup(R.id.album);
        pick(info, image("face", 0xff0000));
        crop(info);
        // The avatar counts as set once a toast starting with "Size" appears.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Size"));
        click(info, R.id.iv_finish);
        assertEquals("你还没有输入昵称", ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_nickname, "Lin");
        click(info, R.id.iv_finish);
        assertEquals("你还没有选择性别", ShadowToast.getTextOfLatestToast());
        click(info, R.id.tv_sex);
        // The sex popup's view with id album is clicked to choose a sex.
        popup(R.id.album);
        click(info, R.id.iv_finish);
        Backend.waitFor(() -> !PreferenceManager.getSharedPreferences("login_token", "").isEmpty());
        loggedIn(info);
        String token = PreferenceManager.getSharedPreferences("login_token", "");

        // The profile is complete now: the next login stores the tokens without the profile screen.
        LoginVcodeVertifyActivity again = codeScreen(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
        type(again, R.id.et_vcode, Backend.start().store().lastCode(phone));
        click(again, R.id.iv_next);
        // A token different from the first login's shows that this second login stored fresh
        // tokens.
        Backend.waitFor(() -> !token.equals(PreferenceManager.getSharedPreferences("login_token", "")));
        assertNotEquals("", PreferenceManager.getSharedPreferences("accid", ""));
        loggedIn(again);
    }

    /** The login screens close: the login screen is brought back above them, and it closes itself. */
    private static void loggedIn(Activity a) {
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Equality demands exactly CLEAR_TOP and SINGLE_TOP; any other flag on the intent fails
        // this check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
    }

    private static LoginVcodeVertifyActivity codeScreen(LoginActivity login, String phone) {
        type(login, R.id.et_phone, phone);
        click(login, R.id.iv_next);
        // The code screen starts only after the server answers, so the started intent is awaited
        // before next() consumes it.
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, LoginVcodeVertifyActivity.class);
    }

    /** Plays UCrop: the picked image itself is the crop. */
    static void crop(Activity a) throws Exception {
        Intent crop = shadowOf(a).getNextStartedActivity();
        File out = new File(crop.<Uri>getParcelableExtra(UCrop.EXTRA_OUTPUT_URI).getPath());
        // The output folder may not exist yet, so it is created before the copy.
        out.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a later crop overwrite an output file left by an earlier one.
        Files.copy(new File(crop.<Uri>getParcelableExtra(UCrop.EXTRA_INPUT_URI).getPath()).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
    }

    static void click(Activity a, int id) {
        // Throws a NullPointerException if the id is not in the activity's layout.
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the app started another screen than the one expected; setup() then runs
        // the new activity through its lifecycle.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks a view of the popup shown last. */
    static void popup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Answers the picker (Matisse stand-in) the activity opened last with these files. */
    static void pick(Activity a, File... files) {
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // files[0] always goes in as the data Uri, so an empty array fails here with an index
        // error.
        Intent result = new Intent().setData(Uri.fromFile(files[0]));
        // With more than one file, a ClipData also lists all of them, first file included, as a
        // multi-pick result does.
        if (files.length > 1) {
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
            result.setClipData(clip);
        }
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result);
    }

    /** A small PNG in the cache dir. */
    static File image(String name, int rgb) throws Exception {
        BufferedImage picture = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Only pixel (0,0) takes the given colour and the rest stay black, which is enough to tell
        // the images apart; a repeated name overwrites the earlier file.
        picture.setRGB(0, 0, rgb);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        ImageIO.write(picture, "png", file);
        return file;
    }
}
