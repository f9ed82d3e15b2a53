/*
 * Lets the user highlight one of four modes, or reset, and then either confirms the choice locally
 * or saves it to the server. show stores the config id, saved mode, definitions, sign-in service
 * and listener, then opens the Dialog. init marks the first radio button and highlights the
 * starting mode. Mode buttons only record selectedMode. Reset calls setMode(0), which posts mode 0
 * to the server at once. On Save, the first radio calls onModeConfirmed with no network call; any
 * other radio goes through saveMode. saveMode calls onModeSaved only when the response status is
 * "OK".
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeDialog extends ApiActivity {
    private static ModeDialog instance;
    private Context context;
    private Dialog dialog;

    TextView saveButton;
    TextView cancelButton;
    TextView mode1Button;
    TextView mode2Button;
    TextView mode3Button;
    TextView mode4Button;
    TextView resetButton;

    RadioGroup modeGroup;
    RadioButton firstRadio;

    SignInService signInService;
    DefinitionsModal definitions;
    OnModeChangeListener listener;

    int configId;
    int savedMode;
    /**
     * Stays 0 until a mode button is pressed, so Save before any choice sends or confirms mode 0.
     */
    int selectedMode = 0;

    public static ModeDialog getInstance(){
        if(instance == null)
            instance = new ModeDialog();
        return instance;
    }

    /**
     * Puts the unselected drawable back on all five buttons, so setMode can then highlight just
     * one. It reads context through getInstance(), which is this object when the dialog was opened
     * via getInstance.
     */
    private void updateModeBackgrounds(){
        resetButton.setBackground(getInstance().context.getResources().getDrawable(R.drawable.payment_edittext));
        mode1Button.setBackground(getInstance().context.getResources().getDrawable(R.drawable.payment_edittext));
        mode2Button.setBackground(getInstance().context.getResources().getDrawable(R.drawable.payment_edittext));
        mode3Button.setBackground(getInstance().context.getResources().getDrawable(R.drawable.payment_edittext));
        mode4Button.setBackground(getInstance().context.getResources().getDrawable(R.drawable.payment_edittext));
    }

    private void init(){
        saveButton = dialog.findViewById(R.id.btn_save);
        cancelButton = dialog.findViewById(R.id.btn_cancel);
        mode1Button = dialog.findViewById(R.id.mode1);
        mode2Button = dialog.findViewById(R.id.mode2);
        mode3Button = dialog.findViewById(R.id.mode3);
        mode4Button = dialog.findViewById(R.id.mode4);
        resetButton = dialog.findViewById(R.id.reset);

        modeGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup1);
        firstRadio = dialog.findViewById(R.id.r1);

        // The first radio is checked each time the dialog opens, so by default Save takes the
        // local onModeConfirmed path.
        firstRadio.setChecked(true);
        updateModeBackgrounds();
        // -11 is resolved below; if that result is 0, setMode(0) sends a save request while the
        // dialog is still opening. Values outside 0–4 match no case, so nothing is highlighted.
        int mode = savedMode;
        // -11 means the mode has to be resolved from the definitions
        if(savedMode == -11){
            mode = AppController.resolveWorkstationCounter(definitions, signInService,
                    configId, 1, 0);
        }
        setMode(mode);

        setTouchable(saveButton);
        setTouchable(cancelButton);
        setTouchable(mode1Button);
        setTouchable(mode2Button);
        setTouchable(mode3Button);
        setTouchable(mode4Button);
        setTouchable(resetButton);
    }

    /**
     * Cases 1–4 record the mode and highlight its button. Case 0 does not change selectedMode; it
     * saves mode 0 right away. For reset, the checked index 0 is turned into 1, so selectedRadio
     * is never 0 and workstation_number is sent as "0".
     */
    public void setMode(int mode){
        switch (mode){
            case 0:
                RadioButton radioButton = (RadioButton)dialog.findViewById(modeGroup.getCheckedRadioButtonId());
                int index = modeGroup.indexOfChild(radioButton);
                if(index == 0)
                    index = 1;
                saveMode(0, index);
                break;
            case 1:
                selectedMode = 1;
                updateModeBackgrounds();
                mode1Button.setBackground(getInstance().context.getResources().getDrawable(R.drawable.complaint_save));
                break;
            case 2:
                selectedMode = 2;
                updateModeBackgrounds();
                mode2Button.setBackground(getInstance().context.getResources().getDrawable(R.drawable.complaint_save));
                break;
            case 3:
                selectedMode = 3;
                updateModeBackgrounds();
                mode3Button.setBackground(getInstance().context.getResources().getDrawable(R.drawable.complaint_save));
                break;
            case 4:
                selectedMode = 4;
                updateModeBackgrounds();
                mode4Button.setBackground(getInstance().context.getResources().getDrawable(R.drawable.complaint_save));
                break;
        }
    }

    public void show(Context context,
                     int configId,
                     int mode,
                     DefinitionsModal definitions,
                     SignInService signInService,
                     OnModeChangeListener listener){
        this.context = context;
        this.signInService = signInService;
        this.configId = configId;
        this.savedMode = mode;
        this.definitions = definitions;
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.change_mode_dialog);
        // Unlike the other dialogs here, a tap outside closes this one without calling the
        // listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        init();
    }

    public void saveMode(int number, int selectedRadio) {
        // No request is made offline; an alert is shown instead and the dialog stays open.
        if (AppController.getInstance().isInternetAvailable(context)) {
            RequestParams params = new RequestParams();
            // If building a parameter throws, the error is only logged and the request is still
            // sent with whatever parameters were already put.
            try {
                params.put("x-session", signInService.getTerminal() + "");
                params.put("omega_customerid", signInService.getAddress() + "");
                // Only selectedRadio 0 sends the active user's workstation number; any other value
                // sends "0".
                params.put("workstation_number", selectedRadio == 0 ?
                        AppController.getInstance().loadActiveUser().getWorkstationNumber() + "" : 0 + "");
                params.put("mode", number + "");
            } catch (Exception es) {
                Log.e("Exception>>", es + "");
            }
            AsyncRestClient wsLogin = new AsyncRestClient(context, AppConstants.changeModePath, params,
                    "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    AppController.hideProgress();
                    try {
                        JSONObject deviceRegisterObj = response.getJSONObject("response");
                        // Only the status "OK" closes the dialog and notifies the listener; any
                        // other status leaves it open with no message.
                        if (deviceRegisterObj.getString("status").equals("OK")) {
                            dialog.dismiss();
                            // The listener receives the same number and selectedRadio that were
                            // sent, after the index mapping done by the caller.
                            listener.onModeSaved(number, selectedRadio);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    AppController.showAlert(context.getResources().getString(R.string.appMessage),
                            errorMsg + "", context);
                }
            });
        } else {
            AppController.showAlert(context.getResources().getString(R.string.appMessage),
                    context.getResources().getString(R.string.no_internet_msg), context);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelButton) {
            dialog.dismiss();
        }
        if(v == mode1Button) {
            setMode(1);
        }
        if(v == mode2Button) {
            setMode(2);
        }
        if(v == mode3Button) {
            setMode(3);
        }
        if(v == mode4Button) {
            setMode(4);
        }
        if(v == resetButton){
            setMode(0);
        }
        if (v == saveButton) {
            // Checked index 0 confirms locally. Index 1 becomes 0, so the workstation number is
            // sent. Index 2 is kept as 2, so "0" is sent. For example, the second radio with mode
            // 3 calls saveMode(3, 0).
            RadioButton radioButton = (RadioButton)dialog.findViewById(modeGroup.getCheckedRadioButtonId());
            int index = modeGroup.indexOfChild(radioButton);
            if(index == 0){
                dialog.dismiss();
                listener.onModeConfirmed(selectedMode);
            }
            else {
                if(index == 1) index = 0;
                saveMode(selectedMode, index);
            }
        }
    }

    public interface OnModeChangeListener {
        void onModeSaved(int number, int selectedRadio);
        void onModeConfirmed(int mode);
    }
}
