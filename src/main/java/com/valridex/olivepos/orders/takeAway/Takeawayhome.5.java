package com.valridex.olivepos.orders.takeAway;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.CustomerSearchDialog;
import com.valridex.olivepos.orders.dialogs.GradientDialog;
import com.valridex.olivepos.orders.dialogs.OrderDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.orders.items.OrderTotals;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Gradients_service;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.POJO_GC_BRANCH;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_CURRENCY;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.PrinterDetail;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONException;
import org.json.JSONObject;

public class Takeawayhome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {

    static ItemGridAdapter itemsAdapter;
    static TakeAwayItemAdapter orderAdapter;
    /**
     * Being static, this cart outlives any single activity instance for the life of the process.
     */
    static List<OrderItem> orderItems = new ArrayList<>();

    ItemTouchHelper.SimpleCallback swipeCallback;
    RecyclerView orderView;        // For order item_cell (cart)

    Button discountButton;
    ImageView addButton;

    SignInService signInService;
    PrinterDetail printerDetail;

    TextView subtotalText, dueText, cashText, userNameText, countText;
    TextView modeLabel, totalView, tableButton;
    TextView actionCustomerText, actionSecondaryCurrencyText, actionHoldText, actionRecallText;
    TextView actionMainText;
    TextView statusText;

    ActiveUserDATA activeUser;
    List<OrderSummary> itemGroups;
    List<POJO_GC_BRANCH> branches;
    DefinitionsModal definitions;
    List<OrderPayload> itemGroups2;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    List<POJO_GC_CONFIG> gcConfigs;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<Physical_PRINTERS> printers;
    InvoiceNoModal invoiceNoModal;
    List<POJO_SD_CUSTOMERINFO> customers;
    List<String> labelList;
    List<POJO_SD_TAX> taxes;
    List<POJO_SD_GROUPS> groups;
    boolean isLoading2;
    List<POJO_SD_WORKSTATIONS> workstations;
    boolean isDirty;
    boolean isProcessing;
    OrderDialog orderDialog;
    boolean isHoldMode;
    List<OrderItem> savedItems;
    List<OrderItem> removedItems;
    ItemTouchHelper layoutManager;
    boolean canRemoveItems;

    private final int cameraRequestCode;

    boolean isRecallMode;
    boolean confirmed;
    boolean autoPrint2;
    boolean isScanning;
    boolean isSaving;

    int mode;
    int defaultTypeId;
    int customerId;
    int floorId;

    String currentNote;
    String currentTag;
    Double enteredAmount;

    List<SD_SHOWLABLES> labels;
    List<POJO_SD_SALESITEMS> salesItems;
    List<POJO_SD_BARCODES> barcodes;
    List<POJO_SD_INCLUDEDITEMS> includedItems;
    List<List<OrderItem>> groupedOrders;
    OrderTotals orderTotals;
    POJO_SD_WORKSTATIONS workstation;

    String currentCode;
    String lastScannedCode;

    boolean allowVoid;
    boolean isCameraOn;
    boolean isDiscountApplied;
    boolean isRefreshing;

    /**
     * Works on the static cart shared by every instance. orderAdapter must already be set, or the
     * notify call throws.
     */
    public static void resetUnitPrices(){
        for(int index = 0;index<orderItems.size();index++) {
            orderItems.get(index).setUnitPrice(0.0);
        }
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Both the customer id and the totals' table number go back to -1, so refreshHeader shows no
     * customer.
     */
    private void clearCustomerSelection() {
        customerId = -1;
        orderTotals.setTableNumber(-1);
        actionCustomerText.setText("");
    }

    private boolean addToGroupMap(HashMap<String, List<OrderItem>> groupedProducts, OrderItem orderItem, int index1, String displayString){
        // displayString has to be a printer number
        try{
            // Only parse success matters here. The parsed value is discarded and the original
            // string goes into the key, so "7" and "007" form different groups.
            Integer.parseInt(displayString);
        }catch (Exception e){
            e.printStackTrace();
            // A non-numeric displayString leaves the item out of the map and returns false.
            return false;
        }
        String keyName = getPrinterName(index1);

        if(keyName!=null){
            List<OrderItem> grouplist = new ArrayList<>();
            // The key is the printer name, a space, then displayString, e.g. "name 2".
            keyName= keyName+" "+displayString;
            if (groupedProducts.containsKey(keyName)) {
                grouplist = groupedProducts.get(keyName);
                // A key mapped to null is treated like a missing key and gets a new list.
                if(grouplist==null)
                    grouplist = new ArrayList<>();
            }
            grouplist.add(orderItem);
            groupedProducts.put(keyName,grouplist);
            return true;
        }else{
            return false;
        }
    }

    /**
     * pick a new customer for the current order and refresh the header
     */
    private void pickCustomer() {
        if (definitions == null || customers == null) return;
        CustomerSearchDialog.getInstance().show(
                this, signInService, definitions, customers, 1, false, floorId,
                new CustomerSearchDialog.CustomerSelectListener() {
                    @Override
                    public void select(POJO_SD_CUSTOMERINFO c) {
                        if (c == null) return;
                        // An exception part way through is swallowed and leaves the earlier
                        // assignments in place.
                        try {
                            customerId = c.getCustomerId();
                            // The customer id is kept in the totals' table-number field, which
                            // refreshHeader reads back.
                            orderTotals.setTableNumber(customerId);
                            orderTotals.setPrinterId(c.getAutomaticDiscount());
                            AppSession.getInstance().setCart(orderTotals);
                            actionCustomerText.setText(c.getName() + " " + c.getFamilyName());
                            showComplaintDialog();
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * Nothing happens unless void or camera is allowed by employee config. With both allowed, the
     * direction is RIGHT when isVoid and LEFT|RIGHT otherwise. With only void allowed, it is LEFT,
     * or no swiping when isVoid. With only camera allowed, it is RIGHT either way.
     */
    private void attachSwipeHelper(boolean isVoid) {
        if(allowVoid || isCameraOn) {
            int swipeDirs = ItemTouchHelper.RIGHT;

            if(!isVoid){
                swipeDirs = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            if(!allowVoid || !isCameraOn){
                swipeDirs = allowVoid ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT;
                if(isVoid && allowVoid){
                    swipeDirs = -1;
                }
            }
            // -1 means no swipe direction: the existing helper is detached and nothing is
            // reattached.
            if(swipeDirs==-1 && layoutManager!=null){
                layoutManager.attachToRecyclerView(null);
                return;
            }
            if (swipeCallback == null) {
                swipeCallback = new OrderItemSwipeCallback(0, swipeDirs, this);
                layoutManager = new ItemTouchHelper(swipeCallback);
            } else {
                swipeCallback.F(swipeDirs);
                // ItemTouchHelper ignores a repeated attach to the same RecyclerView, so detaching
                // first makes the attach below take effect again.
                layoutManager.attachToRecyclerView(null);
            }
            layoutManager.attachToRecyclerView(orderView);
        }
    }

    /**
     * build the cancellation section (one block per order item) for the
     * cancellation receipt printers
     */
    private void addCancellationLines(List<PrintData> printers, List<OrderItem> orders) {
        // This one separator instance goes into the list several times per item, so changing it
        // later changes every occurrence.
        PrintData print = new PrintData();
        print.setText("______________________________________________________");
        print.setStyle("text-align: center");

        // Each item adds five entries in this order: header, separator, order number, separator,
        // item line.
        for (int i = 0; i < orders.size(); i++) {
            // Header line
            PrintData cancellationText = new PrintData();
            cancellationText.setText("\n***CANCELLATION***");
            cancellationText.setStyle("text-align: center");
            printers.add(cancellationText);

            printers.add(print);

            // Original order no
            cancellationText = new PrintData();
            // Every block repeats lastScannedCode, so all items in one call print the same order
            // number.
            cancellationText.setText(lastScannedCode);
            cancellationText.setStyle("text-align: center");
            printers.add(cancellationText);

            printers.add(print);

            // Item lines
            cancellationText = new PrintData();
            double qty = orders.get(i).getQuantity().doubleValue();
            // A tip amount of exactly 0.0 counts as 1.0, so the quantity alone decides whether
            // there is a fraction. For example, quantity 2 with tip 0.0 gives 2.0, and quantity 3
            // with tip 0.5 gives 1.5.
            double tipAmount = orders.get(i).getTipAmount().equals(0.0) ? 1.0 : orders.get(i).getTipAmount().doubleValue();
            double value = qty * tipAmount;

            String qtyStr = "" + value;
            String[] parts = qtyStr.split("\\.");
            String qVal;

            // If fractional part length > 2, keep only first 2 digits
            String expPart = parts[1].length() > 2
                    ? parts[1].substring(0, 2)
                    : parts[1];

            // Only the first two fractional digits are tested. 1.05 gives "05" (5, a fraction),
            // while 1.001 gives "00" (0) and prints as the integer part "1".
            int exponent = Integer.parseInt(expPart);

            // If there is a fraction, print the quantity as is
            if (exponent > 0) {
                // The fraction test uses quantity times tip, but the printed value is the raw
                // quantity. So quantity 3 with tip 0.5 prints the quantity's own string, not
                // "1.5".
                qVal = "" + orders.get(i).getQuantity();
            } else {
                // Keep only the integer part
                qVal = "" + parts[0];
            }

            // Pad with leading spaces to ensure at least 3 characters
            String padding = "";
            // For example, "2" becomes "  2" and "12" becomes " 12"; "100" or longer is left as
            // is.
            if (qVal.length() < 3) {
                for (int k = 0; k < (3 - qVal.length()); k++) {
                    padding = padding + " ";
                }
            }
            qVal = padding + qVal;

            String orderName = orders.get(i).getKitchenDescription();

            // Items whose combo id is 1, or whose getSlFunction() is 3.0, skip the padded layout.
            // They print as the quantity, " >> ", then the name.
            if (orders.get(i).getComboId().intValue() != 1 &&
                    orders.get(i).getSlFunction().doubleValue() != 3.0) {

                final String spaceText = "***";

                // The Unicode right-to-left and left-to-right marks bracket the item name. They
                // count toward the 43-character measure, as does the "***" marker.
                String name = qVal + " " + "\u200F" + orderName + "\u200E" + spaceText;

                // Fill the line up to 43 characters in place of the marker
                String fill = "";
                // The marker is replaced by the fill, so a short line ends up 40 characters long.
                // For example, "  2" + " " + two marks + "Soup" + "***" is 13 characters, the fill
                // is 30 spaces, and 13 - 3 + 30 = 40. At 43 or more, the marker is simply removed
                // with no fill.
                if (name.length() < 43) {
                    for (int k = 0; k < 43 - name.length(); k++) {
                        fill = fill + " ";
                    }
                }

                name = name.replace(spaceText, fill);
                name = "\n" + name;

                cancellationText.setText(name);
            } else {
                cancellationText.setText("\n" + qVal + " >> " + orderName);
            }

            cancellationText.setStyle("font-size: 21px");
            printers.add(cancellationText);
        }
    }

    /**
     * Every group is marked printed. A group whose ids match no sales item is dropped.
     */
    private void addCourseGroup(int tableId, int guests, List<Double> itemIds) {
        OrderPayload payload = new OrderPayload();
        payload.setPrinted(true);
        payload.setTableId(tableId);
        payload.setGuestCount(guests);
        List<POJO_SD_SALESITEMS> items = AppController.getInstance().filterSalesItemsByIds(salesItems, itemIds);
        payload.setItems(items);
        if (!items.isEmpty()) {
            itemGroups2.add(payload);
        }
    }

    /**
     * pick a customer and pass the selection to confirmCustomerUpdate
     */
    private void pickCustomerAndConfirm() {
        if (definitions == null || customers == null) return;
        CustomerSearchDialog.getInstance().show(
                this, signInService, definitions, customers, 1, false, floorId,
                new CustomerSearchDialog.CustomerSelectListener() {
                    @Override
                    public void select(POJO_SD_CUSTOMERINFO c) {
                        // Unlike pickCustomer, the selection is passed on without a null check.
                        confirmCustomerUpdate(c);
                    }
                });
    }

    private void refreshHeader() {
        // -1 means no customer. An id with no matching customer leaves the text unchanged.
        if(orderTotals.getTableNumber()==-1){
            actionCustomerText.setText("");
        }else if(customers!=null){
            for(int i=0;i<customers.size();i++){
                if(customers.get(i).getCustomerId()==orderTotals.getTableNumber()) {
                    actionCustomerText.setText(customers.get(i).getName() + " " + customers.get(i).getFamilyName());
                    break;
                }
            }
        }
        userNameText.setText(String.valueOf(signInService.getName()));
        // Mode -11 is shown as the resolved workstation counter instead.
        modeLabel.setText( "Mode:"+(mode == -11 ? AppController.resolveWorkstationCounter(definitions, signInService,floorId, 1, 0) : mode));

        // Offline, held orders come from local storage, and recall is hidden when there are none.
        // This method never makes recall visible again.
        if(!AppController.getInstance().isInternetAvailable(this)){
            groupedOrders = AppController.getInstance().loadHold();
            if(groupedOrders ==null || groupedOrders.size() == 0) {
                groupedOrders = new ArrayList<>();
                actionRecallText.setVisibility(View.INVISIBLE);
            }
        }else {
            loadHoldOrders();
        }
    }

    private void applyEmployeeConfigs() {
        // Only rows for the resolved employee and the signed-in branch apply. -1 means allowed for
        // every id except two: 526 sets hold mode when the value is 0, and 556 enables the table
        // button unless the value is -1. Rows apply in list order, so a later row with the same id
        // overrides an earlier one.
        for (int i = 0; i < employeeConfigs.size(); i++) {
            if (employeeConfigs.get(i).getEmployeeId() != AppController.resolveWorkstationCounter(definitions, signInService,floorId, 4, 0) || signInService.getBranchId() != employeeConfigs.get(i).getBranchId())
                continue;

            switch (employeeConfigs.get(i).getConfigId()) {
                case 14:
                    // Disabled controls are dimmed to 0.3 alpha; nothing in this method raises
                    // alpha again.
                    totalView.setEnabled(employeeConfigs.get(i).getValue() == -1);
                    if (employeeConfigs.get(i).getValue() != -1)
                        totalView.setAlpha(0.3f);
                    break;

                case 30:
                    isDirty = employeeConfigs.get(i).getValue() == -1;
                    break;

                case 46:
                    addButton.setEnabled(employeeConfigs.get(i).getValue() == -1);
                    if (employeeConfigs.get(i).getValue() != -1)
                        addButton.setAlpha(0.3f);
                    break;

                case 258:
                    confirmed = employeeConfigs.get(i).getValue() == -1;
                    break;

                case 259:
                    allowVoid = employeeConfigs.get(i).getValue() == -1;
                    // One config sets both void permission and item removal.
                    canRemoveItems = employeeConfigs.get(i).getValue() == -1;
                    break;

                case 261:
                    isLoading2 = employeeConfigs.get(i).getValue() == -1;
                    break;

                case 265:
                    dueText.setEnabled(employeeConfigs.get(i).getValue() == -1);
                    if (employeeConfigs.get(i).getValue() != -1)
                        dueText.setAlpha(0.3f);
                    break;

                case 266:
                    cashText.setEnabled(employeeConfigs.get(i).getValue() == -1);
                    if (employeeConfigs.get(i).getValue() != -1)
                        cashText.setAlpha(0.3f);
                    break;

                case 270:
                    discountButton.setVisibility(employeeConfigs.get(i).getValue() == -1 ? View.VISIBLE : View.GONE);
                    break;

                case 340:
                    actionHoldText.setEnabled(employeeConfigs.get(i).getValue() == -1);
                    actionRecallText.setEnabled(employeeConfigs.get(i).getValue() == -1);
                    if (employeeConfigs.get(i).getValue() != -1) {
                        actionHoldText.setAlpha(0.3f);
                        actionRecallText.setAlpha(0.3f);
                    }
                    break;

                case 362:
                    autoPrint2 = employeeConfigs.get(i).getValue() == -1;
                    break;

                case 388:
                    isCameraOn = employeeConfigs.get(i).getValue() == -1;
                    break;

                case 392:
                    isDiscountApplied = employeeConfigs.get(i).getValue() == -1;
                    break;

                case 510:
                    isRecallMode = employeeConfigs.get(i).getValue() == -1;
                    break;

                case 526:
                    isHoldMode = employeeConfigs.get(i).getValue() == 0;
                    break;

                case 556:
                    tableButton.setEnabled(employeeConfigs.get(i).getValue() != -1);
                    if (employeeConfigs.get(i).getValue() == -1)
                        tableButton.setAlpha(0.3f);
                    break;

                case 417:
                    isRefreshing = employeeConfigs.get(i).getValue() == -1;
                    break;
            }
        }

        // Must run after the loop, because configs 259 and 388 set allowVoid and isCameraOn, which
        // attachSwipeHelper reads.
        attachSwipeHelper(false);
    }

    private void initData() {
        // Definitions are taken from the session first, then from Home, then from local storage.
        if (definitions == null) {
            definitions = AppSession.getInstance().getDefinitions();
        }

        if (definitions == null) {
            definitions = Home.getDefinitions();
        }

        if (definitions == null) {
            definitions = AppController.getInstance().loadDefinition();
        }
        if (definitions == null) {
            // finish() does not return from this method. With no definitions, the code still runs
            // on and reaches the logout at the end.
            finish();
        }
        // Floor defaults to 1 and customer to -1, the same no-customer value that
        // clearCustomerSelection sets and refreshHeader shows as blank.
        floorId = getIntent().getIntExtra("F",1);

        customerId = getIntent().getIntExtra("custId",-1);
        orderTotals.setTableNumber(customerId);

        printerDetail = AppController.getInstance().loadIpAddress();
        currentTag = printerDetail != null ? printerDetail.getAddress() : "";

        signInService = AppController.getInstance().loadLoginData();

        activeUser = AppController.getInstance().loadActiveUser();
        invoiceNoModal = AppController.getInstance().loadInvoiceNo();
        // Every call uses up an invoice number and saves it at once. For example, a stored count
        // of 41 becomes 42, which is also used as defaultTypeId.
        defaultTypeId = invoiceNoModal.getInvoiceCount() + 1;
        invoiceNoModal.setInvoiceCount(defaultTypeId);
        AppController.getInstance().saveInvoiceNo(invoiceNoModal);
        labelList = AppController.getInstance().loadInvoices();
        if (definitions != null) {
            try {
                salesItems = definitions.getSalesItems();
                barcodes = definitions.getBarcodes();
                labels = definitions.getShowLabels();
                // Labels are sorted by label number, ascending.
                Collections.sort(labels, new Comparator<SD_SHOWLABLES>() {
                    public int compare(SD_SHOWLABLES v1, SD_SHOWLABLES v2) {
                        return Double.compare(v1.getLabelNumber(), v2.getLabelNumber());
                    }
                });
                branches = definitions.getBranches();
                workstations = definitions.getWorkstation();
                includedItems = definitions.getIncludedItems();
                employeeConfigs = definitions.getEmpConfig();
                gcConfigs = definitions.getConfig();
                customers = definitions.getCustomerInfo();
                taxes = definitions.getTax();
                groups = definitions.getGroups();
                meterCounters = definitions.getMeterCounter();

                printers = definitions.getPhysicalPrinters();

                itemGroups = AppController.getInstance().buildCommands(this, AppController.resolveWorkstationCounter(definitions, signInService,floorId, 4, 0));

                if (employeeConfigs != null) {
                    applyEmployeeConfigs();
                }

                if (gcConfigs != null) {
                    applyConfigVisibility();
                }

            } catch (Exception e) {
                // Any failure while reading definitions or applying configs logs out instead of
                // showing a partly loaded screen.
                AppController.getInstance().logout(this, signInService);
                return;
            }

            // workstation stays null when no workstation id matches the active user's workstation
            // number.
            for(int i=0;i<workstations.size();i++){
                if(workstations.get(i).getWorkstationId()==activeUser.getWorkstationNumber()){
                    workstation = workstations.get(i);
                    break;
                }
            }

            applyBranchCurrency();
            refreshHeader();
            setupItemsAdapter();
            setupCartAdapter();
            refreshMeterCounters();
            return;
        }
        AppController.getInstance().logout(this, signInService);
    }

    private void applyConfigVisibility() {
        for (int i = 0; i < gcConfigs.size(); i++) {
            POJO_GC_CONFIG configData = gcConfigs.get(i);
            // Only the first config 5 row for the signed-in branch and company is used. A value of
            // -1 hides the count and the secondary-currency action.
            if (configData.getConfigId() == 5
                    && configData.getBranchId() == signInService.getBranchId()
                    && configData.getCompanyId() == signInService.getCompanyId()) {
                countText.setVisibility(gcConfigs.get(i).getValue() == -1 ? View.GONE : View.VISIBLE);
                actionSecondaryCurrencyText.setVisibility(gcConfigs.get(i).getValue() == -1 ? View.GONE : View.VISIBLE);
                break;
            }
        }
    }

    private void requestIngredients(final int position) {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        // The position is read again when the response arrives, so the cart must still hold the
        // item at that index.
        params.put("itemid", "" + orderItems.get(position).getProductIdValue());

        new AsyncRestClient(this, AppConstants.ingredientsPath, params, "",
                new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess(JSONObject response, Header[] headers) {
                        AppController.hideProgress();
                        try {
                            JSONObject responseObj = response.getJSONObject("response");
                            String status = responseObj.getString("status");

                            // Any status other than "OK" shows the server's message.
                            if (!status.equals("OK")) {
                                AppController.showAlert(
                                        getString(R.string.appMessage),
                                        "" + responseObj.getString("message"),
                                        Takeawayhome.this);
                            } else {
                                try {
                                    Gradients_service gradientsService =
                                            new GsonBuilder().create().fromJson(responseObj.toString(), Gradients_service.class);

                                    // An empty message list shows the no-ingredients alert instead
                                    // of the dialog.
                                    if (gradientsService.getMessages().size() != 0) {
                                        GradientDialog.getInstance().showGradientDialog(
                                                Takeawayhome.this,
                                                gradientsService.getMessages(),
                                                "" + orderItems.get(position).getMenuDescription(),
                                                new GradientDialog.GradientSelectListener() {
                                                    @Override
                                                    public void onGradientSelected(int position) {

                                                    }
                                                });
                                    } else {
                                        AppController.showAlert(
                                                getString(R.string.appMessage),
                                                getResources().getString(R.string.NO_INGRADIENTS),
                                                Takeawayhome.this);
                                    }
                                } catch (Exception e) {
                                    AppController.showAlert(
                                            getString(R.string.appError),
                                            getResources().getString(R.string.data_parsing_error_msg) + e.toString(),
                                            Takeawayhome.this);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        AppController.showAlert(
                                getString(R.string.appError),
                                "" + message,
                                Takeawayhome.this);
                    }
                });
    }

    private void applyBranchCurrency() {
        int activeBranchId = signInService.getBranchId();

        if (definitions != null) {
            try {
                List<POJO_GC_BRANCH> branches = definitions.getBranches();
                if (branches != null) {
                    for (int i = 0; i < branches.size(); i++) {
                        // There is no break, so if several branches share the id, the last one
                        // sets the currencies.
                        if (branches.get(i).getBranchId() == activeBranchId) {
                            orderTotals.setMainCurrency(branches.get(i).getMainCurrency());
                            orderTotals.setSecondCurrency(branches.get(i).getSecondCurrency());
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(this,
                        getResources().getString(R.string.branch_currencies_not_found_msg),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without definitions, the stored employee language is cleared and sign-in opens as a
            // new task, clearing this one.
            AppController.putPreference(AppConstants.employeeLanguageKey, "");
            Intent i = new Intent(this, SigninOmega.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            overridePendingTransition(0, 0);
        }

        List<POJO_GC_CURRENCY> currencies = definitions.getCurrency();
        for (int j = 0; j < currencies.size(); j++) {
            // The currency matching getSeatNumber() fills comment, multiplier and sequence. The
            // one matching getLineNumber() fills unit name, unit factor and group id. One currency
            // can match both.
            if (orderTotals.getSeatNumber() == currencies.get(j).getCurrencyId()) {
                orderTotals.setComment(currencies.get(j).getDescription());
                orderTotals.setMultiplier(currencies.get(j).getRate());
                orderTotals.setSequence(currencies.get(j).getCode());
            }
            if (orderTotals.getLineNumber() == currencies.get(j).getCurrencyId()) {
                orderTotals.setUnitName(currencies.get(j).getDescription());
                orderTotals.setUnitFactor(currencies.get(j).getRate());
                orderTotals.setGroupId(currencies.get(j).getCode());
            }
        }
    }

}
