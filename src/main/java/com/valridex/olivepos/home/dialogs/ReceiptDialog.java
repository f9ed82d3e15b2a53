/*
 * Collects a customer receipt payment in a dialog, sends it to the server, and then offers to
 * print the receipt the server returns. show stores the payment types, customers, session and
 * definitions, builds a fresh dialog and calls init. init fills the views, preselects payment type
 * 1 and puts today's date in the date field. onClick routes taps: the date field opens a date
 * picker, the customer label opens CustomerSearchDialog, save checks the fields and builds the
 * request, and cancel closes the dialog. submitReceipt posts the request and, when print lines
 * come back and the user confirms, printReceipt adds them to the stored print list.
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.invoices.commans.wrappers.InvoicePrint;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.dialogs.CustomerSearchDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ReceiptDialog extends ApiActivity {
    private Dialog dialog;
    private Activity activity;
    List<POJO_SD_PAYMENTTYPE> paymentTypes;
    TextView cancelButton;
    TextView saveButton;
    EditText amountField;
    EditText descriptionField;
    EditText dateField;
    Spinner paymentSpinner;
    TextView customerView;
    TextView titleView;
    SignInService signInService;
    List<POJO_SD_CUSTOMERINFO> customers;
    POJO_SD_CUSTOMERINFO selectedCustomer;
    DefinitionsModal modal;
    public void show(Activity activity,List<POJO_SD_PAYMENTTYPE> paymentTypes, SignInService signInService, DefinitionsModal modal, List<POJO_SD_CUSTOMERINFO> customers) {
        this.activity = activity;
        dialog = new Dialog(activity);
        this.paymentTypes = paymentTypes;
        this.signInService = signInService;
        this.customers = customers;
        // Starts as an empty customer and is replaced only by setCustomer, so it holds the last
        // customer picked.
        this.selectedCustomer = new POJO_SD_CUSTOMERINFO();
        this.modal = modal;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.receipts_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();

    }

    private void init(){

        customerView = (TextView) dialog.findViewById(R.id.tv_cust);
        dateField = (EditText) dialog.findViewById(R.id.et_date);
        descriptionField = (EditText) dialog.findViewById(R.id.et_desc);
        amountField = (EditText) dialog.findViewById(R.id.et_amount);

        // None of these four fields take focus yet; the date and customer values come from pickers
        // reached through onClick.
        customerView.setFocusable(false);
        dateField.setFocusable(false);
        descriptionField.setFocusable(false);
        amountField.setFocusable(false);

        // Description and amount become focusable again in touch mode, so a tap still lets the
        // user type into them while the other two stay closed to typing.
        descriptionField.setFocusableInTouchMode(true);
        amountField.setFocusableInTouchMode(true);
        titleView = (TextView) dialog.findViewById(R.id.title);
        cancelButton = (TextView) dialog.findViewById(R.id.cancel);
        saveButton = (TextView) dialog.findViewById(R.id.save);
        titleView.setText(activity.getResources().getString(R.string.receipts_text));
        descriptionField.setText("");
        paymentSpinner = (Spinner) dialog.findViewById(R.id.payment_type);
        paymentSpinner.setPadding(0,5,0,5);
        PaymentTypeSpinnerAdapter adapter = new PaymentTypeSpinnerAdapter(activity, paymentTypes);
        paymentSpinner.setAdapter(adapter);
        // Selects the first payment type whose ID is 1; if no type has that ID, the spinner stays
        // on its default choice.
        for (int i = 0; i < paymentTypes.size(); i++){
            if(paymentTypes.get(i).getPaymentId() == 1){
                paymentSpinner.setSelection(i);
                break;
            }
        }
        setTouchable(dateField);
        setTouchable(customerView);
        setTouchable(saveButton);
        setTouchable(cancelButton);

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar months start at 0, hence the +1. The parts are not zero padded, so the fifth
        // day of March reads 5-3 followed by the year.
        String formattedDate = c.get(Calendar.DAY_OF_MONTH) + "-"  + (c.get(Calendar.MONTH)+ 1) + "-" + c.get(Calendar.YEAR);
        dateField.setText(formattedDate);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == dateField){
            final Calendar c = Calendar.getInstance();

            // The picker opens on the current date, not on the date already in the field.
            DatePickerDialog datePickerDialog  = new DatePickerDialog(
                    activity, (view, year, monthOfYear, dayOfMonth) -> setDate(view, year, monthOfYear, dayOfMonth), c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        }
        if(v == customerView){
            // The picked customer comes back through setCustomer.
            CustomerSearchDialog.getInstance().show(activity, signInService, modal,customers, 1, false, -1, customer -> setCustomer(customer));

        } else if (v == saveButton){
            // Plus and minus signs are removed before parsing, so an entry of -12.5 is sent as
            // 12.5.
            String amountStr = amountField.getText().toString().replace("-","").replace("+","");
            Double amount = 0.0;
            if(!amountStr.equals("")){
                try {
                    amount = Double.parseDouble(amountStr);
                } catch (NumberFormatException e) {
                    // A malformed amount is treated as 0.0 and is not sent.
                    amount = 0.0;
                }
            }
             // Any empty field shows the alert first. Only when all fields are filled does a zero
             // or unparsable amount mark the amount field with an error.
             if(amountField.getText().toString().equals("") || customerView.getText().toString().equals("") || dateField.getText().toString().equals("")){
                 AppController.showAlert(activity.getResources().getString(R.string.appAlert),activity.getResources().getString(R.string.fill_all_fields_msg),activity);
            }
            else if(amount.equals(0.0)){
                 amountField.setError(activity.getResources().getString(R.string.amount_shouldnt_zero_msg));
            }
             else {

                 RequestParams params = new RequestParams();
                 try {
                     params.put("x-session","" + signInService.getTerminal());
                     params.put("omega_customerid","" + signInService.getAddress());
                     params.put("customerid","" + selectedCustomer.getCustomerId());
                     // The name parts are joined with no space between them here, while the label
                     // puts a space between them.
                     params.put("customername",selectedCustomer.getName() + selectedCustomer.getFamilyName());
                     params.put("amount", "" + amount);
                     // The spinner's adapter was built from paymentTypes, so the selected position
                     // indexes that same list.
                     params.put("paymentid","" + paymentTypes.get(paymentSpinner.getSelectedItemPosition()).getPaymentId().intValue());
                     params.put("date","" + dateField.getText().toString());
                     // The card number is always sent as 0, and the description text is sent as
                     // the receipt number.
                     params.put("creditcardnumber","" + 0);
                     params.put("receiptnumber","" + descriptionField.getText().toString());
                 } catch (Exception e) {
                     Log.e("Exception>>","" + e);
                 }
                 // Sent even when filling the params threw, in which case the failure is only
                 // logged.
                 submitReceipt(params);
            }
        } else if (v == cancelButton){
            dialog.dismiss();
        }

    }

    private void setDate(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The month from the picker is 0-based like Calendar, so it gets the same +1 and the same
        // unpadded form as the date set in init.
        String date = dayOfMonth + "-"  + (monthOfYear + 1) + "-" + year;
        dateField.setText(date);
    }

    private void setCustomer(POJO_SD_CUSTOMERINFO customer) {
        // A null result leaves the previous customer and label in place.
        if(customer != null){
            try {
                selectedCustomer  = customer;
                customerView.setText(selectedCustomer.getName() + " " + selectedCustomer.getFamilyName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void submitReceipt(RequestParams params) {
        // With no connection nothing is sent; an OK-only notice is shown, and the dialog stays
        // open with its fields.
        if (AppController.getInstance().isInternetAvailable(activity)) {

            new AsyncRestClient(activity, AppConstants.customerAddReceiptPath, params,"", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject result, Header[] headers) {

                    try {
                        Gson gson = new GsonBuilder().create();
                        JSONObject response = result;
                        String str = response.getJSONObject("meta").getString("status");
                        if(str.equals("OK")) {
                            InvoicePrint invoicePrint = gson.fromJson(response.toString(), InvoicePrint.class);
                            // The whole response is read into InvoicePrint, and its response part
                            // gives the receipt's print lines. If that part is absent, the size()
                            // call below throws and the catch shows the invalid-response alert.
                            List<PrintData> printData = invoicePrint.getResponse();

                            if (printData.size() != 0) {
                                ConfirmDialog.getInstance().show(activity, activity.getResources().getString(R.string.print_a_reciept_confirmation), new ConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        printReceipt(printData);
                                    }
                                });
                            }
                            // The receipt dialog closes once the server accepts the receipt,
                            // whether or not a print confirmation is shown or answered.
                            dialog.dismiss();
                        } else {
                            // On a status other than OK the server message is shown and the dialog
                            // stays open, so the user can correct the fields and save again.
                            AppController.showAlert(activity.getString(R.string.appAlert), result.getJSONObject("response").getString("message") + "", activity);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        AppController.showAlert(activity.getString(R.string.appAlert),activity.getResources().getString(R.string.inavlid_response_msg),activity);

                    }

                    // Runs after the success, rejection and catch paths alike, so the progress
                    // indicator clears for every response that reaches onSuccess5.
                    AppController.hideProgress();
                }

                @Override
                public void onError(String result) {

                    // Shows the raw error text; the dialog stays open.
                    AppController.showAlert(activity.getResources().getString(R.string.appError),result+"",activity);
                }
            });

        } else {
            OkDialog.getInstance().show(activity, activity.getResources().getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }


    }



    /**
     * Empty lines give a toast. Otherwise the lines join the stored print list under the
     * workstation's printer name, and the list is saved even when that name is empty and nothing
     * was added.
     */
    private void printReceipt(List<PrintData> printData){

        if(printData.size() != 0) {
            List<PrintListPOJO> printList = AppController.getInstance().loadPrintList();
            String printName = AppController.getInstance().getWorkstationField(1, modal.getWorkstation());
            if (!printName.isEmpty()) {
                printList.add(new PrintListPOJO(printName, printData));
            }
            AppController.getInstance().savePrintList(printList);
        } else {

            Toast.makeText(activity, activity.getResources().getString(R.string.data_unavailable_to_print_msg), Toast.LENGTH_SHORT).show();

        }
    }

}
