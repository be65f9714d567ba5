/*
 * Two tests on the profile screens. The first edits each field of MeInfoActivity through its edit
 * screens and saves. It then checks the HomeMainMeFragment summary and a reopened MeInfoActivity,
 * where the new avatar waits for review. The second points the server at a wrong path so the lists
 * fail, and checks that rows and back actions still respond. edit() is the shared step: it opens
 * an edit screen from a row, plays it, and hands its result back to MeInfoActivity under the
 * intent that started it.
 */
package com.calvimex.takeout.social;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.ui.activity.EditHeightActivity;
import com.calvimex.takeout.ui.activity.EditNicknameActivity;
import com.calvimex.takeout.ui.activity.EditSignActivity;
import com.calvimex.takeout.ui.activity.EditStatusActivity;
import com.calvimex.takeout.ui.activity.EditWorkActivity;
import com.calvimex.takeout.ui.activity.MeInfoActivity;
import com.calvimex.takeout.ui.fragment.HomeMainMeFragment;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.calvimex.takeout.social.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3 of the social part: my rich profile (MeInfoActivity and its edit screens) and my summary (HomeMainMeFragment). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public final TestRule settle = Backend.settle();

    @Test
    public void profileEditsAreSavedShownInTheSummaryAndANewAvatarWaitsForReview() throws Exception {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Backend.login("13800000341");
        Backend.post("/user/replenishUserInfo", "nickName=Mei&sex=2");
        MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        Backend.waitFor(() -> text(me, R.id.tv_nickname).equals("Mei"));
        assertEquals("女", text(me, R.id.tv_sex));
        // Save stays disabled until something changes; here, the cropped avatar is what enables
        // it.
        assertFalse(me.findViewById(R.id.tv_more).isEnabled());
        click(me, R.id.rl_container_sex);
        assertEquals("性别不能更改", ShadowToast.getTextOfLatestToast());
        click(me, R.id.rl_container_avatar);
        LoginTest.popup(R.id.album);
        LoginTest.pick(me, LoginTest.image("me", 0x00ff00));
        LoginTest.crop(me);
        Backend.waitFor(() -> me.findViewById(R.id.tv_more).isEnabled());

        // A nickname of one space counts as empty and is refused.
        edit(me, R.id.rl_container_nickname, EditNicknameActivity.class, " ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        edit(me, R.id.rl_container_nickname, EditNicknameActivity.class, "Mei Li");
        edit(me, R.id.rl_container_height, EditHeightActivity.class, "");
        assertEquals("请输入身高", ShadowToast.getTextOfLatestToast());
        edit(me, R.id.rl_container_height, EditHeightActivity.class, "168");
        edit(me, R.id.rl_container_sign, EditSignActivity.class, "Hello");
        // A null text picks the second entry of the server's list, which the reopened screen later
        // shows as "In a relationship" and "Engineer".
        edit(me, R.id.rl_container_status, EditStatusActivity.class, null);
        edit(me, R.id.rl_container_work, EditWorkActivity.class, null);
        // Height is shown with a cm suffix added to the typed number.
        assertEquals("168cm", text(me, R.id.tv_height));
        click(me, R.id.tv_more);
        // Saving shows its toast and then closes the screen.
        Backend.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.isFinishing());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeMainMeFragment(host)).commitNow();
        Backend.waitFor(() -> text(host, R.id.tv_name).equals("Mei Li"));
        // The summary also stores the name in preferences under "name".
        assertEquals("Mei Li", PreferenceManager.getSharedPreferences("name", ""));
        // iv_auth is hidden for this user.
        assertEquals(View.GONE, host.findViewById(R.id.iv_auth).getVisibility());
        click(host, R.id.iv_edit);
        MeInfoActivity again = LoginTest.next(host, MeInfoActivity.class);
        Backend.waitFor(() -> text(again, R.id.tv_nickname).equals("Mei Li"));
        assertEquals("Hello", text(again, R.id.tv_sign));
        assertEquals("In a relationship", text(again, R.id.tv_status));
        assertEquals("Engineer", text(again, R.id.tv_work));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_avatar_hint).getVisibility());
        click(again, R.id.rl_container_avatar);
        // While the new avatar is in review, tapping it only shows a toast.
        assertEquals("头像审核中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsTappedAndBackPressedWhenTheListsFailDoNotCrash() {
        Backend.start();
        // Suffixing the server address with /gone makes the list requests fail; Backend.start()
        // runs again at the end, after this change.
        System.setProperty("takeout.server", System.getProperty("takeout.server") + "/gone");
        MeInfoActivity me = Robolectric.buildActivity(MeInfoActivity.class).setup().get();
        click(me, R.id.rl_container_avatar);
        click(me, R.id.rl_container_height);
        // With the lists failed, neither tapped row starts an edit screen.
        assertEquals(null, shadowOf(me).getNextStartedActivity());
        for (Class<? extends Activity> type : java.util.Arrays.asList(EditStatusActivity.class, EditWorkActivity.class)) {
            // Each edit screen is closed two ways, once with the system back action and once with
            // the header's back button; both must finish it.
            Activity edit = Robolectric.buildActivity(type).setup().get();
            edit.onBackPressed();
            Activity header = Robolectric.buildActivity(type).setup().get();
            click(header, R.id.iv_back);
            assertTrue(edit.isFinishing() && header.isFinishing());
        }
        Backend.start();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens an edit screen from its row and hands its result back: typed text, or else the second choice of the list. */
    private static <T extends Activity> void edit(Activity me, int row, Class<T> type, String text) {
        // The row's started intent is kept, so the result can be delivered under the same request.
        click(me, row);
        Intent intent = shadowOf(me).getNextStartedActivity();
        T edit = Robolectric.buildActivity(type, intent).setup().get();
        if (text != null) {
            LoginTest.type(edit, R.id.et_content, text);
            click(edit, R.id.tv_more);
        } else {
            ListView list = edit.findViewById(R.id.lv_status);
            // At least two entries are needed because index 1 is chosen; the list fills only after
            // the server replies.
            Backend.waitFor(() -> list.getCount() > 1);
            // The item click passes no view, with position 1 and id 1.
            list.performItemClick(null, 1, 1);
            // A list choice has no save button, so back closes the screen with its result.
            edit.onBackPressed();
        }
        // The edit screen's result code and intent go back to MeInfoActivity, as if the edit
        // screen had returned normally.
        shadowOf(me).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }
}
