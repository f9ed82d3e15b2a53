/*
 * Shows a singleton modal dialog that asks for an emailed verification code and checks it against
 * the server. show() builds the dialog and stores the activity, email, request parameters and
 * callback in fields, then init() binds the views, and onClick routes the resend, save and cancel
 * taps. Both network calls reuse the RequestParams given to show(), and verifyCode adds the typed
 * code to them. The callback is reached, and the dialog closed, only when verification returns an
 * OK meta status. show() must run before any click, because every handler reads the fields it
 * sets.
 */
package com.valridex.olivepos.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LoginClient extends ApiActivity {
    /**
     * One shared instance whose fields are overwritten on each show(), so only the most recent
     * dialog's activity, params and callback are kept.
     */
    private static LoginClient instance;
    private Activity activity;
    private Dialog dialog;
    private EditText codeInput;
    private TextView titleView,messageView,cancelView,changeEmailView,saveView;
    private String email;
    private RequestParams params;
    /**
     * Receives the whole server response once the code has been accepted.
     */
    public interface VerifiedCallback {
        void onVerified(JSONObject response);
    }
    private VerifiedCallback listener;
    public static LoginClient getInstance() {
        if (instance == null) {
            instance = new LoginClient();
        }
        return instance;
    }
    /**
     * Must run after setContentView in show(), because each lookup searches the dialog's inflated
     * layout; it also puts the stored email into the message text.
     */
    private void init() {
        codeInput = (EditText) dialog.findViewById(R.id.et_code);
        codeInput.setFocusable(true);
        titleView = (TextView) dialog.findViewById(R.id.title);
        messageView = (TextView) dialog.findViewById(R.id.message);
        cancelView = (TextView) dialog.findViewById(R.id.cancel);
        changeEmailView = (TextView) dialog.findViewById(R.id.change_email);
        saveView = (TextView) dialog.findViewById(R.id.save);
        setTouchable(changeEmailView);
        setTouchable(cancelView);
        setTouchable(saveView);
        titleView.setText(activity.getResources().getString(R.string.olive_verification_msg));
        messageView.setText(activity.getResources().getString(R.string.email_code_verification_text,email));
    }
    /**
     * Posts the stored params to the resend path. An OK meta status shows a toast and any other
     * status shows the invalid-code alert. A response lacking meta or status throws into the
     * catch, which shows the mismatch alert.
     */
    private void resendCode() {
        if (AppController.getInstance().isInternetAvailable(activity)) {
            AsyncRestClient apiLogin = new AsyncRestClient(activity, AppConstants.resendCodePath, params, "",new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    // Progress is hidden before parsing, so it is cleared on every success branch,
                    // including the catch.
                    AppController.hideProgress();
                    try {
                        if (response.getJSONObject("meta").getString("status").equals("OK")) {
                            Toast.makeText(activity,"Verification Code sent.",Toast.LENGTH_SHORT).show();
                        } else {
                            AppController.showAlert(activity.getString(R.string.appError),activity.getResources().getString(R.string.invalid_code_error_msg), activity);
                        }
                    } catch (Exception e) {
                        AppController.showAlert(activity.getString(R.string.appError),activity.getResources().getString(R.string.res_not_matched_error), activity);
                    }
                }
                @Override
                public void onError(String error) {
                    AppController.showAlert(activity.getString(R.string.appError), error+"", activity);
                }
            });
        } else {
            // When offline no request is made, and the OK dialog's action does nothing.
            OkDialog.getInstance().show(activity, activity.getResources().getString(R.string.noInternet), ()->{
            });
        }
    }
    private void verifyCode() {
        if (AppController.getInstance().isInternetAvailable(activity)) {
            // Writes the code into the shared params under the same key each time, so a retry
            // replaces the earlier value and the code stays in the params for any later resend.
            params.put("code",""+codeInput.getText().toString());
            AsyncRestClient apiLogin = new AsyncRestClient(activity, AppConstants.verifyCodePath, params, "",new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    AppController.hideProgress();
                    try {
                        if (response.getJSONObject("meta").getString("status").equals("OK")) {
                            // The listener is called before the dialog is dismissed and without a
                            // null check, so show() must have been given a non-null callback.
                            listener.onVerified(response);
                            dialog.dismiss();
                        } else {
                            AppController.showAlert(activity.getString(R.string.appError),activity.getResources().getString(R.string.invalid_code_error_msg), activity);
                        }
                    } catch (Exception e) {
                        AppController.showAlert(activity.getString(R.string.appError),activity.getResources().getString(R.string.res_not_matched_error), activity);
                    }
                }
                @Override
                public void onError(String error) {
                    AppController.showAlert(activity.getString(R.string.appError), error+"", activity);
                }
            });
        } else {
            OkDialog.getInstance().show(activity, activity.getResources().getString(R.string.noInternet), ()->{
            });
        }
    }
    /**
     * The order matters: the content view is set and the dialog shown before init(), so the view
     * lookups find the layout's views. Touches outside the dialog are ignored.
     */
    public void show(Activity activity, String emailAddress, RequestParams params,VerifiedCallback listener) {
        this.activity = activity;
        this.listener = listener;
        dialog = new Dialog(activity);
        this.params = params;
        this.email = emailAddress;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow can return null, so the transparent background is applied only when a window
        // exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.email_code_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    @Override
    public void onClick(View inputView) {
        super.onClick(inputView);
        // A tap on the change-email view sends a new code; it does not edit the email.
        if (inputView == changeEmailView) {
            resendCode();
        }
        if (inputView == saveView) {
            // A whitespace-only entry counts as empty and shows an alert instead of sending a
            // request, but verifyCode then sends the untrimmed text.
            if (codeInput.getText().toString().trim().isEmpty()) {
                AppController.showAlert(activity.getResources().getString(R.string.appAlert), activity.getResources().getString(R.string.please_fill_field), activity);
            } else {
                verifyCode();
            }
        }
        if (inputView == cancelView) {
            // Cancel closes the dialog without calling the listener.
            dialog.dismiss();
        }
    }
}
