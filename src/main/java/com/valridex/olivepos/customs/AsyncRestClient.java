/*
 * Sends one GET request to the app's API in the background and turns the reply into a JSON success
 * callback or an error outcome. The constructor stores its arguments and runs execute right away.
 * execute shows a progress view or message, builds a client with identity headers and timeouts,
 * fills in the URL and calls sendRequest. A body that parses as JSON goes to handleSuccess.
 * Transport failures and unparseable bodies go to handleError, which may clear stored login or
 * activation data and redirect to the sign-in or activation screen instead of notifying the
 * listener.
 */
package com.valridex.olivepos.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.valridex.olivepos.R;
import com.valridex.olivepos.base.Activation;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncRestClient {

    /**
     * Receives the outcome of one request: onSuccess5 gets the parsed body and the response
     * headers, and onError gets a readable message.
     */
    public interface  AsyncResponseListener{
        public void onSuccess5(JSONObject succesObject, Header[] headers );
        public void onError(String msg);
    }

    Context context;
    String url;
    com.loopj.android.http.AsyncHttpClient client;
    com.loopj.android.http.RequestParams params;
    AsyncResponseListener callback;
    ActiveUserDATA activeUser;
    String progressMessage;

    /**
     * The request starts before the constructor returns, so the listener must be ready when it is
     * passed. context is also used for alerts and is cast to Activity on redirect.
     */
    public AsyncRestClient(Context context, String url, com.loopj.android.http.RequestParams params, String progressMessage, AsyncResponseListener callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.progressMessage = progressMessage;
        this.callback = callback;
        execute();

    }

    /**
     * With no listener the parsed body is dropped and a generic retry alert is shown instead.
     */
    private void handleSuccess(JSONObject succesObject, Header[] headers) {
        if (this.callback != null) {
            this.callback.onSuccess5(succesObject, headers);
        } else {
            String title = context.getResources().getString(R.string.olive_text);
            String body = context.getResources().getString(R.string.please_retry_mg);
            AppController.showAlert(title, body, context);
        }
    }

    /**
     * Classifies a failure by the server's response.exception string first and only then by the
     * throwable's text. A null or malformed body makes the lookup throw; the exception is caught,
     * so exception and message stay empty and the throwable alone decides the outcome.
     */
    private void handleError(JSONObject succesObject, Throwable throwable){

        String exception, message;

        exception = "";
        message = "";
        AppController.dismissMessage();
            try {
                exception = "" + succesObject.getJSONObject("response").getString("exception");
                message = succesObject.getJSONObject("response").getString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }

        Intent intent;

        // An unauthorised session keeps the stored login but resets its id to 0, then sends the
        // user to sign-in; the listener is not told.
        if (exception.equals("NotAuthorizedException")) {

            Toast.makeText(context, "NotAuthorizedException", Toast.LENGTH_SHORT).show();

            SignInService signInService = AppController.getInstance().loadLoginData();
            signInService.setId(0);
            AppController.getInstance().saveLoginData(signInService);
            intent = new Intent(context, SigninOmega.class);
            redirect(intent);

        } else if (exception.equals("NotActivatedException")) {

            // Not being activated wipes the login, activation, active user, definitions and IP
            // address, forcing a fresh activation.
            Toast.makeText(context, "NotActivatedException", Toast.LENGTH_SHORT).show();

            AppController.getInstance().saveLoginData(null);
            AppController.getInstance().saveActivationService(null);
            AppController.getInstance().saveActiveUser(null);
            AppController.getInstance().saveDefinitionAsync(null);
            AppController.getInstance().saveIpAddress(null);

            intent = new Intent(context, Activation.class);
            redirect(intent);
        }
        else if(callback == null) {
            // no listener to report the error to
        }
        else if(throwable.toString().contains("UnknownHostException") || throwable.toString().contains("Connection timed out")) {
            // Matching uses substrings of throwable.toString(), so the text of a host-lookup
            // failure containing "UnknownHostException" lands here.
            callback.onError("Timeout: No Internet Connection !!");

        }
        else if(throwable.toString().contains("TimeoutException")) {
            callback.onError("Server Timeout !!");
        }
        else{
            // The generic message joins the server message, the exception name and the throwable
            // text; parts missing from the body are empty strings.
            callback.onError(message + exception + "\n" + throwable.toString());

        }

    }

    /**
     * Adds the user key as an x-session query parameter only when an active user with a non-empty
     * key exists, so calls without one go out without it.
     */
    private void sendRequest(String newUrl, com.loopj.android.http.RequestParams params){
        if (activeUser != null) {
            String userKey = activeUser.getUserKey() == null ? "" : activeUser.getUserKey();
            if (!userKey.equals(""))
                this.params.put("x-session", "" +userKey);
        }

        // The session value is masked in the log, e.g. a=1&x-session=abc&b=2 is logged as
        // a=1&x-session=***&b=2.
        Log.d("RestAPiClient: Request", newUrl + "\n\n" + params.toString().replaceAll("x-session=[^&]*", "x-session=***") );

        client.get(this.context, newUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Error bodies are parsed when they are JSON; anything else, including a null
                // body, reaches handleError with null. Both progress styles are cleared
                // afterwards.
                try {
                    JSONObject responsedata = new JSONObject(responseString);
                    handleError(responsedata, throwable);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleError(null, throwable);
                }
                AppController.dismissMessage();
                AppController.hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Log.d("RestAPiClient: response", "\n"+responseString);
                    // A 2xx body that is not JSON is treated as an error; parsing it again fails
                    // the same way, so the inner catch passes null with the parse exception.
                    JSONObject responsedata = new JSONObject(responseString);
                    handleSuccess(responsedata, headers);
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        JSONObject responsedata = new JSONObject(responseString);
                        handleError(responsedata, e);

                    }catch (Exception ex) {
                        ex.printStackTrace();
                        handleError(null, e);
                    }
                    AppController.hideProgress();
                }

            }

        });


    }

    /**
     * Order matters: the indicator is shown first, then headers and timeouts are set on a fresh
     * client. Next the active user is loaded into the field that sendRequest reads, and only then
     * is the request sent.
     */
    private void execute(){
        // "notshow" suppresses any indicator, and messages containing "Synchronising" use
        // showMessage rather than the progress view; handleError dismisses that message.
        if(!progressMessage.equals("notshow")) {
            if (!progressMessage.contains("Synchronising")) {
                com.valridex.olivepos.utils.AppController.showProgress(context, progressMessage);
            }
            else{
                com.valridex.olivepos.utils.AppController.getInstance().showMessage(context, progressMessage);
            }
        }
        client = new com.loopj.android.http.AsyncHttpClient();
        ActiveUserDATA activeUser = com.valridex.olivepos.utils.AppController.getInstance().loadActiveUser();
        // A missing active user makes this block throw, and the exception is swallowed, so
        // x-custid and x-workstation are omitted. A null customer id or workstation 0 is sent as
        // an empty header.
        try {
            client.addHeader("x-custid", activeUser.getOmegaCustomerId() == null ? "" : "" + activeUser.getOmegaCustomerId());
            client.addHeader("x-workstation", activeUser.getWorkstationNumber() == 0 ? "" :  "" + activeUser.getWorkstationNumber());
        }
        catch(Exception ex) {}
        client.addHeader("x-deviceid",  ""+com.valridex.olivepos.utils.AppController.getPreference(AppConstants.deviceIdKey));
        // 20 * 3000 ms is 60 seconds for the timeouts, with retries set to zero.
        client.setTimeout(20 * 3000);
        client.setMaxRetriesAndTimeout(0, 20 * 3000);
        client.setResponseTimeout(20 * 3000);
        // The caller's url replaces the @@ placeholder in the base API URL.
        String newUrl = AppConstants.olvApiUrl.replace("@@", url);
        try {
            this.activeUser = com.valridex.olivepos.utils.AppController.getInstance().loadActiveUser();
        }
        catch (Exception ex){

        }


        sendRequest(newUrl, this.params);


    }

    /**
     * Clears the employee language preference, starts the target as a new task with no history and
     * finishes the current screen. context must be an Activity here or the cast throws.
     */
    public void redirect(Intent intent){
        AppController.putPreference(AppConstants.employeeLanguageKey, "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        ((Context) context).startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Exposes the client built during construction; it is set before the constructor returns.
     */
    public com.loopj.android.http.AsyncHttpClient getClient(){
        return client;
    }
}
