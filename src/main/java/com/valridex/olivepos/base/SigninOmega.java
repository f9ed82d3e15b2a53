/*
 * Runs the sign-in screen of a point-of-sale terminal. On start it loads the stored active user,
 * the cached definitions and the last saved login, then either downloads definitions or shows the
 * login form. Submitting the form validates the fields and checks the license, online or from the
 * cached day count. It then checks the end-of-day date and logs in online, or offline from the
 * stored login. After an online login the definitions are checked again or downloaded, and Home
 * opens once a session with a nonzero id exists. The session, active user, static definitions and
 * responseCode fields carry state between these asynchronous callbacks.
 */
package com.valridex.olivepos.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.LoginClient;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.LocaleHelper;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.POJO_GC_COUNTERS;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the ResponseListener, so replies to the sendRequest call in
 * requestDefinitions arrive in onSuccess2 and onError.
 */
public class SigninOmega extends ApiActivity implements ApiActivity.ResponseListener {

    EditText userIdField, passwordField;
    ActiveUserDATA activeUser3;
    TextView forgotPasswordText, alertMessage, changeLanguageText;
    /**
     * session is the login in use, built from the server reply or reloaded for offline use;
     * savedSession is what was stored at startup and only decides whether offline sign-in is
     * offered from validateAndLogin.
     */
    SignInService session, savedSession;
    AppCompatButton retryButton, loginButton;
    View retryView, scrollView;
    /**
     * Static so getDefinitions can hand the same instance to other classes; it is loaded in
     * initializeSession and replaced or merged in storeDefinitions.
     */
    static DefinitionsModal definitions;
    /**
     * -1 means offline login is refused: either no stored login was readable at startup, or the
     * server reported outdated definitions in syncDefinitionsFromServer; 0 otherwise.
     */
    int responseCode = 0;

    /**
     * Acts only while the app language preference is empty or "en". It finds the employee entry
     * matching the session's employee and branch ids and maps its language id: 2 gives "ar", 3
     * "fr", 4 "es", any other nonzero id "en". It stores that as the employee language and applies
     * the locale. Needs session and definitions to be set.
     */
    private void loadLanguage() {
        String language = AppController.getPreference(AppConstants.languagePrefKey);
        if (language.isEmpty() || language.equalsIgnoreCase("en")) {
            List<POJO_GC_EMPLOYEE> employees = definitions.getEmployee();
            POJO_GC_EMPLOYEE pojoGcEmployee = null;
            for (int i = 0; i < employees.size(); i++) {
                // Both the employee id and the branch id must match; the first matching entry wins
                // because of the break.
                if ((session.getEmployeeId() == employees.get(i).getEmployeeId()) && (session.getBranchId() == employees.get(i).getBranchId())) {
                    pojoGcEmployee = employees.get(i);
                    break;
                }
            }
            if (pojoGcEmployee != null) {
                POJO_GC_EMPLOYEE finalPojoGcEmployee = pojoGcEmployee;
                // A language id of 0 leaves the stored preferences and the locale untouched.
                if (finalPojoGcEmployee.getLanguage() != 0) {
                    int language_id = finalPojoGcEmployee.getLanguage();
                    String lng = "en";
                    if (language_id == 2)
                        lng = "ar";
                    else if (language_id == 3)
                        lng = "fr";
                    else if (language_id == 4)
                        lng = "es";
                    AppController.putPreference(AppConstants.employeeLanguageKey, lng);
                    LocaleHelper.createLocalizedContext(SigninOmega.this, lng);
                }
            }
        }

    }


    /**
     * Called after an online login when definitions are already cached. It asks the server whether
     * they are current. A response of -1 triggers a full update request. Otherwise the cached
     * definitions are published and Home opens if the session id is nonzero. A parse failure or a
     * network error falls back to a full download.
     */
    private void syncDefinitionsFromServer() {
        if (AppController.getInstance().isInternetAvailable(this)) {

            RequestParams params = new RequestParams();
            try {

                // The terminal and address values were filled in by login from the active user's
                // key and customer id, so this call relies on login having run first.
                params.put("x-session", "" + session.getTerminal());
                params.put("omega_customerid", "" + session.getAddress());
                params.put("workstation_id", "" + activeUser3.getWorkstationNumber());

            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(SigninOmega.this, AppConstants.definitionsCheckPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject responseBody, Header[] headers) {
                    try {
                        // Kept in the field so a later loginOffline also refuses when the server
                        // said the definitions were outdated.
                        responseCode = responseBody.getInt("response");
                        if (responseCode == -1) {
                            AppController.hideProgress();
                            requestDefinitions(getResources().getString(R.string.updateDef));
                        } else {
                            if (definitions != null) {
                                ArrayList<String> list = new ArrayList<>();
                                // An empty invoice list is saved before the definitions are
                                // published, the same step storeDefinitions takes.
                                AppController.getInstance().saveInvoices(list);
                                AppSession.getInstance().setDefinitions(definitions);
                                // A nonzero id marks a signed-in session. The id comes from the
                                // server reply here, initializeSession resets the stored id to 0,
                                // and loginOffline sets it to 1.
                                if ((session != null) && (session.getId() != 0)) {
                                    // Navigation is posted to the UI thread, as storeDefinitions
                                    // does for its UI work.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppController.hideProgress();
                                            loadLanguage();
                                            Intent intent = new Intent(SigninOmega.this, Home.class);
                                            startActivity(intent);
                                            finish();
                                            overridePendingTransition(0, 0);
                                        }
                                    });
                                } else {
                                    AppController.hideProgress();
                                }
                            } else {
                                AppController.hideProgress();
                                requestDefinitions(getResources().getString(R.string.def_download));
                            }
                        }
                    } catch (JSONException e) {
                        AppController.hideProgress();
                        requestDefinitions(getResources().getString(R.string.def_download));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    // On a network error this starts a full definitions download and also shows a
                    // generic alert.
                    requestDefinitions(getResources().getString(R.string.def_download));
                    AppController.showAlert(getString(R.string.omega_soft), "error occurred", SigninOmega.this);
                }
            });
        } else {
            // Without a connection this only informs the user; there is no retry from here.
            OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {
                }
            });
        }

    }


    /**
     * Picks the date of the "EODDATE" counter. The loop does not break, so the last matching
     * counter with a non-null date wins. If that date is not past, login runs at once; otherwise
     * the end-of-day message is shown and login runs after OK. Missing definitions or any
     * exception switch to the retry view instead.
     */
    private void checkEodDate() {
        if (definitions != null) {
            try {
                String dateCounter = "";
                List<POJO_GC_COUNTERS> posGcCounters = definitions.getCounters();
                for (int i = 0; i < posGcCounters.size(); i++) {
                    // Counters with a null date are skipped; if none match, an empty string is
                    // passed to isPastDate.
                    if (posGcCounters.get(i).getReason().equals("EODDATE") && posGcCounters.get(i).getDateCounter() != null)
                        dateCounter = posGcCounters.get(i).getDateCounter();
                }
                if (!AppController.getInstance().isPastDate(dateCounter)) {
                    login();
                } else {
                    OkDialog.getInstance().show(this, getString(R.string.eod_msg), new OkDialog.OnOkListener() {
                        @Override
                        public void onOkClicked() {
                            login();
                        }
                    });
                }
            } catch (Exception e) {
                showRetryView(getResources().getString(R.string.sync_with_server_error_msg));
            }
        } else {
            showRetryView(getResources().getString(R.string.sync_with_server_error_msg));
        }
    }

    /**
     * Compares the fixed client version 2.06 with the server's pos_android_version. When the
     * server's value is higher, a version message is shown. Only when pos_android_force_update is
     * nonzero does OK open the store link. Network errors are ignored.
     */
    private void checkAppVersion() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("omega_customerid", "" + activeUser3.getOmegaCustomerId());
            params.put("workstation_nb", "" + activeUser3.getWorkstationNumber());
            params.put("skey", "" + activeUser3.getSkey());
            params.put("device", "android");
            new AsyncRestClient(SigninOmega.this, AppConstants.toolsSettingsPath, params, "notshow", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject responseBody, Header[] headers) {
                    double currentVersion = Double.parseDouble("2.06");
                    // The defaults keep a failed parse quiet: if the version can't be read,
                    // latestVersion stays 1 and 2.06 < 1 is false, so no dialog appears. If the
                    // version is read but the flag is missing, forceUpdate stays false and the
                    // dialog only closes.
                    double latestVersion = 1, flag = 0;
                    boolean forceUpdate = false;
                    try {
                        JSONObject responseObject = responseBody.getJSONObject("response");
                        latestVersion = responseObject.getDouble("pos_android_version");
                        flag = responseObject.getDouble("pos_android_force_update");
                        forceUpdate = flag != 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppController.hideProgress();
                    // The versions compare as doubles. For example, a server value of 2.1 beats
                    // 2.06, while 2.05 or 2.06 shows nothing.
                    if (currentVersion < latestVersion) {
                        boolean finalForceUpdate = forceUpdate;
                        OkDialog.getInstance().show(SigninOmega.this, getString(R.string.version_msg), new OkDialog.OnOkListener() {
                            @Override
                            public void onOkClicked() {
                                if (finalForceUpdate) {
                                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.playStoreUrl));
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);

                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {

                }
            });

        }
    }

    /**
     * Online, this posts the typed id and password, the customer id, the stored device id and the
     * token. On meta status "OK" it reloads the active user, resets the invoice counter, builds
     * the session from the response, fills in the terminal, host, address and workstation, and
     * saves it. It then downloads or re-checks the definitions. Without a connection it goes
     * straight to loginOffline.
     */
    private void login() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            JSONObject jsonRequest = null;
            try {
                jsonRequest = new JSONObject();
                // Concatenating with "" turns the Editable text into a String.
                jsonRequest.put("employeeid", "" + userIdField.getText());
                jsonRequest.put("password", "" + passwordField.getText());
                jsonRequest.put("omega_customerid", "" + activeUser3.getOmegaCustomerId());
                jsonRequest.put("device_id", AppController.getPreference(AppConstants.deviceIdKey));
                jsonRequest.put("platform", "1");
                jsonRequest.put("token", AppController.getPreference(AppConstants.deviceTokenKey));
            } catch (JSONException e) {
                Log.e("Exception>>", "" + e);
            }

            new LoginClient(SigninOmega.this, AppConstants.loginPath, jsonRequest, definitions, "", new LoginClient.LoginCallback() {
                @Override
                public void onSuccess8(JSONObject responseBody, Header[] headers) {
                    try {
                        JSONObject meta = responseBody.getJSONObject("meta");
                        if (meta.getString("status").equals("OK")) {
                            JSONObject jResponse = responseBody.getJSONObject("response");
                            AppController.hideKeyboardForActivity(SigninOmega.this);
                            Gson gson = new GsonBuilder().create();
                            activeUser3 = AppController.getInstance().loadActiveUser();
                            InvoiceNoModal invoiceObj = new InvoiceNoModal();
                            // The invoice number is reset to 10000 on every successful online
                            // login.
                            invoiceObj.setInvoiceCount(10000);
                            AppController.getInstance().saveInvoiceNo(invoiceObj);
                            // The session is built from the response object, and the local fields
                            // that follow overwrite whatever the JSON held for them.
                            session = gson.fromJson(jResponse.toString(), SignInService.class);
                            session.setTerminal(activeUser3.getUserKey());
                            session.setHostName(activeUser3.getUserName());
                            session.setAddress(activeUser3.getOmegaCustomerId() + "");
                            session.setWorkstationId(activeUser3.getWorkstationNumber());
                            session.setLabel(passwordField.getText() + "");
                            if (AppController.getInstance().saveLoginData(session)) {
                                AppController.hideProgress();
                                // With no cached definitions a full download starts; otherwise the
                                // lighter check in syncDefinitionsFromServer decides whether one
                                // is needed.
                                if (definitions == null)
                                    requestDefinitions(getResources().getString(R.string.def_download));
                                else
                                    syncDefinitionsFromServer();
                            } else {
                                AppController.hideProgress();
                                Toast.makeText(SigninOmega.this, getResources().getString(R.string.retry_data_not_saved_msg), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A non-OK status shows response.message; if that field is missing,
                            // the JSONException branch shows the exception text as a toast
                            // instead.
                            AppController.showAlert(getString(R.string.appError), "" + responseBody.getJSONObject("response").getString("message"), SigninOmega.this);
                            AppController.hideProgress();
                        }
                    } catch (JSONException e) {
                        AppController.hideProgress();
                        e.printStackTrace();
                        Toast.makeText(SigninOmega.this, "" + e, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String error) {
                    // Only error text containing "Timeout" (case-sensitive) offers offline sign-in
                    // after confirmation; every other error just shows an alert.
                    if (error.contains("Timeout"))
                        ConfirmDialog.getInstance().show(SigninOmega.this, getString(R.string.workTemp), new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                loginOffline();
                            }
                        });
                    else
                        AppController.showAlert(getResources().getString(R.string.appError), error, SigninOmega.this);
                }
            });

        } else {
            loginOffline();
        }
    }

    /**
     * Hides the retry view, builds the request and sends it through the inherited sendRequest,
     * whose reply comes back to onSuccess2 or onError. Without a connection it shows a dialog; OK
     * checks again and either retries with the same progress message or shows the retry view.
     */
    private void requestDefinitions(String progressMessage) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            retryView = findViewById(R.id.retryView);
            retryView.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            try {
                // x-session is added only when a session exists; before any login at startup there
                // is none.
                if (session != null)
                    params.put("x-session", "" + session.getTerminal());
                params.put("omega_customerid", "" + activeUser3.getOmegaCustomerId());
                params.put("workstation_id", "" + activeUser3.getWorkstationNumber());
                params.put("skey", "" + activeUser3.getSkey());
                // firsttime is -1 when nothing is cached and 0 when the reply will be merged into
                // existing definitions.
                if (definitions == null)
                    params.put("firsttime", -1);
                else
                    params.put("firsttime", 0);
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            sendRequest(this, AppConstants.definitionsPath, params, progressMessage);
        } else {
            OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {
                    if (AppController.getInstance().isInternetAvailable(SigninOmega.this)) {
                        requestDefinitions(progressMessage);
                    } else {
                        showRetryView(getString(R.string.noInternet));
                    }
                }
            });
        }
    }

    /**
     * Returns the shared static definitions, which stay null until loaded from storage or
     * downloaded.
     */
    public static DefinitionsModal getDefinitions() {
        return definitions;
    }

    private void showDefinitionNotDownloaded() {
        showRetryView(getResources().getString(R.string.definition_not_download_msg));
    }

    private void openHome() {
        loadLanguage();
        Intent intent = new Intent(SigninOmega.this, Home.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void reloadViews() {
        initViews();
    }

    /**
     * A first download is parsed as-is; later ones are parsed and merged into the existing
     * definitions by mergeDefinitions. It runs on the background thread started in onSuccess2, so
     * screen changes are posted to the UI thread. Persisting is requested after the navigation has
     * been posted.
     */
    private void storeDefinitions(JSONObject jResponse) {
        Gson gson = new GsonBuilder().create();
        definitions = definitions == null ? gson.fromJson(jResponse.toString(), DefinitionsModal.class) :
                AppController.getInstance().mergeDefinitions(definitions, gson.fromJson(jResponse.toString(), DefinitionsModal.class));
        ArrayList<String> list = new ArrayList<>();
        AppController.getInstance().saveInvoices(list);
        AppSession.getInstance().setDefinitions(definitions);
        // A nonzero session id means this download followed a login, so Home opens. At startup the
        // session is null, so the login form is built instead.
        if ((session != null) && (session.getId() != 0)) {
            AppController.dismissMessage();
            activity.runOnUiThread(() -> openHome());
        } else {
            AppController.dismissMessage();
            activity.runOnUiThread(() -> reloadViews());
        }
        AppController.getInstance().saveDefinitionAsync(definitions);
    }

    private void showParseError() {
        showRetryView(getResources().getString(R.string.response_not_parcelable_msg));
    }

    private void showServerMessage(String msg) {
        showRetryView("" + msg);
    }

    private void showErrorDetails(String metaStr) {
        showRetryView("" + metaStr);
    }

    /**
     * Handles the reply to requestDefinitions. The success check reads "status" inside the
     * response object, not inside meta. Parsing and storing run on a new thread, and any failure
     * there shows the parse error in the retry view.
     */
    @Override
    public void onSuccess2(JSONObject responseBody, Header[] headers) {
        String metaStr = "";
        try {
            // The meta text is captured first so the JSONException path can show it. If meta
            // itself is missing, metaStr stays empty and the retry view shows an empty message.
            metaStr = "" + responseBody.getJSONObject("meta");
            JSONObject jResponse = responseBody.getJSONObject("response");
            if (!jResponse.getString("status").equals("OK")) {
                AppController.dismissMessage();
                String metaStr3 = "" + jResponse.getString("message");
                activity.runOnUiThread(() -> showServerMessage(metaStr3));
            } else {
                try {
                    // Despite the name, this thread runs off the UI thread; storeDefinitions posts
                    // its view work back.
                    Thread uiThread = new Thread(() -> {
                        try {
                            storeDefinitions(jResponse);
                        } catch (Exception e) {
                            AppController.dismissMessage();
                            activity.runOnUiThread(() -> showParseError());
                        }
                    });
                    uiThread.start();
                } catch (Exception e) {
                    AppController.dismissMessage();
                    activity.runOnUiThread(() -> showParseError());
                }
            }
        } catch (JSONException e) {
            AppController.dismissMessage();
            // metaStr is reassigned above, so it is copied into an effectively final local for the
            // lambda.
            String metaStr2 = metaStr;
            activity.runOnUiThread(() -> showErrorDetails(metaStr2));
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        // Any failed definitions request leaves the user on the retry view.
        activity.runOnUiThread(() -> showDefinitionNotDownloaded());
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task, so Back leaves the
        // app instead of returning to earlier screens.
        this.finishAffinity();
    }

    @Override
    public void onClick(View view) {
        // The base class handles its clicks first; the checks below compare view identity with
        // fields that initViews and showRetryView assign.
        super.onClick(view);
        if (view == retryButton) {
            requestDefinitions(getResources().getString(R.string.def_download));
        }
        if (view == loginButton) {
            validateAndLogin();
        }
        if (view == changeLanguageText) {
            AlertDialog alertDialog = new AlertDialog.Builder(SigninOmega.this)
                    .setTitle(getResources().getString(R.string.select_language))
                    .setItems(R.array.select_language_list, (dialog, which) -> applyLanguageSelection(dialog, which))
                    .create();
            alertDialog.show();
        }
    }

    /**
     * Returns true for every action, so the event counts as handled even when the action is not
     * DONE.
     */
    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            validateAndLogin();
        }
        return true;
    }

    /**
     * Loads the active user, the definitions and the stored login. The stored login's id is set to
     * 0 and saved back, so an earlier session no longer counts as signed in. responseCode becomes
     * 0 when a stored login exists and -1 when it is missing or loading throws. It then downloads
     * definitions or shows the form, and the back-office flag is stored as "false".
     */
    private void initializeSession() {
        activeUser3 = AppController.getInstance().loadActiveUser();
        definitions = AppController.getInstance().loadDefinition();
        try {
            savedSession = AppController.getInstance().loadLoginData();
            if (savedSession != null) {
                savedSession.setId(0);
                AppController.getInstance().saveLoginData(savedSession);
                responseCode = 0;
            } else
                responseCode = -1;
        } catch (Exception e) {
            responseCode = -1;
        }
        if (definitions == null)
            requestDefinitions(getResources().getString(R.string.def_download));
        else
            initViews();
        AppController.putPreference(AppConstants.backOfficeLoggedInKey, "false");
    }

    /**
     * Clears old field errors and checks both fields in order, so only the first blank one gets an
     * error. Online it checks the license with the server. Offline it needs a login stored at
     * startup and uses the cached license days.
     */
    private void validateAndLogin() {
        passwordField.setError(null);
        userIdField.setError(null);
        if (isBlank(userIdField.getText().toString()))
            userIdField.setError("Enter employee id");
        else if (isBlank(passwordField.getText().toString()))
            passwordField.setError("Enter password");
        else {
            if (AppController.getInstance().isInternetAvailable(SigninOmega.this))
                checkLicense();
            else {
                if (savedSession == null)
                    OkDialog.getInstance().show(this, getResources().getString(R.string.internet_required_for_setup_msg), new OkDialog.OnOkListener() {
                        @Override
                        public void onOkClicked() {
                        }
                    });
                else {
                    // An unparsable or missing count becomes 0 and is treated as expired. Any
                    // nonzero value under 30 warns first, and "12", for example, shows the warning
                    // with 12 and then runs the end-of-day check. Values of 30 or more go straight
                    // to that check.
                    int licenceDays = 0;
                    try {
                        licenceDays = Integer.parseInt(activeUser3.getLicenseDays());
                    } catch (Exception e) {
                        licenceDays = 0;
                    }
                    if (licenceDays != 0) {
                        if (licenceDays < 30) {
                            OkDialog.getInstance().show(this, getResources().getString(R.string.licence_will_expire,licenceDays), new OkDialog.OnOkListener() {
                                @Override
                                public void onOkClicked() {
                                    checkEodDate();
                                }
                            });
                        } else {
                            checkEodDate();
                        }
                    } else
                        OkDialog.getInstance().show(this, getString(R.string.license_expired), new OkDialog.OnOkListener() {
                            @Override
                            public void onOkClicked() {

                            }
                        });
                }
            }
        }
    }


    /**
     * Refused when responseCode is -1. Otherwise it needs cached definitions and a stored login.
     * It sets the session id to 1 to mark it signed in, copies the workstation number and saves
     * it. Only if saving succeeds does it apply the language and open Home.
     */
    private void loginOffline() {
        if (responseCode == -1)
            Toast.makeText(SigninOmega.this, getResources().getString(R.string.connect_internet_sync_with_server_msg), Toast.LENGTH_SHORT).show();
        else {
            if (definitions != null) {
                session = AppController.getInstance().loadLoginData();
                if (session != null) {
                    session.setId(1);
                    AppSession.getInstance().setDefinitions(definitions);
                    session.setWorkstationId(activeUser3.getWorkstationNumber());
                    if (AppController.getInstance().saveLoginData(session)) {
                        Toast.makeText(SigninOmega.this, getResources().getString(R.string.no_net_old_user_loggedin), Toast.LENGTH_SHORT).show();
                        loadLanguage();
                        Intent intent = new Intent(SigninOmega.this, Home.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            } else
                showRetryView(getResources().getString(R.string.connect_internet_sync_with_server_msg));
        }
    }

    /**
     * Sends the key, customer id, ANDROID_ID and workstation number. The returned license_days is
     * saved back into the active user. 0 stops at the expired dialog; 1 to 29 warns and then runs
     * the end-of-day check; higher values run it directly. A network error skips the license
     * result and goes straight to the end-of-day check.
     */
    private void checkLicense() {
        RequestParams params = new RequestParams();
        params.put("skey", "" + activeUser3.getSkey());
        params.put("omega_customerid", activeUser3.getOmegaCustomerId());
        params.put("deviceid", Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));
        params.put("workstation_number", "" + activeUser3.getWorkstationNumber());
        new AsyncRestClient(SigninOmega.this, AppConstants.licenseDaysPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject responseBody, Header[] headers) {
                int license_days = 0;
                try {
                    JSONObject responseObject = responseBody.getJSONObject("response");
                    license_days = responseObject.getInt("license_days");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the reply lacks license_days, the cached count from the active user is
                    // used instead.
                    license_days = Integer.parseInt("" + activeUser3.getLicenseDays());
                }
                activeUser3.setLicenseDays(license_days + "");
                AppController.getInstance().saveActiveUser(activeUser3);
                AppController.hideProgress();
                if (license_days == 0)
                    OkDialog.getInstance().show(SigninOmega.this, getString(R.string.license_expired), new OkDialog.OnOkListener() {
                        @Override
                        public void onOkClicked() {

                        }
                    });
                else if (license_days < 30) {
                    OkDialog.getInstance().show(SigninOmega.this, getResources().getString(R.string.licence_will_expire,license_days), new OkDialog.OnOkListener() {
                        @Override
                        public void onOkClicked() {
                            checkEodDate();
                        }
                    });
                } else {
                    checkEodDate();
                }

            }

            @Override
            public void onError(String error) {
                checkEodDate();
            }
        });
    }

    /**
     * Maps the list position to a language: 0 is "en", 1 "fr", 2 "ar", anything else "es". The
     * order must match R.array.select_language_list. The preference is written and the locale
     * applied only when the choice differs from the stored one.
     */
    private void applyLanguageSelection(DialogInterface dialog, int which) {
        String lng;
        if (which == 0)
            lng = "en";
        else if (which == 1)
            lng = "fr";
        else if (which == 2)
            lng = "ar";
        else lng = "es";
        if (!lng.equals(AppController.getPreference(AppConstants.languagePrefKey))) {
            AppController.putPreference(AppConstants.languagePrefKey, lng);
            LocaleHelper.createLocalizedContext(SigninOmega.this, AppController.getPreference(AppConstants.languagePrefKey));
        }
        // The activity always restarts itself, so the layout is inflated again for the chosen
        // language.
        Intent i = new Intent(SigninOmega.this, SigninOmega.class);
        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_omega);
        // The listener is registered before initializeSession can start a definitions request, so
        // the reply reaches onSuccess2.
        setResponseListener(this);
        activity.runOnUiThread(() -> initializeSession());
    }

    /**
     * Hides the login form and shows the retry panel with the given message. It looks up its views
     * on every call because it can run before initViews, and it binds the retry button that
     * onClick checks.
     */
    private void showRetryView(String msg) {
        retryView = findViewById(R.id.retryView);
        retryView.setVisibility(View.VISIBLE);
        alertMessage = findViewById(R.id.alertMsg);
        alertMessage.setText(String.valueOf(msg));
        scrollView = findViewById(R.id.scrollView);
        scrollView.setVisibility(View.GONE);
        retryButton = findViewById(R.id.btn_retry);
        setTouchable(retryButton);
    }

    /**
     * Builds the login form. Runs at startup when definitions are cached, and through reloadViews
     * after a download without a signed-in session.
     */
    public void initViews() {
        // Makes an asynchronous call
        checkAppVersion();
        retryView = findViewById(R.id.retryView);
        scrollView = findViewById(R.id.scrollView);
        retryView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        userIdField = findViewById(R.id.userId);
        passwordField = findViewById(R.id.pwd);
        // Only the password is cleared each time the form is built; the employee id is kept.
        passwordField.setText("");
        //button initialize
        forgotPasswordText = findViewById(R.id.fgt_pwd);
        setTouchable(forgotPasswordText);
        loginButton = findViewById(R.id.btn_login);
        setTouchable(loginButton);
        changeLanguageText = findViewById(R.id.change_language);
        setTouchable(changeLanguageText);
        // Pressing DONE on the password keyboard submits the form the same way as the login
        // button.
        passwordField.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v, actionId, event));
    }
}
