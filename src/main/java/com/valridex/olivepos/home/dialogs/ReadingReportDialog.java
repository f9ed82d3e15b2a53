/*
 * Shows a reading report: a list of print lines, a title chosen by the reading type, and a count
 * of open tables. One shared object from getInstance keeps the data from the latest show call.
 * show builds a fresh dialog and then runs init, which fills the views, sets the list adapter and
 * applies employee permissions to the print and history buttons. Print appends the current lines
 * to the stored print list under the workstation's printer name. History asks the server for past
 * reading dates and opens EodListDialog, whose pick replaces the lines held here and those on
 * screen.
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.invoices.print.view.PrintItemAdapter;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.EodListPojo;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ReadingReportDialog extends ApiActivity {
    private static ReadingReportDialog instance;
    private Activity activity;
    AppCompatButton backButton;
    AppCompatButton printButton;
    AppCompatButton moreReportButton;
    AppCompatButton saveReportButton;
    AppCompatButton historyButton;
    private Dialog dialog;
    TextView titleView;
    TextView openTablesView;
    RecyclerView recyclerView;
    /**
     * -1 selects the main reading title; any other value selects the server reading title.
     */
    int readingType = 0;
    /**
     * Number of open tables; the count view is hidden when this is zero or less.
     */
    int openTables = 0;

    List<PrintData> printData;
    SignInService signInService;
    DefinitionsModal modal;
    List<POJO_GC_EMP_CONFIG> empConfigs;

    public static ReadingReportDialog getInstance() {

        if (instance == null) {
            instance = new ReadingReportDialog();
        }
        return instance;
    }

    public void show(Activity activity, DefinitionsModal modal,int openTables, SignInService signInService, List<PrintData> printData,int readingType) {
        this.activity = activity;
        this.printData = printData;
        this.openTables = openTables;
        this.signInService = signInService;
        this.readingType = readingType;
        this.modal = modal;
        // updateButtons walks this list to set the print and history buttons.
        this.empConfigs = modal.getEmpConfig();

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.reading_report);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();

    }

    private void init() {



        titleView = (TextView) dialog.findViewById(R.id.title_txt);
        openTablesView = (TextView) dialog.findViewById(R.id.action_opensTables);
        openTablesView.setText(openTables + activity.getResources().getString(R.string.open_tables_text));
        openTablesView.setVisibility(openTables> 0? View.VISIBLE:View.GONE);
        titleView.setText(readingType == -1 ?  activity.getResources().getString(R.string.main_reading_text) : activity.getResources().getString(R.string.server_reading_text));
        recyclerView = (RecyclerView) dialog.findViewById(R.id.list_item);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        backButton = (AppCompatButton) dialog.findViewById(R.id.action_back);
        printButton = (AppCompatButton) dialog.findViewById(R.id.action_print);
        moreReportButton = (AppCompatButton) dialog.findViewById(R.id.action_more_report);
        saveReportButton = (AppCompatButton) dialog.findViewById(R.id.action_save_report);
        historyButton = (AppCompatButton) dialog.findViewById(R.id.action_more_reading_history);


        setTouchable(backButton);
        setTouchable(printButton);
        setTouchable(moreReportButton);
        setTouchable(saveReportButton);
        setTouchable(historyButton);
        populateList(printData);
        // A new dialog layout is inflated on each show, so enabled state and alpha from an earlier
        // show never carry over.
        updateButtons();



    }

    /**
     * Looks only at configs whose role matches getConfig1() of the signed-in user and whose branch
     * matches theirs. A status of -1 enables the button; any other status disables it and fades it
     * to 30% opacity. If no matching config exists, the button keeps the state it has in the
     * layout.
     */
    private void updateButtons(){

        for (int i = 0; i < empConfigs.size(); i++){
            if(empConfigs.get(i).getEmpRole() == signInService.getConfig1() && signInService.getBranchId() == empConfigs.get(i).getBranchId()){

                // Config 300 governs the print button, 310 the reading history button
                if(empConfigs.get(i).getId() == 300){
                    printButton.setEnabled(empConfigs.get(i).getStatus() == -1);

                    if(empConfigs.get(i).getStatus() != -1){
                        printButton.setAlpha( 0.3f);
                    }
                }
                else if(empConfigs.get(i).getId() == 310){
                    historyButton.setEnabled(empConfigs.get(i).getStatus() == -1);

                    if(empConfigs.get(i).getStatus() != -1){
                        historyButton.setAlpha( 0.3f);
                    }
                }

            }
        }
    }

    private void populateList(List<PrintData> printData) {
        // A new adapter is set each time, so the list is rebuilt from the given lines rather than
        // updated in place.
        PrintItemAdapter adapter = new PrintItemAdapter(activity, printData);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            dialog.dismiss();
        }
        if(v == printButton){
            // With no lines, a short toast is shown and nothing is queued.
            if(printData == null || printData.size() == 0){
                Toast.makeText(activity, activity.getResources().getString(R.string.printable_data_not_available), Toast.LENGTH_SHORT).show();

            } else {
                print();

            }
        }
        if(v == historyButton){
            fetchEodList();
        }
    }


    private void print(){


        // The loaded list is appended to and then written back as a whole.
        List<PrintListPOJO> printList = AppController.getInstance().loadPrintList();
        String printName = AppController.getInstance().getWorkstationField(1,modal.getWorkstation());

        // Replace bidi direction marks in left-aligned lines with spaces
        for(int i = 0; i< printData.size(); i++){
            // The text edit changes the PrintData objects themselves, so the lines held by this
            // dialog keep the spaces after printing.
            if(printData.get(i).getStyle().contains("left")){
                printData.get(i).setText(printData.get(i).getText().replace("\u200e"," ").replace("\u200f", " "));
            }
        }
        // An empty printer name skips the append, but the loaded list is still saved back.
        if(!printName.isEmpty()){

            printList.add(new PrintListPOJO(printName,printData));
        }
        AppController.getInstance().savePrintList(printList);
    }

    private void fetchEodList(){
        RequestParams params = new RequestParams();
        // A failure while filling the params is only logged; the request is still sent with
        // whatever was put.
        try {
            params.put("x-session","" + signInService.getTerminal());
            params.put("omega_customerid","" + signInService.getAddress());

        } catch (Exception e) {
            Log.e("Exception>>","" + e);
        }
        new AsyncRestClient(activity, AppConstants.eodDatesPath, params,"", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject result, Header[] headers) {
                // The progress indicator is hidden before parsing, so it clears for both good and
                // bad responses here.
                AppController.hideProgress();
                Gson gson = new GsonBuilder().create();
                try
                {
                    JSONObject meta = result.getJSONObject("meta");
                    // The status check ignores case, so OK, ok and Ok all pass.
                    if(meta.getString("status").equalsIgnoreCase("OK"))
                    {
                        String payment = result.getJSONArray("response") +"";
                        // Gson reads the response array into a fixed-size list of EodListPojo for
                        // the picker.
                        List<EodListPojo> eodData = Arrays.asList(gson.fromJson(payment, EodListPojo[].class));


                          // This lambda's printData parameter hides the field. Picking an entry
                          // replaces the shown list and count, and print() then uses the picked
                          // data.
                          EodListDialog.getInstance().show(activity, signInService,eodData, (printData, openTables) ->{
                              ReadingReportDialog.this.printData = printData;
                              openTablesView.setText(openTables + activity.getResources().getString(R.string.open_tables_text));
                              populateList(printData);
                          });




                    }else {

                        // A status other than OK shows the server's message from the response
                        // object.
                        AppController.showAlert(activity.getResources().getString(R.string.appMessage), result.getJSONObject("response").getString("message")+"",activity);
                    }
                }catch(Exception ex)
                {

                    // Any parse failure, including a missing meta or response key, ends here with
                    // a short toast.
                    Toast.makeText(activity,
                            activity.getResources().getString(R.string.res_not_matched_error),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String result) {
                // Network or server errors show the raw error text in an alert.
                AppController.showAlert(activity.getResources().getString(R.string.appError),result+"",activity);
            }
        });

    }
}
