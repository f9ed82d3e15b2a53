/*
 * Sends one JSON POST to the backend as soon as it is constructed, and reports the outcome to the
 * RestResponseCallback passed in. init shows progress unless told not to, builds the URL and a
 * fresh client, and loads the active user. postJson then adds session and device headers, sets
 * timeouts and posts the body. Successful JSON responses go to the callback. Failures go through
 * handleError, which either resets stored state and restarts the app at sign-in or activation, or
 * hands the callback a readable message. The context must be an Activity for those restarts, since
 * it is finished afterwards.
 */
package com.valridex.olivepos.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valridex.olivepos.R;
import com.valridex.olivepos.base.Activation;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.UnsupportedCharsetException;
import java.util.List;

import org.json.JSONObject;

/**
 * Each instance sends exactly one request from its constructor; create a new instance to send
 * again.
 */
public class RestApiClient{
    public interface RestResponseCallback {
        void onSuccess3(final JSONObject response, Header[] headers);
        void onError(String response);
    }
    AsyncHttpClient httpClient;
    ActiveUserDATA activeUser;
    /**
     * Used for progress, toasts, alerts, the HTTP call and starting activities;
     * startActivityAndFinish casts it to Activity.
     */
    Context context;
    String pathArg;
    JSONObject body;
    String progressMessage;
    RestResponseCallback callback;
    DefinitionsModal modal;

    /**
     * All fields are assigned before init runs, because init starts the request straight away.
     */
    public RestApiClient(Context context,String pathArg, JSONObject body, DefinitionsModal modal, String progressMessage, RestResponseCallback callback){
        this.context=context;
        this.pathArg=pathArg;
        this.body=body;
        this.modal=modal;
        this.progressMessage=progressMessage;
        this.callback=callback;
        init();
    }

    /**
     * A null response or a missing response.exception leaves both strings empty; a missing message
     * alone leaves just the message empty. Example: message "Bad input" and exception "X" give
     * "Bad inputX", then a newline and the throwable's text.
     */
    private void handleError(JSONObject response, Throwable throwable) {
        String exception = "";
        String message = "";
        try {
            exception = "" + response.getJSONObject("response").getString("exception");
            message = response.getJSONObject("response").getString("message");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (exception.equals("NotAuthorizedException")) {
            Toast.makeText(this.context, "NotAuthorizedException", Toast.LENGTH_SHORT).show();
            SignInService loginInfo = AppController.getInstance().loadLoginData();
            loginInfo.setId(0);
            AppController.getInstance().saveLoginData(loginInfo);
            Intent intent = new Intent(this.context, SigninOmega.class);
            startActivityAndFinish(intent);
        } else if (exception.equals("NotActivatedException")) {
            Toast.makeText(this.context, "NotActivatedException", Toast.LENGTH_SHORT).show();
            AppController.getInstance().saveLoginData(null);
            AppController.getInstance().saveActivationService(null);
            AppController.getInstance().saveActiveUser(null);
            AppController.getInstance().saveDefinitionAsync(null);
            AppController.getInstance().saveIpAddress(null);
            Intent intent = new Intent(this.context, Activation.class);
            startActivityAndFinish(intent);
        } else if (this.callback != null) {
            // Checked before "TimeoutException" so that a socket timeout saying "Connection timed
            // out" reads as no connection.
            if (throwable.toString().contains("UnknownHostException") || throwable.toString().contains("Connection timed out")) {
                this.callback.onError("Timeout: No Internet Connection !!");
            } else if (throwable.toString().contains("TimeoutException")) {
                this.callback.onError("Server Timeout !!");
            } else {
                this.callback.onError(message + "" + exception + "\n" + throwable.toString());
            }
        }
    }
    private void handleSuccess(JSONObject response, Header[] headers) {

        if (this.callback != null) {
            callback.onSuccess3(response, headers);
        } else {
            // With no callback the data is dropped and a retry alert is shown instead.
            AppController.showAlert(context.getResources().getString(R.string.olive_text), context.getResources().getString(R.string.please_retry_mg), this.context);
        }
    }

    /**
     * A non-null defaultResponse turns any failure into a success carrying that object. init
     * always passes null, so failures here always reach handleError.
     */
    private void postJson(String url,JSONObject requestBody,JSONObject defaultResponse) {
        if (activeUser != null) {
            // Drops any earlier session header before adding the active user's code.
            httpClient.removeHeader("X-Session");
            httpClient.addHeader("x-session", activeUser.getUserCode());
        }

        // In this library setTimeout sets both the connect and response timeouts, so the later
        // setResponseTimeout leaves 40 seconds to connect and 60 to wait for the response. With
        // zero retries, a failure is reported at once.
        httpClient.setTimeout(40000);
        int NUM_OF_RETRIES = 0;
        int TIME_BETWEEN_RETRIES_MILISECONDS = 40000;

        httpClient.setMaxRetriesAndTimeout(NUM_OF_RETRIES, TIME_BETWEEN_RETRIES_MILISECONDS);
        httpClient.setResponseTimeout(60000);
        AppController.getInstance().loadActiveUser();
        httpClient.addHeader("x-device", "1");

        StringEntity requestEntity = null;
        try {
            requestEntity = new StringEntity(requestBody.toString(), ContentType.APPLICATION_JSON);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        Log.d("RestAPiClient: Request",url+"\n\n"+requestBody.toString());

        httpClient.post(context, url,requestEntity,"application/json", new JsonHttpResponseHandler() {
              // This overload receives the failure body as raw text; it is parsed here, and a null
              // or non-JSON body ends in handleError with null.
              @Override
              public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable throwable) {
                  AppController.hideProgress();
                  if (defaultResponse != null) {
                        handleSuccess(defaultResponse, headers);
                  } else {
                      try {
                          JSONObject response = new JSONObject(res);
                          handleError(response, throwable);
                      } catch (Exception e) {
                          e.printStackTrace();
                          handleError(null, throwable);
                      }
                  }
              }

              // This overload receives a failure body already parsed as JSON, possibly null;
              // handleError copes by leaving the exception name empty.
              @Override
              public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                  AppController.hideProgress();
                  if (defaultResponse != null) {
                      handleSuccess(defaultResponse,headers);
                  } else {
                      try {
                          handleError(errorResponse, throwable);
                      } catch (Exception ex) {
                          ex.printStackTrace();
                          handleError(null, throwable);
                      }
                  }
              }

              // Unlike the failure handlers, this does not hide the progress indicator.
              @Override
              public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                  Log.d("RestAPiClient: response","\n"+response.toString());
                  handleSuccess(response, headers);
              }
          });
    }

    private void init() {
        // progressMessage must not be null; the exact text "notshow" suppresses the progress
        // indicator.
        if (!progressMessage.equals("notshow")) {
            AppController.showProgress(context, progressMessage);
        }
        // pathArg replaces the "@@?" placeholder in topMeritsApiUrl.
        String url = AppConstants.topMeritsApiUrl.replace("@@?", pathArg);

        httpClient = new AsyncHttpClient();
        try {
            activeUser = AppController.getInstance().loadActiveUser();
        } catch (Exception e) {}


        if (modal != null && activeUser != null) {
            List<POJO_GC_CONFIG> list = modal.getBranchConfig();
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getLine() == 1 && list.get(i).getNumber() == 2 && list.get(i).getBranchId() == activeUser.getBranchId()) {
                        list.get(i).getLineText();
                        break;
                    }
                }
            }
        }

        postJson(url,body,null);
    }
    /**
     * Clears the employee language and starts the intent in a new task with CLEAR_TOP and
     * NO_HISTORY, so the started screen is not kept once left. It then finishes the current
     * screen; a context that is not an Activity throws ClassCastException after the new screen has
     * already been started.
     */
    public void startActivityAndFinish(Intent i){
        AppController.putPreference(AppConstants.employeeLanguageKey,"");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        this.context.startActivity(i);
        ((Activity) context).finish();
    }

}
