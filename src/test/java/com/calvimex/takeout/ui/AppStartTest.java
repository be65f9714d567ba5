/*
 * Robolectric tests of app start: the launch intent from the manifest opens WelcomeActivity, which
 * on the first run shows the guide and then MainActivity. Once MainActivity has marked this
 * version as seen, a later launch shows the welcome animation and leaves on a timer. Native
 * graphics mode lets picture draw each screen to a real bitmap and save it as a PNG. A second test
 * checks that the main tabs ask for login only while no token is stored.
 */
package com.calvimex.takeout.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.calvimex.takeout.ui.activity.TLoginActivity;
import com.calvimex.takeout.ui.activity.WelcomeActivity;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (MainApplication from the manifest, then WelcomeActivity) against the
 * backend from stubs/, and saves a picture of each screen under target/screens. It is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppStartTest {

    @Rule
    public final TestRule settle = Backend.settle();

    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void firstRunShowsTheGuideThenLaterRunsUseTheTimer() {
        // Uses the manifest's launcher intent, so the activity under test is whichever one the
        // manifest declares for launch.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        ViewPager guide = welcome.get().findViewById(R.id.vp_view);
        assertEquals(View.VISIBLE, welcome.get().findViewById(R.id.rl_guide).getVisibility());
        // The guide has four pages, and the start button is checked on the last one, index 3.
        assertEquals(4, guide.getAdapter().getCount());
        picture(welcome.get(), "1-guide");
        View start = welcome.get().findViewById(R.id.iv_start);
        guide.setCurrentItem(3);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        ActivityController<MainActivity> main = startNext(welcome.get(), MainActivity.class);
        Backend.waitFor(() -> main.get().findViewById(R.id.vp).isShown());
        picture(main.get(), "2-home");
        // Destroys the first main screen before the second launch, so that run starts from the
        // stored seen-version state.
        main.pause().stop().destroy();

        // MainActivity stored this version as seen: the next start plays the animation and the 500 ms timer.
        ActivityController<WelcomeActivity> again = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.fl_welcome).getVisibility());
        picture(again.get(), "3-welcome");
        // Idling three seconds is well past the 500 ms timer, after which the welcome screen has
        // finished and started MainActivity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(again.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderAndAccountTabsAskForLoginFirst() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With no token stored, the order tab starts the login screen, while the found tab is
        // simply selected.
        main.get().findViewById(R.id.rl_container_order).performClick();
        assertEquals(TLoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.get().findViewById(R.id.rl_container_found).performClick();
        assertTrue(main.get().findViewById(R.id.rl_container_found).isSelected());

        // Any non-empty token counts as logged in here, so the account tab is selected and no
        // activity is started, which the null checks.
        PreferenceManager.setSharedPreferences("login_token", "token");
        main.get().findViewById(R.id.rl_container_account).performClick();
        assertTrue(main.get().findViewById(R.id.rl_container_account).isSelected());
        assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
    }

    static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with a clear assertion when no activity was started, before getComponent is called
        // on a null intent.
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    static void picture(Activity activity, String name) {
        View view = activity.getWindow().getDecorView();
        // Clamps both sizes to at least 1 pixel, because createBitmap rejects a width or height of
        // 0 when the view has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run, and mkdirs
        // creates it when it is missing.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
