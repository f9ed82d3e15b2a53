/*
 * Runs as a started background service that polls a stored print queue every 600 ms and prints the
 * job at its head on the physical printer whose id matches that job. Each timer tick reloads the
 * queue and the printer definitions, sets the polling flag and hands the head job to dispatchHead.
 * dispatchHead picks a print path from the printer's typeId and printerType values. Each path's
 * callbacks record per-item print status, may log a failed print for the signed-in employee, and
 * end in advanceQueue. advanceQueue removes the job on the main thread and restarts polling. The
 * flag stays set while a job is in flight, so ticks do nothing until resetPolling clears it.
 */
package com.valridex.olivepos.invoices;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.valridex.olivepos.invoices.printer.BluetoothDeviceList;
import com.valridex.olivepos.invoices.printer.ReceiptPrinter;
import com.valridex.olivepos.invoices.printing2.StarPrintJob;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.FailedPrintPojo;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.UpdateItemPrintedPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PrintService extends Service {
    private Timer pollTimer;
    private TimerTask pollTask;
    /**
     * Set by a tick that starts a dispatch and cleared only by resetPolling or by a tick that
     * finds nothing to print; ticks that see it set return at once.
     */
    boolean polling = false;
    /**
     * One connection object reused across jobs; it is created by the first startPrintJob call and
     * dropped by resetPrintJob once the queue has been emptied.
     */
    private com.valridex.olivepos.invoices.printer2.ReceiptPrinter printJob;
    Context context;
    DefinitionsModal definitions;
    /**
     * In-memory copy of the queue; index 0 is the job being printed, and the list is replaced on
     * every tick and in removePrintedJob.
     */
    List<PrintListPOJO> printList;
    /**
     * Printers from the loaded definitions; an empty list means no job is dispatched on that tick.
     */
    List<Physical_PRINTERS> printers;

    public PrintService(Context context) {
        // Falls back to the application context when given null.
        this.context = (context != null) ? context : AppController.getAppContext();
    }

    public PrintService() {
    }

    /**
     * The first call builds the printer with the head job's data and the listener below; later
     * calls load the head job into the existing object and print, connect, or switch printers.
     */
    private void startPrintJob(final String ipAddress, final boolean wide, final boolean disconnectAfterPrint){
        if(printList.size() > 0) {
            if (printJob == null)
                printJob = new com.valridex.olivepos.invoices.printer2.ReceiptPrinter(ipAddress, printList.get(0).getPrintData(), printList.get(0).isSent(), wide, disconnectAfterPrint, new com.valridex.olivepos.invoices.printer2.ReceiptPrinter.PrintListener() {
                    @Override
                    public void onFailure(String message, String message1) {
                        // Prepares a looper on the callback thread if it has none, so the Toast
                        // below can be created there.
                        if (Looper.myLooper() == null)
                            Looper.prepare();
                        Log.e("Print service", "onFailure:" + message + ":- "+ message1);
                        Log.e("Print service", "onFailure:\nID is:- "+ ipAddress + "\nprintDetails:- "+(printList.isEmpty() ? "":printList.get(0).toString()));
                        // The copies counter serves as a failure count for the current job.
                        printJob.setCopies(printJob.getCopies()+1);
                        // A "Print failed" message always retries: polling restarts and the head
                        // job stays queued for the next tick. Any other message retries until the
                        // count passes 5. Example: failures 1 to 5 retry, and the sixth gives up,
                        // marks the items unprinted, logs the failure and advances.
                        if(message1.equalsIgnoreCase("Print failed") || printJob.getCopies()<=5){
                            resetPolling();
                        }else {
                            Toast.makeText(PrintService.this, message + "\nIP = " + ipAddress + "\n" + message1, Toast.LENGTH_LONG).show();
                            markItemsPrinted(printList.get(0), false);
                            recordFailedPrint();
                            printJob.setCopies(0);
                            advanceQueue();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        Log.e("Print service", "onSuccess():-\nID is:- "+ ipAddress + "\nprintDetails:- "+(printList.isEmpty() ? "":printList.get(0).toString()));
                        // Clears the failure count so the next job starts from zero.
                        printJob.setCopies(0);
                        markItemsPrinted(printList.get(0), true);
                        advanceQueue();
                    }
                });
            else {
                printJob.setItems(printList.get(0).getPrintData());
                printJob.setWide(wide);
                printJob.setCloseAfter(disconnectAfterPrint);
                printJob.setTrailer(printList.get(0).isSent());

                // On the same printer it prints at once when ready, otherwise it connects.
                if (printJob.getIp().equals(ipAddress) ) {
                    if (printJob.isPrinterReady())
                        printJob.print();
                    else
                        printJob.connect();
                } else {
                    // On a different printer it takes the new address and a zero failure count,
                    // and disconnects first if still connected; the disconnect callback then
                    // reconnects through continuePrintJob.
                    printJob.setIp(ipAddress);
                    printJob.setCopies(0);
                    if (printJob.isPrinterReady())
                        printJob.disconnect(() -> continuePrintJob());
                    else
                        printJob.connect();
                }
            }
        }
    }

    /**
     * Builds a new StarPrintJob for each job, with no retry: a single error shows a toast, marks
     * the items unprinted, logs the failure and advances the queue.
     */
    private void printToNetworkPrinter(final String ipAddress){
        if(printList.size() > 0) {
            Log.e("Print service", "called\nID is:- "+ ipAddress + "\nprintDetails:- "+printList.get(0).toString());
            new StarPrintJob(
                    context,
                    ipAddress,
                    printList.get(0).getPrintData(),
                    printList.get(0).isSent(),
                    new StarPrintJob.PrintCallback() {
                        @Override
                        public void onError(String message) {
                            if(Looper.myLooper() == null)
                                Looper.prepare();
                            Toast.makeText(PrintService.this, "IP = " + ipAddress +"\n"+ message, Toast.LENGTH_LONG).show();
                            Log.e("Print service", "onFailure:- "+ message);
                            Log.e("Print service", "onFailure:\nID is:- "+ ipAddress + "\nprintDetails:- "+(printList.isEmpty() ? "":printList.get(0).toString()));
                            markItemsPrinted(printList.get(0), false);
                            recordFailedPrint();
                            advanceQueue();
                        }

                        @Override
                        public void onSuccess() {

                            Log.e("Print service", "onSuccess():-\nID is:- "+ ipAddress + "\nprintDetails:- "+(printList.isEmpty() ? "":printList.get(0).toString()));
                            markItemsPrinted(printList.get(0), true);
                            advanceQueue();
                        }
                    });
        }
    }

    /**
     * Jobs without a positive timestamp or without items are not recorded. The job's timestamp is
     * matched against each order's invoice number.
     */
    private void markItemsPrinted(PrintListPOJO pojo, boolean success){
        if(pojo.getTimestamp() <= 0 || pojo.getPrintItems() == null)
            return;
        UpdateItemPrintedPojo pojoPrinted = AppController.getInstance().loadPrintedItems();
        UpdateItemPrintedPojo.OrderDetail foundedOrder = null;
        for(UpdateItemPrintedPojo.OrderDetail orderDetail:pojoPrinted.getOrderDetails()){
            if(orderDetail.getInvoiceNumber() == pojo.getTimestamp()){
                foundedOrder = orderDetail;
                break;
            }
        }

        if(foundedOrder != null){
            for (OrderItem item:pojo.getPrintItems()){
                UpdateItemPrintedPojo.OrderDetail.ItemDetail foundedItem = null;
                for (UpdateItemPrintedPojo.OrderDetail.ItemDetail itemDetail: foundedOrder.getItemDetails()){
                    // Every matching detail is updated, with no break. On success a status of 0
                    // stays 0 and any other value becomes -1; on failure it becomes 0.
                    if(itemDetail.getItemId() == item.getItemId()){
                        foundedItem = itemDetail;
                        if(success)
                            foundedItem.setPrintStatus((foundedItem.getPrintStatus() == 0) ? 0:-1);
                        else
                            foundedItem.setPrintStatus(0);
                    }
                }
                // Items with no stored detail are appended with -1 on success or 0 on failure.
                if(foundedItem == null)
                    foundedOrder.getItemDetails().add(new UpdateItemPrintedPojo.OrderDetail.ItemDetail(item.getItemId(), (success ? -1:0)));
            }
        }else{
            // No stored order for this job yet, so one is created holding all its items.
            List<UpdateItemPrintedPojo.OrderDetail.ItemDetail> itemDetailList = new ArrayList<>();
            for (OrderItem item:pojo.getPrintItems()){
                itemDetailList.add(new UpdateItemPrintedPojo.OrderDetail.ItemDetail(item.getItemId(), (success ? -1:0)));
            }
            pojoPrinted.getOrderDetails().add(new UpdateItemPrintedPojo.OrderDetail(pojo.getTimestamp(), itemDetailList));
        }
        AppController.getInstance().savePrintedItems(pojoPrinted);
    }

    /**
     * Used as the disconnect callback when switching printers, so the connect to the new address
     * starts only after the old link is closed.
     */
    private void continuePrintJob() {
        printJob.connect();
    }

    /**
     * Runs after the final disconnect of an emptied queue; clearing the object and the static
     * connected flag makes the next job build a fresh printer.
     */
    private void resetPrintJob() {
        printJob = null;
        com.valridex.olivepos.invoices.printer2.ReceiptPrinter.connected = false;
        resetPolling();
    }

    /**
     * Receives the device names found by BluetoothDeviceList. An empty list skips the head job,
     * and either callback result removes it, with no retry.
     */
    private void printMatchingFiles(String name, ArrayList<String> list)  {
        if (list.size() == 0) {
            advanceQueue();
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            // Device names are matched by substring, and the first match starts the print.
            if ( list.get(i).contains(name)) {
                String fileName = list.get(i);
                ReceiptPrinter receiptPrinter = new ReceiptPrinter(context,  "" + fileName, "", printList.get(0).getPrintData(), new ReceiptPrinter.PrintCallback() {
                    @Override
                    public void onError(String s) {
                        advanceQueue();
                    }

                    @Override
                    public void onComplete(String message) {
                        advanceQueue();
                    }
                });
                return;
            }
        }
        // No device matched, so this entry is skipped.
        advanceQueue();
    }

    private void advanceQueue(){
        // The screens add their jobs to the queue file on the main thread; the printed job is removed there too, so no
        // load-change-save of the queue runs into another.
        new Handler(Looper.getMainLooper()).post(this::removePrintedJob);
    }

    private void removePrintedJob(){
        // Reloads the queue from storage before removing the printed job, so the persisted list is
        // what gets advanced. savePrintList sorts by printer (keeping each printer's order), so a job
        // queued meanwhile may stand before it: the printed one is the first for its printer.
        String printed = (printList != null && printList.size() > 0) ? printList.get(0).getIpAddress() : null;
        // Removal reads printList's head, so recordFailedPrint must run before advanceQueue, as
        // both print callbacks do.
        printList = AppController.getInstance().loadPrintList();
        if(printList != null && printList.size() > 0) {
            int index = 0;
            // Finds the first stored entry for the same printer; when nothing was printed, the
            // index stays 0.
            while (printed != null && index < printList.size() && !printed.equals(printList.get(index).getIpAddress()))
                index++;
            // Falls back to index 0 when no entry for that printer remains. Example: the head job
            // was for "3" and the reloaded list is ["5","3","3"], so index 1 is removed.
            printList.remove(index < printList.size() ? index : 0);
            // An emptied queue sets the pending flag on the printed-items record.
            if(printList.isEmpty()){
                UpdateItemPrintedPojo pojoPrinted = AppController.getInstance().loadPrintedItems();
                pojoPrinted.setPending(true);
                AppController.getInstance().savePrintedItems(pojoPrinted);
            }
            // A failed save is tried once more before polling restarts.
            Boolean saveStatus = AppController.getInstance().savePrintList(printList);
            if (!saveStatus)
                AppController.getInstance().savePrintList(printList);
            else if (printList.isEmpty() && printJob != null && printJob.isPrinterReady()) {
                printJob.disconnect(() -> resetPrintJob());
                return;
            }
        }
        // Restarting clears the polling flag, so the next tick picks up the new head job.
        resetPolling();
    }

    private void dispatchHead(){
        if(printList.size() == 0)
            return;

        // The job's address field holds a printer id, which is compared below as a string with
        // each printer's id.
        String ipAddress = printList.get(0).getIpAddress();
        boolean found = false;
        boolean printCall = false;
        // Definitions are loaded from storage, falling back to the session copy if loading throws.
        if(definitions == null) {
            try {
                definitions = AppController.getInstance().loadDefinition();
            } catch (Exception e) {
                definitions = AppSession.getInstance().getDefinitions();
            }
        }

        // Without definitions or printers the job stays queued and is tried again on a later tick.
        if (definitions == null || printers == null) {
            resetPolling();
            return;
        }
        // Held here because the removal posted by advanceQueue may replace printList before the
        // marking below runs.
        PrintListPOJO itemPrinted = printList.get(0);
        for(int i = 0; i < printers.size(); i++)
            if(ipAddress.equals(printers.get(i).getId()+"")){
                // wide is true only for printerSeries 1.
                boolean wide = printers.get(i).getPrinterSeries() == 1;
                found = true;
                // For typeIds 1 to 3, printerType 1 and 2 take the same call; any other
                // printerType leaves printCall false. typeId 1 disconnects after each print, and
                // typeId 3 keeps the connection.
                if(printers.get(i).getTypeId() == 1) {
                    if(printers.get(i).getPrinterType() == 1){
                        printCall = true;
                        Log.e("Print service", "Call 1:"+ printList.size());
                        startPrintJob(printers.get(i).getPrinterIp(), wide, true);
                    }else if(printers.get(i).getPrinterType() == 2){
                        printCall = true;
                        Log.e("Print service", "Call 1:"+ printList.size());
                        startPrintJob(printers.get(i).getPrinterIp(), wide, true);
                    }
                } else if(printers.get(i).getTypeId() == 2){
                    if(printers.get(i).getPrinterType() == 1){
                        printCall = true;
                        printToNetworkPrinter(printers.get(i).getPrinterIp());
                    }else if(printers.get(i).getPrinterType() == 2){
                        printCall = true;
                        printToNetworkPrinter(printers.get(i).getPrinterIp());
                    }
                } else if(printers.get(i).getTypeId() == 3){
                    if(printers.get(i).getPrinterType() == 1){
                        printCall = true;
                        startPrintJob(printers.get(i).getPrinterIp(), wide, false);
                    }else if(printers.get(i).getPrinterType() == 2) {
                        printCall = true;
                        startPrintJob(printers.get(i).getPrinterIp(), wide, false);
                    }
                } else if(printers.get(i).getTypeId() == 4){
                    if(printers.get(i).getPrinterType() == 1){
                        printCall = true;
                        // typeId 4 with printerType 1 prints through a ReceiptPrinter given the
                        // printer's name and address; both callbacks advance the queue.
                        String fileName = printers.get(i).getPrinterName();
                        ReceiptPrinter receiptPrinter = new ReceiptPrinter(context, fileName, printers.get(i).getPrinterIp(), printList.get(0).getPrintData(), new ReceiptPrinter.PrintCallback() {
                            @Override
                            public void onError(String s) {
                                advanceQueue();
                            }

                            @Override
                            public void onComplete(String message) {
                                advanceQueue();
                            }
                        });
                    }if(printers.get(i).getPrinterType() == 2){
                        printCall = true;
                        String name = printers.get(i).getPrinterName();
                        // typeId 4 with printerType 2 looks up device names first and prints to
                        // the first name containing the printer's name.
                        BluetoothDeviceList receiptPrinter = new BluetoothDeviceList((list) -> {
                            printMatchingFiles(name, list);
                        });
                    }
                }
                // Only the first printer whose id matches is used.
                break;
            }
        // With no matching printer, or a printer type with no print path, the job is dropped
        // without printing.
        if(!found) {
            Log.e("Print service", "!IPFOUND Call:"+ printList.size());
            advanceQueue();
        }else if(!printCall) {
            Log.e("Print service", "!PRINTCALLCall:" + printList.size());
            advanceQueue();
        }
        // Items of a dropped job are still recorded as printed.
        if(!found || !printCall)
            markItemsPrinted(itemPrinted, true);
    }

    /**
     * Appends the head job to the signed-in employee's failed list, or starts a new entry for that
     * employee, then saves all failed prints.
     */
    private void recordFailedPrint(){
        if(printList == null || printList.isEmpty())
            return;
        SignInService currentEmployeeData = AppController.getInstance().loadLoginData();
        POJO_GC_EMPLOYEE employee = AppController.findEmployee(definitions,
                currentEmployeeData);
        List<FailedPrintPojo> failedPrints = AppController.getInstance().loadFailedPrints();
        int employeeId = employee.getEmployeeId();
        boolean found = false;
        for(FailedPrintPojo failedPrint: failedPrints){
            if(failedPrint.getId() == employeeId){
                found = true;
                failedPrint.getPrintList().add(printList.get(0));
                break;
            }
        }
        if(!found){
            List<PrintListPOJO> list = new ArrayList<>();
            list.add(printList.get(0));
            failedPrints.add(new FailedPrintPojo(employeeId, list));
        }
        AppController.getInstance().saveFailedPrints(failedPrints);
    }

    public void createTimerTask() {
        pollTask = new TimerTask() {
            public void run() {
                // The polling flag is set before any work, so later ticks skip while this dispatch
                // is in flight.
                if (!polling) {
                    polling = true;
                    // Reloaded on every tick so jobs added by the screens are seen.
                    printList = AppController.getInstance().loadPrintList();
                    printers = new ArrayList<>();
                    if (printList.size() != 0) {
                        // Definitions are cached after the first load; onStartCommand clears them
                        // to force a reload. If loading throws, printers stays empty.
                        if(definitions == null) {
                            try {
                                definitions = AppController.getInstance().loadDefinition();
                                printers = definitions.getPhysicalPrinters();
                            } catch (Exception e) {
                                printers = new ArrayList<>();
                            }
                        } else
                            printers = definitions.getPhysicalPrinters();

                        // After a dispatch the flag stays set, and only the print path's callbacks
                        // clear it through resetPolling.
                        if (printers.size() > 0) {
                            dispatchHead();
                            return;
                        }
                    }

                    // Nothing was dispatched, so the next tick may try again.
                    polling = false;
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        polling = false;
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            pollTask = null;
        }
        if (printJob != null) {
            printJob.disconnect(null);
            printJob.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.e("Print", "PrintService started");
        definitions = null;
        startPolling();
        return START_STICKY;
    }

    public void startPolling() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so a fresh pair is made on
        // every start.
        if (pollTimer != null)
            pollTimer.cancel();
        pollTimer = new Timer();
        createTimerTask();
        // First tick after 600 ms, then one every 600 ms.
        pollTimer.schedule(pollTask, 600, 600);
    }

    /**
     * Restarts only when a timer exists, so after onDestroy has nulled it, late callbacks only
     * clear the flag. Errors from restarting are ignored.
     */
    public void resetPolling(){
        polling = false;
        if(pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            try{
                startPolling();
            }catch (Exception e){
            }
        }
    }
}
