package com.calvimex.takeout.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvimex.takeout.manager.PreferenceManager;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers of the account jobs: the next screen, views in a dialog, a picker choice, a GET as the stored user. */
final class Screens {

    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A user's tap: the click, then what it posted (ButterKnife takes one click per frame). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static TextView text(View root, String text) {
        for (TextView t : views(root, TextView.class)) {
            if (text.contentEquals(t.getText())) {
                return t;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** Turns the first wheel of the open picker to index and confirms. */
    static void pick(int index) {
        Dialog picker = ShadowDialog.getLatestDialog();
        views(picker.getWindow().getDecorView(), WheelView.class).get(0).setCurrentItem(index);
        click(text(picker.getWindow().getDecorView(), "确定"));
    }

    /** The data of a GET on the backend as the stored user. */
    static JsonObject get(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("takeout.server") + path).openConnection();
            c.setRequestProperty("Authorization", "Bearer " + PreferenceManager.getSharedPreferences("login_token", ""));
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject().getAsJsonObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Screens() {
    }
}
