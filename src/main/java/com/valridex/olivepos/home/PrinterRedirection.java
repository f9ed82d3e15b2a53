/*
 * Lists, for one workstation, its physical printer names next to its log printers so each entry
 * can be redirected. onCreate reads the workstation number from the "w_no" extra (default -1) and
 * the definitions from the session. setupViews then sets up the recycler and the header and calls
 * setupRedirectList, which builds the rows. Rows pair items by position: the i-th printer name
 * goes with the i-th log printer, after blank log printers are removed and the shorter list is
 * padded. Tapping a row whose log printer has an empty description shows a toast.
 */
package com.valridex.olivepos.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.home.adapters.PrinterListAdapter;
import com.valridex.olivepos.payment.adapters.PrinterLogEntry;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_SD_LOGPRINTER;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;

import java.util.ArrayList;
import java.util.List;

public class PrinterRedirection extends ApiActivity {

    RecyclerView itemsRecycler;
    TextView workNoText, cancelButton;
    /**
     * -1 is the default when the "w_no" extra is absent; setupViews treats it as no workstation.
     */
    int workNo;
    PrinterListAdapter adapter;
    DefinitionsModal definitions;
    List<String> printerNames;
    List<POJO_SD_LOGPRINTER> printerLogs;
    List<PrinterLogEntry> redirectItems;


    private void setupViews() {
        itemsRecycler = findViewById(R.id.logicalView);
        itemsRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        itemsRecycler.setLayoutManager(layoutManager);

        cancelButton = findViewById(R.id.action_cancel);
        setTouchable(cancelButton);
        workNoText = findViewById(R.id.workNo);

        // A workstation number of 4 shows as "W#:4", while -1 closes the screen.
        if(workNo != -1)
            workNoText.setText("W#:"+ workNo);
        else
            finish();

        setupRedirectList();
    }

    /**
     * Builds redirectItems from the definitions held in the session; with no definitions the
     * screen closes.
     */
    private void setupRedirectList() {
        if(definitions == null)
            finish();
        else {
            printerLogs = definitions.getLogPrinter();
            List<POJO_SD_WORKSTATIONS> workstationList = definitions.getWorkstation();
            printerNames = new ArrayList<>();

            // Every workstation whose number matches adds its non-null, non-empty names in order
            // from phy1 to phy30. For example, phy1 "A", phy2 "" and phy3 "B" give ["A", "B"], and
            // several matching workstations append their names in list order.
            for(int i = 0; i < workstationList.size(); i++){
                if(workstationList.get(i).getWorkstationNb() == workNo) {
                    if(workstationList.get(i).getPhy1() != null && !workstationList.get(i).getPhy1().equals(""))
                        printerNames.add(workstationList.get(i).getPhy1());
                    if(workstationList.get(i).getPhy2() != null && !workstationList.get(i).getPhy2().equals(""))
                        printerNames.add(workstationList.get(i).getPhy2());
                    if(workstationList.get(i).getPhy3() != null && !workstationList.get(i).getPhy3().equals(""))
                        printerNames.add(workstationList.get(i).getPhy3());
                    if(workstationList.get(i).getPhy4() != null && !workstationList.get(i).getPhy4().equals(""))
                        printerNames.add(workstationList.get(i).getPhy4());
                    if(workstationList.get(i).getPhy5() != null && !workstationList.get(i).getPhy5().equals(""))
                        printerNames.add(workstationList.get(i).getPhy5());
                    if(workstationList.get(i).getPhy6() != null && !workstationList.get(i).getPhy6().equals(""))
                        printerNames.add(workstationList.get(i).getPhy6());
                    if(workstationList.get(i).getPhy7() != null && !workstationList.get(i).getPhy7().equals(""))
                        printerNames.add(workstationList.get(i).getPhy7());
                    if(workstationList.get(i).getPhy8() != null && !workstationList.get(i).getPhy8().equals(""))
                        printerNames.add(workstationList.get(i).getPhy8());
                    if(workstationList.get(i).getPhy9() != null && !workstationList.get(i).getPhy9().equals(""))
                        printerNames.add(workstationList.get(i).getPhy9());
                    if(workstationList.get(i).getPhy10() != null && !workstationList.get(i).getPhy10().equals(""))
                        printerNames.add(workstationList.get(i).getPhy10());
                    if(workstationList.get(i).getPhy11() != null && !workstationList.get(i).getPhy11().equals(""))
                        printerNames.add(workstationList.get(i).getPhy11());
                    if(workstationList.get(i).getPhy12() != null && !workstationList.get(i).getPhy12().equals(""))
                        printerNames.add(workstationList.get(i).getPhy12());
                    if(workstationList.get(i).getPhy13() != null && !workstationList.get(i).getPhy13().equals(""))
                        printerNames.add(workstationList.get(i).getPhy13());
                    if(workstationList.get(i).getPhy14() != null && !workstationList.get(i).getPhy14().equals(""))
                        printerNames.add(workstationList.get(i).getPhy14());
                    if(workstationList.get(i).getPhy15() != null && !workstationList.get(i).getPhy15().equals(""))
                        printerNames.add(workstationList.get(i).getPhy15());
                    if(workstationList.get(i).getPhy16() != null && !workstationList.get(i).getPhy16().equals(""))
                        printerNames.add(workstationList.get(i).getPhy16());
                    if(workstationList.get(i).getPhy17() != null && !workstationList.get(i).getPhy17().equals(""))
                        printerNames.add(workstationList.get(i).getPhy17());
                    if(workstationList.get(i).getPhy18() != null && !workstationList.get(i).getPhy18().equals(""))
                        printerNames.add(workstationList.get(i).getPhy18());
                    if(workstationList.get(i).getPhy19() != null && !workstationList.get(i).getPhy19().equals(""))
                        printerNames.add(workstationList.get(i).getPhy19());
                    if(workstationList.get(i).getPhy20() != null && !workstationList.get(i).getPhy20().equals(""))
                        printerNames.add(workstationList.get(i).getPhy20());
                    if(workstationList.get(i).getPhy21() != null && !workstationList.get(i).getPhy21().equals(""))
                        printerNames.add(workstationList.get(i).getPhy21());
                    if(workstationList.get(i).getPhy22() != null && !workstationList.get(i).getPhy22().equals(""))
                        printerNames.add(workstationList.get(i).getPhy22());
                    if(workstationList.get(i).getPhy23() != null && !workstationList.get(i).getPhy23().equals(""))
                        printerNames.add(workstationList.get(i).getPhy23());
                    if(workstationList.get(i).getPhy24() != null && !workstationList.get(i).getPhy24().equals(""))
                        printerNames.add(workstationList.get(i).getPhy24());
                    if(workstationList.get(i).getPhy25() != null && !workstationList.get(i).getPhy25().equals(""))
                        printerNames.add(workstationList.get(i).getPhy25());
                    if(workstationList.get(i).getPhy26() != null && !workstationList.get(i).getPhy26().equals(""))
                        printerNames.add(workstationList.get(i).getPhy26());
                    if(workstationList.get(i).getPhy27() != null && !workstationList.get(i).getPhy27().equals(""))
                        printerNames.add(workstationList.get(i).getPhy27());
                    if(workstationList.get(i).getPhy28() != null && !workstationList.get(i).getPhy28().equals(""))
                        printerNames.add(workstationList.get(i).getPhy28());
                    if(workstationList.get(i).getPhy29() != null && !workstationList.get(i).getPhy29().equals(""))
                        printerNames.add(workstationList.get(i).getPhy29());
                    if(workstationList.get(i).getPhy30() != null && !workstationList.get(i).getPhy30().equals(""))
                        printerNames.add(workstationList.get(i).getPhy30());
                }
            }

            // Drops log printers whose description is empty or the text "null". Decrementing i
            // rechecks the slot the removal shifted into: in [x, "", ""], removing index 1 sets i
            // to 0, the loop moves it back to 1, and the former index 2 is checked there.
            for(int i = 0; i < printerLogs.size(); i++){
                if(printerLogs.get(i).getLogDescription().equals("null") || printerLogs.get(i).getLogDescription().equals("")){
                    printerLogs.remove(i);
                    i--;
                }
            }


            // Padding gives both lists the same length so get(i) below stays in range. For
            // example, 3 names and 1 log printer gives 2 blank log printers; 2 names and 4 log
            // printers gives 2 empty names. When no log printer remains, every name gets a blank one.
            if(printerNames.size() != printerLogs.size()){
                if((printerNames.size() > printerLogs.size())){
                    int diff = printerNames.size() - printerLogs.size();
                    for(int i = 0; i < diff; i++){
                        // Padding entries have zero ids and an empty description, which is what
                        // the row click handler below looks for.
                        printerLogs.add(new POJO_SD_LOGPRINTER(0, 0, 0, ""));
                    }
                }else{
                    int diff = printerLogs.size() - printerNames.size();
                    for(int i = 0; i < diff; i++){
                        printerNames.add("");
                    }
                }
            }

            redirectItems = new ArrayList<>();
            for(int i = 0; i < printerNames.size(); i ++) {
                // Every row has the same "Redirect To..." text and an empty third value; only the
                // name and the log printer differ between rows.
                redirectItems.add(new PrinterLogEntry(printerNames.get(i), "Redirect To...", "", printerLogs.get(i)));
            }

            // Only rows paired with a blank log printer react to a tap here; taps on other rows do
            // nothing in this handler.
            adapter = new PrinterListAdapter(PrinterRedirection.this, redirectItems, (holder, position) -> {
                    if(redirectItems.get(position).getPrinter().getLogDescription().equals("")) {
                        Toast.makeText(PrinterRedirection.this, getResources().getString(R.string.blank_printer_msg), Toast.LENGTH_SHORT).show();
                    }
            });

            itemsRecycler.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == cancelButton)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_redirection);
        workNo = getIntent().getIntExtra("w_no", -1);
        // May be null; setupRedirectList then closes the screen instead of building rows.
        definitions = AppSession.getInstance().getDefinitions();
        setupViews();
    }
}
