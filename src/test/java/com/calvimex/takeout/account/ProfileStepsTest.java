/*
 * Walks RegisterInfoActivity through its two pages on a 360×740dp screen against the test backend.
 * Page one takes a nickname from a dialog, a gender from a wheel picker and taste tags. Page two
 * takes wheel picks and list rows, and its submit either shows a reward dialog or closes the
 * screen. open() builds the activity and waits for the tags, stepOne fills and submits page one,
 * and row() clicks a page-two entry by its label. Results are checked on screen and through
 * /api/user/steps and /api/logins/me.
 */
package com.calvimex.takeout.account;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvimex.takeout.Backend;
import com.calvimex.takeout.R;
import com.calvimex.takeout.ui.LActivity.RegisterInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: completing the profile after the first login (RegisterInfoActivity and its two pages). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ProfileStepsTest {

    @Rule
    public final TestRule settle = Backend.settle();

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Opened as MainActivity opens it on UserStepEvent; waits for the tastes from getStepData. */
    private RegisterInfoActivity open() {
        RegisterInfoActivity steps = Robolectric.buildActivity(RegisterInfoActivity.class).setup().get();
        ViewGroup tastes = steps.findViewById(R.id.taglist_user_step);
        // The wait ends once the tag list holds six children, the count the tests rely on when
        // they pick tags by index 0 to 5.
        Backend.waitFor(() -> tastes.getChildCount() == 6);
        return steps;
    }

    /** Step 1: a nickname typed in the dialog, a gender from the picker, the tastes at these indexes. */
    private void stepOne(RegisterInfoActivity steps, String name, int gender, int... tastes) {
        // The nickname dialog is the latest one shown; its first EditText gets the name, and
        // android.R.id.button1, the positive button, confirms it.
        Screens.click(steps.findViewById(R.id.item1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(name);
        Screens.click(dialog.findViewById(android.R.id.button1));
        Screens.click(steps.findViewById(R.id.item2));
        // gender is a wheel position: the tests pass 1 and expect "female", and pass 0 and expect
        // "male".
        Screens.pick(gender);
        ViewGroup tags = steps.findViewById(R.id.taglist_user_step);
        // Each index clicks one taste tag; with no index the submit is expected to be refused with
        // select_taste_prefence.
        for (int i : tastes) {
            Screens.click(tags.getChildAt(i));
        }
        Screens.click(steps.findViewById(R.id.bt_submit));
    }

    /** Clicks the page-2 row with this label. */
    private void row(RegisterInfoActivity steps, String label) {
        RecyclerView rows = steps.findViewById(R.id.recy_userstep_frag_items);
        // Idling the main looper first lets the RecyclerView bind its rows before the label is
        // searched; the click goes to the label's grandparent, the view treated as the row.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.click((View) Screens.text(rows, label).getParent().getParent());
    }

    @Test
    public void newUserCompletesBothStepsAsAStudentAndGetsTheReward() {
        Backend.login("5550004444");
        RegisterInfoActivity steps = open();
        stepOne(steps, "Bea", 1, 0, 2);
        // Page two is reached once the skip view is shown; by then the server must hold the
        // page-one name and gender.
        Backend.waitFor(() -> steps.findViewById(R.id.tv_skip).isShown());
        JsonObject user = Screens.get("/api/user/steps").getAsJsonObject("user");
        assertEquals("Bea", user.get("name").getAsString());
        assertEquals("female", user.get("gender").getAsString());

        // On page two, item1 and item2 open wheel pickers again; the numbers passed to pick are
        // wheel positions.
        Screens.click(steps.findViewById(R.id.item1));
        Screens.pick(2);
        Screens.click(steps.findViewById(R.id.item2));
        Screens.pick(90);
        row(steps, "学校");
        Screens.pick(1);
        Screens.click(steps.findViewById(R.id.bt_submit));
        // The reward dialog appears after the submit is handled. It must report 100 points, the
        // store must then hold 100 for this phone, and user_extend must read 1.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.enter_main) != null);
        TextView reward = ShadowDialog.getLatestDialog().findViewById(R.id.tv_register_point);
        assertEquals("You got 100 points for registering!", reward.getText().toString());
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.enter_main));
        assertTrue(steps.isFinishing());
        assertEquals(100, Backend.start().store().points("5550004444"));
        assertEquals(1, Screens.get("/api/logins/me").getAsJsonObject("user").get("user_extend").getAsInt());
    }

    @Test
    public void workerWithTheRewardAlreadyGivenClosesAtOnceAndSkipCloses() {
        Backend.login("5550005555");
        // With step_two already posted for this user, the page-two submit is expected to finish
        // the screen directly, and the points must still total 100.
        Backend.post("/api/user/step_two", "");
        RegisterInfoActivity steps = open();
        // Submitting page one untouched must be refused for the missing gender first.
        Screens.click(steps.findViewById(R.id.bt_submit));
        assertEquals(steps.getString(R.string.gender_not_be_null), ShadowToast.getTextOfLatestToast());
        stepOne(steps, "Cy", 0);
        assertEquals(steps.getString(R.string.select_taste_prefence), ShadowToast.getTextOfLatestToast());
        // Tag index 5, the last of the six, supplies the missing taste, so the next submit goes
        // through.
        Screens.click(((ViewGroup) steps.findViewById(R.id.taglist_user_step)).getChildAt(5));
        Screens.click(steps.findViewById(R.id.bt_submit));
        Backend.waitFor(() -> steps.findViewById(R.id.tv_skip).isShown());
        TabLayout tabs = steps.findViewById(R.id.tablayout);
        // The second tab must be selected before its row can be found.
        tabs.getTabAt(1).select();
        row(steps, "职业种类");
        Screens.pick(3);
        Screens.click(steps.findViewById(R.id.bt_submit));
        Backend.waitFor(steps::isFinishing);
        assertEquals(100, Backend.start().store().points("5550005555"));
        assertEquals("male", Screens.get("/api/user/steps").getAsJsonObject("user").get("gender").getAsString());

        // A fresh screen for the same user is closed straight away by the skip view.
        RegisterInfoActivity again = open();
        Screens.click(again.findViewById(R.id.tv_skip));
        assertTrue(again.isFinishing());
    }

    @Test
    public void storedGenderIsSentAgainWhenThePickerIsNotOpened() {
        Backend.login("5550006666");
        // A gender already stored on the server must be sent again: submitting without opening the
        // picker still records "female".
        Backend.post("/api/user/gender", "gender=female");
        RegisterInfoActivity steps = open();
        Screens.click(((ViewGroup) steps.findViewById(R.id.taglist_user_step)).getChildAt(1));
        Screens.click(steps.findViewById(R.id.bt_submit));
        Backend.waitFor(() -> steps.findViewById(R.id.tv_skip).isShown());
        assertEquals("female", Screens.get("/api/user/steps").getAsJsonObject("user").get("gender").getAsString());
    }

    @Test
    public void stepDataRefusedClosesTheScreen() {
        // With no login, the step data is refused, and the screen must close with a net_error
        // toast.
        RegisterInfoActivity steps = Robolectric.buildActivity(RegisterInfoActivity.class).setup().get();
        Backend.waitFor(steps::isFinishing);
        assertEquals(steps.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }
}
