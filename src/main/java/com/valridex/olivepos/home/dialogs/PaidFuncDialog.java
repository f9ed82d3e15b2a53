/*
 * Offers paid-in, paid-out and exit choices and hands the chosen direction to PaidInOutDialog.
 * show() keeps the session, branches, employees and payment types for later. A paid-in or paid-out
 * tap sets type to "+" or "-", closes this dialog and opens the entry dialog with only the payment
 * types that fit the signed-in branch.
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.wrappers.POJO_GC_BRANCH;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.List;

public class PaidFuncDialog extends ApiActivity {

    private Activity activity;
    private Dialog dialog;
    private static PaidFuncDialog instance = null;
    TextView  paidInButton, paidOutButton,exitButton;
    SignInService signInService;
    List<POJO_GC_BRANCH> branches;
    List<POJO_GC_EMPLOYEE> employees;
    List<POJO_SD_PAYMENTTYPE> paymentTypes;
    /**
     * "+" for paid in, "-" for paid out; PaidInOutDialog uses it for its title and prefixes the
     * sent amount with it.
     */
    String type="";

    /**
     * Picks the main currency of the branch whose id matches the signed-in branch, then keeps the
     * payment types in that currency whose credit value is 3. For example, with main currency 2
     * and types (currency 2, credit 3), (2, 1) and (5, 3), only the first is passed on. If no
     * branch matches, the currency stays 0 and only types with currency 0 can pass.
     */
    private void openPaidInOut(){
        dialog.dismiss();
        int selectedCurrency =0;
        List<POJO_SD_PAYMENTTYPE> paymentTypes1= new ArrayList<>();
        // main currency of the signed-in branch
        for (int i=0;i<branches.size();i++){
            if (signInService.getBranchId() ==branches.get(i).getBranchId()){
                selectedCurrency = branches.get(i).getMainCurrency();
                break;
            }
        }
        for(int i=0;i < paymentTypes.size();i++){
            if (paymentTypes.get(i).getPaymentCurrency()== selectedCurrency && paymentTypes.get(i).getCredit()==3){
                paymentTypes1.add(paymentTypes.get(i));
            }
        }
        // The listener interface declares no methods, so an empty anonymous instance satisfies it.
        PaidInOutDialog.getInstance().show(activity,signInService, employees,type,paymentTypes1,new PaidInOutDialog.PaidInOutListener() {});
    }

    private void init() {
        paidInButton=(TextView)dialog.findViewById(R.id.paidIn);
        paidOutButton=(TextView) dialog.findViewById(R.id.paidOut);
        exitButton=(TextView) dialog.findViewById(R.id.exit);
        setTouchable(paidOutButton);
        setTouchable(exitButton);
        setTouchable(paidInButton);

    }

    public static PaidFuncDialog getInstance() {
        if (instance == null) {
            instance = new PaidFuncDialog();
        }
        return instance;
    }

    public void show(Activity activity, SignInService signInService,List<POJO_GC_BRANCH> branches, List<POJO_GC_EMPLOYEE>employees,List<POJO_SD_PAYMENTTYPE>paymentTypes) {
        this.activity = activity;
        dialog = new Dialog(activity);
        this.employees=employees;
        this.paymentTypes=paymentTypes;
        this.branches=branches;
        this.signInService=signInService;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.paid_func_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == paidInButton) {
            type="+";
            openPaidInOut();
        } else if (v == paidOutButton) {
            type="-";
            openPaidInOut();

        }else if (v == exitButton) {
            dialog.dismiss();


        }
    }

}
