/*
 * Covers signing in from the account tab of MainActivity: phone-and-code login against the test
 * backend, and the preferences stored after success. It also covers the toasts for a malformed
 * phone, a blank code and a wrong code, the terms page in a WebView, and the Facebook button
 * followed by binding a phone. setUp builds a fresh MainActivity after Backend.start(). Each test
 * reaches TLoginActivity by clicking the account container while logged out.
 */
package com.calvimex.takeout.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.PreferenceManager;
import com.calvimex.takeout.ui.LActivity.RegisterInfoActivity;
import com.calvimex.takeout.ui.activity.MainActivity;
import com.calvimex.takeout.ui.activity.TBindingPhoneActivity;
import com.calvimex.takeout.ui.activity.TLoginActivity;
import com.calvimex.takeout.ui.activity.TRegisterProtocal;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs: phone login (TLoginActivity), Facebook up to its stand-in, binding a phone (TBindingPhoneActivity), the terms. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final TestRule settle = Backend.settle();

    /**
     * Rebuilt for every test; the login and profile screens are looked up among the intents it
     * starts.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Backend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Asks for a code on the screen (et_phone, tv_get_code), waits for the countdown and types the code. */
    static void getCode(Activity a, String phone) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        // After the click, the button text is expected to end in "s" during the countdown, and the
        // button must no longer be clickable.
        TextView getCode = a.findViewById(R.id.tv_get_code);
        getCode.performClick();
        // The code is read from the backend store only after this wait, once the request has been
        // handled and a code issued for the phone.
        Backend.waitFor(() -> getCode.getText().toString().endsWith("s"));
        assertFalse(getCode.isClickable());
        ((EditText) a.findViewById(R.id.et_sign_code)).setText(Backend.start().store().lastCode(phone));
    }

    /**
     * With nobody logged in, the account container must start TLoginActivity; Screens.startNext
     * asserts that and builds the activity from the started intent.
     */
    private TLoginActivity openLogin() {
        main.findViewById(R.id.rl_container_account).performClick();
        return Screens.startNext(main, TLoginActivity.class);
    }

    @Test
    public void firstPhoneLoginStoresTheUserAndOpensTheProfileSteps() {
        TLoginActivity login = openLogin();
        getCode(login, "5550001111");
        login.findViewById(R.id.btn_login).performClick();
        // Success finishes the login screen. The first login of this phone must then leave a
        // non-empty token, the phone and an id in the preferences, and MainActivity must start
        // RegisterInfoActivity.
        Backend.waitFor(login::isFinishing);
        assertFalse(PreferenceManager.getSharedPreferences("login_token", "").isEmpty());
        assertEquals("5550001111", PreferenceManager.getSharedPreferences("phone_number", ""));
        assertFalse(PreferenceManager.getSharedPreferences("id", "").isEmpty());
        assertEquals(RegisterInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void knownUserLogsInWithoutTheProfileSteps() {
        // The user is made known first: logged in once, given a name and taken through step two on
        // the server.
        Backend.login("13000000002");
        Backend.post("/api/user/name", "name=Ann");
        Backend.post("/api/user/step_two", "");
        // Clearing the preferences logs the app out again, so the account tab leads to the login
        // screen.
        PreferenceManager.clearPreference();
        TLoginActivity login = openLogin();
        getCode(login, "13000000002");
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(login::isFinishing);
        assertEquals("Ann", PreferenceManager.getSharedPreferences("name", ""));
        // With the profile already complete, MainActivity must start nothing more, and the name
        // must come back from the server into the preferences.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void badPhoneEmptyOrWrongCodeLogNobodyIn() {
        TLoginActivity login = openLogin();
        EditText phone = login.findViewById(R.id.et_phone);
        // This phone is refused without any request: both the code button and the login button
        // must toast login_phone_error.
        phone.setText("55500011");
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals(login.getString(R.string.login_phone_error), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_phone_error), ShadowToast.getTextOfLatestToast());

        getCode(login, "5550002222");
        ((EditText) login.findViewById(R.id.et_sign_code)).setText(" ");
        // A code made only of a space counts as empty and must toast login_code_empty.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_code_empty), ShadowToast.getTextOfLatestToast());

        // The wrong code can never equal the issued one: if the issued code is "0000" the test
        // types "1111", otherwise "0000".
        String right = Backend.start().store().lastCode("5550002222");
        ((EditText) login.findViewById(R.id.et_sign_code)).setText(right.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.btn_login).performClick();
        // The server's refusal appears as a toast; the screen stays open, and reading the token
        // with an empty default still gives "", so none was stored.
        Backend.waitFor(() -> "Wrong login code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", PreferenceManager.getSharedPreferences("login_token", ""));
    }

    @Test
    public void termsOpenTheBundledPage() {
        TLoginActivity login = openLogin();
        login.findViewById(R.id.ll_protocal).performClick();
        TRegisterProtocal terms = Screens.startNext(login, TRegisterProtocal.class);
        // The terms screen must load the register page bundled in the app's assets.
        assertEquals("file:///android_asset/register.html", shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void facebookStopsAtTheStandInAndBindingAPhoneLogsIn() throws Exception {
        TLoginActivity login = openLogin();
        // Tapping the Facebook button here must neither finish the login screen nor start another
        // activity.
        login.findViewById(R.id.login_button).performClick();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // As TLoginActivity opens it when Facebook knows no phone for this user id.
        Intent bind = new Intent(login, TBindingPhoneActivity.class).putExtra("data", "fb-1001");
        // Built from an intent carrying the Facebook user id under "data", then driven like the
        // login screen with getCode.
        TBindingPhoneActivity binding = Robolectric.buildActivity(TBindingPhoneActivity.class, bind).setup().get();
        getCode(binding, "5550003333");
        binding.findViewById(R.id.btn_login).performClick();
        // peekNextStartedActivity waits for the start without consuming the intent, so the next
        // line can still take it.
        Backend.waitFor(() -> shadowOf(binding).peekNextStartedActivity() != null);
        Intent home = shadowOf(binding).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Back to the one home screen (and its EventBus subscriptions), not a second one over the login screens.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, binding.getPackageManager().getActivityInfo(home.getComponent(), 0).launchMode);
        assertEquals("5550003333", PreferenceManager.getSharedPreferences("phone_number", ""));
        // Afterwards, a Facebook login with the same access token must return a JSON object under
        // data on the server.
        assertTrue(Backend.post("/api/logins/facebook", "access_token=fb-1001").get("data").isJsonObject());
    }
}
