/*
 * Sends a JSON POST to the API path and hands the result to a LoginCallback, first trying a
 * branch-local server when the branch config names one. Every route ends in sendRequest, which
 * posts to the main API. The constructor stores its arguments and starts login() at once, so there
 * is no separate send call. A successful branch reply is kept and handed to the callback only if
 * the main call fails. Session values from x-session response headers are written into the shared
 * activeUser field and saved through AppController. Failures go to handleError, which either
 * reports a message or clears stored data and redirects to a sign-in or activation screen.
 */
package com.valridex.olivepos.customs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClient {

    String path;
    JSONObject params;
    DefinitionsModal config;
    Context context;
    String loadingMessage;
    /**
     * The branch post and the main post use this one client, so headers added to it stay on it for
     * any later post.
     */
    AsyncHttpClient httpClient;
    LoginCallback callback;

    /**
     * Loaded in login(). The success handlers update its userName or userKey from the x-session
     * response header and save it. It stays null when no active user is stored or loading fails.
     */
    ActiveUserDATA activeUser;

    /**
     * Precondition: loadingMessage must be non-null, and ctx must be an Activity whenever a
     * redirect can happen, since redirect casts it.
     */
    public LoginClient(Context ctx, String path, JSONObject params, DefinitionsModal config, String loadingMessage, LoginCallback callback) {
        this.context = ctx;
        this.path = path;
        this.params = params;
        this.config = config;
        this.loadingMessage = loadingMessage;
        this.callback = callback;
        login();
    }

    /**
     * Reads response.exception and response.message from res. If res is null or lacks these keys,
     * the lookup throws, the trace is printed and both stay empty, so the call falls to the
     * callback branch. Only the two named exceptions redirect; every other case returns after
     * reporting.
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

        // Keeps the stored login data but sets its id to 0 before sending the user back to
        // sign-in.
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
            // The message is chosen by the throwable's text. For example, res
            // {"response":{"exception":"X","message":"Bad"}} with no timeout text gives "BadX", a
            // newline, then the throwable.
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
     * Hands the JSON and headers to onSuccess8. Without a callback there is no receiver, so a
     * generic retry alert is shown instead.
     */
    private void handleResponse(JSONObject res, cz.msebera.android.httpclient.Header[] headers) {
        if (callback != null) {
            callback.onSuccess8(res, headers);
        } else {
            AppController.showAlert(context.getResources().getString(R.string.olive_text), context.getResources().getString(R.string.please_retry_mg), context);
        }
    }

    private void login() {

        // The literal "notshow" suppresses the progress dialog.
        if (!loadingMessage.equals("notshow")) {
            AppController.showProgress(context, loadingMessage);
        }

        this.httpClient = new AsyncHttpClient();

        try {
            // A failed load leaves activeUser null, which skips the branch lookup.
            activeUser = AppController.getInstance().loadActiveUser();
        } catch (Exception e) {
        }

        // A branch config entry may name a local server that is tried before the main one
        boolean flag = false;
        String config_text = "";
        if (config != null && activeUser != null) {
            List<POJO_GC_CONFIG> pojo_gc_configs = config.getBranchConfig();
            if (pojo_gc_configs != null && pojo_gc_configs.size() != 0) {
                for (int i = 0; i < pojo_gc_configs.size(); i++) {
                    if (pojo_gc_configs.get(i).getLine() == 1 && pojo_gc_configs.get(i).getBranchId() == activeUser.getBranchId() && pojo_gc_configs.get(i).getNumber() == 2) {
                        config_text = pojo_gc_configs.get(i).getLineText();
                        flag = true;
                        break;
                    }

                }
            }
        }

        if (flag) {
            if (!config_text.isEmpty()) {
                // Fills the path into the "@@?" placeholder, then swaps the main https base for
                // http plus the configured host. The scheme changes only if olvApiUrl contains
                // that base.
                String url = AppConstants.olvApiUrl.replace("@@?", path).replace("https://api.posbackend.example", "http://" + config_text);

                // The branch server gets the user name as x-session, and only when the caller
                // already put an x-session key in params.
                if (activeUser != null && this.params.has("x-session")) {

                    try {
                        params.put("x-session", "" + activeUser.getUserName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A 10-second timeout with no retries, so a dead branch server fails fast and the
                // main request follows.
                this.httpClient.setTimeout(10000);
                this.httpClient.setMaxRetriesAndTimeout(0, 10000);

                this.httpClient.setTimeout(10000);
                StringEntity entity = null;
                try {
                    entity = new StringEntity(params.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Strips every remaining question mark from the branch url, including any in path;
                // the main url keeps them.
                url = url.replace("?", "");



                httpClient.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {

                        // The branch reply's x-session header becomes the stored userName, which
                        // the next branch call sends.
                        if (activeUser != null) {

                            for (int i = 0; i < headers.length; i++) {
                                if (headers[i].getName().equalsIgnoreCase("x-session")) {
                                    activeUser.setUserName(String.valueOf(headers[i].getValue()));
                                }
                            }
                            AppController.getInstance().saveActiveUser(activeUser);

                        }
                        // The branch response is passed along as customResponse and reaches the
                        // callback only if the main call fails.
                        sendRequest(AppConstants.olvApiUrl.replace("@@?", path), params, response);

                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                        // A branch failure is not reported; the main request still goes out, with
                        // no fallback.
                        sendRequest(AppConstants.olvApiUrl.replace("@@?", path), params, null);
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable t, JSONObject res) {
                        sendRequest(AppConstants.olvApiUrl.replace("@@?", path), params, null);
                    }
                });


            } else {
                sendRequest(AppConstants.olvApiUrl.replace("@@?", path), params, null);
            }
        } else {
            sendRequest(AppConstants.olvApiUrl.replace("@@?", path), params, null);
        }

    }

    /**
     * customResponse is the branch server's JSON or null. params is changed in place, so the main
     * body carries the userKey rather than the userName set for the branch.
     */
    private void sendRequest(String url, JSONObject params, JSONObject customResponse) {


        if (activeUser != null && params.has("x-session")) {

            try {
                params.put("x-session", "" + activeUser.getUserKey());
                this.httpClient.addHeader("x-session", "" + activeUser.getUserKey());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This local reload shadows the field. If it is null, the header calls throw and are
        // swallowed, leaving x-custid and x-workstation unset.
        ActiveUserDATA activeUser = AppController.getInstance().loadActiveUser();
        try {
            // A null customer id or a workstation number of 0 is sent as an empty header value.
            this.httpClient.addHeader("x-custid", activeUser.getOmegaCustomerId() == null ? "" : "" + activeUser.getOmegaCustomerId());
            this.httpClient.addHeader("x-workstation", activeUser.getWorkstationNumber() == 0 ? "" : "" + activeUser.getWorkstationNumber());

        } catch (Exception e) {

        }
        this.httpClient.addHeader("x-deviceid", "" + AppController.getPreference(AppConstants.deviceIdKey));

        // A 20-second timeout and zero retries for the main call.
        this.httpClient.setTimeout(20000);
        this.httpClient.setMaxRetriesAndTimeout(0, 10000);


        this.httpClient.setTimeout(20000);
        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        httpClient.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject res) {

                try {

                    // The x-session response header replaces the stored userKey, which later calls
                    // send as x-session.
                    if (LoginClient.this.activeUser != null) {

                        for (int i = 0; i < headers.length; i++) {
                            if (headers[i].getName().equalsIgnoreCase("x-session")) {
                                LoginClient.this.activeUser.setUserKey(String.valueOf(headers[i].getValue()));
                            }
                        }
                        AppController.getInstance().saveActiveUser(LoginClient.this.activeUser);

                    }
                    handleResponse(res, headers);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (customResponse != null) {
                        handleResponse(customResponse, headers);
                    } else {
                        try {

                            handleError(res, e);
                        } catch (Exception r) {
                            r.printStackTrace();
                            handleError(null, e);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String res, Throwable t) {
                // The progress dialog is hidden here. A branch response, if present, is delivered
                // as success instead of the error.
                AppController.hideProgress();
                if (customResponse != null) {
                    handleResponse(customResponse, headers);
                } else {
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

    /**
     * Precondition: context must be an Activity, since it is cast and finished after the new
     * screen starts. Clears the stored employee language. The flags start the screen in a new
     * task, clear activities above it and keep it out of history.
     */
    public void redirect(Intent intent) {
        AppController.putPreference(AppConstants.employeeLanguageKey, "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * onSuccess8 gets the main response, or the branch fallback. onError gets a ready-to-show
     * message.
     */
    public interface LoginCallback {
        void onSuccess8(JSONObject response, cz.msebera.android.httpclient.Header[] headers);

        void onError(String errMsg);
    }
}
