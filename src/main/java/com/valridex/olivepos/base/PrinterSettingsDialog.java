/*
 * Shows a modal printer-settings dialog that lets the user choose a network or Bluetooth receipt
 * printer, send test prints, reach a local server and renew the license, then stores the chosen
 * printer. showDialog fills shared fields (host activity, configs, user, EOD flag), builds sample
 * print lines and calls init, which binds views and loads the stored PrinterDetail into them.
 * Saving posts the settings through the inherited sendRequest; the reply comes back to onSuccess2,
 * which on an "OK" status calls saveSettings to persist, dismiss and notify the
 * PrinterSettingsListener. With an EOD flag of zero the dialog is never shown, and the settings
 * already stored are posted at once.
 */
package com.valridex.olivepos.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.home.PrinterRedirection;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.invoices.printer.BluetoothDeviceList;
import com.valridex.olivepos.invoices.printing2.StarPrintJob;
import com.valridex.olivepos.invoices.printing.ReceiptPrinter;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_COUNTERS;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.PrinterDetail;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ApiActivity.ResponseListener, so replies to sendRequest land in onSuccess2 and
 * onError below; view clicks are routed through onClick after the base class handles them.
 */
public class PrinterSettingsDialog extends ApiActivity implements ApiActivity.ResponseListener {

    /**
     * Built anew on each showDialog call; every findViewById in init reads from it, so init must
     * run after setContentView.
     */
    Dialog dialog;
    /**
     * Host activity used for every resource lookup, alert, toast and startActivity; this object
     * itself is only used for its request and listener plumbing.
     */
    Activity activity3;
    EditText ipEdit, localIpEdit, licenseEdit, eodEdit, customerIdEdit, branchIdEdit, workstationIdEdit, bluetoothNameEdit;
    AppCompatButton saveButton, printersButton;
    TextView cancelButton, renewView, ipTestView, bleTestView, localIpTestView;
    PrinterSettingsListener listener;
    ImageView logoView;
    View ipView, bleView, eodView;
    ActiveUserDATA user;
    AsyncHttpClient client;
    Spinner printerTypeSpinner;
    List<POJO_GC_CONFIG> configs;
    ToggleButton transSwitch;
    /**
     * Shared instance returned by getInstance; its fields keep the values of the last showDialog
     * call until the next one overwrites them.
     */
    static PrinterSettingsDialog instance;
    /**
     * Lines sent by every test print, whether network or Bluetooth.
     */
    List<PrintData> printData;
    /**
     * Zero means silent mode: the dialog stays hidden, the EOD row is gone and settings are posted
     * straight away; any other value shows the dialog with the EOD date.
     */
    int eodEnabled = 0;
    /**
     * Printer record read from storage in init; it decides the initial spinner position and field
     * text.
     */
    PrinterDetail printerDetail;

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static PrinterSettingsDialog getInstance() {
        if (instance == null) {
            instance = new PrinterSettingsDialog();
        }
        return instance;
    }

    public PrinterSettingsDialog() {
    }

    /**
     * Callback for the caller: onSettingsSaved gets the transaction switch state and the record
     * just stored, onCancel fires after the cancel view closes the dialog.
     */
    public interface PrinterSettingsListener {
        void onSettingsSaved(boolean isPrinting, PrinterDetail printerDetail);

        void onCancel();
    }

    /**
     * Order matters here: the response listener is set before any request, fields are set before
     * init reads them, and init runs before sendPrinterSettings reads the spinner and text fields.
     */
    public void showDialog(Activity activity, int eodEnabled, List<POJO_GC_CONFIG> configs, ActiveUserDATA data, PrinterSettingsListener listener) {

        // Without this, the reply to sendPrinterSettings would not reach onSuccess2 or onError in
        // this class.
        setResponseListener(this);
        this.activity3 = activity;
        this.listener = listener;
        this.configs = configs;
        this.user = data;
        this.eodEnabled = eodEnabled;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.setting_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is only displayed in EOD mode; in silent mode it is still built so init can
        // bind and fill its views.
        if (eodEnabled != 0) {
            dialog.show();
        }
        // Sample lines used for test prints
        printData = new ArrayList<>();

        PrintData printData1 = new PrintData();
        printData1.setStyle("text-align: center;");
        printData1.setText("Demo Company");

        PrintData printData2 = new PrintData();
        printData2.setStyle("text-align: center;");
        printData2.setText("صمح\n" +
                " اطاطب\n" +
                "بيتزا\n" +
                "" + new StringBuffer("بيبسي").reverse().toString() +
                "\n" +
                " ةلوبت\n" +
                " يسبيب\n" +
                " ازتيب\n" +
                " بيبيروين ");

        PrintData printData3 = new PrintData();
        printData3.setStyle("text-align: center;");
        printData3.setText("ازتيب");

        PrintData printData4 = new PrintData();
        printData4.setStyle("text-align: center;");
        printData4.setText("بيتزا");

        // The list ends up with seven entries in this order: the first line twice, the second,
        // third and fourth lines, then the first line twice again; the same PrintData object is
        // reused for each repeat.
        printData.add(printData1);
        printData.add(printData1);
        printData.add(printData2);
        printData.add(printData3);
        printData.add(printData4);
        printData.add(printData1);
        printData.add(printData1);

        // Must precede sendPrinterSettings, which reads printerTypeSpinner, bluetoothNameEdit and
        // ipEdit, all bound here.
        init();
        // In silent mode the stored settings are posted at once; an "OK" reply then runs
        // saveSettings and reports to the listener without user input.
        if (eodEnabled == 0) {
            sendPrinterSettings();
        }
    }


    private void showNoPrinterFound() {
        AppController.showAlert(activity3.getResources().getString(R.string.appMessage), "No Printer Found." , activity3);

    }

    // Sends a test print to the defined printer whose IP matches the one entered
    private void printToConnectedPrinters() {
        // status marks that some defined printer has the entered IP; printed marks that a print
        // job was started for it. Both must be true to avoid the not-found alert.
        boolean status = false;
        boolean printed = false;
        // Definitions come from the session first, then from Home, then from storage; if all three
        // give null the method returns before any progress indicator is shown.
        DefinitionsModal BDMD = AppSession.getInstance().getDefinitions();
        if(BDMD==null){
            BDMD =  Home.getDefinitions();
        }
        if(BDMD==null){
            BDMD = AppController.getInstance().loadDefinition();
        }
        if(BDMD == null){
            return;
        }
        AppController.showProgress(activity3, "");
        List<Physical_PRINTERS> allIpAddresses = BDMD.getPhysicalPrinters();
        if (allIpAddresses != null) {
            for (int i = 0; i < allIpAddresses.size(); i++) {
                // Compares the trimmed entered address with each printer's IP as text, and keeps
                // scanning after a match, so several printers with the same IP each get a job.
                if (ipEdit.getText().toString().trim().equals("" + allIpAddresses.get(i).getPrinterIp())) {
                    // Printer series 1 marks a thermal printer; that flag is only passed on for
                    // type 3 printers.
                    boolean isThermalPrinterFound = (allIpAddresses.get(i).getPrinterSeries() == 1)?true:false;
                    // Type 1 uses the network ReceiptPrinter; whatever event it reports hides the
                    // progress and shows the not-connected alert on the UI thread.
                    if(allIpAddresses.get(i).getPrinterType() == 1) {
                        new ReceiptPrinter(activity3, ipEdit.getText() + "", printData, new ReceiptPrinter.PrintEventListener() {
                            @Override
                            public void onPrintEvent(String event, String message) {
                                AppController.hideProgress();
                                runOnUiThread(() -> AppController.showAlert(activity3.getResources().getString(R.string.appMessage),
                                        activity3.getResources().getString(R.string.printer_not_connected), activity3));
                            }
                        });
                    }else if(allIpAddresses.get(i).getPrinterType() == 2){
                        // Type 2 uses StarPrintJob; success only hides the progress, while an
                        // error also shows the not-connected alert.
                        new StarPrintJob(activity3, ipEdit.getText() + "", printData, false, new StarPrintJob.PrintCallback() {
                            @Override
                            public void onSuccess() {
                                AppController.hideProgress();
                            }

                            @Override
                            public void onError(String error) {
                                AppController.hideProgress();
                                runOnUiThread(() -> AppController.showAlert(activity3.getResources().getString(R.string.appMessage),
                                        activity3.getResources().getString(R.string.printer_not_connected), activity3));
                            }
                        });
                    }else if(allIpAddresses.get(i).getPrinterType() == 3){
                        // Type 3 uses the printer2 ReceiptPrinter with the thermal flag from
                        // above, with the same success and failure handling as type 2.
                        new com.valridex.olivepos.invoices.printer2.ReceiptPrinter(ipEdit.getText() + "", printData, false,isThermalPrinterFound, true, new com.valridex.olivepos.invoices.printer2.ReceiptPrinter.PrintListener() {
                            @Override
                            public void onSuccess() {
                                AppController.hideProgress();
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                AppController.hideProgress();
                                runOnUiThread(() -> AppController.showAlert(activity3.getResources().getString(R.string.appMessage),
                                        activity3.getResources().getString(R.string.printer_not_connected), activity3));
                            }
                        });
                    }else{
                        // An IP match with any other printer type sets status but not printed, so
                        // unless a later match prints, the not-found alert is shown after the
                        // loop.
                        status = true;
                        continue;
                    }
                    status = true;
                    printed = true;
                }
            }
            // The alert is shown when nothing matched or when no match printed; for example a
            // single match of type 4 leaves status true and printed false, so the alert appears.
            // With a null printer list neither the alert nor hideProgress is reached.
            if( !status || !printed){
                AppController.hideProgress();
                runOnUiThread(() -> showNoPrinterFound());
            }

        }
    }

    /**
     * Called with the names of paired Bluetooth devices; only the first is used, being written
     * into the name field and sent the sample print, and the outcome of that print is shown as a
     * toast.
     */
    private void discoverBluetoothPrinters(ArrayList<String> paired) {
        Toast.makeText(activity3, "device found", Toast.LENGTH_SHORT).show();
        if (paired.size() != 0) {
            Toast.makeText(activity3, "found  " + paired.size(), Toast.LENGTH_SHORT).show();
            bluetoothNameEdit.setText(String.valueOf(paired.get(0)));
            new com.valridex.olivepos.invoices.printer.ReceiptPrinter(activity3, paired.get(0) + "", "", printData, new com.valridex.olivepos.invoices.printer.ReceiptPrinter.PrintCallback() {
                @Override
                public void onError(String error) {
                    Toast.makeText(activity3, "" + error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(String success) {
                    Toast.makeText(activity3, "" + success, Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            // With no paired device the print is still tried against a fixed device string, and a
            // not-found toast follows.
            new com.valridex.olivepos.invoices.printer.ReceiptPrinter(activity3, "SPP-R310 (00:11:22:33:44:55)", "", printData, new com.valridex.olivepos.invoices.printer.ReceiptPrinter.PrintCallback() {
                @Override
                public void onError(String error) {
                    Toast.makeText(activity3, "" + error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(String success) {
                    Toast.makeText(activity3, "" + success, Toast.LENGTH_SHORT).show();

                }
            });
            Toast.makeText(activity3, activity3.getResources().getString(R.string.bluetooth_printer_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW and turns off the transition animation.
     */
    private void openUrl(String url) {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity3.startActivity(browse);
        activity3.overridePendingTransition(0, 0);
    }

    /**
     * Posts the current printer choice with the user's session key, customer id, stored device id
     * and workstation number; the reply goes to onSuccess2 or onError.
     */
    private void sendPrinterSettings() {
        RequestParams params = new RequestParams();
        params.put("skey", user.getSkey() + "");
        params.put("omega_customerid", user.getOmegaCustomerId());
        params.put("deviceid", AppController.getPreference(AppConstants.deviceIdKey));
        params.put("workstation_nb", user.getWorkstationNumber() + "");
        // Spinner position 0 (network) is sent as printer_type "2" and position 1 (Bluetooth) as
        // "1", the reverse of the positions.
        params.put("printer_type", "" + (printerTypeSpinner.getSelectedItemPosition() == 0 ? 2 : 1));
        params.put("invoice_printer_name", bluetoothNameEdit.getText().toString() + "");
        params.put("invoice_printer_ip", ipEdit.getText() + "");
        sendRequest(activity3, AppConstants.activationSettingsPath, params, "");
    }

    /**
     * Posts a JSON login to the PosServerAPI on the given local host, using the platform
     * ANDROID_ID as deviceid rather than the stored device-id preference used by the other
     * requests.
     */
    private void login(String ip) {
        AppController.showProgress(activity3, "");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("skey", user.getSkey() + "");
            jsonObject.put("omega_customerid", user.getOmegaCustomerId());
            jsonObject.put("deviceid", Settings.Secure.getString(activity3.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
            jsonObject.put("workstation_number", user.getWorkstationNumber() + "");
        } catch (JSONException ignored) {
        }
        String URL = "http://" + ip + "/PosServerAPI/public/api/v1/auth/login?";
        client = new AsyncHttpClient();
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonObject.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 10000 ms, so the request gives up after ten seconds.
        client.setTimeout(10000);
        client.post(activity3, URL, entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppController.hideProgress();
                AppController.showAlert(activity3.getResources().getString(R.string.omega_soft), "error occurred", activity3);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                AppController.hideProgress();
                // A host that cannot be resolved gets the timeout/no-internet message; every other
                // failure gets a generic error alert.
                if (throwable.toString().contains("UnknownHostException"))
                    AppController.showAlert(activity3.getResources().getString(R.string.omega_soft), activity3.getResources().getString(R.string.timeout_no_internet), activity3);
                else
                    AppController.showAlert(activity3.getResources().getString(R.string.omega_soft), "error occurred", activity3);
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AppController.hideProgress();
                // The user name is taken from the ninth response header only when more than eight
                // headers arrive; the user is saved and the raw JSON reply is shown either way.
                if (headers != null && headers.length > 8) {
                    user.setUserName(String.valueOf(headers[8].getValue()));
                }
                AppController.getInstance().saveActiveUser(user);
                AppController.showAlert(activity3.getResources().getString(R.string.appMessage), "" + response, activity3);
            }
        });
    }

    /**
     * Builds the record from the current spinner choice: network keeps the IP text with
     * selected=false, Bluetooth keeps the device name with selected=true.
     */
    private void saveSettings() {
        PrinterDetail printerDetail = new PrinterDetail();
        if (printerTypeSpinner.getSelectedItemPosition() == 0) {
            printerDetail.setAddress("" + ipEdit.getText());
            printerDetail.setSelected(false);
        } else {
            printerDetail.setAddress("" + bluetoothNameEdit.getText());
            printerDetail.setSelected(true);
        }
        printerDetail.setActive(transSwitch.isChecked());
        // The default-printer flag depends only on the IP field being empty, whatever the spinner
        // shows.
        if (ipEdit.getText().toString().equals("")) {
            printerDetail.setDefaultPrinter(true);
        }else{
            printerDetail.setDefaultPrinter(false);
        }
        // The record is stored before the dialog closes and the listener runs, so the listener can
        // read the new settings back from storage.
        AppController.getInstance().saveIpAddress(printerDetail);
        dialog.dismiss();
        listener.onSettingsSaved(transSwitch.isChecked(), printerDetail);
    }

    /**
     * Binds every view, fills the fields from the user, the configs and the stored printer record,
     * and sets the EOD row; the spinner is filled after ipEdit and bluetoothNameEdit get their
     * text.
     */
    private void init() {
        eodView = dialog.findViewById(R.id.eodView);
        transSwitch = dialog.findViewById(R.id.trans_switch);
        ipTestView = dialog.findViewById(R.id.ip_test);
        bleTestView = dialog.findViewById(R.id.ble_test);
        localIpTestView = dialog.findViewById(R.id.local_ip_test);
        setTouchable(ipTestView);
        setTouchable(bleTestView);
        setTouchable(localIpTestView);
        bleView = dialog.findViewById(R.id.bleView);
        ipView = dialog.findViewById(R.id.ipView);
        saveButton = dialog.findViewById(R.id.save);
        printersButton = dialog.findViewById(R.id.printers);
        logoView = dialog.findViewById(R.id.omegalogo);
        cancelButton = dialog.findViewById(R.id.action_cancel);
        renewView = dialog.findViewById(R.id.renew);
        customerIdEdit = dialog.findViewById(R.id.cust_id);
        branchIdEdit = dialog.findViewById(R.id.branch_id);
        workstationIdEdit = dialog.findViewById(R.id.work_id);
        bluetoothNameEdit = dialog.findViewById(R.id.ble_edit);
        setTouchable(logoView);

        customerIdEdit.setText(String.valueOf(user.getOmegaCustomerId()));
        branchIdEdit.setText(String.valueOf(user.getBranchId()));
        workstationIdEdit.setText(String.valueOf(user.getWorkstationNumber()));

        ipEdit = (EditText) dialog.findViewById(R.id.ip);
        localIpEdit = (EditText) dialog.findViewById(R.id.local_ip);
        // The local server address is display-only; it comes from the configs, not from user
        // input.
        localIpEdit.setFocusable(false);
        localIpEdit.setEnabled(false);
        String ip = "";
        if (configs != null) {
            if (configs != null) {
                try {
                    if (configs.size() != 0) {
                        for (int i = 0; i < configs.size(); i++) {
                            if (configs.get(i).getLine() == 1 & configs.get(i).getNumber() == 2) {
                                ip = configs.get(i).getLineText();
                                break;
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }
        }

        localIpEdit.setText(ip.equals("") ? "000.000.0.0" : "" + ip);


        // A null result means nothing has been stored yet and leads to the default record in the
        // else branch.
        printerDetail = AppController.getInstance().loadIpAddress();
        if (printerDetail != null) {
            try {
                if (printerDetail.isActive()) {
                    transSwitch.setChecked(true);
                } else {
                    transSwitch.setChecked(false);
                }
                String address = printerDetail.getAddress();
                if (!printerDetail.isSelected()) {
                    if (printerDetail.isDefaultPrinter()) {
                        ipEdit.setText(address.equals("") ? "" : "" + address);
                    }else{
                        ipEdit.setText(address.equals("") ? "192.168.1.0" : "" + address);
                    }
                } else {
                    bluetoothNameEdit.setText(address);
                }
            }catch (Exception e){}
        } else {
            PrinterDetail printerDetail1 = new PrinterDetail();
            printerDetail1.setAddress("");
            printerDetail1.setSelected(false);
            printerDetail1.setActive(true);
            AppController.getInstance().saveIpAddress(printerDetail1);
            transSwitch.setChecked(true);
            ipEdit.setText("192.168.1.0");
        }


        eodEdit = (EditText) dialog.findViewById(R.id.eod);
        licenseEdit = (EditText) dialog.findViewById(R.id.lic);

        setTouchable(saveButton);
        setTouchable(printersButton);
        setTouchable(renewView);
        setTouchable(cancelButton);
        printerTypeSpinner = dialog.findViewById(R.id.name_spinner);
        List<String> list = new ArrayList<String>();
        list.add("Network Printer");
        list.add("Bluetooth Printer");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity3,
                android.R.layout.simple_spinner_item, list);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        printerTypeSpinner.setAdapter(dataAdapter);
        // Position 1 is preselected only for a stored Bluetooth record; otherwise the spinner
        // stays on position 0 (network).
        if (printerDetail != null && printerDetail.isSelected()) {
            printerTypeSpinner.setSelection(1);
        }
        printerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing Bluetooth swaps the IP row for the Bluetooth row and, if the name field
                // is empty, fills it with the first paired device or leaves it empty when none is
                // paired.
                if (i == 1) {
                    ipView.setVisibility(View.GONE);
                    bleView.setVisibility(View.VISIBLE);
                    if (bluetoothNameEdit.getText().toString().isEmpty()) {
                        new BluetoothDeviceList(paired -> {
                            if (paired.size() != 0) {
                                bluetoothNameEdit.setText(String.valueOf(paired.get(0)));
                            } else {
                                bluetoothNameEdit.setText("");
                            }
                        });
                    }
                }
                if (i == 0) {
                    ipView.setVisibility(View.VISIBLE);
                    bleView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Shows the license days through a formatted string resource; after a renewal renewLicense
        // replaces this with the bare number.
        licenseEdit.setText(activity3.getResources().getString(R.string.days_text_settings_dialog, user.getLicenseDays()));
        eodEdit.setText("");
        if (eodEnabled == 0) {
            eodView.setVisibility(View.GONE);
        } else {
            eodView.setVisibility(View.VISIBLE);
            // Uses Home's definitions directly; a counter with reason "EODDATE" and a non-null
            // date sets the EOD field, and later matches overwrite earlier ones.
            List<POJO_GC_COUNTERS> counter = Home.getDefinitions().getCounters();
            for (int i = 0; i < counter.size(); i++) {
                if (counter.get(i).getReason().equals("EODDATE")) {
                    if (counter.get(i).getDateCounter() != null) {
                        Date d = null;
                        try {
                            // Reformats a stored "yyyy-MM-dd HH:mm:ss" value to "dd-MM-yyyy",
                            // dropping the time; a parse failure leaves the field empty.
                            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(counter.get(i).getDateCounter());
                            Calendar c = Calendar.getInstance();
                            if (d != null) {
                                c.setTime(d);
                                SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                String dateObj = curFormater.format(d);
                                eodEdit.setText("" + dateObj);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the renew request through AsyncRestClient with an updating message and, on success,
     * stores and shows the new day count.
     */
    private void renewLicense() {
        RequestParams params = new RequestParams();
        params.put("skey", user.getSkey() + "");
        params.put("omega_customerid", user.getOmegaCustomerId());
        params.put("deviceid", AppController.getPreference(AppConstants.deviceIdKey));
        params.put("workstation_number", user.getWorkstationNumber() + "");
        new AsyncRestClient(activity3, AppConstants.licenseRenewPath, params, activity3.getResources().getString(R.string.updating_licence_msg), new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onError(String response) {
                AppController.showAlert(activity3.getResources().getString(R.string.omega_soft), "error occurred", activity3);
            }

            @Override
            public void onSuccess5(JSONObject responseObj, Header[] headers) {
                int licDays = 0;
                try {
                    // Reads response.license_days; if that is missing, the old value stored on the
                    // user is parsed instead, so it must hold a plain integer.
                    licDays = responseObj.getJSONObject("response").getInt("license_days");
                } catch (JSONException e) {
                    e.printStackTrace();
                    licDays = Integer.parseInt("" + user.getLicenseDays());
                }
                user.setLicenseDays("" + licDays);
                AppController.getInstance().saveActiveUser(user);
                licenseEdit.setText(String.valueOf(licDays));
                AppController.hideProgress();
            }
        });
    }

    /**
     * Clears any error shown on the IP field and returns true.
     */
    public boolean validateIp() {
        ipEdit.setError(null);
        return true;
    }

    @Override
    public void onSuccess2(JSONObject response, Header[] headers) {
        try {
            JSONObject resp = response.getJSONObject("response");
            AppController.hideProgress();
            if (resp.getString("status").equals("OK")) {
                saveSettings();
            } else {
                AppController.showAlert(activity3.getString(R.string.appMessage), "" + resp.getString("message"), activity3);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onError(String errorMessage) {
        // Any request failure shows one generic error alert and leaves the dialog open.
        AppController.showAlert(activity3.getString(R.string.appError), activity3.getString(R.string.omega_soft) + "\n" + "error occurred", activity3);


    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the clicked view is compared by identity
        // with each bound view.
        super.onClick(v);
        if (v == renewView) {
            if (isNetworkAvailable()) {
                renewLicense();
            } else {
                OkDialog.getInstance().show(activity3, activity3.getResources().getString(R.string.noInternet), new OkDialog.OnOkListener() {
                    @Override
                    public void onOkClicked() {
                    }
                });
            }

        } else if (v == logoView) {
            openUrl(AppConstants.websiteUrl);
        } else if (v == printersButton) {
            Intent i = new Intent(activity3, PrinterRedirection.class);
            i.putExtra("w_no", user.getWorkstationNumber());
            activity3.startActivity(i);
            activity3.overridePendingTransition(0, 0);
        } else if (v == saveButton) {
            // Online, the settings are posted first and stored only after an "OK" reply; offline
            // they are stored at once through saveSettings.
            if (validateIp()) {
                if (isNetworkAvailable()) {
                    sendPrinterSettings();
                } else {
                    saveSettings();
                }
            } else {
                OkDialog.getInstance().show(activity3, activity3.getResources().getString(R.string.please_do_online_app_behavior_msg), new OkDialog.OnOkListener() {
                    @Override
                    public void onOkClicked() {
                    }
                });
            }
        } else if (v == cancelButton) {
            dialog.dismiss();
            listener.onCancel();
        } else if (v == ipTestView) {
            try {
                // The network test print runs on a new thread; alerts from it are pushed back with
                // runOnUiThread.
                Thread th = new Thread(() -> {
                    printToConnectedPrinters();
                });
                th.start();
            } catch (Exception e) {
                AppController.hideProgress();
            }
        } else if (v == localIpTestView) {
            if (localIpEdit.getText().equals("")) {
                return;
            }
            // The local IP text is passed to login only while a network is active; otherwise a
            // no-internet dialog is shown.
            if (isNetworkAvailable()) {
                login(localIpEdit.getText() + "");
            } else {
                OkDialog.getInstance().show(activity3, activity3.getResources().getString(R.string.noInternet), new OkDialog.OnOkListener() {
                    @Override
                    public void onOkClicked() {
                    }
                });
            }
        } else if (v == bleTestView) {
            try {
                // Loads the paired device list and hands it to discoverBluetoothPrinters for a
                // test print.
                new BluetoothDeviceList(paired -> {
                    discoverBluetoothPrinters(paired);
                });
            } catch (Exception e) {
                AppController.hideProgress();
            }
        }
    }

    /**
     * True when the system reports an active network; this does not check that any server is
     * reachable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity3.getSystemService(activity3.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }
}
