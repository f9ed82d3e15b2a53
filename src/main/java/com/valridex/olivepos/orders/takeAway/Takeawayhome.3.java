package com.valridex.olivepos.orders.takeAway;

import android.Manifest;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.AmountInputDialog;
import com.valridex.olivepos.orders.dialogs.CommandDialog;
import com.valridex.olivepos.orders.dialogs.ItemSearchDialog;
import com.valridex.olivepos.orders.dialogs.RemarkDialog;
import com.valridex.olivepos.orders.dialogs.SetCounterSearchDialog;
import com.valridex.olivepos.orders.dialogs.UnavailableItemsDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.orders.items.Range;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.HoldOrdersPojo;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMAVAILABLE;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.SD_SHOWLABLES;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Take-away order screen. It collects order lines, runs menu commands against them, and handles
 * swipes on order rows and barcode scan results.
 */
public class Takeawayhome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {
    RecyclerView orderView;
    TextView totalView;
    TextView cashText;
    TextView headerText;
    DefinitionsModal definitions;
    SignInService signInService;
    String remark;
    String grandTotalText;
    int floorId;
    boolean autoPrint2, isAddingItem;
    List<Double> amountList;
    List<POJO_SD_SALESITEMS> salesItems;
    List<POJO_SD_INCLUDEDITEMS>includedItems;
    List<POJO_SD_BARCODES> barcodes;
    List<SD_SHOWLABLES>labels;
    List<OrderSummary>itemGroups;
    List<OrderPayload>itemGroups2;
    /**
     * Static, so every Takeawayhome instance shares one order list and the static adapters below.
     * The items stay in memory while the process lives, even if the activity is recreated.
     */
    static List<OrderItem>orderItems = new ArrayList<>();
    List<HoldOrdersPojo>heldOrders;
    List<OrderItem>heldItems, pendingItems;
    static TakeAwayItemAdapter orderAdapter;
    static ItemGridAdapter itemsAdapter;
    InvoiceNoModal invoiceNoModal;

    POJO_SD_WORKSTATIONS workstation;

    boolean canRemoveItems, confirmed;

    boolean isLoading, isLoading2, isDirty;
    List<POJO_GC_EMP_CONFIG>employeeConfigs;
    List<POJO_GC_CONFIG>gcConfigs;
    List<List<OrderItem>>groupedOrders;
    List<POJO_SD_METERCOUNTER>meterCounters;

    List<POJO_SD_CUSTOMERINFO> customers;
    ImageView closeScannerIcon;
    /**
     * Passed with the camera permission request so the result can be matched to it.
     */
    private final int cameraRequestCode = 101;
    View scannerContainer;
    OrderItemDetails orderTotals;
 /**
  * Opens the command dialog and handles the chosen entry by its status code. Each code is tested
  * in its own if rather than an else-if chain, so the order of the blocks does not decide which
  * one runs.
  */
 private void showActionMenu() {
        CommandDialog.newInstance().show(this,
                2, employeeConfigs, gcConfigs, itemGroups,
                new CommandDialog.OnCommandSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {


                        // Every branch reads the status again from itemGroups at the same
                        // position. All of them therefore see whichever list itemGroups refers to
                        // when the entry is picked.
                        if (itemGroups.get(position).getStatus() == 478) {

                            AmountInputDialog dlg = AmountInputDialog.getInstance();
                            dlg.show(Takeawayhome.this, getResources().getString(
                                            R.string.enter_no_cust_msg),
                                    "Number",
                                    new AmountInputDialog.AmountListener() {
                                        @Override
                                        public void onAmountEntered(Double amount) {
                                            // Casting the entered double to int drops the fraction
                                            // toward zero, so 3.9 becomes 3 and -2.5 becomes -2.
                                            Integer opNumber = (int) ((double) amount);
                                            orderTotals.setCourseId(opNumber);
                                            // Only this branch also writes the count to the global
                                            // AppConstants.syncCount. The -21 branch below sets
                                            // just the course id.
                                            AppConstants.syncCount = opNumber;
                                        }
                                    });
                        }
                        if (itemGroups.get(position).getStatus() == -21) {

                            AmountInputDialog dlg = AmountInputDialog.getInstance();
                            dlg.show(Takeawayhome.this, getResources().getString(
                                            R.string.enter_no_cust_msg),
                                    "Number",
                                    new AmountInputDialog.AmountListener() {
                                        @Override
                                        public void onAmountEntered(Double amount) {
                                            Integer opNumber = (int) ((double) amount);
                                            orderTotals.setCourseId(opNumber);

                                        }
                                    });
                        }

                        if (itemGroups.get(position).getStatus() == 341) {
                            // Customer info is shown only when definitions provides it. Otherwise
                            // this command does nothing.
                            if(definitions.getCustomerInfo()!=null) {
                                showCustomerInfo();
                            }
                        }

                        if (itemGroups.get(position).getStatus() == 398) {
                            confirmOrder();

                        }

                        if (itemGroups.get(position).getStatus() == 44) {
                            SetCounterSearchDialog.getInstance().show(Takeawayhome.this, new SetCounterSearchDialog.SelectedItemsListener() {
                                @Override
                                public void onItemsSelected(List<Range> selectedItems) {
                                    // Each selected range becomes one indexed pair. Its start goes
                                    // to ID and its end to QTY. Two ranges give items[0][ID],
                                    // items[0][QTY], items[1][ID], items[1][QTY].
                                    RequestParams map = new RequestParams();
                                    map.put("x-session", "" + signInService.getTerminal());
                                    map.put("omega_customerid", "" + signInService.getAddress());
                                    for(int i=0;i<selectedItems.size();i++){
                                        map.put("items[" + i + "][ID]", selectedItems.get(i).getStart());
                                        map.put("items[" + i + "][QTY]", selectedItems.get(i).getEnd());
                                    }
                                    // The parameters are built before this check, but nothing is
                                    // sent for an empty selection. The user gets a toast instead.
                                    if (selectedItems.size() != 0) {
                                        updateMeterCounters(map,selectedItems,false);
                                    } else {
                                        Toast.makeText(Takeawayhome.this,getResources().getString(R.string.set_counter_msg),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        if(itemGroups.get(position).getStatus()==45){
                            // Meter counters are loaded only with a network connection. Otherwise
                            // the same no-internet OK dialog as the other online commands is
                            // shown.
                            if(AppController.getInstance().isInternetAvailable(Takeawayhome.this)){
                                loadMeterCounters();

                            }else {
                                OkDialog dialog = OkDialog.getInstance();
                                dialog.show(Takeawayhome.this, getString(R.string.noInternet),
                                        new OkDialog.OnOkListener() {
                                            @Override
                                            public void onOkClicked() {
                                            }
                                        });
                            }
                        }
// Add Invoice Remark
                        if (itemGroups.get(position).getStatus() == 386) {
                            // Invoice and kitchen remarks can only be edited once the order has at
                            // least one item.
                            if(orderItems.size()!=0) {
                                String remark = orderTotals.getTitle();
                                // An empty remark is replaced by the "write here" text, so the
                                // dialog opens with a prompt and not a blank field.
                                if(remark.isEmpty()) {
                                    remark = getResources().getString(R.string.write_here);
                                }
                                RemarkDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.invoice_remark), remark,
                                        new RemarkDialog.OnRemarkListener() {
                                            @Override
                                            public void onSubmit(String newRemark, Dialog dialog) {
                                                // The invoice remark is stored as the summary title
                                                // and the kitchen remark as its reference.
                                                // Cancelling only redraws the order view, and the
                                                // stored remark is left unchanged.
                                                dialog.dismiss();
                                                orderTotals.setTitle(newRemark);
                                            }

                                            @Override
                                            public void onCancel() {
                                                refreshOrderView();
                                            }
                                        });

                            } else {
                                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg),Takeawayhome.this);
                            }
                        }

                        // Add Kitchen Remark
                        if (itemGroups.get(position).getStatus() == 387) {
                            if(orderItems.size()!=0) {
                                String remark = orderTotals.getReference();
                                if(remark.isEmpty()) {
                                    remark = getResources().getString(R.string.write_here);
                                }
                                RemarkDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.cmd_kitchen_remark), remark,
                                        new RemarkDialog.OnRemarkListener() {
                                            @Override
                                            public void onSubmit(String newRemark, Dialog dialog) {
                                                dialog.dismiss();
                                                orderTotals.setReference(newRemark);
                                            }

                                            @Override
                                            public void onCancel() {
                                                refreshOrderView();
                                            }
                                        });

                            } else {
                                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg),Takeawayhome.this);
                            }

                        }

                        if (itemGroups.get(position).getStatus() == 43) {
                            // A result of -1 means no order line is selected. The action then
                            // stops at the alert.
                            int selectedIndex = AppController.findSelectedIndex(orderItems);
                            if (selectedIndex == -1) {
                                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg),Takeawayhome.this);
                            } else {
                                // Printing depends on the network, so connectivity is checked
                                // first. When it is missing, a plain OK dialog is shown and
                                // nothing else happens.
                                if (AppController.getInstance().isInternetAvailable(Takeawayhome.this)) {
                                    printSelectedItem(selectedIndex);

                                } else {
                                    OkDialog dialog = OkDialog.getInstance();
                                    dialog.show(Takeawayhome.this, getString(R.string.noInternet),
                                            new OkDialog.OnOkListener() {
                                                @Override
                                                public void onOkClicked() {
                                                }
                                            });
                                }
                            }
                        }

                        // Add Item Remark
                        if (itemGroups.get(position).getStatus() == 388) {
                            int selectedIndex = AppController.findSelectedIndex(orderItems);
                            if (selectedIndex == -1) {
                                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg),Takeawayhome.this);
                            } else {
                                String remark = orderItems.get(selectedIndex).getItemRemark();
                                if(remark.isEmpty()) {
                                    remark = getResources().getString(R.string.write_here);
                                }
                                RemarkDialog.getInstance().show(Takeawayhome.this, getResources().getString(R.string.item_remark),
                                        remark, new RemarkDialog.OnRemarkListener() {
                                            @Override
                                            public void onSubmit(String newRemark, Dialog dialog) {
                                                dialog.dismiss();
                                                // The index is captured when the dialog opens. The
                                                // remark goes to whichever item is at that index
                                                // when it is submitted.
                                                orderItems.get(selectedIndex).setItemRemark(""+newRemark);
                                                refreshOrderView();
                                            }

                                            @Override
                                            public void onCancel() {
                                                refreshOrderView();
                                            }
                                        });
                            }

                        }

                        if(itemGroups.get(position).getStatus() == 506 ){
                            // A table number of -1 means none is assigned yet. A table must be
                            // assigned before the complaint dialog can be shown.
                            if(orderTotals.getTableNumber() == -1){
                                assignTable();
                            }else {
                                showComplaintDialog();
                            }

                        }

                        // Void
                        if (itemGroups.get(position).getStatus() == 19) {
                            // Voiding needs a connection. Offline, the user only sees the OK
                            // dialog.
                            if(AppController.getInstance().isInternetAvailable(Takeawayhome.this)){
                                voidOrder();
                            }else {
                                OkDialog dialog = OkDialog.getInstance();
                                dialog.show(Takeawayhome.this, getString(R.string.noInternet),
                                        new OkDialog.OnOkListener() {
                                            @Override
                                            public void onOkClicked() {
                                            }
                                        });
                            }

                        }


                        if (itemGroups.get(position).getStatus() == 20) {
                            if(orderItems.size()!=0) {
                                // Order lines are made selectable before the refund starts, so
                                // that items can be picked for it. This happens only when the
                                // order is not empty.
                                orderAdapter.setSelectable(true);
                                startRefund();
                            }
                        }

                        if (itemGroups.get(position).getStatus() == 17) {
                            showModeDialog();
                        }

                        itemGroups.get(position).getStatus();

                        if (itemGroups.get(position).getStatus() == 41) {
                            if(AppController.getInstance().isInternetAvailable(Takeawayhome.this)){
                                showOrdersList();
                            }else {
                                OkDialog dialog = OkDialog.getInstance();
                                dialog.show(Takeawayhome.this, getString(R.string.noInternet),
                                        new OkDialog.OnOkListener() {
                                            @Override
                                            public void onOkClicked() {
                                            }
                                        });
                            }

                        }

                        if (itemGroups.get(position).getStatus() == 46) {
                            // The workstation counter is resolved only when isLoading2 is set.
                            // Otherwise -1 is passed to the search dialog as the menu index.
                            int menuIndex = isLoading2 ? AppController.resolveWorkstationCounter(definitions, signInService, floorId, 2, 0) : -1;
                            ItemSearchDialog.getInstance().show(Takeawayhome.this, definitions, menuIndex, new ItemSearchDialog.QuantityListener() {
                                @Override
                                public void onQuantityChanged(int position, int qty) {
                                    // The flag is raised before the item is added, so that
                                    // addItemOnUi sees it during this call.
                                    isAddingItem = true;
                                    // The dialog's position is used as an index straight into
                                    // salesItems. The two lists must stay in the same order for
                                    // the right item to be added.
                                    addItemOnUi(salesItems.get(position), false, 1.0, 0.0, qty);
                                }
                            });
                        }

                        if (itemGroups.get(position).getStatus() == 514) {
                            int selectedIndex = AppController.findSelectedIndex(orderItems);
                            if (selectedIndex == -1) {
                                AppController.showAlert(getString(R.string.appAlert),getResources().getString(R.string.choose_added_item_msg),Takeawayhome.this);
                            } else {
                                String itemNotes = ""+orderItems.get(selectedIndex).getNotes();
                                // Concatenating with an empty string turns a null note into the
                                // text "null", so both the empty string and "null" count as no
                                // note.
                                if(itemNotes.equals("") || itemNotes.equals("null")) {
                                    AppController.showAlert(getResources().getString(R.string.comments_on_menu_title), getResources().getString(R.string.item_has_no_comment_msg),Takeawayhome.this);
                                }else {
                                    AppController.showAlert(getResources().getString(R.string.comments_on_menu_title), ""+itemNotes,Takeawayhome.this);
                                }
                            }

                        }

                        if(itemGroups.get(position).getStatus() == -23){

                            List<POJO_SD_SALESITEMAVAILABLE> temp = definitions.getSalesItemsAvailable();
                            List<POJO_SD_SALESITEMAVAILABLE> temp2 = new ArrayList<>();
                            // Only availability entries whose menu id equals the resolved counter
                            // are kept. Each one is rebuilt as a new instance, and the list from
                            // definitions is left as it is.
                            int menuId = AppController.resolveWorkstationCounter(definitions, signInService, floorId, 2, 0);
                            for (int i = 0; i < temp.size(); i++) {
                                // intValue() unboxes the menu id, so the check compares numbers
                                // and not Integer references.
                                if (temp.get(i).getMenuId().intValue() == menuId) {
                                    temp2.add(new POJO_SD_SALESITEMAVAILABLE(temp.get(i)));
                                }
                            }

                            // The dialog opens only when at least one entry matched. With no match
                            // the user sees a "not found" toast.
                            if(temp2.size()!=0) {
                                UnavailableItemsDialog.newInstance().show(Takeawayhome.this, temp2, definitions, new UnavailableItemsDialog.ItemsDialogListener() {
                                });
                            } else {
                                Toast.makeText(Takeawayhome.this,getResources().getString(R.string.not_found_msg),Toast.LENGTH_SHORT).show();
                            }
                        }
                        if(itemGroups.get(position).getStatus() == -55){
                            // Runtime camera permission exists only from Android 6.0 (API 23,
                            // VERSION_CODES.M). On older versions, or once it is granted, the
                            // scanner opens at once. Otherwise the request is made and the scanner
                            // is not shown here.
                            if (shouldRequestPermission(Manifest.permission.CAMERA) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);
                            } else {
                                scannerContainer.setVisibility(View.VISIBLE);
                                startScanner(0);
                            }

                        }


                    }
                });

    }

}
