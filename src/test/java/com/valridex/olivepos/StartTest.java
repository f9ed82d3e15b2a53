/*
 * Runs the launcher under Robolectric and checks which screen it starts next in three device
 * states: fresh, activated with no employee signed in, and signed in. launch() grants the location
 * and storage permissions, builds Splash, and waits until Robolectric records the activity Splash
 * started. Each test then compares that intent's class. The fresh-device test goes on to build the
 * activation sign-in from that same intent, then checks an email error raised before any request
 * and a refused licence check.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valridex.olivepos.base.PreActivationSignin;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.base.Splash;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.utils.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start's three routes from the launcher, and the refusal of the activation sign-in on a fresh device. */
public class StartTest extends AppTest {

    /** Starts the launcher activity as the host does and returns the screen it opens. */
    private Intent launch() {
        // The permissions are granted on the application before Splash is built, so the route
        // Splash picks is decided with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        // A one-element array holds the intent because the waitFor lambda can only capture
        // effectively final locals; the assignment inside the condition keeps the first intent
        // that is not null.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        System.out.println("screen: " + next[0].getComponent().getShortClassName());
        return next[0];
    }

    /** Whether a dialog showing this message is up (a device without Google Play services also shows its own). */
    private static boolean shownMessage(String text) {
        // Every shown dialog is searched, not just the latest, since another dialog can sit on top
        // of the one carrying the message; dialogs without a standard message view are passed over
        // by the null check.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (d.isShowing() && message != null && text.equals(message.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void freshDeviceStopsAtActivationWhichTheLicenceServerRefuses() throws Exception {
        Intent next = launch();
        assertEquals(PreActivationSignin.class.getName(), next.getComponent().getClassName());

        PreActivationSignin screen = Robolectric.buildActivity(PreActivationSignin.class, next).setup().get();
        EditText email = screen.findViewById(R.id.email);
        ((EditText) screen.findViewById(R.id.companyId)).setText("1001");
        // An address with nothing after the @ is rejected on the screen itself and shown as the
        // field's error.
        email.setText("owner@");
        ((EditText) screen.findViewById(R.id.pwd)).setText("secret");
        ((CheckBox) screen.findViewById(R.id.termConditionCheck)).setChecked(true);
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals("Invalid email", email.getError().toString());

        email.setText("owner@example.com");
        Thread.sleep(1100); // clicks are throttled to one a second
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shownMessage("Invalid Credentials!"));
        System.out.println("shown: Invalid Credentials!");
        assertFalse(screen.isFinishing());
        // A null active user counts as id 0, so the assertion passes both when no user was stored
        // and when the stored one has id 0.
        assertEquals(0, AppController.getInstance().loadActiveUser() == null ? 0 : AppController.getInstance().loadActiveUser().getId());
    }

    @Test
    public void activatedDeviceWithoutEmployeeOpensSignIn() {
        activateDevice();
        // Only the class of the started intent is compared; the sign-in screen itself is never
        // built.
        assertEquals(SigninOmega.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void signedInEmployeeOpensHome() throws Exception {
        activateDevice();
        signIn(1, "1234");
        assertEquals(Home.class.getName(), launch().getComponent().getClassName());
    }
}
