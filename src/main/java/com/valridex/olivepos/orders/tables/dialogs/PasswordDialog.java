/*
 * Verifies an employee in two steps on a T9KeyboardView keypad. The first step checks an employee
 * code against the local employee list; the second, only if show asked for it, has the server
 * check a password. show loads the employees from the definitions, resets the step, code and
 * password, and builds the keypad and dialog. The keypad callbacks then move things along:
 * onValueSubmitted stores the number for the current step and onNextClicked checks it. Success
 * dismisses the dialog and calls onEmployeeVerified, cancel calls onCancelled, and one shared
 * instance from getInstance is reused across calls.
 */
package com.valridex.olivepos.orders.tables.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.customs.T9KeyboardView;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEEROLES;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordDialog extends ApiActivity implements T9KeyboardView.T9KeyListener{
    private Dialog dialog;
    private Activity activity;
    ImageView cancelButton;

    SignInService signInService;
    DefinitionsModal definitions;
    List<POJO_GC_EMPLOYEE> employees;
    List<POJO_GC_EMPLOYEEROLES> employeeRoles;
    List<POJO_GC_CONFIG> configs;

    ViewGroup keyboardView;
    T9KeyboardView keypad;
    String enteredText;
    // 1 while the employee code is entered, 2 once the password is asked for
    int step = 1;
    /**
     * The employee code entered in step 1; 0 means none yet, and checkEmployeeCode ignores it.
     */
    int employeeId = 0;
    /**
     * The password from step 2, truncated to an int; 0 counts as not entered.
     */
    int password = 0;
    /**
     * When false, a matching code alone verifies the employee and the password step is skipped.
     */
    boolean showPasswordStep = false;

    private static PasswordDialog instance;
    PasswordDialog.PasswordListener listener;

    public interface PasswordListener {
        void onEmployeeVerified(int employeeId, int password);
        void onCancelled();
    }

    public static PasswordDialog getInstance() {
        if(instance == null) {
            instance = new PasswordDialog();
        }
        return instance;
    }

    private void submitPassword() {
        // A zero password shows a prompt toast instead of calling the server.
        if(password != 0) {
            verifyPassword(password);
        }else{
            Toast.makeText(activity, "Please enter Password.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks for an employee whose conf setting 1 equals the sign-in's monitored-by value and whose
     * id equals the entered code. The step field doubles as the result: both success paths set it
     * to 2, so a step still at 1 after the loop means no match.
     */
    private void checkEmployeeCode(){
        if(employeeId != 0){
            // With a null or empty list nothing happens at all, not even the invalid-code message.
            if(employees != null && employees.size() != 0){
                for (int i =0; i < employees.size(); i++){
                    if(employees.get(i).getConfSetting1() == signInService.getMonitoredBy()){
                        if(employees.get(i).getEmployeeId() == employeeId){
                            if(showPasswordStep){
                                switchToPassword();
                            }else {
                                step = 2;
                                dialog.dismiss();
                                // Without the password step, the password is still 0 when it is
                                // reported.
                                listener.onEmployeeVerified(employeeId, password);
                            }
                            // Stops at the first match, so later duplicate entries are never
                            // reached.
                            break;
                        }
                    }
                }
                if (step == 1) {
                    // The OK callback is empty, and the dialog stays open for another code.
                    OkDialog.getInstance().show(activity,
                            activity.getResources().getString(R.string.invalid_code_msg), new OkDialog.OnOkListener() {
                                @Override
                                public void onOkClicked() {
                                }
                            });
                }
            }
        }
    }

    private void init(){
        keyboardView = dialog.findViewById(R.id.KeyBoardView);
        keyboardView.addView(keypad);
        cancelButton = dialog.findViewById(R.id.action_cancel);

        setTouchable(cancelButton);
    }

    private void verifyPassword(int entryCode){
        // Without a connection nothing is sent and no message is shown.
        if(AppController.getInstance().isInternetAvailable(activity)) {
            RequestParams parameters = new RequestParams();
            parameters.put("employeeid", "" + employeeId);
            parameters.put("password", "" + entryCode);
            parameters.put("omega_customerid", "" + signInService.getAddress());
            parameters.put("x-session", "" + signInService.getTerminal());

            // Let the server check the entered password
            new AsyncRestClient(activity, AppConstants.checkManagerPath,
                    parameters, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject jsonObject, Header[] headers) {
                    AppController.hideProgress();
                    try {
                        // Only a "status" of OK inside "response" verifies the employee; any other
                        // status shows the server's "message" text.
                        if (jsonObject.getJSONObject("response").getString("status").equals("OK")) {
                            dialog.dismiss();
                            listener.onEmployeeVerified(employeeId, password);
                        } else {
                            OkDialog.getInstance().show(activity, "" + jsonObject.getJSONObject("response")
                                            .getString("message"),
                                    new OkDialog.OnOkListener() {
                                @Override
                                public void onOkClicked() {
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A reply missing those keys is shown as raw JSON in a toast.
                        Toast.makeText(activity, "" + jsonObject, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String error) {
                    // Network or server errors appear as a toast, and the dialog stays open for a
                    // retry.
                    Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void show(Activity activity, boolean showPassword, SignInService signIn, DefinitionsModal
            definitions, PasswordListener listener) {
        this.activity = activity;
        this.showPasswordStep = showPassword;
        this.listener = listener;
        this.signInService = signIn;
        this.definitions = definitions;
        employees = definitions.getEmployee();
        employeeRoles = definitions.getEmployeeRoles();

        this.dialog = new Dialog(activity);
        // Reset because the shared instance still holds the previous employee's values.
        employeeId = 0;
        step = 1;
        password = 0;

        keypad = new T9KeyboardView(activity);
        keypad.showUserIdInput();

        AppController.getInstance().setCustomListener(this);
        AppController.getInstance().setCustomListener(this);

        configs = definitions.getConfig();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.user_verification);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        enteredText = "";

        init();
    }

    /**
     * Rebuilds the keypad for text entry: it is detached, its current input is submitted, and its
     * hint, input type, icon and done label are changed before it is reattached. Step is set to 2
     * first, so any value the keypad submits from here on is stored as the password.
     */
    public void switchToPassword(){
        step = 2;
        keyboardView.removeAllViews();
        keypad.submitInput();
        keypad.setHint(activity.getResources().getString(R.string.password_text));
        keypad.setInuptType(InputType.TYPE_CLASS_TEXT);
        keypad.setImage(R.drawable.ic_password_grey);
        keypad.setDoneButtonText("" + activity.getResources().getString(R.string.done));

        keyboardView.addView(keypad);
    }

    @Override
    public void onNextClicked(Double num) {
        if(step == 1) {
            checkEmployeeCode();
        }else{
            submitPassword();
        }
    }
    @Override
    public void onValueSubmitted(Double num) {
        // intValue truncates the Double, so 1234.0 gives 1234.
        int inputNum = num.intValue();
        if(step == 1) {
            employeeId = inputNum;
        }else{
            password = inputNum;
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == cancelButton){
            dialog.dismiss();
            listener.onCancelled();
        }
    }
}
