/*
 * Sends a JSON POST to the API path, optionally first to a branch-local server named in the branch
 * config, and reports the outcome to an ApiCallback. The constructor stores its arguments and runs
 * execute() at once. execute() picks the route and, when a branch host is found, posts there first
 * with short timeouts. Every route then reaches sendRequest, which posts to the main url with
 * longer timeouts. A successful branch reply is held as customResponse and given to the callback
 * only if the main call fails. Errors go through handleError, which reports a message or clears
 * stored data and redirects.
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

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.nio.charset.UnsupportedCharsetException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RestApiClient2 {

    String path;
    JSONObject params;
    DefinitionsModal config;
    Context context;
    String loadingMessage;
    /**
     * The branch post and the main post share this client, so headers added during the branch step
     * remain unless they are replaced or removed.
     */
    AsyncHttpClient httpClient;
    ApiCallback callback;

    /**
     * Set once in execute() from stored data. It stays null if none is stored or loading fails,
     * which skips the branch route and the session handling.
     */
    ActiveUserDATA activeUser ;

    /**
     * Precondition: loadingMessage must be non-null, and ctx must be an Activity if a redirect can
     * follow.
     */
    public RestApiClient2(Context ctx, String path, JSONObject params, DefinitionsModal config, String loadingMessage, ApiCallback callback) {
        this.context = ctx;
        this.path = path;
        this.params = params;
        this.config = config;
        this.loadingMessage = loadingMessage;
        this.callback = callback;

        execute();
    }

    /**
     * Pulls response.exception and response.message from res. A null res or missing keys leave
     * both empty, which routes to the callback. Only NotAuthorizedException and
     * NotActivatedException redirect.
     */
    private void handleError(JSONObject res, Throwable e) {

        String exceptionName = "";
        String msgResponse = "";
        try {

            exceptionName += res.getJSONObject("response").getString("exception");
            msgResponse = res.getJSONObject("response").getString("message");

        } catch (Exception o) {
            o.printStackTrace();
        }
        Intent intent = null;

        // Sets the saved login id to 0 and returns to sign-in.
        if (exceptionName.equals("NotAuthorizedException")) {
            Toast.makeText(context, "NotAuthorizedException", Toast.LENGTH_SHORT).show();
            SignInService loginService = AppController.getInstance().loadLoginData();
            loginService.setId(0);
            AppController.getInstance().saveLoginData(loginService);
            intent = new Intent(context, SigninOmega.class);
        } else if (exceptionName.equals("NotActivatedException")) {
            Toast.makeText(context, "NotActivatedException", Toast.LENGTH_SHORT).show();
            AppController.getInstance().saveLoginData(null);
            AppController.getInstance().saveActivationService(null);
            AppController.getInstance().saveActiveUser(null);
            AppController.getInstance().saveDefinitionAsync(null);
            AppController.getInstance().saveIpAddress(null);
            intent = new Intent(context, Activation.class);
        } else {
            // The throwable's text selects the message. For example, exception "X" with message
            // "Bad" and no timeout text gives "BadX", a newline, then the throwable.
            if (callback == null) {
                // no listener to report the error to
            } else if (e.toString().contains("UnknownHostException") || e.toString().contains("Connection timed out")) {
                callback.onError("Timeout: No Internet Connection !!");
            } else if (e.toString().contains("TimeoutException")) {
                callback.onError("Server Timeout !!");
            } else {
                callback.onError(msgResponse + exceptionName + "\n" + e.toString());
            }
            return;
        }


        redirect(intent);
    }

    /**
     * Forwards to onSuccess7, or shows a generic retry alert when no callback was given.
     */
    private void handleResponse(JSONObject res, cz.msebera.android.httpclient.Header[] headers) {
        if (callback != null) {
            callback.onSuccess7(res, headers);
        } else {
            AppController.showAlert(context.getResources().getString(R.string.olive_text), context.getResources().getString(R.string.please_retry_mg), context);
        }
    }

    /**
     * Posts to the main url. customResponse is the branch server's JSON or null. params is changed
     * in place, so the body sent here holds the userKey.
     */
    private void sendRequest(String url, JSONObject params, JSONObject customResponse) {

        if (activeUser != null){
            try {
                // Drops the X-Session header that execute() set with the user name for the branch
                // call, then sends the userKey under x-session instead.
                this.httpClient.removeHeader("X-Session");
                params.put("x-session", ""+activeUser.getUserKey());
                this.httpClient.addHeader("x-session", activeUser.getUserKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Main call: a 40-second timeout, no retries, and a 60-second response timeout set
        // afterwards.
        this.httpClient.setTimeout(40000);
        this.httpClient.setMaxRetriesAndTimeout(0, 40000);
        this.httpClient.setResponseTimeout(60000);


        // This local reload shadows the field. A null user makes the header calls throw, the catch
        // swallows it, and x-custid and x-workstation are left unset.
        ActiveUserDATA activeUser = AppController.getInstance().loadActiveUser();
        try {
            // A null customer id or a workstation of 0 becomes an empty header value.
            this.httpClient.addHeader("x-custid", activeUser.getOmegaCustomerId() == null ? "" : "" + activeUser.getOmegaCustomerId());
            this.httpClient.addHeader("x-workstation", activeUser.getWorkstationNumber() == 0 ? "" : "" + activeUser.getWorkstationNumber());

        } catch (Exception e) {

        }
        this.httpClient.addHeader("x-deviceid", ""+AppController.getPreference(AppConstants.deviceIdKey));

        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString(), ContentType.APPLICATION_JSON);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }


        // The params carry the session key, so only the url is logged
        Log.d("RestAPiClient: Request", url);

        httpClient.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject res) {
                // Success here does not read response headers; the callback receives the JSON as
                // it arrived.
                Log.d("RestAPiClient: response", "\n"+res.toString());
                handleResponse(res, headers);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {

                AppController.hideProgress();
                // A branch response, if one was received, is delivered as success instead of this
                // error.
                if(customResponse!=null){
                    handleResponse(customResponse, headers);
                }else{
                    try {
                        // A body that is not JSON makes handleError run with null, so only the
                        // throwable shapes the message.
                        JSONObject jsonObj = new JSONObject(res);
                        handleError(jsonObj, t);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleError(null, t);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable t, JSONObject res) {

                AppController.hideProgress();
                if (customResponse != null) {
                    handleResponse(customResponse, headers);
                } else {
                    try {

                        handleError(res, t);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleError(null, t);
                    }
                }
            }
        });
    }

    private void execute() {
        // The literal "notshow" suppresses the progress dialog.
        if (!loadingMessage.equals("notshow")) {
            AppController.showProgress(context, loadingMessage);
        }
        // The main url, with path in place of the "@@?" placeholder. The branch handlers capture
        // it for the follow-up call.
        String url = AppConstants.olvApiUrl.replace("@@?", path);
        this.httpClient = new AsyncHttpClient();

        try {
            activeUser = AppController.getInstance().loadActiveUser();
        } catch (Exception e) {
        }

        // A branch config entry may name a local server that is tried before the main one
        boolean flag = false;
        String config_text = "";
        if (config != null) {
            List<POJO_GC_CONFIG> pojo_gc_configs = config.getBranchConfig();
            if (pojo_gc_configs != null && pojo_gc_configs.size() != 0) {
                for (int i = 0; i < pojo_gc_configs.size(); i++) {
                    if (activeUser != null && pojo_gc_configs.get(i).getLine() == 1 && pojo_gc_configs.get(i).getNumber() == 2 && pojo_gc_configs.get(i).getBranchId() == activeUser.getBranchId()) {
                        config_text = pojo_gc_configs.get(i).getLineText();
                        flag = true;
                        break;
                    }

                }
            }
        }
        StringBuilder log = new StringBuilder("Request Data\n\n");

        if (flag){
            if(!config_text.isEmpty()){
                // Swaps the main https base for http plus the configured host. Nothing changes if
                // url does not contain that base.
                String branchUrl = url.replace("https://api.posbackend.example", "http://" + config_text);
                log.append("Url = ").append(branchUrl).append("\n\n");
                if (activeUser != null) {

                    try {
                        // The branch server gets the user name as x-session in both body and
                        // header, whether or not the caller supplied that key.
                        params.put("x-session", "" + activeUser.getUserName());
                        this.httpClient.addHeader("X-Session", "" + activeUser.getUserName());
                        log.append("Headers\n").append("X-Session = ").append(activeUser.getUserName()).append("\n");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // A 10-second timeout and no retries, so a dead branch server fails quickly.
                this.httpClient.setTimeout(10000);
                this.httpClient.setMaxRetriesAndTimeout(0, 10000);


                // This reload shadows the field. A null user is swallowed by the catch and leaves
                // these headers unset.
                ActiveUserDATA activeUser = AppController.getInstance().loadActiveUser();
                try {
                    this.httpClient.addHeader("x-custid", activeUser.getOmegaCustomerId() == null ? "" : "" + activeUser.getOmegaCustomerId());
                    this.httpClient.addHeader("x-workstation", activeUser.getWorkstationNumber() == 0 ? "" : "" + activeUser.getWorkstationNumber());
                    log.append("x-custid = ").append(activeUser.getOmegaCustomerId() == null ? "" : "" + activeUser.getOmegaCustomerId()).append("\n");
                    log.append("x-workstation = ").append(activeUser.getWorkstationNumber() == 0 ? "" : "" + activeUser.getWorkstationNumber()).append("\n");

                } catch (Exception e) {

                }
                this.httpClient.addHeader("x-deviceid", ""+AppController.getPreference(AppConstants.deviceIdKey));
                log.append("x-deviceid = ").append(AppController.getPreference(AppConstants.deviceIdKey)).append("\n\n");


                StringEntity entity = null;
                try {
                    entity = new StringEntity(params.toString(), ContentType.APPLICATION_JSON);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
                log.append("Params = ").append(params.toString());

                httpClient.post(context, branchUrl, entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject res) {
                        // The branch reply becomes customResponse. The main request is still sent,
                        // and the reply is used only if that fails.
                        sendRequest(url, params, res);
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                        // Branch failures are not reported; the main request goes out with no
                        // fallback.
                        sendRequest(url, params, null);
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable t, JSONObject res) {
                        sendRequest(url, params, null);
                    }
                });


            }else{
                sendRequest(url, params, null);
            }
        }else{
            sendRequest(url, params, null);
        }


    }

    /**
     * Precondition: context must be an Activity, since it is cast and finished after the new
     * screen starts. Clears the stored employee language. The flags open the screen in a new task,
     * clear activities above it and keep it out of history.
     */
    public void redirect(Intent intent) {
        AppController.putPreference(AppConstants.employeeLanguageKey, "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * onSuccess7 gets the main response or the branch fallback. onError gets a ready-to-show
     * message.
     */
    public interface ApiCallback {
        void onSuccess7(JSONObject response, cz.msebera.android.httpclient.Header[] headers);

        void onError(String errMsg);
    }
}
