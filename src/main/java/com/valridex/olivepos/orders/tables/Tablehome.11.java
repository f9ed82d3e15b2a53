package com.valridex.olivepos.orders.tables;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.customs.ReturnHomeDialog;
import com.valridex.olivepos.customs.ThreeOptionDialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.dialogs.ItemSearchDialog;
import com.valridex.olivepos.orders.dialogs.ModifierDialog;
import com.valridex.olivepos.orders.items.ItemSnapshot;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.tables.dialogs.DiscountDialog;
import com.valridex.olivepos.orders.tables.dialogs.GuestCountDialog;
import com.valridex.olivepos.orders.tables.dialogs.PasswordDialog;
import com.valridex.olivepos.orders.tables.dialogs.RecallItemDialog;
import com.valridex.olivepos.orders.tables.dialogs.SortItemDialog;
import com.valridex.olivepos.orders.takeAway.dialogs.BarcodeDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Discount;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order screen for a table. Clicks, swipe callbacks and barcode scan results all arrive here, and
 * the order state in the static fields below is shared by every instance of this screen.
 */
public class Tablehome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler{

    /**
     * Static, so the same list is seen by every Tablehome instance and outlives any single one.
     * Every click branch below reads or changes this shared list.
     */
    static List<OrderItem> orderItems  = new ArrayList<>();
    static boolean isItemsLocked;
    static boolean allowTransfer, hasCashDrawer;
    int orderType, guestCount;
    private int pendingRequests;
    DefinitionsModal definitions;
    TextView  timeText, balanceText, subtotalText, changeText, payCardView, cashText , statusText, splitButton, guestCountView, checkoutButton;
    TextView homeButton, dateView;
    ImageView backButton, deleteButton, printButton,backButton2,cameraIcon;
    Button discountButton;
    ModifierDialog itemPicker;
    boolean hasPrintedInvoice, hasDiscount, allowReprint;
    ItemGridAdapter meterAdapter;
    View firstDivider, emptyView, cameraOverlay;
    ActiveUserDATA activeUser;
    SignInService signInService;
    TextView totalView;
    List<Discount> discounts;
    Double discountTotal;
    List<POJO_SD_BARCODES> barcodes;
    Double tax3Amount, discountAmount;
    int currentCourse,courseIndex, courseCount;
    POJO_SD_WORKSTATIONS workstation;
    String invoiceNumber;
    Double advanceAmount, grandTotal;
    Boolean flagged;
    List<ItemSnapshot> firedItems;
    List<OrderPayload> counterItems;
    private ZXingScannerView scannerView;

    @Override
    public void onClick(View view) {
        // The parent class sees every click first. The checks below are separate ifs rather than
        // else-ifs, so each one is tested against the clicked view.
        super.onClick(view);

        if(view==firstDivider){
            toggleDivider();
        }
        if(view==emptyView){
             showModeDialog();
        }
        // Leaving the screen: without a cash drawer, a non-empty order blocks going back and
        // nothing happens. With a cash drawer and transfer allowed, an employee must pass the
        // password dialog first. In every other case the user is asked to confirm only when items
        // remain.
        if (view == backButton) {
            if (!hasCashDrawer) {
                if(!orderItems.isEmpty()){
                    return;
                }
            } else if (hasCashDrawer && allowTransfer) {
                PasswordDialog.getInstance().show(this, false, signInService, definitions, new PasswordDialog.PasswordListener() {
                    @Override
                    public void onEmployeeVerified(int employeeId, int roleId) {
                        // Runs only after verification. An empty order closes at once, and
                        // cancelling the password dialog leaves the screen open.
                        if (orderItems.size() == 0) {
                            finish();
                        }
                        else {
                            // When the update-available preference is "true", the return-home
                            // dialog is shown instead of the plain confirm that just finishes.
                            if (AppController.getPreference(AppConstants.updateAvailableKey).equals("true")) {
                                ReturnHomeDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.are_you_sure_msg));
                            }
                            else {
                                ConfirmDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.are_you_sure_msg), Tablehome.this::finish);
                            }
                        }
                    }
                    @Override
                    public void onCancelled() {
                    }
                });
            } else {
                if (orderItems.size() == 0) {
                    finish();
                }
                else {
                    if (AppController.getPreference(AppConstants.updateAvailableKey).equals("true")) {
                        ReturnHomeDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.are_you_sure_msg));
                    }
                    else {
                        ConfirmDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.are_you_sure_msg), Tablehome.this::finish);
                    }
                }
            }
        }

        if (view == homeButton) {
            // These flags are set before any exit, so the home screen knows to reopen a table in
            // this order type. A non-empty order goes through recalculateTaxes instead of going
            // home directly.
            Home.pendingTableOpen = true;
            Home.defaultTableMode = orderType;
            if(orderItems.size()!=0){
                recalculateTaxes();
            }else{
                goHomeIfAllowed();
            }
        }
        if(view==printButton){
            // Builds one flat list for the sort dialog. Each course from 1 to courseCount that has
            // items gets a header entry, followed by that course's items, and empty courses get no
            // header. Example: with courseCount 3 and items only in courses 1 and 3, the list is
            // [header 1, course 1 items, header 3, course 3 items].
            List<OrderItem> itemss = new ArrayList<>();
            for(int i=0;i<courseCount;i++){
                if(hasCourseItems(i + 1)){
                    itemss.add(new OrderItem(i+1));
                    for(int j=0;j<orderItems.size();j++){
                        if(orderItems.get(j).getCourseNumberValue()==i+1){
                            itemss.add(new OrderItem(orderItems.get(j)));
                        }
                    }
                }
            }
            SortItemDialog.getInstance().show(this, itemss, items1 -> {
            });
        }
        if (view == checkoutButton) {
            if (orderItems.size() != 0) {
                // Any item with a nonzero copy count marks the order as discounted. The flag is
                // not reset before this loop, so a value set by an earlier click carries over.
                for (int i = 0; i < orderItems.size(); i++) {
                    if (orderItems.get(i).getCopyCountValue()!=0) {
                        hasDiscount = true;
                    }
                }
                // With no discount list, checkout(0) runs at once. With a list, checkout(1) runs
                // unless the order is flagged and the list is non-empty. In that case the flag is
                // cleared, a cancel notice is shown, and after OK the screen finishes and
                // checkout(0) runs.
                if(discounts!=null){
                    if (!hasDiscount || discounts.size() == 0) {
                        checkout(1);
                    } else {
                        hasDiscount = false;
                        OkDialog.getInstance().show(Tablehome.this, getResources().getString(R.string.discount_canceled_msg), new OkDialog.OnOkListener() {
                            @Override
                            public void onOkClicked() {
                                finish();
                                checkout(0);
                            }
                        });
                    }
                }else{
                    checkout(0);
                }
            }
        }

        if (view == timeText) {
            setupTableAdapter();
        }

        if (view == splitButton) {
            showPaymentDialog();
        }
        if (view == deleteButton) {
            int itemIndex = -1;
            // An index of -1 goes to the search dialog unless reprint is allowed.
            if(allowReprint){
                itemIndex = AppController.getDefaultIndex(definitions,signInService,orderType,2,0);
            }
            ItemSearchDialog.getInstance().show(this, definitions, itemIndex, (index, room) ->
                    fireItemAt(index, room));
        }
        if (view == subtotalText) {
            if (orderItems.size() != 0) {
                recalculateTaxes();
            } else {
                Toast.makeText(Tablehome.this, getResources().getString(R.string.no_ordered_item_msg), Toast.LENGTH_SHORT).show();
            }
        }
        if (view == payCardView) {
            if (orderItems.size() != 0) {
                if(flagged && hasPrintedInvoice){
                    AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.invoice_printed_msg), this);
                }else{
                    // When no item is selected, the last item is used. Only items in modifier
                    // group 1 are voided; any other group only shows a toast.
                    int index = AppController.findSelectedIndex(orderItems);
                    if(index==-1){
                        index = orderItems.size() - 1;
                    }
                    if(orderItems.get(index).getModifierGroup()==1){
                        voidItem(index);
                    }else {
                        Toast.makeText(this, getResources().getString(R.string.no_ordered_item_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        if (view == statusText) {
            BarcodeDialog.getInstance().show(this, this::addItemByCode);
        }
        if (view == balanceText) {
            // Splitting needs every item ordered first. A sync count of 1 asks for a guest count
            // and stores it in the global AppConstants.syncCount before the split opens.
            if (allItemsOrdered()) {
                if(AppConstants.syncCount==1){
                    GuestCountDialog.getInstance().show(this, new GuestCountDialog.GuestCountListener() {
                        @Override
                        public void onConfirmed(int count) {
                            AppConstants.syncCount = count;
                            guestCountView.setText(": " + AppConstants.retryCount + "  " + getResources().getString(R.string.guest_text) + "#: " + AppConstants.syncCount);
                            openSplitItems();
                        }
                        @Override
                        public void onCancelled() {
                        }
                    });
                }else{
                    openSplitItems();
                }
            } else {
                AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.order_all_items_msg), this);
            }
        }

        if(view==cashText){
            // "No" loads the items already on the invoice and lets the user fire chosen ones.
            // "Yes" fires every item of the next course.
            ThreeOptionDialog.getInstance().show(this, getResources().getString(R.string.fire_all_items_msg), new ThreeOptionDialog.ThreeOptionCallback() {
                @Override
                public void onNo() {
                    RequestParams params;
                    params = new RequestParams();
                    // String concatenation turns a null address or invoice number into the text
                    // "null" rather than failing.
                    params.put("omega_customerid", "" + signInService.getAddress());
                    params.put("invoicenumber", "" + invoiceNumber);
                    new AsyncRestClient(Tablehome.this, AppConstants.courseItemsPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                        @Override
                        public void onSuccess(JSONObject content, cz.msebera.android.httpclient.Header[] headers) {
                            try {
                                JSONObject result = new JSONObject(content.toString());
                                JSONObject meta = result.getJSONObject("meta");
                                if (meta.getString("status").equals("OK")) {
                                    JSONObject response = result.getJSONObject("response");
                                    ItemSnapshot[] items = new c.c.b.g_2().b().i("" + response.getJSONArray("message"), ItemSnapshot[].class);
                                    firedItems = new ArrayList<>();
                                    for (ItemSnapshot item : items) {
                                        // Only items with a course number other than 1 can be
                                        // chosen here; items with no course number are dropped.
                                        if(item.getCourseNumber()!=null && item.getCourseNumber()!=1) {
                                            firedItems.add(item);
                                        }
                                    }
                                    RecallItemDialog.getInstance().showDialog(Tablehome.this, firedItems, new RecallItemDialog.RecallItemsListener() {
                                        @Override
                                        public void onItemsSelected(List<ItemSnapshot> items) {
                                            if (items.size() != 0) {
                                                RequestParams params = new RequestParams();
                                                params.put("omega_customerid", "" + signInService.getAddress());
                                                params.put("invoicenumber", "" + invoiceNumber);
                                                // Both are sent as 0 here. The fire-all request
                                                // sends 1 and the next course number instead, and
                                                // each item carries its own course number.
                                                params.put("fire_all", "0");
                                                params.put("course_nbr", "0");
                                                // k counts only checked entries (getChecked() ==
                                                // -1), so the indexes sent run from 0 with no gaps.
                                                // Example: if entries 0 and 2 are checked, they go
                                                // out as items[0] and items[1].
                                                int k=0;
                                                for (int i=0;i<items.size();i++) {
                                                    if(items.get(i).getChecked()==-1) {
                                                        params.put("items["+k+"][PRODUCTID]", "" + items.get(i).getProductId());
                                                        params.put("items["+k+"][course_nbr]", "" + items.get(i).getCourseNumber());
                                                        k++;
                                                    }
                                                }
                                                new AsyncRestClient(Tablehome.this, AppConstants.itemFirePath, params, "", new AsyncRestClient.AsyncResponseListener() {
                                                    @Override
                                                    public void onSuccess(JSONObject content, cz.msebera.android.httpclient.Header[] headers) {
                                                        AppController.hideProgress();
                                                        try {
                                                            JSONObject result = new JSONObject(content.toString());
                                                            JSONObject meta = result.getJSONObject("meta");
                                                            if (meta.getString("status").equals("OK")) {
                                                                // For each fired item, only the first order item
                                                                // with the same product id and course gets batch
                                                                // number 1, because the inner loop breaks there. A
                                                                // second identical line in that course keeps its old
                                                                // batch number.
                                                                for(int k=0;k<items.size();k++) {
                                                                    for (int i = 0; i < orderItems.size(); i++) {
                                                                        if (orderItems.get(i).getProductIdValue().intValue() == items.get(k).getProductId().intValue() && orderItems.get(i).getCourseNumberValue()==items.get(k).getCourseNumber().intValue()) {
                                                                            orderItems.get(i).setBatchNumber(1);
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                // The current course goes up by one after any
                                                                // successful fire here, whichever courses the chosen
                                                                // items belonged to.
                                                                setCurrentCourse(currentCourse+1);
                                                            }
                                                        } catch (JSONException e) {
                                                        }
                                                    }
                                                    @Override
                                                    public void onError(String errorMsg) {
                                                        AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.item_not_fired_error), Tablehome.this);
                                                    }
                                                });
                                            } else {
                                                AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.no_item_selected_to_fire_msg), Tablehome.this);
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                            }
                            // Runs after the success body whether or not the JSON could be read,
                            // so the progress indicator is hidden even when parsing fails.
                            AppController.hideProgress();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.items_not_available_msg), Tablehome.this);
                        }
                    });
                }

                @Override
                public void onYes() {
                    if (orderItems.size() != 0) {
                        // A current course of 0 is first raised to 1, so the lowest course fired
                        // is 2. Example: 0 becomes 1 and course_nbr is 2; 3 stays 3 and course_nbr
                        // is 4.
                        if (currentCourse == 0) {
                            currentCourse++;
                        }
                        RequestParams params = new RequestParams();
                        params.put("omega_customerid", "" + signInService.getAddress());
                        params.put("invoicenumber", "" + invoiceNumber);
                        params.put("fire_all", "1");
                        params.put("course_nbr", "" + (currentCourse + 1));

                        new AsyncRestClient(Tablehome.this, AppConstants.itemFirePath, params, "", new AsyncRestClient.AsyncResponseListener() {
                            @Override
                            public void onSuccess(JSONObject content, cz.msebera.android.httpclient.Header[] headers) {
                                try {
                                    JSONObject result = new JSONObject(content.toString());
                                    JSONObject meta = result.getJSONObject("meta");
                                    if (meta.getString("status").equals("OK")) {
                                        for (int i = 0; i < orderItems.size(); i++) {
                                            // Only items in the fired course that are not yet
                                            // fired get batch number 1. Moving to the next course
                                            // makes the next "Yes" fire the course after it.
                                            if (orderItems.get(i).getCourseNumberValue() == currentCourse + 1 && orderItems.get(i).isFire()==0) {
                                                orderItems.get(i).setBatchNumber(1);
                                            }
                                        }
                                        setCurrentCourse(currentCourse + 1);
                                    }
                                } catch (JSONException e) {
                                }
                                AppController.hideProgress();
                            }

                            @Override
                            public void onError(String errorMsg) {
                                AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.item_not_fired_error), Tablehome.this);
                            }
                        });
                    }
                }
            });
        }


        if (view == discountButton) {
            // A discount needs a selected item, and items in modifier group 1 cannot take one. The
            // index is captured so the dialog callback applies the value to that same item.
            int index = AppController.findSelectedIndex(orderItems);
            if(index==-1){
                AppController.showAlert(getResources().getString(R.string.appAlert), getResources().getString(R.string.no_item_selected_msg), Tablehome.this);
            }else{
                final OrderItem itemModal1 = orderItems.get(index);
                if(itemModal1.getModifierGroup()==1){
                    AppController.showAlert(getResources().getString(R.string.appAlert), getResources().getString(R.string.discount_not_applicable_msg), Tablehome.this);
                }else{
                    DiscountDialog.getInstance().show(this, value -> applyDiscount(itemModal1, index, value));
                }
            }
        }
        if (view == backButton2) {
            // Any exception from this call is caught and logged, so the camera overlay is still
            // hidden.
            try {
                scannerView.g();
            } catch (Exception e) {
                e.printStackTrace();
            }
            cameraOverlay.setVisibility(View.GONE);
        }

        if (view == cameraIcon) {
            // toggles between 0 and 1 and restarts the scanner with it
            pendingRequests = (pendingRequests != 0)? 0: 1;
            startScanner(pendingRequests);
        }


    }

}
