/*
 * Shows a dialog of payment commands for an order; each command button dismisses the dialog and
 * calls the matching PayCommandListener method, while the back button only dismisses it. One
 * shared instance is reused: show stores its arguments and the signed-in data in fields and builds
 * a new Dialog, and only after that does init look up the buttons and updateButtonStates enable,
 * disable, grey or highlight them. Button states come from the general config list passed to show,
 * from the mode and highlight flags, and from employee configs for the resolved role and the
 * signed-in branch.
 */
package com.valridex.olivepos.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.List;

public class PayCommandDialog extends ApiActivity {

    AppCompatButton exValueButton;
    AppCompatButton noServiceButton;
    AppCompatButton addServiceButton;
    AppCompatButton allPriceZeroButton;
    AppCompatButton cltipButton;
    AppCompatButton backButton;
    AppCompatButton adwPayButton;
    AppCompatButton meritsButton;
    AppCompatButton adwPayClearButton;
    /**
     * Mode 2 disables both the adwPay and adwPayClear buttons.
     */
    int mode = -1;
    /**
     * Passed to resolveWorkstationCounter to pick the role that employee configs are matched
     * against.
     */
    int source = 1;
    boolean highlightPay = false;
    boolean highlightMerits = false;
    boolean meritsAllowed = false;

    List<POJO_GC_CONFIG> pojoConfigs;
    List<POJO_GC_EMP_CONFIG> empConfigs;

    SignInService signInService;


    DefinitionsModal modal;

    public interface PayCommandListener{
        void onExValue();
        void onNoService();
        void onAddService();
        void onAllPriceZero();
        void onCltip();
        void onAdwPay();
        void onAdwPayClear();
        void onMerits();
    }

    PayCommandListener listener;

    private static PayCommandDialog instance = null;

    private Dialog dialog;
    private Context context;

    /**
     * The instance is created lazily and shared. Each show call overwrites every field, so only
     * the most recent dialog's state and listener are kept.
     */
    public static PayCommandDialog getInstance() {
        if (instance == null) {

            instance = new PayCommandDialog();
        }
        return instance;
    }

    private void updateButtonStates(){
        boolean hasZeroPriceConfig = false;
        for(int i=0; i<pojoConfigs.size(); i++){
            if(pojoConfigs.get(i).getLine()== 348 ) {
                if (pojoConfigs.get(i).getNumber() == -1)
                    hasZeroPriceConfig = true;
                break;
            }
        }
        // value of the merits config for the signed-in company and branch
        int meritsConfigValue = 0;
        // The first line-360 entry whose brand id equals the signed-in company id and whose branch
        // matches gives the value; if there is none, it stays 0.
        for(int i=0; i<pojoConfigs.size(); i++) {
            if (pojoConfigs.get(i).getLine() == 360 && pojoConfigs.get(i).getBrandId() == signInService.getCompanyId() && pojoConfigs.get(i).getBranchId() == signInService.getBranchId()) {
                meritsConfigValue = pojoConfigs.get(i).getNumber();
                break;
            }
        }

        // Merits is enabled only when that value is 2, the line-348 flag is set and the caller
        // allowed merits. Example: value 2 with the flag set but meritsAllowed false leaves the
        // button disabled and greyed.
        if(meritsConfigValue == 2 && hasZeroPriceConfig && meritsAllowed){
            meritsButton.setEnabled(true);
        } else {
            meritsButton.setEnabled(false);
            tintButton(meritsButton, true);
        }

        // This runs before the employee configs are applied, and case 521 checks the mode again,
        // so in mode 2 no config can enable adwPayClear.
        if(mode == 2){
            adwPayButton.setEnabled(false);
            tintButton(adwPayButton, true);
            adwPayClearButton.setEnabled(false);
            tintButton(adwPayClearButton, true);

        }
        if(highlightPay){
            adwPayButton.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        }
        // This runs after the merits tint, so a highlighted but disabled merits button shows white
        // text instead of grey.
        if(highlightMerits) {
            meritsButton.setBackgroundColor(context.getResources().getColor(R.color.colorRed));
            meritsButton.setTextColor(context.getResources().getColor(R.color.white));
        }
        // Every entry matching the resolved role and branch is applied in order with no early
        // exit, so a later entry with the same id overrides an earlier one's enabled state, while
        // grey text, once applied, stays.
        for(int i=0; i<empConfigs.size(); i++){
            if(empConfigs.get(i).getEmpRole() == AppController.resolveWorkstationCounter(modal, signInService, source, 4, 0)) {
                if (signInService.getBranchId() == empConfigs.get(i).getBranchId()) {
                    switch (empConfigs.get(i).getId()) {

                        // For each id, status -1 enables the button; any other status disables it
                        // and greys its text.
                        case 371:
                            exValueButton.setEnabled(empConfigs.get(i).getStatus() == -1);
                            tintButton(exValueButton, !(empConfigs.get(i).getStatus() == -1));
                            break;

                        case 380:
                            allPriceZeroButton.setEnabled(empConfigs.get(i).getStatus() == -1);
                            tintButton(allPriceZeroButton, !(empConfigs.get(i).getStatus() == -1));
                            break;

                        case 377:
                            addServiceButton.setEnabled(empConfigs.get(i).getStatus() == -1);
                            tintButton(addServiceButton, !(empConfigs.get(i).getStatus() == -1));
                            break;

                        case 373:
                            noServiceButton.setEnabled(empConfigs.get(i).getStatus() == -1);
                            tintButton(noServiceButton, !(empConfigs.get(i).getStatus() == -1));
                            break;

                        case 26:
                            cltipButton.setEnabled(empConfigs.get(i).getStatus() == -1);
                            tintButton(cltipButton, !(empConfigs.get(i).getStatus() == -1));
                            break;

                        case 521:
                            // In mode 2 the clear button stays disabled, but its text is still
                            // greyed when the status is not -1.
                            if(mode != 2){
                                adwPayClearButton.setEnabled(empConfigs.get(i).getStatus() == -1);
                            }
                            tintButton(adwPayClearButton, !(empConfigs.get(i).getStatus() == -1));
                            break;
                    }
                }
            }
        }
    }

    /**
     * findViewById on the dialog only finds views after setContentView, so this runs at the end of
     * show.
     */
    private void init() {
        exValueButton = dialog.findViewById(R.id.action_ex_value);
        setTouchable(exValueButton);
        noServiceButton = dialog.findViewById(R.id.action_no_service);
        setTouchable(noServiceButton);
        addServiceButton = dialog.findViewById(R.id.action_add_service);
        setTouchable(addServiceButton);
        allPriceZeroButton = dialog.findViewById(R.id.action_allprice_zero);
        setTouchable(allPriceZeroButton);
        cltipButton = dialog.findViewById(R.id.action_cltip);
        setTouchable(cltipButton);
        adwPayButton = dialog.findViewById(R.id.action_adw_pay);
        setTouchable(adwPayButton);
        adwPayClearButton = dialog.findViewById(R.id.action_adw_pay_clear);
        setTouchable(adwPayClearButton);
        meritsButton = dialog.findViewById(R.id.action_merits);
        setTouchable(meritsButton);
        backButton = dialog.findViewById(R.id.action_back);
        setTouchable(backButton);


        updateButtonStates();
    }

    /**
     * This only ever greys the text. Passing false restores nothing, which works because each
     * show inflates new views.
     */
    private void tintButton(AppCompatButton button, boolean disabled){
        if(disabled) {
            button.setTextColor(context.getResources().getColor(R.color.grey_trans));
        }
    }

    @Override
    public void onClick(View v) {

        // Buttons are compared by reference with the fields set in init; each action button
        // dismisses the dialog before calling the listener.
        if (v == exValueButton) {
            dialog.dismiss();
            listener.onExValue();
        }

        if (v == noServiceButton) {
            dialog.dismiss();
            listener.onNoService();

        }

        if (v == addServiceButton) {
            dialog.dismiss();
            listener.onAddService();
        }

        if (v == allPriceZeroButton) {
            dialog.dismiss();
            listener.onAllPriceZero();
        }

        if (v == cltipButton) {
            dialog.dismiss();
            listener.onCltip();
        }

        // Back only dismisses the dialog and calls no listener method.
        if (v == backButton) {
            dialog.dismiss();
        }

        if (v == adwPayButton) {
            dialog.dismiss();
            listener.onAdwPay();
        }
        if (v == adwPayClearButton) {
            dialog.dismiss();
            listener.onAdwPayClear();
        }
        if(v == meritsButton){
            dialog.dismiss();
            listener.onMerits();
        }
    }

    public void show(Context context, int source, DefinitionsModal modal, List<POJO_GC_CONFIG> pojoConfigs, int mode, boolean highlightMerits, boolean highlightPay, boolean meritsAllowed, PayCommandListener listener) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        this.pojoConfigs = pojoConfigs;
        this.modal = modal;
        this.empConfigs = modal.getEmpConfig();
        this.source = source;
        this.highlightPay = highlightPay;
        this.highlightMerits = highlightMerits;
        this.meritsAllowed = meritsAllowed;
        // Login data is reloaded on every show, so the branch and company checks use the current
        // sign-in.
        signInService = AppController.getInstance().loadLoginData();

        dialog = new Dialog(context);
        // Android requires requestWindowFeature to be called before setContentView and throws
        // otherwise.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.pay_cmd_dialog);
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
