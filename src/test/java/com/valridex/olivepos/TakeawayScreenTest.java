/*
 * Base for the take-away tests: open goes from device activation and sign-in through Home's tile
 * to the Takeawayhome screen, and shared static helpers lay out, read and tap views by their text.
 * Because open pauses the choreographer, lists have no rows until layout is called on them, which
 * tap does first.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.takeAway.Takeawayhome;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

/** The take-away screen reached from Home's tile, and the view helpers its tests share. */
public abstract class TakeawayScreenTest extends AppTest {

    /** Opens Home with a signed-in employee, taps the take-away tile and opens the screen it starts. */
    protected Takeawayhome open(int employee, String password) throws Exception {
        // Sends Robolectric's log output to the console.
        ShadowLog.stream = System.out;
        activateDevice();
        signIn(employee, password);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Stops frame callbacks, so views are only laid out when tests call layout.
        ShadowChoreographer.setPaused(true);
        tap(home.findViewById(R.id.home_main_rView), "TAKE AWAY");
        // The tile only starts an intent, so the screen is built from that intent to keep its
        // extras.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Takeawayhome.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Takeawayhome.class, next).setup().get();
    }

    protected static void layout(View list) {
        // An exact 8000 by 8000 pixel size gives the list room to create a child for each of its
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 8000, 8000);
    }

    /** Taps the row of a list whose texts start with this text. */
    protected static void tap(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row in child order whose dumped text starts with the given text is
            // clicked.
            if (dump(list.getChildAt(i)).startsWith(text)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + " in " + dump(list));
    }

    protected static String dump(View v) {
        if (v instanceof TextView) {
            // Each text ends with a space, so rows dump as words separated by spaces, for example
            // "Cola Fresh Orange Juice ".
            return ((TextView) v).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(dump(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** A click as the user makes it (the screens take one click a second). */
    protected static void click(Activity screen, int id) throws InterruptedException {
        // A sleep longer than one second keeps the screen from ignoring a second click.
        Thread.sleep(1100);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
