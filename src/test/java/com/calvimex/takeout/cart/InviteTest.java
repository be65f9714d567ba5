/*
 * Tests the invitation code screen against the test backend: showing and copying the user's own
 * code, opening the rules, and sending a friend's code. A friend's code is read through the API
 * while one phone number is logged in, and then open logs in as another, so the first test has two
 * accounts. Toasts and whether the screen finishes show the server's answer. CartTest.get reads
 * the data of whichever account is logged in at the time.
 */
package com.calvimex.takeout.cart;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.ui.activity.TInviteActivity;
import com.calvimex.takeout.ui.activity.TInviteRuleActivity;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The promo code (issue 10, job 4): my code, copy, rules, and entering a friend's code. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Rule
    public final TestRule settle = Backend.settle();

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void inviteShowsAndCopiesMyCodeAndTakesAFriendsCode() {
        Backend.login("1010000021");
        // Reads the first account's code while it is logged in; open below switches the login.
        String friend = CartTest.get("/api/promo_code").get("invit_code").getAsString();
        Activity invite = open("1010000022");
        String mine = code(invite);
        invite.findViewById(R.id.btn_copy).performClick();
        // The copy button puts exactly the shown code into the primary clip.
        assertEquals(mine, ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.tv_rules).performClick();
        Activity rules = CartTest.startNext(invite, TInviteRuleActivity.class).get();
        assertEquals("Invitation rules", ((TextView) rules.findViewById(R.id.tv_title)).getText().toString());

        // The code is sent in lower case; the backend still accepts it and the screen closes.
        enter(invite, friend.toLowerCase());
        Backend.waitFor(invite::isFinishing);
        assertEquals("Invitation code accepted", ShadowToast.getTextOfLatestToast());
        assertEquals(mine, code(invite));
        // A second code for the same account is refused by the backend directly, with the reason
        // in msg.
        assertEquals("You have already entered an invitation code", Backend.post("/api/promo_code", "promo_code=" + friend).get("msg").getAsString());
    }

    @Test
    public void anEmptyOrRefusedCodeKeepsTheScreen() {
        Activity invite = open("1010000023");
        String mine = code(invite);
        enter(invite, "");
        // Checked without waiting, since the toast is already there right after the click.
        assertEquals("Please enter an invitation code", ShadowToast.getTextOfLatestToast());
        enter(invite, mine);
        Backend.waitFor(() -> "That is your own invitation code".equals(ShadowToast.getTextOfLatestToast()));
        enter(invite, "NOPE");
        Backend.waitFor(() -> "No such invitation code".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused codes closes the screen or changes the shown code.
        assertFalse(invite.isFinishing());
        assertEquals(mine, code(invite));
    }

    /** Logs in and opens the screen as the me tab does; waits for the user's code. */
    private static Activity open(String phone) {
        Backend.login(phone);
        // Fetches the code from the API first, then waits until the screen shows the same value,
        // so the screen's own load has finished.
        String mine = CartTest.get("/api/promo_code").get("invit_code").getAsString();
        Activity invite = Robolectric.buildActivity(TInviteActivity.class).setup().get();
        Backend.waitFor(() -> code(invite).equals(mine));
        return invite;
    }

    private static String code(Activity invite) {
        return ((TextView) invite.findViewById(R.id.tv_code)).getText().toString();
    }

    private static void enter(Activity invite, String code) {
        ((EditText) invite.findViewById(R.id.et_code)).setText(code);
        invite.findViewById(R.id.btn_commit).performClick();
    }
}
