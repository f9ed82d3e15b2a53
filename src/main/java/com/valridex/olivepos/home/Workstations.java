/*
 * Lets the user edit which physical printers a workstation uses and save the result to the server.
 * onCreate takes the cached definitions, sorts the workstations by number, and copies the physical
 * printers with a trailing "NULL" entry whose id is -1. It then binds the views from the cache and
 * asks the server for a fresh workstation list. bindWorkstationList picks the workstation whose
 * number matches workstationNbr. showSelectedWorkstation fills the four check and fastfood labels,
 * and bindPrinterRows builds thirty physical slot rows. Choices made in PrinterPickerDialog write
 * printer ids into selectedWorkstation or phyPrinters. Save and default first ask, through
 * WorkstationOptionsDialog, whether to apply to this workstation only or to all, and then post to
 * the server.
 */
package com.valridex.olivepos.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.home.adapters.PaymentLogAdapter;
import com.valridex.olivepos.home.adapters.WorkstationAdapter;
import com.valridex.olivepos.payment.adapters.PrinterLogEntry;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.PHY_POJO;
import com.valridex.olivepos.wrappers.POJO_SD_LOGPRINTER;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Workstations extends ApiActivity {

    /**
     * logicalView lists the thirty physical slots. workstationsView lists the workstations.
     */
    RecyclerView logicalView, workstationsView;
    TextView cancelButton, saveButton, defaultButton, workNoText, check1Text, check2Text,
            fastfood1Text, fastfood2Text;
    WorkstationAdapter workstationAdapter;
    PaymentLogAdapter printerAdapter;
    SignInService signInService;
    DefinitionsModal definitions;
    /**
     * Number of the workstation being edited. It starts as the active user's number, and each
     * workstation shown replaces it. The "only" choice in save and default sends this number.
     */
    int workstationNbr;
    List<POJO_SD_WORKSTATIONS> workstations;
    /**
     * Copy of the cached physical printers with a "NULL" entry (id -1) appended last, so the
     * picker also offers "no printer". Picker indexes run from 0 to size-1 over this list.
     */
    List<Physical_PRINTERS> printers;
    /**
     * Points at an element of workstations, not a copy. The set*Printer methods therefore change
     * the object that saveWorkstation later stores in definitions.
     */
    POJO_SD_WORKSTATIONS selectedWorkstation;
    /**
     * One entry per slot, 0 to 29, for phy1 to phy30. Each entry pairs a printer id with the
     * printer's description. saveWorkstation sends entry i as "phy" + (i + 1).
     */
    List<PHY_POJO> phyPrinters;
    /**
     * bindPrinterRows pads this list with blank entries until it has at least one entry per slot.
     */
    List<POJO_SD_LOGPRINTER> logPrinters;
    /**
     * Rows shown in logicalView, one per slot. updatePhyPrinter changes their messages in place
     * and then refreshes the adapter.
     */
    List<PrinterLogEntry> printerLogEntries;

    /**
     * Returns the description of the printer with this id. "-1" gives "NULL" without a search.
     * Otherwise a linear scan compares the id with "" + getId(), and the last match wins. An id
     * with no match gives "". For example, "" or "null" (from "" + a null field) gives "".
     * printerId must not be null, because equals is called on it.
     */
    private String printerNameFor(String printerId) {
        String result = "";
        if (printerId.equals("-1")) {
            result = "NULL";
        } else {
            for (int i = 0; i < printers.size(); i++) {
                // The comparison is on text, so "7" matches printer id 7 but "07" does not.
                if (printerId.equals("" + printers.get(i).getId())) {
                    result = printers.get(i).getDescription();
                }
            }
        }
        return result;
    }

    /**
     * Fetches the customer's workstations. On status OK it replaces workstations, stores the list
     * in definitions and saves it asynchronously. When close is false (the refresh from onCreate),
     * it rebinds the list. When close is true (after a successful save), it shows the saved
     * message and finishes.
     */
    private void reloadWorkstations(final boolean close) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("omega_customerid", signInService.getAddress());
            new AsyncRestClient(this, AppConstants.getWorkstationPath, requestParams, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject jSONObject, Header[] headerArr) {
                    try {
                        // Any status other than "OK" leaves workstations and the screen unchanged.
                        // The progress indicator is still hidden below.
                        if (jSONObject.getJSONObject("meta").getString("status").equals("OK")) {
                            Gson gson = new GsonBuilder().create();
                            JSONArray jSONArray = jSONObject.getJSONArray("response");
                            // The server array becomes a fixed-size list backed by the array. It
                            // replaces the list sorted in onCreate and is not sorted here, so the
                            // rows follow the order the server sent.
                            workstations = Arrays.asList((POJO_SD_WORKSTATIONS[]) gson.fromJson("" + jSONArray,
                                    POJO_SD_WORKSTATIONS[].class));
                            definitions.setWorkstation(workstations);
                            AppController.getInstance().saveDefinitionAsync(definitions);
                            // This rebind selects the workstation again by workstationNbr. A
                            // selection made before the response arrived is kept if that number is
                            // still in the new list.
                            if (!close) {
                                bindWorkstationList();
                            }
                        }
                    } catch (JSONException e) {
                        // After a parse failure, execution continues. The progress indicator is
                        // hidden, and when close is true the saved message still appears and the
                        // activity finishes.
                        e.printStackTrace();
                    }
                    AppController.hideProgress();
                    if (close) {
                        Toast.makeText(Workstations.this,
                                Workstations.this.getResources().getString(R.string.success_saved_msg), Toast.LENGTH_SHORT).show();
                        Workstations.this.finish();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    AppController.showAlert(Workstations.this.getString(R.string.omega_soft), "error occurred", Workstations.this);
                }
            });
            return;
        }
        // Offline, the OK action is empty, so the activity stays open with the data it already
        // had.
        OkDialog.getInstance().show(this, getString(R.string.noInternet), () -> {
        });
    }

    /**
     * Must run after onCreate has set workstations, printers and definitions, because it ends by
     * binding the workstation list. bindWorkstationList also needs the label views found here.
     */
    private void initViews() {
        logicalView = findViewById(R.id.logicalView);
        logicalView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        logicalView.setLayoutManager(layoutManager);

        workstationsView = findViewById(R.id.workstationsview);
        workstationsView.setHasFixedSize(true);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        workstationsView.setLayoutManager(layoutManager2);

        cancelButton = findViewById(R.id.action_cancel);
        setTouchable(cancelButton);
        saveButton = findViewById(R.id.action_save);
        setTouchable(saveButton);
        defaultButton = findViewById(R.id.action_default);
        setTouchable(defaultButton);
        workNoText = findViewById(R.id.workNo);
        check1Text = findViewById(R.id.check1);
        check2Text = findViewById(R.id.check2);
        fastfood1Text = findViewById(R.id.fastfood1);
        fastfood2Text = findViewById(R.id.fastfood2);
        // Each of the four labels opens the printer picker for its own field when tapped.
        setTouchable(check1Text);
        setTouchable(check2Text);
        setTouchable(fastfood1Text);
        setTouchable(fastfood2Text);
        bindWorkstationList();
    }

    /**
     * index is the slot (0 to 29) and prIndex is the picker row. The slot's row message and its
     * phyPrinters entry are both replaced, so the next save sends the new id. Example: with
     * printers [A id 4, B id 9, NULL id -1], prIndex 1 sets the slot to ("9", "B") and prIndex 2
     * sets it to ("-1", "NULL").
     */
    private void updatePhyPrinter(int index, int prIndex) {
        String printerName, printerId;
        // An index equal to printers.size() also maps to id "-1" and "NULL". Picking the appended
        // NULL row takes the else branch and gives the same pair.
        if (prIndex == printers.size()) {
            printerName = "NULL";
            printerId = "-1";
            printerLogEntries.get(index).setMessage(printerName);
            phyPrinters.set(index, new PHY_POJO(printerId, printerName));
        } else {
            printerName = "" + printers.get(prIndex).getDescription();
            printerId = "" + printers.get(prIndex).getId();
            printerLogEntries.get(index).setMessage(printerName);
            phyPrinters.set(index, new PHY_POJO(printerId, printerName));
        }
        // A full refresh is needed because the entry was changed in place rather than replaced in
        // the adapter's list.
        printerAdapter.notifyDataSetChanged();
    }

    /**
     * The check1 label is stored in the WCheck field. check2 is stored in Lpt1, fastfood1 in
     * CheckDelivery and fastfood2 in CheckDelivery2. saveWorkstation sends these four fields under
     * the same four names.
     */
    private void setCheck1Printer(int prIndex) {
        String printerId;
        if (prIndex == printers.size()) {
            printerId = "-1";
            selectedWorkstation.setWCheck(printerId);
        } else {
            printerId = "" + printers.get(prIndex).getId();
            selectedWorkstation.setWCheck(printerId);
        }
        // The label is rebuilt from the stored id rather than from the picked row, so it shows
        // what will be sent on save.
        String printerName = printerNameFor(selectedWorkstation.getWCheck());
        check1Text.setText(String.valueOf(printerName));
    }

    /**
     * Same mapping as setCheck1Printer, but for the check2 label and the Lpt1 field.
     */
    private void setCheck2Printer(int prIndex) {
        String printerId;
        if (prIndex == printers.size()) {
            printerId = "-1";
            selectedWorkstation.setLpt1(printerId);
        } else {
            printerId = "" + printers.get(prIndex).getId();
            selectedWorkstation.setLpt1(printerId);
        }
        String printerName = printerNameFor(selectedWorkstation.getLpt1());
        check2Text.setText(String.valueOf(printerName));
    }

    /**
     * Same mapping as setCheck1Printer, but for the fastfood1 label and the CheckDelivery field.
     */
    private void setFastfood1Printer(int prIndex) {
        String printerId;
        if (prIndex == printers.size()) {
            printerId = "-1";
            selectedWorkstation.setCheckDelivery(printerId);
        } else {
            printerId = "" + printers.get(prIndex).getId();
            selectedWorkstation.setCheckDelivery(printerId);
        }
        String printerName = printerNameFor(selectedWorkstation.getCheckDelivery());
        fastfood1Text.setText(String.valueOf(printerName));
    }

    /**
     * Same mapping as setCheck1Printer, but for the fastfood2 label and the CheckDelivery2 field.
     */
    private void setFastfood2Printer(int prIndex) {
        String printerId;
        if (prIndex == printers.size()) {
            printerId = "-1";
            selectedWorkstation.setCheckDelivery2(printerId);
        } else {
            printerId = "" + printers.get(prIndex).getId();
            selectedWorkstation.setCheckDelivery2(printerId);
        }
        String printerName = printerNameFor(selectedWorkstation.getCheckDelivery2());
        fastfood2Text.setText(String.valueOf(printerName));
    }

    /**
     * position indexes the same workstations list the adapter was built from. Showing the
     * workstation also resets workstationNbr and rebuilds its slot rows.
     */
    private void onWorkstationSelected(RecyclerView.ViewHolder viewHolder, int position) {
        selectedWorkstation = workstations.get(position);
        showSelectedWorkstation();
    }

    /**
     * The title names the slot's current printer. The lambda captures index, so the result goes to
     * the same slot that was tapped.
     */
    private void showPrinterPicker(final int index) {
        PrinterPickerDialog.getInstance().show(this, printers, this.getResources().getString(
                R.string.change_printer_description, phyPrinters.get(index).getDescription()),
                prIndex -> updatePhyPrinter(index, prIndex));
    }

    /**
     * Posts the customer and a workstation number to the back-to-default endpoint. On status OK it
     * shows the saved message and finishes. Any other status, or a parse failure, leaves the
     * screen open with no message.
     */
    private void saveDefaultWorkstation(int workstation) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("omega_customerid", signInService.getAddress());
            // 0 is sent as an empty workstation_nbr. The "all" choice passes 0, and the "only"
            // choice passes workstationNbr.
            requestParams.put("workstation_nbr", workstation != 0 ? "" + workstation : "");
            new AsyncRestClient(this, AppConstants.setBackToDefaultPath, requestParams, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject jSONObject, Header[] headerArr) {
                    // The progress indicator is hidden before parsing, so it clears on every
                    // successful response whatever the status.
                    AppController.hideProgress();
                    try {
                        if (jSONObject.getJSONObject("meta").getString("status").equals("OK")) {
                            Toast.makeText(Workstations.this,
                                    Workstations.this.getResources().getString(R.string.success_saved_msg), Toast.LENGTH_SHORT).show();
                            Workstations.this.finish();
                        }
                    } catch (JSONException jSONException) {
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    AppController.showAlert(Workstations.this.getString(R.string.omega_soft), "error occurred", Workstations.this);
                }
            });
            return;
        }
        OkDialog.getInstance().show(this, getString(R.string.noInternet), () -> {
        });
    }

    /**
     * Posts the slot ids and the four check and fastfood ids for the current selection. On status
     * OK it caches the definitions and calls reloadWorkstations(true), which refreshes the list
     * from the server and then closes the screen. ws follows the same 0-means-empty rule as
     * saveDefaultWorkstation.
     */
    private void saveWorkstation(final int ws) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("omega_customerid", signInService.getAddress());
            requestParams.put("workstation_nbr", ws != 0 ? "" + ws : "");
            // Sends keys phy1 to phyN, where N is phyPrinters.size(). That is thirty once
            // bindPrinterRows has built the slots.
            for (int i = 0; i < phyPrinters.size(); i++) {
                requestParams.put("phy" + (i + 1), phyPrinters.get(i).getPhyId());
            }
            requestParams.put("check1", selectedWorkstation.getWCheck());
            requestParams.put("check2", selectedWorkstation.getLpt1());
            requestParams.put("fastfood1", selectedWorkstation.getCheckDelivery());
            requestParams.put("fastfood2", selectedWorkstation.getCheckDelivery2());
            new AsyncRestClient(this, AppConstants.saveWorkstationPath, requestParams, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject jSONObject, Header[] headerArr) {
                    try {
                        if (jSONObject.getJSONObject("meta").getString("status").equals("OK")) {
                            // workstations holds the selectedWorkstation object itself, so the
                            // check and fastfood edits are cached here. Slot edits live only in
                            // phyPrinters until the reload brings back the server's copy.
                            definitions.setWorkstation(workstations);
                            AppController.getInstance().saveDefinitionAsync(definitions);
                            AppController.hideProgress();
                            reloadWorkstations(true);
                        } else {
                            AppController.hideProgress();
                            AppController.showAlert(Workstations.this.getString(R.string.omega_soft), "error occurred", Workstations.this);
                        }
                    } catch (JSONException jSONException) {
                        // After a parse failure, only the progress indicator is cleared. No alert
                        // appears and the screen stays open.
                        AppController.hideProgress();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    AppController.showAlert(Workstations.this.getString(R.string.omega_soft), "error occurred", Workstations.this);
                }
            });
            return;
        }
        OkDialog.getInstance().show(this, getString(R.string.noInternet), () -> {
        });
    }

    /**
     * Finds the workstation whose number equals workstationNbr, rebuilds the list adapter,
     * highlights the match and scrolls to it. If several match, each one is shown in turn and the
     * last one wins. If none match, selItem stays -1 and selectedWorkstation keeps its earlier
     * value.
     */
    private void bindWorkstationList() {
        int selItem = -1;
        for (int i = 0; i < workstations.size(); i++) {
            if (workstations.get(i).getWorkstationNb() == workstationNbr) {
                selectedWorkstation = workstations.get(i);
                // showSelectedWorkstation already rebuilds the slot rows. They are built again at
                // the end of this method from the same selection.
                showSelectedWorkstation();
                selItem = i;
            }
        }
        workstationAdapter = new WorkstationAdapter(this, workstations,
                (viewHolder, position) -> onWorkstationSelected(viewHolder, position));
        workstationsView.setAdapter(workstationAdapter);
        // With no match, -1 is passed through to the adapter as the selected position.
        workstationAdapter.selectPosition(selItem);

        // Scroll so the selected workstation is visible
        if (selItem < 3) {
            workstationsView.scrollToPosition(0);
        } else {
            // Three rows are left above the selection when possible. Example: selItem 7 scrolls to
            // row 4. selItem 2 takes the branch above and scrolls to row 0.
            workstationsView.scrollToPosition(selItem - 3);
        }
        bindPrinterRows();
    }

    /**
     * Builds the thirty slot rows for selectedWorkstation from getPhy1 to getPhy30, and then
     * builds a new adapter for logicalView. Each row's action opens the printer picker for that
     * slot.
     */
    private void bindPrinterRows() {
        if (definitions == null) {
            finish();
        } else {
            // Update Physical printers
            phyPrinters = new ArrayList<>();
            // phyPrinters is a new list on each call, so slots from the previously shown
            // workstation never remain.
            String printerName, printerId;

            // A null slot id becomes "" because printerNameFor calls equals on the id. "" matches
            // no printer, so the name shown is "".
            printerId = selectedWorkstation.getPhy1() != null ? selectedWorkstation.getPhy1() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy2() != null ? selectedWorkstation.getPhy2() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy3() != null ? selectedWorkstation.getPhy3() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy4() != null ? selectedWorkstation.getPhy4() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy5() != null ? selectedWorkstation.getPhy5() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy6() != null ? selectedWorkstation.getPhy6() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy7() != null ? selectedWorkstation.getPhy7() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy8() != null ? selectedWorkstation.getPhy8() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy9() != null ? selectedWorkstation.getPhy9() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy10() != null ? selectedWorkstation.getPhy10() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy11() != null ? selectedWorkstation.getPhy11() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy12() != null ? selectedWorkstation.getPhy12() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy13() != null ? selectedWorkstation.getPhy13() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy14() != null ? selectedWorkstation.getPhy14() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy15() != null ? selectedWorkstation.getPhy15() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy16() != null ? selectedWorkstation.getPhy16() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy17() != null ? selectedWorkstation.getPhy17() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy18() != null ? selectedWorkstation.getPhy18() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy19() != null ? selectedWorkstation.getPhy19() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy20() != null ? selectedWorkstation.getPhy20() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy21() != null ? selectedWorkstation.getPhy21() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy22() != null ? selectedWorkstation.getPhy22() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy23() != null ? selectedWorkstation.getPhy23() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy24() != null ? selectedWorkstation.getPhy24() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy25() != null ? selectedWorkstation.getPhy25() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy26() != null ? selectedWorkstation.getPhy26() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy27() != null ? selectedWorkstation.getPhy27() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy28() != null ? selectedWorkstation.getPhy28() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy29() != null ? selectedWorkstation.getPhy29() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));

            printerId = selectedWorkstation.getPhy30() != null ? selectedWorkstation.getPhy30() : "";
            printerName = printerNameFor(printerId);
            phyPrinters.add(new PHY_POJO(printerId, printerName));
        }

        // Update adapter
        printerLogEntries = new ArrayList<>();
        // Row i takes its title from slot i's printer description. It is paired with logPrinters
        // entry i.
        for (int i = 0; i < phyPrinters.size(); i++) {
            // Pads logPrinters so that entry i exists for each slot. Example: with 5 entries, 25
            // blank POJO_SD_LOGPRINTER(0, 0, 0, "") entries are appended for slots 5 to 29.
            if (i > logPrinters.size() - 1) {
                logPrinters.add(new POJO_SD_LOGPRINTER(0, 0, 0, ""));
            }
            printerLogEntries.add(new PrinterLogEntry(
                    phyPrinters.get(i).getDescription(),
                    "Redirect To...",
                    "",
                    logPrinters.get(i)
            ));
        }
        // The adapter position is the slot index, and showPrinterPicker passes it on to
        // updatePhyPrinter.
        printerAdapter = new PaymentLogAdapter(this, printerLogEntries, new PaymentLogAdapter.OnItemActionListener() {
            @Override
            public void onAction(RecyclerView.ViewHolder v, int position) {
                showPrinterPicker(position);
            }
        });
        logicalView.setAdapter(printerAdapter);
    }

    /**
     * Updating workstationNbr here makes later saves and rebinds target this workstation. The slot
     * getters are prefixed with "", so a null id becomes "null" and shows as an empty name.
     */
    private void showSelectedWorkstation() {
        workstationNbr = selectedWorkstation.getWorkstationNb();
        // The label shows getWorkstationId(), a different getter from the getWorkstationNb() value
        // that is matched and saved.
        workNoText.setText("W#:" + selectedWorkstation.getWorkstationId());
        fastfood1Text.setText(String.valueOf(printerNameFor("" + selectedWorkstation.getCheckDelivery())));
        fastfood2Text.setText(String.valueOf(printerNameFor("" + selectedWorkstation.getCheckDelivery2())));
        check1Text.setText(String.valueOf(printerNameFor("" + selectedWorkstation.getWCheck())));
        check2Text.setText(String.valueOf(printerNameFor("" + selectedWorkstation.getLpt1())));
        // The slot rows are rebuilt here so they always belong to the workstation just shown.
        bindPrinterRows();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each label opens the shared picker with a title that names its current printer. The
        // callback writes the picked id into that label's field of selectedWorkstation and
        // refreshes the label.
        if (v == check1Text) {
            String printerName = printerNameFor("" + selectedWorkstation.getWCheck());
            PrinterPickerDialog.getInstance().show(this, printers,
                    this.getResources().getString(R.string.change_printer_description, printerName),
                    prIndex -> setCheck1Printer(prIndex) );

        }
        if (v == check2Text) {
            String printerName = printerNameFor("" + selectedWorkstation.getLpt1());
            PrinterPickerDialog.getInstance().show(this, printers,
                    this.getResources().getString(R.string.change_printer_description, printerName),
                    prIndex -> setCheck2Printer(prIndex) );
        }
        if (v == fastfood1Text) {
            String printerName = printerNameFor("" + selectedWorkstation.getCheckDelivery());
            PrinterPickerDialog.getInstance().show(this, printers,
                    this.getResources().getString(R.string.change_printer_description, printerName),
                    prIndex -> setFastfood1Printer(prIndex));
        }
        if (v == fastfood2Text) {
            String printerName = printerNameFor("" + selectedWorkstation.getCheckDelivery2());
            PrinterPickerDialog.getInstance().show(this, printers,
                    this.getResources().getString(R.string.change_printer_description, printerName),
                    prIndex -> setFastfood2Printer(prIndex) );
        }
        // Cancel finishes without posting. Picks already made for the four labels stay on the
        // selectedWorkstation object held in workstations.
        if (v == cancelButton) {
            finish();
        }
        // "Only" resets just the workstation being edited. "All" passes 0, which is sent as an
        // empty workstation_nbr.
        if (v == defaultButton) {
            WorkstationOptionsDialog.getInstance().show(this, new WorkstationOptionsDialog.OptionsListener() {
                @Override
                public void onOnlyChosen() {
                    saveDefaultWorkstation(workstationNbr);
                }

                @Override
                public void onAllChosen() {
                    saveDefaultWorkstation(0);
                }
            });
        }
        // Same only-or-all choice as default. Here it posts the current slot and label assignments
        // through saveWorkstation.
        if (v == saveButton) {
            WorkstationOptionsDialog.getInstance().show(this, new WorkstationOptionsDialog.OptionsListener() {
                @Override
                public void onOnlyChosen() {
                    saveWorkstation(workstationNbr);
                }

                @Override
                public void onAllChosen() {
                    saveWorkstation(0);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workstations);
        // The active user's workstation is the one selected first.
        workstationNbr = AppController.getInstance().loadActiveUser().getWorkstationNumber();
        signInService = AppController.getInstance().loadLoginData();
        definitions = AppSession.getInstance().getDefinitions();
        workstations = definitions.getWorkstation();
        // New ArrayList builds a separate list, so appending the "NULL" entry does not add it to
        // the cached definitions' own printer list.
        printers = new ArrayList<>(definitions.getPhysicalPrinters());
        printers.add(new Physical_PRINTERS(Integer.valueOf(-1), "NULL"));
        logPrinters = definitions.getLogPrinter();

        // Sorts in place, ascending by workstation number, so the first bind lists workstations in
        // number order.
        Collections.sort(workstations, (obj1, obj2) -> Integer.valueOf(obj1.getWorkstationNb())
                .compareTo(Integer.valueOf(obj2.getWorkstationNb())));
        // The first bind uses cached data, so the screen fills at once. The reload below then
        // rebinds with the server's list.
        initViews();
        reloadWorkstations(false);
    }
}
