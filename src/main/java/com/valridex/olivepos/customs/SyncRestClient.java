/*
 * Performs a blocking GET to the app's API and reports either a parsed JSON body or a bare
 * failure. The constructor runs sendRequest at once, which builds a SyncHttpClient with identity
 * headers, timeouts and the session parameter. The calling thread therefore waits until a callback
 * has fired. Any HTTP failure or non-JSON body leads to onFailure2, which carries no details.
 */
package com.valridex.olivepos.customs;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.ActiveUserDATA;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncRestClient {

    public interface  ResponseCallback{
        public void onSuccess4(JSONObject succesObject, Header[] headers );
        public void onFailure2();
    }

    Context context;
    String url;
    com.loopj.android.http.AsyncHttpClient client;
    com.loopj.android.http.RequestParams params;
    ResponseCallback callback;
    ActiveUserDATA activeUser;

    /**
     * Blocks until the response is handled, so the callbacks run before the constructor returns.
     */
    public SyncRestClient(Context context, String url, com.loopj.android.http.RequestParams params, final ResponseCallback callback) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.callback = callback;
        sendRequest();

    }

    private void deliverSuccess(JSONObject succesObject, Header[] headers){
        if(this.callback != null){
            this.callback.onSuccess4(succesObject, headers);
        }
    }



    private void sendRequest(){
        client = new com.loopj.android.http.SyncHttpClient();
        // A missing active user makes the header calls throw; the exception is swallowed and those
        // headers are omitted, while x-deviceid is always added.
        ActiveUserDATA activeUser = AppController.getInstance().loadActiveUser();
        try {
            client.addHeader("x-custid", activeUser.getOmegaCustomerId() == null ? "" : "" + activeUser.getOmegaCustomerId());
            client.addHeader("x-workstation", activeUser.getWorkstationNumber() == 0 ? "" :  "" + activeUser.getWorkstationNumber());
        }
        catch(Exception ex) {}
        client.addHeader("x-deviceid",  ""+AppController.getPreference(AppConstants.deviceIdKey));
        // 10 * 3000 ms is 30 seconds for each timeout, with no retries.
        client.setTimeout(10 * 3000);
        client.setMaxRetriesAndTimeout(0, 10 * 3000);
        client.setResponseTimeout(10 * 3000);
        String newUrl = AppConstants.olvApiUrl.replace("@@", url);
        try {
            this.activeUser = AppController.getInstance().loadActiveUser();
        }
        catch (Exception ex){

        }
        // x-session is added only for a user with a non-empty key.
        if (this.activeUser != null) {
            String userKey = this.activeUser.getUserKey() == null ? "" : this.activeUser.getUserKey();
            if (!userKey.equals(""))
                this.params.put("x-session", "" +userKey);
        }


        // The log masks the session value, e.g. x-session=abc is written as x-session=***.
        Log.d("RestAPiClient: Request", newUrl + "\n\n" + this.params.toString().replaceAll("x-session=[^&]*", "x-session=***") );


        // Gives a thread without a Looper one before the handler is created, since loopj response
        // handlers bind to the current thread's Looper.
        if (Looper.myLooper() == null)
            Looper.prepare();

        client.get(this.context, newUrl, this.params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null)
                    callback.onFailure2();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A 2xx response whose body is not JSON is reported through onFailure2, the same
                // as a transport error.
                try {
                    Log.d("RestAPiClient: response", "\n"+responseString);
                    JSONObject responsedata = new JSONObject(responseString);
                    deliverSuccess(responsedata, headers);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onFailure2();
                }

            }

        });
    }
}
