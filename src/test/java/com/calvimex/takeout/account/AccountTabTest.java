/*
 * Drives the account tab of MainActivity under Robolectric against the test backend. A user with a
 * name and points is set up through Backend. The tab is opened by clicking its bottom-bar
 * container, and each row is tapped to check which activity or intent it starts. A second test
 * hosts the account and found fragments in a plain FragmentActivity and recreates it. Each test
 * starts with Backend.start() in setUp, and the JUnit rule from Backend.settle() wraps every test.
 */
package com.calvimex.takeout.account;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.ui.LActivity.PayPointActivity;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.calvimex.takeout.ui.activity.MyPointActivity;
import com.calvimex.takeout.ui.activity.TAboutMeActivity;
import com.calvimex.takeout.ui.activity.TFeedbackActivity;
import com.calvimex.takeout.ui.activity.TInviteActivity;
import com.calvimex.takeout.ui.activity.TMeInfoActivity;
import com.calvimex.takeout.ui.fragment.THomeMainFoundFragment;
import com.calvimex.takeout.ui.fragment.THomeMainMeFragment;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: the account tab (THomeMainMeFragment) and its rows; MyPointActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    @Rule
    public final TestRule settle = Backend.settle();

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * Clicks the account container first, then returns the view of the first THomeMainMeFragment
     * the fragment manager holds; the AssertionError fails the test when no such fragment has been
     * added.
     */
    private View accountTab(MainActivity main) {
        Screens.click(main.findViewById(R.id.rl_container_account));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof THomeMainMeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no account tab");
    }

    /**
     * Taps one row and compares the next activity's class name with the expected screen;
     * getNextStartedActivity also removes that intent, so each later call sees only the intent its
     * own tap produced.
     */
    private void opens(MainActivity main, View tab, int row, Class<?> screen) {
        Screens.click(tab.findViewById(row));
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabShowsTheUserAndEachRowOpensItsScreen() {
        Backend.login("5550006666");
        Backend.post("/api/user/name", "name=Dee");
        Backend.start().store().addPoints("5550006666", 250);
        // CALL_PHONE is granted before MainActivity is built because the service row is expected
        // to start an ACTION_CALL intent further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = accountTab(main);
        TextView name = tab.findViewById(R.id.tv_name);
        // The name arrives asynchronously, so this polls the TextView until it shows the posted
        // name; contentEquals compares the CharSequence as it is.
        Backend.waitFor(() -> "Dee".contentEquals(name.getText()));
        assertEquals("5550006666", PreferenceManager.getSharedPreferences("phone_number", ""));

        opens(main, tab, R.id.rl_container_info, TMeInfoActivity.class);
        opens(main, tab, R.id.rl_container_invite, TInviteActivity.class);
        opens(main, tab, R.id.rl_container_coins, PayPointActivity.class);
        opens(main, tab, R.id.rl_container_comment, TFeedbackActivity.class);
        opens(main, tab, R.id.rl_container_about, TAboutMeActivity.class);
        // Unlike the rows above, the service row must start a call intent with the data tel:10086
        // rather than a screen of the app.
        Screens.click(tab.findViewById(R.id.rl_container_service));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // Shown again, the tab asks for the user again.
        Backend.post("/api/user/name", "name=Dora");
        // The name TextView captured earlier is polled again, so the test relies on the tab
        // keeping the same view across the switch to home and back.
        Screens.click(main.findViewById(R.id.rl_container_home));
        Screens.click(main.findViewById(R.id.rl_container_account));
        Backend.waitFor(() -> "Dora".contentEquals(name.getText()));

        Screens.click(tab.findViewById(R.id.rl_container_jifeng));
        // The points screen is built from the intent the tab started, and its total must match the
        // 250 points added to the store for this phone at the start.
        MyPointActivity points = Screens.startNext(main, MyPointActivity.class);
        TextView jifen = points.findViewById(R.id.tv_jifen);
        Backend.waitFor(() -> "250".contentEquals(jifen.getText()));
    }

    @Test
    public void tabsAreMadeAgainWhenTheirScreenIsRestored() {
        // A bare FragmentActivity hosts both fragments, each given the host through its
        // constructor. recreate() destroys and restores the activity, so the fragment manager
        // re-creates the fragments itself. The two asserts then look for one view from each
        // layout.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new THomeMainMeFragment(host.get()))
                .add(android.R.id.content, new THomeMainFoundFragment(host.get())).commitNow();
        host.recreate();
        assertNotNull(host.get().findViewById(R.id.rl_container_info));
        assertNotNull(host.get().findViewById(R.id.rv_datas));
    }
}
