package com.valridex.olivepos.orders.tables.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfigAsyncRestClient;
import com.valridex.olivepos.customs.T9KeyboardView;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEEROLES;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.Table;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created with new through getInstance rather than launched; the ApiActivity base supplies
 * setTouchable and the onClick that this class overrides.
 */
public class BookTableDialog extends ApiActivity implements T9KeyboardView.T9KeyListener {

    // region views
    private Dialog dialog;
    T9KeyboardView keypad;
    ViewGroup keyboardContainer;
    TextView titleView;
    TextView previewOlderView;
    TextView floorMapView;
    ImageView cancelButton;
    // endregion

    // region variables
    Activity activity;
    /**
     * Supplies the session, workstation, customer id and employee id sent with requests, and
     * getConfig1, which is compared against role ids in the permission and range checks.
     */
    SignInService signInService;
    /**
     * Receives the outcome of the dialog; every path that calls it dismisses the dialog first.
     */
    Listener listener;

    public interface Listener{
        void onTableBooked(int tableNumber, int guestCount);
        void onPreviewOlderTables();
        void onFloorMap();
        void onCancel();
    }

    int initialTable = -1;
    /**
     * Set to 2 only by showGuestInput and back to 1 only by showDialog; onNextClicked and
     * onValueSubmitted both branch on it.
     */
    int mode = 1; // 1 -> table number;
                   //2 -> guest count;

    int tableNumber = 0;
    /**
     * Zero means no count was entered, and submitGuestCount refuses it; checkExistingTable may
     * overwrite it with a stored count.
     */
    int guestCount = 0;

    List<POJO_GC_CONFIG> configs;
    /**
     * Read by TableFetchCallback to decide whether this employee may take a table opened by
     * someone else or with no items.
     */
    List<POJO_GC_EMP_CONFIG> employeeConfigs;

    DefinitionsModal modal;
    // endregion

    // region methods
    private static BookTableDialog instance;

    /**
     * Lazily creates one instance that all callers share, so each showDialog call overwrites the
     * previous booking's fields.
     */
    public static BookTableDialog getInstance() {
        if (instance == null) {
            instance = new BookTableDialog();
        }
        return instance;
    }

    /**
     * Passing -1 as tableNumber shows the keypad for manual entry. Any other value is submitted at
     * once, and the dialog stays hidden until openTable shows it; a value of 0, for example, only
     * produces the 'Please enter Table number.' toast.
     */
    public void showDialog(Activity activity,
                           SignInService signInService,
                           int tableNumber,
                           DefinitionsModal modal, Listener listener){
        // Reset because the shared instance still carries the values of the last booking.
        this.mode=1;
        this.tableNumber=0;
        this.guestCount=0;

        this.activity = activity;
        this.listener = listener;
        this.signInService = signInService;
        this.tableNumber = tableNumber;
        initialTable = tableNumber;
        this.modal = modal;
        // A fresh Dialog and keypad are built on each call and tied to the given activity.
        dialog = new Dialog(activity);
        keypad = new T9KeyboardView(activity);
        keypad.showTableNumberInput();
        keypad.setHint("");
        AppController.getInstance().setCustomListener(this);

        configs = modal.getConfig();
        employeeConfigs = modal.getEmpConfig();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing these flags lets the window take focus, and SOFT_INPUT_STATE_ALWAYS_HIDDEN
        // keeps the system keyboard away, so digits come only from the T9 keypad.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout must be set before init, which looks up its views and places the keypad in
        // it.
        dialog.setContentView(R.layout.book_table_dialog);
        dialog.setCanceledOnTouchOutside(false);
        init();
        if(tableNumber != -1){
            submitTableNumber();
        }
        else {
            dialog.show();
        }
    }

    private void init(){

        keyboardContainer = dialog.findViewById(R.id.KeyBoardView);
        // Holds the keypad built in showDialog; showGuestInput later removes it and adds it back
        // after reconfiguring it.
        keyboardContainer.addView(keypad);

        titleView = dialog.findViewById(R.id.titleview);

        previewOlderView = dialog.findViewById(R.id.previewOlderTables);
        floorMapView = dialog.findViewById(R.id.action_floormap);
        cancelButton = dialog.findViewById(R.id.action_cancel);

        // These three views are the ones onClick compares against.
        setTouchable(previewOlderView);
        setTouchable(floorMapView);
        setTouchable(cancelButton);
    }
    /**
     * Only positive table numbers proceed: online the server is asked, offline the locally saved
     * sales are checked; zero or negative shows a toast.
     */
    private void submitTableNumber(){
        if (tableNumber > 0){
            if(AppController.getInstance().isInternetAvailable(activity)){
                checkTableStatus(tableNumber);
            } else {
                checkExistingTable();
            }
        }
        else {
            Toast.makeText(activity, "Please enter Table number.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any non-zero count is accepted, negatives included. Online the table is claimed with that
     * count; offline the dialog closes and the count goes straight to the listener.
     */
    private void submitGuestCount(){
        if (guestCount != 0){
            if(AppController.getInstance().isInternetAvailable(activity)){
                claimTable(tableNumber, guestCount);
            } else {
                dialog.dismiss();
                listener.onTableBooked(tableNumber,guestCount);
            }
        }
        else {
            Toast.makeText(activity, "Please enter Number of guests.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offline lookup: builds a Table for each saved sale with a non-zero getLineCount and a
     * getSequenceNumber other than -1, then looks for one whose table number equals the entered
     * one. A match is booked with guest count -1; no match, a null list or an empty list falls
     * through to openTable.
     */
    private void checkExistingTable(){
        boolean isExist = false;
        List<OrderHeader> tempSales = AppController.getInstance().loadTempSales();
        if (tempSales != null && tempSales.size() !=0 ){
            List<Table> listOfTables = new ArrayList();

            for (int i = 0; i < tempSales.size(); i++) {

                if (tempSales.get(i).getLineCount() != 0 && tempSales.get(i).getSequenceNumber() != -1) {

                    Table t = new Table();
                    // The table number compared below comes from getLineCount; a sale with
                    // getLineCount 12 matches an entered table 12.
                    t.setTableNumber(tempSales.get(i).getLineCount());
                    // Integer.parseInt throws NumberFormatException if this value's text is not a
                    // whole number.
                    t.setSalesmenId(Integer.parseInt("" + tempSales.get(i).getTableNumberValue()));
                    t.setCustNb(tempSales.get(i).getStatus());
                    t.setSdateMs(tempSales.get(i).getClosedTime());
                    t.setCustomerName("");
                    t.setOfflineInvoice("" + tempSales.get(i).getOpenedTime());
                    t.setInvoiceNumber(tempSales.get(i).getOpenedTime());
                    t.setAmount(tempSales.get(i).getSubtotal());
                    listOfTables.add(t);
                }
            }

            // Stops at the first match, so with duplicate table numbers the earliest sale's
            // customer count is kept.
            for (int i=0;i<listOfTables.size();i++){
                if (tableNumber == listOfTables.get(i).getTableNumber()){
                    guestCount = listOfTables.get(i).getCustNb();
                    isExist = true;
                    break;
                }
            }

        }
        if (!isExist){
            openTable(tableNumber);
        }
        else {
            if(AppController.getInstance().isInternetAvailable(activity)){
                claimTable(tableNumber, -1);
            } else {
                dialog.dismiss();
                listener.onTableBooked(tableNumber,-1);
            }
        }
    }

    public void openTable(int tableNumber){
        if (!dialog.isShowing()){
            dialog.show();
        }
        for (int i=0;i<configs.size();i++){
            // add guests number
            if (configs.get(i).getLine() == 49){
                if (configs.get(i).getNumber() == -1){
                    // If no role matches, the range stays 0 to 0, so any positive table is out of
                    // range.
                    int fromTable = 0;
                    int toTable = 0;
                    // There is no break, so if several roles share the id, the last one's range
                    // wins.
                    for(int j = 0; j < modal.getEmployeeRoles().size(); j++ ){
                        if(signInService.getConfig1() == ((POJO_GC_EMPLOYEEROLES) modal.getEmployeeRoles().get(j)).getRoleId()){
                            fromTable = ((POJO_GC_EMPLOYEEROLES) modal.getEmployeeRoles().get(j)).getFromTable();
                            toTable = ((POJO_GC_EMPLOYEEROLES) modal.getEmployeeRoles().get(j)).getToTable();
                        }
                    }
                    // Bounds are inclusive: with a range of 1 to 20, table 20 asks for guests and
                    // table 21 shows the out-of-range alert.
                    if (tableNumber >= fromTable && tableNumber <= toTable){
                        showGuestInput();
                    }
                    else  {
                        AppController.showAlert(activity.getString(R.string.omega_soft), "Table is out of range", activity);
                    }

                }
                else {
                    if(AppController.getInstance().isInternetAvailable(activity)){
                        claimTable(tableNumber, -1);
                    } else {
                        dialog.dismiss();
                        // Offline this path reports a guest count of 1, where the online claim
                        // passes -1.
                        listener.onTableBooked(tableNumber,1);
                    }

                }
            }
        }
    }
    /**
     * Offers to force-open a table. The positive button forwards the workstation from the status
     * response to onOpenTableConfirmed; the negative one only closes the alert.
     */
    public void showOpenTableDialog(String title, String message, Context act, String workstation){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            builder
                    .setTitle(title)
                    .setIcon(R.drawable.app_icon)
                    .setMessage(message)
                    .setPositiveButton(act.getResources().getString(R.string.open_table), (dialogInterface, i) -> onOpenTableConfirmed(workstation, dialogInterface, i))
                    .setNegativeButton(act.getResources().getString(R.string.cancel), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                    });
            Dialog dg = builder.create();
            dg.setCanceledOnTouchOutside(false);
            dg.show();
        } catch (Exception ex) {

        }
    }
    /**
     * Switches to mode 2 so the next keypad value is stored and submitted as the guest count, and
     * relabels the keypad and title for that step.
     */
    public void showGuestInput(){
        this.mode = 2;
        keyboardContainer.removeAllViews();
        keypad.submitInput();
        keypad.setImage(R.drawable.ic_guest_input);
        keypad.setDoneButtonText(""+activity.getResources().getString(R.string.done));
        keyboardContainer.addView(keypad);
        titleView.setText(activity.getResources().getString(R.string.number_of_customers));
    }


    //endregion

    // region callbacks
    @Override
    public void onNextClicked(Double value) {
        // The value argument is ignored; submission uses the field last stored by
        // onValueSubmitted.
        if (this.mode == 1){
            submitTableNumber();
        }
        else {
            submitGuestCount();
        }
    }

    @Override
    public void onValueSubmitted(Double value) {
        // intValue truncates toward zero, so 12.9 becomes 12; a null value throws
        // NullPointerException.
        int intValue = value.intValue();
        if (this.mode == 1){
            tableNumber = intValue;
        }
        else {
             guestCount = intValue;
        }
    }
    // endregion

    // region service methods
     /*******************  Start of checkTableStatus method  ****************/
    private void checkTableStatus(int tableNo) {

        // Asks the server whether the table is free. OK leads to refreshTable; any other status
        // leads to a message whose kind depends on how long ago the table was opened.
        com.loopj.android.http.RequestParams parameters = new com.loopj.android.http.RequestParams();

        try {
            parameters.put("x-session", "" + signInService.getTerminal());
            parameters.put("workstation", "" + signInService.getWorkstationId());
            parameters.put("omega_customerid", "" + signInService.getAddress());
            parameters.put("tablenumber", "" + tableNo);
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }

        new AsyncRestClient(activity, AppConstants.checkTableStatusPath, parameters, "",
                new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
                        try {
                            JSONObject object = response.getJSONObject("response");
                            if (object.getString("status").equals("OK")) {
                                refreshTable(tableNumber);
                            } else {
                                // CREATED_AT is read as epoch milliseconds, and the age is floored
                                // to whole minutes. A table opened 20 minutes ago gives 1,200,000
                                // ms, which is 20 minutes and above 15, so the force-open prompt
                                // appears; exactly 15 minutes still gets the plain alert.
                                long firstTime = Long.parseLong(object.getString("CREATED_AT"));
                                long currentTime = System.currentTimeMillis();
                                long differance = ((currentTime - firstTime) / 1000) / 60;
                                String table_message = object.getString("message");
                                // Double quotes become spaces before the text is shown.
                                String new_message = table_message.replaceAll("\"", " ");
                                if (differance > 15) {
                                    // message show
                                    showOpenTableDialog(activity.getResources().getString(R.string.appMessage), "" + new_message, activity,object.getString("WORKSTATIONNB"));
                                } else {
                                    AppController.showAlert(activity.getResources().getString(R.string.appMessage), "" + new_message, activity);
                                }
                            }
                        } catch (JSONException e) {
                            AppController.showAlert(activity.getResources().getString(R.string.appMessage), "Response Exception Found.", activity);
                            e.printStackTrace();
                        }
                        // Progress is hidden after both branches of a parsed response and after a
                        // JSON error.
                        AppController.hideProgress();
                    }

                    @Override
                    public void onError(final String text) {
                        AppController.showAlert(activity.getResources().getString(R.string.appError), text, activity);
                    }
                });
    }
    /*******************  End of checktable status method  ****************/

    final void claimTable(final int tableNo, final int custNo) {
        // Reserves the table on the server. On OK it also reports the status through
        // AppController, closes the dialog and passes custNo on unchanged, so callers sending -1
        // report -1. It is package-private so TableFetchCallback can call it.
        com.loopj.android.http.RequestParams parameters = new com.loopj.android.http.RequestParams();
        try {
            parameters.put("x-session", "" + signInService.getTerminal());
            parameters.put("workstation", "" + signInService.getWorkstationId());
            parameters.put("omega_customerid", "" + signInService.getAddress());
            parameters.put("tablenumber", "" + tableNo);
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }

        new AsyncRestClient(activity, AppConstants.putTableStatusPath, parameters, "",
                new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
                        try {
                            JSONObject object = response.getJSONObject("response");
                            if (object.getString("status").equals("OK")) {
                                AppController.getInstance().sendTableStatus(signInService, tableNo + "");
                                dialog.dismiss();
                                listener.onTableBooked(tableNo, custNo);
                            } else {
                                AppController.showAlert(activity.getResources().getString(R.string.appMessage), "" + object.getString("message"), activity);
                            }
                        } catch (JSONException e) {
                            AppController.showAlert(activity.getResources().getString(R.string.appMessage), "Response Exception Found.", activity);
                            e.printStackTrace();
                        }
                        AppController.hideProgress();
                    }

                    @Override
                    public void onError(final String text) {
                        AppController.showAlert(activity.getResources().getString(R.string.appError), text, activity);
                    }
                });
    }

    private void refreshTable(int tableNo) {
        // Fetches the table's current items. This request uses the key table_number rather than
        // tablenumber, and its answer goes to a TableFetchCallback that carries tableNo.
        com.loopj.android.http.RequestParams parameters = new com.loopj.android.http.RequestParams();
        try {
            parameters.put("x-session", "" + signInService.getTerminal());
            parameters.put("omega_customerid", "" + signInService.getAddress());
            parameters.put("table_number", "" + tableNo);
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }
        new ConfigAsyncRestClient(activity, modal, AppConstants.tablesItemsPath, parameters, "",
                new TableFetchCallback(this, tableNo));
    }

    private void forceOpenTable(String workstation) {
        // Clears the table's status for the given workstation, then re-fetches the table whether
        // that request succeeds or fails, so TableFetchCallback's ownership checks still decide
        // the outcome.
        com.loopj.android.http.RequestParams parameters = new com.loopj.android.http.RequestParams();
        try {
            parameters.put("x-session", "" + signInService.getTerminal());
            parameters.put("workstation", workstation);
            parameters.put("omega_customerid", "" + signInService.getAddress());
            parameters.put("tablenumber", "" + tableNumber);
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }
        new AsyncRestClient(activity, AppConstants.deleteTableStatusPath, parameters, "",
                new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
                        refreshTable(tableNumber);
                    }

                    @Override
                    public void onError(final String text) {
                        refreshTable(tableNumber);
                    }
                });
    }

    private void onOpenTableConfirmed(String workstation, DialogInterface dialogInterface, int i) {
        forceOpenTable(workstation);
    }

    // endregion

    // region touch handlers
    @Override
    public void onClick(View view){
        // super.onClick runs first; each of the three views then closes the dialog before its
        // listener method is called.
        super.onClick(view);
        if(view == previewOlderView){
            dialog.dismiss();
            listener.onPreviewOlderTables();
        }
        else if(view == floorMapView){
            dialog.dismiss();
            listener.onFloorMap();
        }
        else if(view == cancelButton){
            dialog.dismiss();
            listener.onCancel();
        }
    }
    // endregion
}
