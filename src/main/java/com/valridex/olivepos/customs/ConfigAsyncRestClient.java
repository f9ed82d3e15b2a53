/*
 * Performs a GET that may first query a branch-local server before the main API and keeps the
 * local reply as a fallback. The constructor runs execute, which shows progress, loads the active
 * user and scans the definitions' branch configuration for the current branch's entry. When an
 * entry is found, a request goes to the local host. Whether that request fails or succeeds,
 * sendRequest then calls the main API and passes along the local JSON, or null. The main reply is
 * delivered if it parses; otherwise any fallback goes through the success path, and only without
 * one does handleError run, which can reset stored login data and redirect.
 */
package com.valridex.olivepos.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigAsyncRestClient {

    /**
     * onSuccess6 receives either the main API body or the local fallback body, with no flag to
     * tell them apart; onError gets a readable message.
     */
    public interface ConfigResponseListener {
        public void onSuccess6(JSONObject succesObject, Header[] headers);

        public void onError(String msg);
    }

    Context context;
    String url;
    AsyncHttpClient client;
    RequestParams params;
    ConfigResponseListener callback;
    ActiveUserDATA activeUser;
    String progressMessage;
    DefinitionsModal definitions;

    /**
     * definitions may be null, and then the local lookup is skipped; the request starts before the
     * constructor returns.
     */
    public ConfigAsyncRestClient(Context context, DefinitionsModal definitions, String url, RequestParams params, String progressMessage, ConfigResponseListener callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.definitions = definitions;
        this.progressMessage = progressMessage;
        this.callback = callback;
        execute();
    }

    /**
     * Used for both real and fallback bodies; without a listener a generic retry alert appears
     * instead.
     */
    private void handleSuccess(JSONObject succesObject, Header[] headers) {
        if (this.callback != null) {
            this.callback.onSuccess6(succesObject, headers);
        } else {
            String title = context.getResources().getString(R.string.olive_text);
            String body = context.getResources().getString(R.string.please_retry_mg);
            AppController.showAlert(title, body, context);
        }
    }

    /**
     * Reads response.exception and response.message. A null or malformed body leaves both empty,
     * and then the throwable's text decides the outcome.
     */
    private void handleError(JSONObject succesObject, Throwable throwable) {

        String exception, message;

        exception = "";
        message = "";
        try {
            exception = "" + succesObject.getJSONObject("response").getString("exception");
            message = succesObject.getJSONObject("response").getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent;

        if (exception.equals("NotAuthorizedException")) {

            // Keeps the saved login but sets its id to 0 before redirecting to sign-in.
            Toast.makeText(context, "NotAuthorizedException", Toast.LENGTH_SHORT).show();

            SignInService signInService = AppController.getInstance().loadLoginData();
            signInService.setId(0);
            AppController.getInstance().saveLoginData(signInService);
            intent = new Intent(context, SigninOmega.class);
            redirect(intent);

        } else if (exception.equals("NotActivatedException")) {

            Toast.makeText(context, "NotActivatedException", Toast.LENGTH_SHORT).show();

            // Clears all stored session and setup data so the app must be activated again.
            AppController.getInstance().saveLoginData(null);
            AppController.getInstance().saveActivationService(null);
            AppController.getInstance().saveActiveUser(null);
            AppController.getInstance().saveDefinitionAsync(null);
            AppController.getInstance().saveIpAddress(null);

            intent = new Intent(context, Activation.class);
            redirect(intent);
        } else if (callback == null) {
            // no listener to report the error to
        } else if (throwable.toString().contains("UnknownHostException") || throwable.toString().contains("Connection timed out")) {
            // Checked by substring on throwable.toString(), so host-lookup failures and connect
            // timeouts share this message.
            callback.onError("Timeout: No Internet Connection !!");

        } else if (throwable.toString().contains("TimeoutException")) {
            callback.onError("Server Timeout !!");
        } else {
            // The generic message joins the server message, the exception name and the throwable
            // text; parts missing from the body are empty strings.
            callback.onError(message + exception + "\n" + throwable.toString());

        }

    }

    /**
     * fallback is the parsed local server reply, or null when there was none or it was not JSON;
     * it is delivered in place of any failure of the main request.
     */
    private void sendRequest(String newUrl, RequestParams params, final JSONObject fallback) {
        if (activeUser != null) {
            // An X-Session header set for the local request carried the user name; here it is
            // replaced by the user key, and the x-session parameter is overwritten the same way.
            client.removeHeader("X-Session");
            params.put("x-session", "" + activeUser.getUserKey());
            client.addHeader("x-session", "" + activeUser.getUserKey());
        }

        // Sets a 20-second timeout with no retries, then raises the response timeout to 2 * 30000
        // ms, i.e. 60 seconds.
        client.setTimeout(2 * 10000);
        client.setMaxRetriesAndTimeout(0, 2 * 10000);
        client.setResponseTimeout(2 * 30000);

        // Reloads the user for the identity headers; if there is none, the exception is swallowed
        // and only x-deviceid is added.
        ActiveUserDATA activeUser = com.valridex.olivepos.utils.AppController.getInstance().loadActiveUser();
        try {
            client.addHeader("x-custid", activeUser.getOmegaCustomerId() == null ? "" : "" + activeUser.getOmegaCustomerId());
            client.addHeader("x-workstation", activeUser.getWorkstationNumber() == 0 ? "" : "" + activeUser.getWorkstationNumber());
        } catch (Exception ex) {
        }
        client.addHeader("x-deviceid", "" + AppController.getPreference(AppConstants.deviceIdKey));

        // x-session values are masked in the log, e.g. x-session=abc becomes x-session=***.
        Log.d("RestAPiClient: Request", newUrl + "\n\n" + params.toString().replaceAll("x-session=[^&]*", "x-session=***"));


        client.get(this.context, newUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Progress is hidden first. A fallback, when present, is reported as success, so
                // the caller gets the local data instead of an error.
                JSONObject responsedata;
                AppController.hideProgress();
                if (fallback != null) {
                    handleSuccess(fallback, headers);
                } else {
                    try {
                        responsedata = new JSONObject(responseString);
                        handleError(responsedata, throwable);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleError(null, throwable);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Log.d("RestAPiClient: response", "\n" + responseString);
                    // A non-JSON 2xx body is handled like a failure: the fallback is used if there
                    // is one, else handleError runs with a null body and the parse exception.
                    JSONObject responsedata = new JSONObject(responseString);
                    handleSuccess(responsedata, headers);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppController.hideProgress();

                    if (fallback != null) {
                        handleSuccess(fallback, headers);
                    } else {
                        try {
                            JSONObject responsedata = new JSONObject(responseString);
                            handleError(responsedata, e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handleError(null, e);
                        }
                    }
                }

            }

        });


    }

    /**
     * The URL and the client are prepared before the lookup because both the local request and the
     * main request use this client and newUrl.
     */
    private void execute() {
        if (!progressMessage.equals("notshow")) {
            com.valridex.olivepos.utils.AppController.showProgress(context, progressMessage);
        }
        // url replaces the @@ placeholder of the base API URL.
        String newUrl = AppConstants.olvApiUrl.replace("@@", url);
        client = new AsyncHttpClient();
        try {
            this.activeUser = com.valridex.olivepos.utils.AppController.getInstance().loadActiveUser();
        } catch (Exception ex) {

        }
        String configUrl = null;
        String configValue = "";
        boolean isFound = false;
        if (definitions != null) {
            List<POJO_GC_CONFIG> branchConfig = definitions.getBranchConfig();
            if (branchConfig != null && branchConfig.size() != 0)
                for (int ix = 0; ix < branchConfig.size(); ix++) {
                    if (activeUser != null && branchConfig.get(ix).getLine() == 1 && branchConfig.get(ix).getNumber() == 2 && branchConfig.get(ix).getBranchId() == activeUser.getBranchId()) {
                        configUrl = "http://";
                        configValue = branchConfig.get(ix).getLineText();
                        isFound = true;
                        break;
                    }
                }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Request Data").append("\n\n");
        if (isFound && !configValue.isEmpty()) {
            // Query the branch's local server first; its response is the fallback if the main request fails
            configUrl += configValue;
            configUrl = newUrl.replace("https://pos-api.example", configUrl);

            sb.append("Url = ").append(configUrl).append("\n\n");


            // The local request identifies the session by user name, not user key; sendRequest
            // swaps this for the key before the main call.
            if (activeUser != null) {
                params.put("x-session", "" + activeUser.getUserName());
                client.addHeader("X-Session", "" + activeUser.getUserName());

                sb.append("Headers\n").append("X-Session = ").append(activeUser.getUserName()).append("\n");

            }

            // Local calls get 1 * 10000 ms, i.e. 10 seconds, with no retries.
            client.setTimeout(1 * 10000);// 10 seconds
            client.setMaxRetriesAndTimeout(0, 1 * 10000);// 10 seconds
            client.setTimeout(1 * 10000);// 10 seconds

            // The identity headers match those of the main request and are also written into sb.
            ActiveUserDATA activeUser = com.valridex.olivepos.utils.AppController.getInstance().loadActiveUser();
            try {
                client.addHeader("x-custid", activeUser.getOmegaCustomerId() == null ? "" : "" + activeUser.getOmegaCustomerId());
                client.addHeader("x-workstation", activeUser.getWorkstationNumber() == 0 ? "" : "" + activeUser.getWorkstationNumber());

                sb.append("x-custid = ").append(activeUser.getOmegaCustomerId() == null ? "" : "" + activeUser.getOmegaCustomerId()).append("\n");
                sb.append("x-workstation = ").append(activeUser.getWorkstationNumber() == 0 ? "" : "" + activeUser.getWorkstationNumber()).append("\n");

            } catch (Exception ex) {
            }
            client.addHeader("x-deviceid", "" + AppController.getPreference(AppConstants.deviceIdKey));
            sb.append("x-deviceid = ").append(AppController.getPreference(AppConstants.deviceIdKey)).append("\n\n");


            sb.append("Params = ").append(this.params.toString());

            // Either outcome leads to the main request: a failure passes no fallback, and a
            // success passes the parsed body, or null if it was not JSON.
            client.get(this.context, configUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    sendRequest(newUrl, ConfigAsyncRestClient.this.params, null);

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    JSONObject responsedata = null;
                    try {
                        responsedata = new JSONObject(responseString);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendRequest(newUrl, ConfigAsyncRestClient.this.params, responsedata);
                }

            });
        } else {
            // Without a usable branch entry the main API is called directly with no fallback.
            sendRequest(newUrl, this.params, null);
        }


    }

    /**
     * Resets the employee language preference, launches the screen as a new task without history
     * and finishes the current one; context must be an Activity.
     */
    public void redirect(Intent intent) {
        AppController.putPreference(AppConstants.employeeLanguageKey, "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        ((Context) context).startActivity(intent);
        ((Activity) context).finish();
    }
}
