/*
 * Shows a list of print lines in a dialog and, on print, queues them for the workstation printer.
 * One shared instance comes from getInstance(). show() stores the activity, definitions and print
 * data, inflates the layout and calls init(), which sets up a vertical RecyclerView backed by
 * PrintItemAdapter. The print button appends to the saved print list kept by AppController rather
 * than printing directly.
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.invoices.print.view.PrintItemAdapter;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.List;

public class OpenTableReportDialog extends ApiActivity {

    private Activity activity;
    private Dialog dialog;
    /**
     * Created lazily by getInstance(); each show() replaces the activity, dialog and data held by
     * this single object.
     */
    private static OpenTableReportDialog instance = null;
    RecyclerView recyclerView;
    TextView backButton,printButton;
    SignInService signInService;
    DefinitionsModal definitions;
    List<PrintData> printData;
    public static OpenTableReportDialog getInstance() {
        if (instance == null) {
            instance = new OpenTableReportDialog();
        }
        return instance;
    }


    private void setupAdapter(List<PrintData> data) {
        PrintItemAdapter adapter =new PrintItemAdapter(activity,data );
        recyclerView.setAdapter(adapter);
    }

    private void init() {
        recyclerView = (RecyclerView) dialog.findViewById(R.id.open_tables_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        backButton = (TextView) dialog.findViewById(R.id.action_back);
        printButton = (TextView) dialog.findViewById(R.id.action_print);
        setTouchable(backButton);
        setTouchable(printButton);

        //setting up the recyclerview adapter
        setupAdapter(printData);
    }

    /**
     * Loads the saved print list and looks up field 1 of the current workstation's settings. When
     * that value is non-empty, it appends one PrintListPOJO pairing the value with printData and
     * saves the list back; when the value is empty, the list is saved unchanged.
     */
    private void printTable() {
        List<PrintListPOJO> printListPOJOList=AppController.getInstance().loadPrintList();
        String workstationModelsStored =  AppController.getInstance()
                .getWorkstationField(1,
                        definitions.getWorkstation());
        if (!workstationModelsStored.isEmpty()) {
            printListPOJOList.add(new PrintListPOJO(workstationModelsStored,printData));
        }
        AppController.getInstance().savePrintList(printListPOJOList);
    }
    public void show(Activity activity, DefinitionsModal definitions, SignInService signInService,List<PrintData> printData) {
        this.activity = activity;
        this.printData = printData;
        this.signInService = signInService;
        this.definitions = definitions;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.open_tablereport);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    /**
     * Print does not dismiss the dialog, so each press appends another entry to the saved print
     * list.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            dialog.dismiss();
        }
        if (v==printButton){
            printTable();
        }
    }

}
