/*
 * Walks a device from activation through sign-in to Home on the real screens under Robolectric,
 * using a server whose licence calls always refuse. Activation, registration, the
 * forgotten-password steps and the settings save each end at that refusal. Where a successful
 * answer would be needed to go further, the tests open the next step themselves, either through
 * the same call the app makes or by invoking SigninOmega's private licence-gate method through
 * reflection. Dialogs are found among every dialog the shadow has shown, so a popup from an
 * earlier step can still match unless ShadowDialog is reset.
 */
package com.valridex.olivepos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.base.Activation;
import com.valridex.olivepos.base.ForgotPasswordDialog;
import com.valridex.olivepos.base.LoginClient;
import com.valridex.olivepos.base.PreActivationSignin;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_COUNTERS;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.PrinterDetail;
import com.valridex.olivepos.wrappers.SignInService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import stubs.PrinterListener;

/** Activation, sign-in and the screens before Home; the licence answers of the stand-in stay refusals. */
public class SigninJobsTest extends AppTest {
    /**
     * The exact text the refusal popup shows; shown() compares with equals, so it has to match
     * character for character.
     */
    private static final String REFUSAL = "This device has no valid licence.";
    /**
     * Captured when the test instance is created, before any test changes the JVM default locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Restoring the JVM default locale keeps one test's French choice from changing the texts
        // that later tests compare.
        Locale.setDefault(locale); // the app's language choice sets the JVM default
        // Stopping the listener after each test frees it for the next test that starts it.
        PrinterListener.stop();
    }

    private static void idle() {
        // Unlike the reservation tests, this runs only the tasks due now and does not move the
        // looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the app (clicks are throttled to one a second). */
    private static void click(View v) throws InterruptedException {
        // Sleeping longer than the one-second throttle window keeps the second of two quick clicks
        // from being dropped.
        Thread.sleep(1100);
        v.performClick();
        idle();
    }

    private static void type(View v, String text) {
        ((EditText) v).setText(text);
    }

    /** The showing dialog that holds this view (the last one shown), or null. */
    private static Dialog dialogWith(int id) {
        Dialog found = null;
        // Every shown dialog is scanned and the last match is kept, so the newest showing dialog
        // wins; unlike the reservation tests' version, this one returns null instead of failing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                found = d;
            }
        }
        return found;
    }

    /** Whether an alert (android message) or one of the app's OK popups shows this text. */
    private static boolean shown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The app's alerts show their text either in the standard android.R.id.message view or
            // in the title11 view of its own OK popups, so both are checked.
            for (int id : new int[]{android.R.id.message, R.id.title11}) {
                View v = d.findViewById(id);
                // Only showing dialogs count, and the match is on the whole text, not a part of
                // it.
                if (d.isShowing() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitShown(String text) {
        waitFor(() -> shown(text));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume; idle then runs whatever those steps posted.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return a;
    }

    private static Intent next(Activity a) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started screen is seen
        // only once.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The sign-in screen with its form shown (after the first definitions download when there are none). */
    private SigninOmega signinScreen() {
        SigninOmega s = start(SigninOmega.class, new Intent());
        // The form is hidden while the first definitions download runs, so both visibility and the
        // presence of the user field are awaited.
        waitFor(() -> s.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE && s.findViewById(R.id.userId) != null);
        return s;
    }

    /** What SigninOmega does once the licence-days answer lets it go on (the stand-in's answer never does). */
    private static void passLicenceGate(SigninOmega s) throws Exception {
        // getDeclaredMethod looks only at SigninOmega itself, so renaming or removing checkEodDate
        // makes every test that calls this fail with NoSuchMethodException.
        Method m = SigninOmega.class.getDeclaredMethod("checkEodDate");
        m.setAccessible(true);
        // Anything the method throws comes back wrapped in InvocationTargetException.
        m.invoke(s);
        idle();
    }

    @Test
    public void activationCodeAndRegistrationEndInTheRefusal() throws Exception {
        PreActivationSignin pre = start(PreActivationSignin.class, new Intent());
        type(pre.findViewById(R.id.companyId), "1001");
        click(pre.findViewById(R.id.btn_login));
        // With a company id but no e-mail, the form stops at the e-mail field's error and sends
        // nothing.
        assertEquals("Enter email", ((EditText) pre.findViewById(R.id.email)).getError().toString());

        // the e-mail code dialog, as PreActivationSignin shows it after an accepted Activation/Login
        RequestParams params = new RequestParams();
        params.put("omega_customerid", "1001");
        params.put("username", "owner@example.com");
        boolean[] verified = new boolean[1];
        // The callback records only whether the code was accepted; it must stay false after the
        // wrong code.
        LoginClient.getInstance().show(pre, "owner@example.com", params, r -> verified[0] = true);
        Dialog code = dialogWith(R.id.et_code);
        assertTrue(((TextView) code.findViewById(R.id.message)).getText().toString().contains("owner@example.com"));
        click(code.findViewById(R.id.save));
        // An empty code is refused locally before any call is made.
        waitShown(pre.getString(R.string.please_fill_field));
        type(code.findViewById(R.id.et_code), "123456");
        click(code.findViewById(R.id.save));
        waitShown(pre.getString(R.string.invalid_code_error_msg));
        // After a rejected code the dialog stays open so the user can try again.
        assertTrue(code.isShowing());
        assertFalse(verified[0]);

        // the Activation screen (FCM token stored as onNewToken stores it)
        AppController.putPreference(AppConstants.deviceTokenKey, "push-token");
        Activation act = start(Activation.class, new Intent().putExtra("latitude", 34.1).putExtra("longitude", 35.6));
        type(act.findViewById(R.id.et_CId), "1001");
        click(act.findViewById(R.id.action_register));
        // A missing second id gets the error "!" and nothing is sent.
        assertEquals("!", ((EditText) act.findViewById(R.id.et_pId)).getError().toString());
        type(act.findViewById(R.id.et_pId), "4455");
        click(act.findViewById(R.id.action_register));
        waitShown(REFUSAL);
        assertFalse(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
        // A refused registration leaves either no active user at all or one with id 0.
        assertTrue(AppController.getInstance().loadActiveUser() == null || AppController.getInstance().loadActiveUser().getId() == 0);
    }

    @Test
    public void forgotPasswordBothStepsEndInTheRefusal() throws Exception {
        PreActivationSignin pre = start(PreActivationSignin.class, new Intent());
        click(pre.findViewById(R.id.fgt_pwd));
        Dialog step1 = dialogWith(R.id.field1);
        // Step one's two fields are told apart only by their hints.
        assertEquals("Company ID, Email", ((TextView) step1.findViewById(R.id.field1)).getHint() + ", " + ((TextView) step1.findViewById(R.id.field2)).getHint());
        click(step1.findViewById(R.id.save));
        waitShown("Company ID and Email field cannot be empty");
        type(step1.findViewById(R.id.field1), "1001");
        type(step1.findViewById(R.id.field2), "owner@example.com");
        click(step1.findViewById(R.id.save));
        waitShown(REFUSAL);
        // On a refusal step one stays open instead of moving on.
        assertTrue(step1.isShowing());

        // step two, as step one opens it after an accepted code request
        RequestParams params = new RequestParams();
        params.put("omega_customerid", "1001");
        params.put("username", "owner@example.com");
        // Step two is opened with the same parameters step one would pass on after an accepted
        // code request.
        ForgotPasswordDialog.getInstance().showDialog(pre, true, params, (a, b) -> { });
        Dialog step2 = dialogWith(R.id.field1);
        assertEquals("Submit code and new password", ((TextView) step2.findViewById(R.id.message)).getText().toString());
        type(step2.findViewById(R.id.field1), "123456");
        click(step2.findViewById(R.id.save));
        waitShown("Code or Password field cannot be empty");
        type(step2.findViewById(R.id.field2), "n3w-secret");
        // The refusal popup from step one is still among the shown dialogs, so the list is cleared
        // before this save; otherwise waitShown could match the old popup.
        ShadowDialog.reset();
        click(step2.findViewById(R.id.save));
        waitShown(REFUSAL);
    }

    @Test
    public void onlineSignInDownloadsDefinitionsThenStopsAtTheExpiredLicence() throws Exception {
        activateDevice();
        SigninOmega s = signinScreen(); // no definitions yet: the first download runs before the form shows
        waitFor(() -> AppController.getInstance().loadDefinition() != null);
        // The first download saves all five employees of the definitions.
        assertEquals(5, AppController.getInstance().loadDefinition().getEmployee().size());
        type(s.findViewById(R.id.userId), "1");
        click(s.findViewById(R.id.btn_login));
        // A missing password stops at the field error before the licence check runs.
        assertEquals("Enter password", ((EditText) s.findViewById(R.id.pwd)).getError().toString());

        type(s.findViewById(R.id.pwd), "1234");
        click(s.findViewById(R.id.btn_login));
        waitShown(s.getString(R.string.license_expired));
        // The licence answer leaves zero days, and no session is saved.
        assertEquals("0", AppController.getInstance().loadActiveUser().getLicenseDays());
        assertNull(AppController.getInstance().loadLoginData());
        assertNull(shadowOf(s).getNextStartedActivity());
        // The version popup must not appear, because the server reports this same version.
        assertFalse(shown(s.getString(R.string.version_msg))); // tools/settings: the stand-in's version is this one
    }

    @Test
    public void firstDefinitionsDownloadIsRetriedAfterAFailedCall() throws Exception {
        activateDevice();
        String api = AppConstants.olvApiUrl;
        // Port 1 refuses connections, so the download fails fast and the retry view appears.
        AppConstants.olvApiUrl = "http://127.0.0.1:1/public/api/v1/@@?"; // nothing listens there
        SigninOmega s = start(SigninOmega.class, new Intent());
        waitFor(() -> s.findViewById(R.id.retryView).getVisibility() == View.VISIBLE);
        assertEquals(s.getString(R.string.definition_not_download_msg), ((TextView) s.findViewById(R.id.alertMsg)).getText().toString());
        assertNull(AppController.getInstance().loadDefinition());

        // The URL is put back before retrying, so the retry reaches the working server.
        AppConstants.olvApiUrl = api;
        click(s.findViewById(R.id.btn_retry));
        waitFor(() -> s.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        waitFor(() -> AppController.getInstance().loadDefinition() != null);
        assertEquals(View.GONE, s.findViewById(R.id.retryView).getVisibility());
    }

    @Test
    public void signInBehindTheLicenceGate() throws Exception {
        activateDevice();
        signIn(1, "1234"); // a device that signed in before: session and definitions saved
        DefinitionsModal defs = AppController.getInstance().loadDefinition();
        for (POJO_GC_COUNTERS c : defs.getCounters()) {
            if ("EODDATE".equals(c.getReason())) {
                // A counter date long past makes the gate show the end-of-day prompt.
                c.setDateCounter("2020-01-01 00:00:00"); // end of day not done since
            }
        }
        for (POJO_GC_EMPLOYEE e : defs.getEmployee()) {
            if (e.getEmployeeId() == 2) {
                // The field is set by reflection because the employee object has no setter for it.
                Field f = POJO_GC_EMPLOYEE.class.getDeclaredField("language");
                f.setAccessible(true);
                f.setInt(e, 3); // French
            }
        }
        // Saving the changed definitions before the screen opens is what makes the screen read
        // them.
        AppController.getInstance().saveDefinition(defs);
        SigninOmega s = signinScreen();
        assertEquals(0, AppController.getInstance().loadLoginData().getId()); // the saved session is closed on the screen

        type(s.findViewById(R.id.userId), "2");
        type(s.findViewById(R.id.pwd), "9999");
        passLicenceGate(s);
        // Only after the licence gate passes does the end-of-day prompt appear; answering yes is
        // what goes on to check the credentials.
        assertTrue(shown(s.getString(R.string.eod_msg)));
        click(dialogWith(R.id.title11).findViewById(R.id.action_yes));
        // A wrong password is reported only after the end-of-day answer, and the session stays
        // closed.
        waitShown("Wrong employee id or password.");
        assertEquals(0, AppController.getInstance().loadLoginData().getId());

        type(s.findViewById(R.id.pwd), "2222");
        passLicenceGate(s);
        click(dialogWith(R.id.title11).findViewById(R.id.action_yes));
        Intent home = next(s);
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        SignInService session = AppController.getInstance().loadLoginData();
        assertEquals(2, session.getEmployeeId());
        // The new session's terminal is the activated device's user key.
        assertEquals(AppController.getInstance().loadActiveUser().getUserKey(), session.getTerminal());
        assertFalse(session.getTerminal().isEmpty());
        // The employee's language from the saved definitions is stored as that employee's language
        // preference.
        assertEquals("fr", AppController.getPreference(AppConstants.employeeLanguageKey)); // Definitions/check: unchanged
    }

    @Test
    public void offlineSignInUsesTheSavedSessionAndLicenceDays() throws Exception {
        activateDevice();
        signIn(1, "1234");
        setOnline(false);
        SigninOmega s = signinScreen();
        type(s.findViewById(R.id.userId), "1");
        type(s.findViewById(R.id.pwd), "1234");
        // Offline, the saved session and definitions are enough to reach Home.
        click(s.findViewById(R.id.btn_login));
        assertEquals(Home.class.getName(), next(s).getComponent().getClassName());
        assertEquals(1, AppController.getInstance().loadLoginData().getId());

        // the offline gate reads the licence days saved on the device
        AppController.getInstance().saveActiveUser(gson.fromJson(gson.toJson(AppController.getInstance().loadActiveUser())
                .replace("\"license_days\":\"365\"", "\"license_days\":\"0\""), com.valridex.olivepos.wrappers.ActiveUserDATA.class));
        assertEquals("0", AppController.getInstance().loadActiveUser().getLicenseDays());
        SigninOmega s2 = signinScreen();
        type(s2.findViewById(R.id.userId), "1");
        type(s2.findViewById(R.id.pwd), "1234");
        // The same offline sign-in now stops at the expired-licence message, because the days are
        // read from the device.
        click(s2.findViewById(R.id.btn_login));
        waitShown(s2.getString(R.string.license_expired));
        assertNull(shadowOf(s2).getNextStartedActivity());
    }

    @Test
    public void languageChoiceIsStoredAndTheScreenRestartsInIt() throws Exception {
        activateDevice();
        signIn(1, "1234");
        SigninOmega s = signinScreen();
        click(s.findViewById(R.id.change_language));
        androidx.appcompat.app.AlertDialog list = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = list.getListView();
        // Four languages are offered, with Español in the last place.
        assertEquals(4, items.getAdapter().getCount());
        assertEquals("Español", items.getAdapter().getItem(3));
        // Clicking index 1 stores "fr" and restarts the screen.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
        idle();
        assertEquals("fr", AppController.getPreference(AppConstants.languagePrefKey));
        Intent again = next(s);
        assertEquals(SigninOmega.class.getName(), again.getComponent().getClassName());
        assertTrue(s.isFinishing());
        // The restarted screen is built from the intent the old one started, so it picks up the
        // stored language.
        SigninOmega fr = start(SigninOmega.class, again);
        assertEquals("fr", fr.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void printerSettingsFromHome() throws Exception {
        activateDevice();
        signIn(1, "1234");
        PrinterListener.start();
        PrinterListener.clear();
        Home home = start(Home.class, new Intent());
        click(home.findViewById(R.id.action_settings));
        Dialog d = dialogWith(R.id.renew);
        EditText lic = d.findViewById(R.id.lic);
        // The licence field shows the saved days with a unit.
        assertEquals("365 days", lic.getText().toString());

        click(d.findViewById(R.id.renew)); // license/renew: the stand-in refuses with 0 days
        // A renewal answer of 0 days is written both to the field and to the saved active user.
        waitFor(() -> lic.getText().toString().equals("0"));
        assertEquals("0", AppController.getInstance().loadActiveUser().getLicenseDays());

        type(d.findViewById(R.id.ip), "127.0.0.1"); // the receipt printers' address in the definitions
        click(d.findViewById(R.id.ip_test));
        // The printer test sends a receipt to the listener, and its company header shows that it
        // arrived.
        waitFor(() -> PrinterListener.text().contains("Demo Company"));

        click(d.findViewById(R.id.save)); // online the settings go to Activation/Settings, which refuses
        waitShown(REFUSAL);
        // A refused save leaves the stored printer address empty.
        assertEquals("", AppController.getInstance().loadIpAddress().getAddress());

        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the save skips the server and stores the settings locally.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(d.findViewById(R.id.save)); // without a network they are saved on the device
        PrinterDetail saved = AppController.getInstance().loadIpAddress();
        assertEquals("127.0.0.1", saved.getAddress());
        assertFalse(saved.isSelected()); // network printer
        // A local save closes the dialog.
        assertFalse(d.isShowing());
    }
}
