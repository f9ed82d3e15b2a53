/*
 * Base activity that lets screens call the backend with HTTP GET and react to the result.
 * sendRequest shows progress, builds a fresh client with customer, workstation and device headers,
 * loads the active user and calls doGet, which adds the session parameter and parses the text body
 * as JSON. Results pass through handleSuccess or handleError to the single ResponseListener set on
 * the activity. Authorisation and activation errors are the exception: they reset stored sign-in
 * state and restart at the sign-in or activation screen. It also picks the UI language when the
 * context is attached, and offers click and touch helpers that route taps to onClick.
 */
package com.valridex.olivepos.customs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valridex.olivepos.R;
import com.valridex.olivepos.base.Activation;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.CrashReportHandler;
import com.valridex.olivepos.utils.LocaleHelper;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiActivity extends  AppCompatActivity implements View.OnClickListener{
    public static final TouchFeedbackListener touchListener = new TouchFeedbackListener();

    /**
     * onSuccess2 gets the parsed JSON body and the response headers; onError gets a readable
     * message built in handleError.
     */
    public interface ResponseListener{
        void onSuccess2(final JSONObject response, Header[] headers);
        void onError(String response);
    }

    public ApiActivity activity;
    public Bundle savedState;
    /**
     * Only one listener is held, so a response goes to whichever listener is set when it arrives.
     * When null, ordinary errors are dropped and successes show a retry dialog.
     */
    ResponseListener responseListener;
    AsyncHttpClient httpClient;
    ActiveUserDATA activeUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        activity = this;
        this.savedState = savedInstanceState;
    }


    public void launchAndFinish(Intent i){
        // Clearing the employee language makes the next activity's attachBaseContext fall back to
        // the operator language.
        AppController.putPreference(AppConstants.employeeLanguageKey,"");
        // CLEAR_TASK with NEW_TASK drops the whole back stack, so Back cannot return to the screen
        // that was left.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    public View findClickable(int viewRes){
        View view = findViewById(viewRes);
        if(null == view){
            return view;
        }
        view.setOnClickListener(this);
        return view;
    }
    private void handleClick(View view, Object object){
        onClick(view);
    }

    /**
     * Each accepted click is forwarded to onClick through handleClick; the emitted value is
     * ignored.
     */
    public View setDebouncedClick(View view){
        if(null == view){
            return view;
        }
        // Ignore repeated clicks within one second
        com.jakewharton.rxbinding2.view.RxView.clicks(view).throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(accept -> {
                    handleClick(view, accept);
                });
        return view;
    }

    public void setResponseListener(ResponseListener responseListener){
        this.responseListener=responseListener;
    }

    /**
     * Also counts the literal "null" in any case as blank after trimming, so " NULL " and "   "
     * both return true.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().equalsIgnoreCase("null")  || s.trim().length() == 0;
    }
    public View findTouchable(int viewRes){
        View view = (View) findClickable(viewRes);
        if(null == view){
            return view;
        }

        view.setOnTouchListener(touchListener);
        return view;
    }
    public View setTouchable(View view){
        if(null == view){
            return view;
        }

        view.setOnTouchListener(touchListener);
        setDebouncedClick(view);
        return view;
    }


  /**
   * A null response, or one without response.exception, makes the lookup throw and leaves
   * exception empty, so only the throwable decides the message.
   */
  private void handleError(JSONObject response, Throwable throwable) {
      String exception = "";

      try {
          exception = "" + response.getJSONObject("response").getString("exception");
      } catch (Exception ex) {
          ex.printStackTrace();
      }

      if (exception.equals("NotAuthorizedException")) {
          Toast.makeText(this, "NotAuthorizedException", Toast.LENGTH_SHORT).show();
          SignInService loginInfo = AppController.getInstance().loadLoginData();
          loginInfo.setId(0);
          AppController.getInstance().saveLoginData(loginInfo);
          Intent intent = new Intent(this, SigninOmega.class);
          launchAndFinish(intent);
      } else if (exception.equals("NotActivatedException")) {
          Toast.makeText(this, "NotActivatedException", Toast.LENGTH_SHORT).show();
          // Wipes login, activation, active user, definitions and IP address so the app starts
          // over from activation.
          AppController.getInstance().saveLoginData(null);
          AppController.getInstance().saveActivationService(null);
          AppController.getInstance().saveActiveUser(null);
          AppController.getInstance().saveDefinitionAsync(null);
          AppController.getInstance().saveIpAddress(null);
          Intent intent = new Intent(this, Activation.class);
          launchAndFinish(intent);
      } else if (this.responseListener != null) {
          // A SocketTimeoutException whose text says "Connection timed out" also contains
          // "TimeoutException", so this test must come first to report it as no connection.
          if (throwable.toString().contains("UnknownHostException") || throwable.toString().contains("Connection timed out")) {
              this.responseListener.onError("Timeout: No Internet Connection !!");
          } else if (throwable.toString().contains("TimeoutException")) {
              this.responseListener.onError("Server Timeout !!");
          } else {
              this.responseListener.onError(""+throwable.toString());
          }
      }
  }
    private void handleSuccess(JSONObject response, Header[] headers) {
        if (this.responseListener != null) {
            responseListener.onSuccess2(response, headers);
        } else {
            // Without a listener there is nowhere to deliver the data, so a retry message is shown
            // whose OK does nothing more.
            OkDialog.getInstance().show(this, this.getResources().getString(R.string.please_retry_mg), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() { }
            });
        }
    }

   /**
    * Relies on sendRequest having built httpClient and loaded activeUser; the session key is sent
    * as a request parameter only when non-empty.
    */
   private void doGet(String url, RequestParams params) {
        if (activeUser != null) {
            String userKey = activeUser.getUserKey() == null ? "" : activeUser.getUserKey();
            if (!userKey.equals("")) params.put("x-session", userKey );
        }
        
        httpClient.get(activity, url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A JSON error body lets handleError read its exception name; a non-JSON or null
                // body falls back to handleError with null.
                try {
                    JSONObject response = new JSONObject(responseString);
                    handleError(response, throwable);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleError(null, throwable);
                }
                AppController.hideProgress();
                AppController.dismissMessage();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // On a parsable body the progress and message stay up here; only the parse-failure
                // branch removes them.
                try {
                    JSONObject response = new JSONObject(responseString);
                    handleSuccess(response, headers);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parsing the same text fails again, so handleError gets null and the parse
                    // exception, whose text reaches the listener.
                    try {
                        JSONObject response = new JSONObject(responseString);
                        handleError(response, e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handleError(null, e);
                    }
                    AppController.hideProgress();
                    AppController.dismissMessage();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The employee language is used when no operator language is stored, or when the operator
        // language is "en" and an employee language exists. Example: operator "en" with employee
        // "fr" gives "fr"; operator "de" gives "de" whatever the employee value.
        String lang;
        String opref = AppController.getPreference(AppConstants.languagePrefKey);
        String employeePref = AppController.getPreference(AppConstants.employeeLanguageKey);

        if (opref.isEmpty() || (opref.equalsIgnoreCase("en") && !employeePref.isEmpty())) {
            lang = employeePref;
        } else {
            lang = opref;
        }

        super.attachBaseContext(LocaleHelper.createLocalizedContext(newBase, lang));
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(overrideConfiguration);
        String lang;
        String opref = AppController.getPreference(AppConstants.languagePrefKey);
        String employeePref = AppController.getPreference(AppConstants.employeeLanguageKey);

        if (opref.isEmpty() || (opref.equalsIgnoreCase("en") && !employeePref.isEmpty())) {
            lang = employeePref;
        } else {
            lang = opref;
        }
        LocaleHelper.createLocalizedContext(this, lang);
    }
    /**
     * progressMessage must not be null; a message containing "Synchronising" is shown with
     * showMessage instead of the progress indicator.
     */
    public void sendRequest(Context context, String endpoint,RequestParams params ,String progressMessage) {

        if (!progressMessage.contains("Synchronising")) {
            AppController.showProgress(context, progressMessage);
        } else {
            AppController.getInstance().showMessage(context,progressMessage);
        }
        httpClient = new AsyncHttpClient();

        ActiveUserDATA userData = AppController.getInstance().loadActiveUser();
      // If loading or reading the user fails, for example with no stored user, the exception is
      // swallowed and the remaining user headers are skipped. A workstation number of 0 is sent as
      // an empty header.
      try{
        String customerId = userData.getOmegaCustomerId() == null ? "" : userData.getOmegaCustomerId() + "";
        httpClient.addHeader("x-custid", customerId);
        String workstationNumber = userData.getWorkstationNumber() == 0 ? "" : userData.getWorkstationNumber() + "";
        httpClient.addHeader("x-workstation", workstationNumber);
      }catch (Exception e){}

        httpClient.addHeader("x-deviceid", AppController.getPreference(AppConstants.deviceIdKey) + "");
        httpClient.setTimeout(20000);
        // With zero retries a failed request is not repeated, so the 10-second gap between retries
        // never applies.
        int NUM_OF_RETRIES = 0;
        int TIME_BETWEEN_RETRIES_MILISECONDS = 10000;
        httpClient.setMaxRetriesAndTimeout(NUM_OF_RETRIES, TIME_BETWEEN_RETRIES_MILISECONDS);
        httpClient.setTimeout(20000);
        String url = AppConstants.olvApiUrl.replace("@@", endpoint);
        try {
            // doGet reads activeUser for the session parameter, so it must be loaded first; a
            // failed load keeps the previous value.
            activeUser = AppController.getInstance().loadActiveUser();
        } catch (Exception e) {}

        doGet(url, params);
    }

    /**
     * Does nothing here; taps from findClickable and the debounced helpers all arrive here, so an
     * activity that wants them must override it.
     */
    @Override
    public void onClick(View view) {

    }
}
