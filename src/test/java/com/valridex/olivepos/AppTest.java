/*
 * Base of the Robolectric tests. Before each test it starts ApiServer, points the app's API URL,
 * rewards URL and connectivity probe at it, wipes the app's data directory and marks the network
 * online; after each test it stops the server and wipes the directory again. Helpers build saved
 * device state the way the app stores it: activateDevice writes the activation records, and
 * signIn, which needs an activated device, logs in over HTTP and saves the session, invoice
 * counter and definitions. shown finds open dialogs, and waitFor pumps the main looper until
 * asynchronous answers arrive.
 */
package com.valridex.olivepos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.ActivationService;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.SignInService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

/**
 * Runs the app under Robolectric against the stand-in API server on 127.0.0.1, with the app's settings pointed at it.
 * The device states are written the way the app's own save methods write them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Data directory of the app's package; its direct entries are deleted around each test so
     * saved state never carries over between tests.
     */
    protected static final File APP_DIR = new File("/data/data/com.valridex.olivepos");
    protected final Gson gson = new Gson();

    /**
     * Order matters: the server must be running before its URLs are copied into AppConstants, and
     * the files are cleared before any test saves state.
     */
    @Before
    public void startStandIns() throws Exception {
        ApiServer.start();
        AppConstants.olvApiUrl = ApiServer.apiUrl();
        AppConstants.topMeritsApiUrl = ApiServer.rewardsUrl();
        AppConstants.connectivityProbeHost = "localhost";
        APP_DIR.mkdirs();
        clearAppFiles();
        setOnline(true);
    }

    /** The device's network as the connectivity check reads it: validated, or none. */
    protected static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A fresh capabilities object holds none, so offline means the active network is kept but
        // lacks NET_CAPABILITY_VALIDATED.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void stopStandIns() {
        // The app's crash handler (ApiActivity) ends the JVM; a finished test's late print callback must not.
        Thread.setDefaultUncaughtExceptionHandler(null);
        ApiServer.stop();
        clearAppFiles();
    }

    private static void clearAppFiles() {
        // listFiles returns null when the directory is missing; only direct entries are deleted.
        File[] files = APP_DIR.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * An activated device, as Activation saves the OK answers of its key request (the activation record) and of
     * Activation/Register (the stand-in refuses both).
     */
    protected ActiveUserDATA activateDevice() {
        // Parsed by the same Gson as the app's models, so these keys, such as brand_name and
        // activation_info, must match their serialized names.
        AppController.getInstance().saveActivationService(gson.fromJson("{\"brand_name\":\"Stand-in\",\"activation_info\":[{"
                + "\"first_name\":\"Owner\",\"address\":\"Main Street\",\"city\":\"Beirut\",\"state\":\"LB\",\"lat\":33.89,"
                + "\"long\":35.50,\"custid\":\"1001\",\"companyname\":\"Stand-in\"}]}", ActivationService.class));
        ActiveUserDATA activeUser = gson.fromJson("{\"status\":\"OK\",\"id\":1,\"omega_customerid\":\"1001\","
                + "\"workstation_number\":1,\"branch_id\":1,\"skey\":\"STUB-SKEY\",\"license_days\":365}", ActiveUserDATA.class);
        // signIn later loads this saved user and fills in its session key.
        AppController.getInstance().saveActiveUser(activeUser);
        return activeUser;
    }

    /** A signed-in employee with the definitions, as customs/LoginClient and SigninOmega save them after auth/login. */
    protected SignInService signIn(int employeeId, String password) throws Exception {
        ActiveUserDATA activeUser = AppController.getInstance().loadActiveUser();
        // Replacing "@@?" drops the query mark because the login is a POST with a JSON body;
        // omega_customerid matches the 1001 saved by activateDevice.
        HttpURLConnection login = post(AppConstants.olvApiUrl.replace("@@?", AppConstants.loginPath),
                "{\"employeeid\":\"" + employeeId + "\",\"password\":\"" + password + "\",\"omega_customerid\":\"1001\"}");
        // The session token comes back in the x-session response header, not in the body; it
        // becomes the user key for later requests.
        activeUser.setUserKey(login.getHeaderField("x-session"));
        AppController.getInstance().saveActiveUser(activeUser);
        // Only the response object of the reply is mapped into the session.
        SignInService session = gson.fromJson(read(login).getAsJsonObject("response"), SignInService.class);
        // The terminal, host name, address, workstation and label are filled from the active user
        // and the password; tests read the token back through getTerminal.
        session.setTerminal(activeUser.getUserKey());
        session.setHostName(activeUser.getUserName());
        session.setAddress(activeUser.getOmegaCustomerId() + "");
        session.setWorkstationId(activeUser.getWorkstationNumber());
        session.setLabel(password);
        InvoiceNoModal invoiceNo = new InvoiceNoModal();
        // Seeds the saved invoice counter with 10000.
        invoiceNo.setInvoiceCount(10000);
        AppController.getInstance().saveInvoiceNo(invoiceNo);
        AppController.getInstance().saveLoginData(session);
        // Replacing only "@@" keeps the "?", so the query string can be appended directly.
        HttpURLConnection defs = (HttpURLConnection) new URL(AppConstants.olvApiUrl.replace("@@", AppConstants.definitionsPath)
                + "x-session=" + activeUser.getUserKey()).openConnection();
        AppController.getInstance().saveDefinition(gson.fromJson(read(defs).getAsJsonObject("response"), DefinitionsModal.class));
        return session;
    }

    private static HttpURLConnection post(String url, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // try-with-resources closes the body stream before the response is read.
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static JsonObject read(HttpURLConnection c) throws Exception {
        // The \A delimiter makes the whole body one token. An empty body makes next() throw
        // NoSuchElementException, and an error status makes getInputStream throw IOException.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** The dialog up on screen that holds this view, or null. */
    protected static Dialog shown(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, so isShowing filters them out; the first
            // match wins.
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    /** Runs the main looper, its clock going with real time, until the condition holds (HTTP answers come back on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // Fails after 15 s of wall time.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Each round sleeps 20 ms and then advances the looper clock by the same 20 ms, so
            // delayed messages fire at about their real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
