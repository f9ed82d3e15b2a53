/*
 * Shows invoice print lines in a modal dialog and lets the user page through a list of invoice
 * numbers, print the current one, or email it. A caller takes the shared instance and calls show,
 * which stores every argument in fields, opens the dialog and runs init to bind the views and list
 * the lines it was given. onClick handles the buttons: back dismisses the dialog and notifies the
 * DismissListener, and the other buttons call fetchInvoice or sendEmail. A preview reply replaces
 * the displayed lines, while a print reply is added to the saved print list. position is the
 * cursor into invoiceNumbers that onClick moves and print reads.
 */
package com.valridex.olivepos.invoices.print.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.invoices.commans.wrappers.InvoicePrint;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class InvoicePrintDialog extends ApiActivity {

    DismissListener listener;
    AppCompatButton backButton, printButton, nextButton, prevButton;
    AppCompatButton emailButton;
    DefinitionsModal modal;
    Activity activity;
    RecyclerView recyclerView;
    private Dialog dialog;
    List<String> invoiceNumbers;
    List<PrintData> printData;
    OrderItemDetails orderDetails;
    SignInService signInService;
    /**
     * Index into invoiceNumbers. show sets it to the last index, so with an empty list it is -1
     * and print, next and previous all do nothing (next compares -1 with size-1, which is also
     * -1).
     */
    int position = 0;
    /**
     * In init, pagingMode 0 hides the previous and next buttons, and printMode 1 is the only value
     * that shows the print button.
     */
    int pagingMode = 0;
    int printMode = 0;
    int workstationId;

    private static InvoicePrintDialog instance;

    /**
     * One shared instance is created on first call and reused. Its fields keep the values from the
     * last show call.
     */
    public static InvoicePrintDialog getInstance() {
        if(instance == null)
            instance = new InvoicePrintDialog();
        return instance;
    }

    /**
     * Requests one invoice's print lines from the printer endpoint. With currPreview true it adds
     * preview=1 and, on an OK reply, shows the lines in the dialog. With false, it queues the
     * lines for printing and leaves the displayed lines as they were.
     */
    private void fetchInvoice(String invoiceNum, final boolean currPreview) {
        RequestParams params = new RequestParams();
        params.put("x-session", signInService.getTerminal() + "");
        params.put("omega_customerid", signInService.getAddress() + "");
        params.put("invoicenumber", invoiceNum + "");
        params.put("menu", AppController
                .getInstance().getOrderTypeName(modal.getMenus(), AppController.getInstance().resolveWorkstationCounter(modal, signInService, workstationId, 2, 0)) + "");
        params.put("workstationid",
                AppController.getInstance().loadActiveUser().getWorkstationNumber() + "");
        // A table number of -1 is sent as customer id 0; any other value is sent as it is.
        if(orderDetails.getTableNumber() != -1){
            params.put("customerid", orderDetails.getTableNumber());

        }else{
            params.put("customerid", 0);
        }
        if(currPreview){
            params.put("preview", 1);
        }
        new AsyncRestClient(activity, AppConstants.jsonPrinterPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                AppController.hideProgress();
                try {
                    InvoicePrint invoice = new GsonBuilder().create().fromJson(response.toString(),InvoicePrint.class);
                    // Only a meta status of "OK" is used, and any other status shows a toast. An
                    // exception while parsing or reading the reply is caught, and nothing is
                    // shown.
                    if (invoice.getMeta().getStatus().equals("OK")) {
                        if(currPreview) {
                            // The field is replaced, so a later email sends the page now on
                            // screen.
                            printData = invoice.getResponse();
                            showItems(printData);
                        }else{
                            // This local shadows the field, so printing does not change what the
                            // dialog shows or what email sends.
                            List<PrintData> printData = invoice.getResponse();
                            List<PrintListPOJO> printList30 = AppController.getInstance().loadPrintList();
                            // Workstation fields 3 and 4 give up to two printer names, and each
                            // non-empty name gets its own entry carrying the same lines. With both
                            // names set, the invoice is queued twice; with neither set, the list
                            // is saved unchanged.
                            String printer1Name = AppController.getInstance().getWorkstationField(3, modal.getWorkstation());
                            String printer2Name = AppController.getInstance().getWorkstationField(4, modal.getWorkstation());

                            if(!printer1Name.isEmpty()){
                                PrintListPOJO o3 = new PrintListPOJO(printer1Name, printData);
                                printList30.add(o3);
                            }
                            if(!printer2Name.isEmpty()){
                                PrintListPOJO o3 = new PrintListPOJO(printer2Name, printData);
                                printList30.add(o3);
                            }

                            AppController.getInstance().savePrintList(printList30);

                        }

                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.res_status_not_ok_error_msg), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex35) {


                }
            }
            @Override
            public void onError(String msg) {
                AppController.showAlert(activity.getResources().getString(R.string.omega_soft), "error occurred", activity);
            }
        });
    }
    private void showItems(List<PrintData> printData) {

       PrintItemAdapter dataAdapter = new PrintItemAdapter(activity, printData);
       recyclerView.setAdapter(dataAdapter);

    }
    private void sendEmail() {

        // The body is built from the lines printData holds now: those passed to show, or those
        // from the last preview fetched. The recipient and subject are fixed.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@vendor.example"});
        emailIntent.putExtra(Intent.EXTRA_TEXT, AppController.buildReceiptText(printData));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "INVOICE REPORT");
        activity.startActivity(Intent.createChooser(emailIntent, "Send Mail via:"));
    }
    private void init() {
        recyclerView = (RecyclerView) dialog.findViewById(R.id.list_item);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        backButton = dialog.findViewById(R.id.action_back);
        printButton = dialog.findViewById(R.id.action_print);
        prevButton = dialog.findViewById(R.id.action_prev);
        nextButton = dialog.findViewById(R.id.action_next);
        emailButton = dialog.findViewById(R.id.action_email);

        setTouchable(backButton);
        setTouchable(printButton);
        setTouchable(prevButton);
        setTouchable(nextButton);
        setTouchable(emailButton);

        if(pagingMode == 0) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        if(printMode == 1) {
            printButton.setVisibility(View.VISIBLE);
        }else{
            printButton.setVisibility(View.GONE);
        }

        // The views must be bound first, because showItems uses recyclerView.
        showItems(printData);

    }

    /**
     * Must be called before any click, because onClick and fetchInvoice read the fields it sets.
     * Each call builds a new Dialog and replaces the one held in the field.
     */
    public void show(Activity activity, int workstationId, int printMode, DefinitionsModal modal, SignInService signInService, List<PrintData> printData,
                       List<String> invoiceNumbers, int pagingMode, OrderItemDetails orderDetails, DismissListener listener) {
        this.activity = activity;
        this.workstationId = workstationId;
        this.printMode = printMode;
        this.listener = listener;
        this.invoiceNumbers = invoiceNumbers;
        this.printData = printData;
        this.signInService = signInService;
        this.orderDetails = orderDetails;
        this.modal = modal;
        this.pagingMode = pagingMode;
        position = invoiceNumbers.size() - 1;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.print_invoice_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            dialog.dismiss();
            // The listener is called after the dismiss and must not be null.
            listener.onClose();
        }
        // Print fetches the invoice at the current position without the preview flag, and it does
        // not check for a connection first.
        if (view == printButton && position >= 0) {
              fetchInvoice(invoiceNumbers.get(position), false);
        }
        if (view == emailButton) {
            sendEmail();
        }
        // Example: with three numbers and position 2 (as after show), next does nothing and
        // previous fetches index 1 as a preview.
        if(view == nextButton){
            // When no connection is reported, paging is skipped without any message.
            if (AppController.getInstance().isInternetAvailable(activity)) {
                if (position != invoiceNumbers.size() - 1) {
                   // position moves before the request is sent, so it stays moved even if the
                   // request fails.
                   fetchInvoice(invoiceNumbers.get(++position), true);
                }
            }
        }
        if(view == prevButton){
            if (AppController.getInstance().isInternetAvailable(activity)) {
                if (position > 0) {
                    fetchInvoice(invoiceNumbers.get(--position), true);
                }
            }
        }

    }

    public interface DismissListener {
        void onClose();
    }

}
