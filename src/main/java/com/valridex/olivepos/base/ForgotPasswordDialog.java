/*
 * Runs a two-step password reset in a dialog shown over the caller's activity and posts each step
 * to the server. showDialog stores the activity, callback and request params, builds and shows the
 * dialog, and then calls init to bind the views and set the prompt from codeSent. A save click
 * first checks that both fields are non-blank. It then sends them to the reset-code endpoint when
 * codeSent is false, or to the code-verification endpoint when it is true. All state sits in
 * fields of one shared instance, so each showDialog call replaces what the previous call set.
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

/**
 * getInstance creates it directly with new, and the views it works with belong to the Dialog it
 * builds on the caller's activity.
 */
public class ForgotPasswordDialog extends ApiActivity {

    private Activity activity2;
    private TextView saveButton, cancelButton, messageView;
    private Dialog dialog;
    private ResetCallback callback;
    private EditText secondField, firstField;
    private RequestParams params;
    /**
     * getInstance creates it on first use and this class never clears it, so fields from one
     * showDialog call are still set when the next call begins.
     */
    private static ForgotPasswordDialog instance;
    /**
     * False for the first step (company ID and email) and true for the second (code and new
     * password). It selects the prompt, the hints, the empty-field message and the endpoint.
     */
    private boolean codeSent;

    public interface ResetCallback {
        /**
         * Receives the trimmed first and second field values once the server accepts a reset-code
         * request.
         */
        void onReset(String par1, String par2);
    }

    public static ForgotPasswordDialog getInstance() {
        if (instance == null) {
            instance = new ForgotPasswordDialog();
        }
        return instance;
    }

    /**
     * Must run after setContentView in showDialog, because the dialog's findViewById can only find
     * views once its layout is set.
     */
    private void init() {
        firstField = dialog.findViewById(R.id.field1);
        firstField.setFocusable(true);
        secondField = dialog.findViewById(R.id.field2);
        secondField.setFocusable(true);
        messageView = dialog.findViewById(R.id.message);
        cancelButton = dialog.findViewById(R.id.cancel);
        saveButton = dialog.findViewById(R.id.save);
        setTouchable(cancelButton);
        setTouchable(saveButton);
        messageView.setText(!codeSent ? "Do you forgot your password?" : "Submit code and new password");
        // In the first step the hints stay as the layout defines them.
        if (codeSent) {
            firstField.setHint("Enter Code here");
            secondField.setHint("Enter new Password here");
        }
    }

    /**
     * First step: posts the first field as omega_customerid and the second as username to
     * resendCodePath.
     */
    private void requestPasswordReset() {
        if (AppController.getInstance().isInternetAvailable(activity2)) {

            String t1 = firstField.getText().toString().trim();
            String t2 = secondField.getText().toString().trim();
            // This is the caller's RequestParams object itself, so the keys are added to it in
            // place and stay on it for any later request that uses the same object.
            RequestParams params = this.params;
            params.put("omega_customerid", "" + t1);
            params.put("username", "" + t2);
            new AsyncRestClient(activity2, AppConstants.resendCodePath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    AppController.hideProgress();
                    try {

                        // A reply is accepted only when meta.status equals OK exactly. Any other
                        // status shows the server's response.message.
                        if (response.getJSONObject("meta").getString("status").equals("OK")) {
                            Toast.makeText(activity2,"Verification Code sent to your email.",Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            // The dialog is dismissed before the callback runs, so the caller gets
                            // the entered company ID and email after this dialog has closed.
                            callback.onReset(t1,t2);
                        } else {
                            JSONObject o = response.getJSONObject("response");
                            String msg = o.getString("message");
                            AppController.showAlert(activity2.getString(R.string.appError), msg, activity2);
                        }

                    } catch (Exception e) {
                        // A missing key or a non-object value anywhere in the reply ends up here
                        // and shows the generic mismatch message.
                        AppController.showAlert(activity2.getString(R.string.appError), activity2.getResources().getString(R.string.res_not_matched_error), activity2);
                    }
                }

                @Override
                public void onError(String err) {
                    AppController.showAlert(activity2.getString(R.string.appError), "" + err, activity2);
                }
            });

        } else {
            // Without a connection nothing is sent, and the OK dialog's action does nothing.
            OkDialog.getInstance().show(activity2, activity2.getResources().getString(R.string.noInternet), () -> {

            });
        }
    }

    /**
     * Second step: posts the code and the new password to verifyCodePath. On success it only shows
     * a message and dismisses, without calling the callback.
     */
    private void submitNewPassword() {
        if (AppController.getInstance().isInternetAvailable(activity2)) {

            String t1 = firstField.getText().toString().trim();
            String t2 = secondField.getText().toString().trim();
            RequestParams params = this.params;
            params.put("code", "" + t1);
            params.put("password", "" + t2);
            new AsyncRestClient(activity2, AppConstants.verifyCodePath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    AppController.hideProgress();
                    try {

                        if (response.getJSONObject("meta").getString("status").equals("OK")) {
                            AppController.showAlert(activity2.getResources().getString(R.string.appMessage), "New Password updated succesfully", activity2);
                            dialog.dismiss();
                        } else {
                            JSONObject o = response.getJSONObject("response");
                            String msg = o.getString("message");
                            AppController.showAlert(activity2.getString(R.string.appError), msg, activity2);
                        }

                    } catch (Exception e) {
                        AppController.showAlert(activity2.getString(R.string.appError), activity2.getResources().getString(R.string.res_not_matched_error), activity2);
                    }
                }

                @Override
                public void onError(String err) {
                    AppController.showAlert(activity2.getString(R.string.appError), "" + err, activity2);
                }
            });

        } else {
            OkDialog.getInstance().show(activity2, activity2.getResources().getString(R.string.noInternet), () -> {

            });
        }
    }


    public void showDialog(Activity activity, boolean isC, RequestParams params, ResetCallback callback) {
        activity2 = activity;
        this.callback = callback;
        dialog = new Dialog(activity);
        this.params = params;
        codeSent = isC;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.forgot_pass_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            // Both fields are trimmed before the check, so input of only spaces counts as empty: "
            // " becomes "" and raises the alert.
            if (firstField.getText().toString().trim().isEmpty() || secondField.getText().toString().trim().isEmpty()) {
                AppController.showAlert(activity2.getResources().getString(R.string.appAlert), (!codeSent ? "Company ID and Email" : "Code or Password") + " field cannot be empty", activity2);
            } else {
                if (codeSent) {
                    submitNewPassword();
                } else {
                    requestPasswordReset();
                }
            }
        }
        // saveButton and cancelButton are different views, so at most one of the two branches runs
        // for a click.
        if (v == cancelButton) {
            dialog.dismiss();
        }

    }
}
