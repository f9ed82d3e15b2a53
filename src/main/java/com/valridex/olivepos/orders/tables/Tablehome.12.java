package com.valridex.olivepos.orders.tables;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.invoices.printer2.ReceiptPrinter;
import com.valridex.olivepos.invoices.printing2.StarPrintJob;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.AmountInputDialog;
import com.valridex.olivepos.orders.dialogs.OrderTraceDialog;
import com.valridex.olivepos.orders.dialogs.ChooseOneDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.OrderTracingPOJO;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;
import com.valridex.olivepos.wrappers.Physical_printer_types;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Table order screen. orderItems, isItemsLocked and allowRefund are static, so they are shared by
 * every instance and outlive this one; onRestoreInstanceState replaces orderItems from AppSession.
 */
public class Tablehome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {
    RecyclerView recyclerView;
    TakeAwayItemAdapter adapter;
    static List<OrderItem> orderItems = new ArrayList<>();
    List<OrderItem> pendingItems;
     List<Physical_PRINTERS> printers;
    List<Physical_printer_types> printerTypes;
    DefinitionsModal definitions;
    TextView tipText,discountText,dateView,dueText,seatView,changeText,checkoutButton,subtotalText,balanceView;
    List<OrderSummary> modifierList;
    View cameraOverlay;
    boolean allowSplit;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<OrderPayload> counterItems;
    List<POJO_SD_CUSTOMERINFO> customers;
    List<POJO_SD_TAX> taxes;
    List<POJO_SD_GROUPS> groups;
    private final int maxItems;
    Boolean flagged;
    int pageIndex,customerId,courseIndex,courseCount,courseNumber,itemCount,currentCourse;
    Double amount;
    boolean isDelivery;
    String invoiceNumber2;
    String tableNumber, customerName3;
    Double advanceAmount;
    static boolean isItemsLocked,allowRefund;
    List<POJO_SD_BARCODES> barcodes;
    OrderItemDetails orderTotals;
    boolean hasDiscount, allowTip;
    int paymentMode;
    SignInService signInService;
    ActiveUserDATA activeUser8;
    GestureDetector gestureDetector, altGestureDetector;
    private ZXingScannerView scannerView;
    private int scanCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tablehome);
        // The "gst" extra defaults to 0; syncCount is the upper bound for seat numbers on this
        // table, both for seat cycling and for the seat update dialog.
        AppConstants.syncCount=getIntent().getIntExtra("gst",0);
        tableNumber = getIntent().getStringExtra("ord");
        // Offline, the "ord" value goes through extractCode before use; online it is kept as
        // passed.
        if(!AppController.getInstance().isInternetAvailable(this) && tableNumber!=null)
            tableNumber=AppController.extractCode(tableNumber);
        // -11 is the starting paymentMode. A restore without the "temp" key gives 0 instead,
        // because Bundle.getInt defaults to 0.
        paymentMode=-11;
        currentCourse = 0;
        isItemsLocked = false;
        AppConstants.isSyncing = false;
        hasDiscount = false;
        setResponseListener(this);
        initViews();
        loadSettings();
        refreshHeader();
        // Items load only when courseIndex is 0 or 2. Online loading uses loadTableItems with
        // retryCount; offline loading uses loadOrderItems.
        if (courseIndex == 2 || courseIndex == 0)
            if (AppController.getInstance().isInternetAvailable(this)) {
                // isItemsLocked is static and may be set before this point. When it is set, one
                // load is skipped and the flag is cleared.
                if (!isItemsLocked)
                    loadTableItems(AppConstants.retryCount);
                else isItemsLocked = false;
            } else {
                if (!isItemsLocked) {
                    loadOrderItems();
                } else isItemsLocked = false;
            }
        loadMeterCounters();
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Seats cycle from 1 to syncCount and wrap back to 1. With syncCount 4 the
                // sequence is 1, 2, 3, 4, 1. With syncCount 0 every tap gives 1.
                if (pageIndex < AppConstants.syncCount) {
                    pageIndex = pageIndex + 1;
                } else {
                    pageIndex = 1;
                }
                seatView.setText(pageIndex + "\n" + getResources().getString(R.string.seat_text));
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int selected = AppController.findSelectedIndex(orderItems);
                if (selected == -1) {
                    AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg), Tablehome.this);
                }else {
                    // A double tap needs a selected row. The entered seat is applied only when it
                    // does not exceed syncCount.
                    AmountInputDialog
                            .getInstance()
                            .show30(Tablehome.this, getResources()
                                            .getString(R.string.update_seat_msg),
                                    getResources().getString(R.string.enter_seat_no_hint),
                                    amount -> {
                            if (amount.intValue() <= AppConstants.syncCount) {
                                orderItems.get(selected).setSeparateCustomers(amount.intValue());
                                adapter.notifyItemChanged(selected);
                             } else AppController.showAlert(getResources().getString(R.string.appMessage), "Total Number of Guests for this Table is: " + AppConstants.syncCount, Tablehome.this);
                    });
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
        altGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        altGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Courses cycle from 1 to courseCount. With courseCount 3 the sequence is 1, 2, 3,
                // 1. This tap returns true, unlike the seat tap.
                if (courseNumber < courseCount) {
                    courseNumber = courseNumber + 1;
                changeText.setText(courseNumber + "\n" + "\u200E" + getResources().getString(R.string.course_text));
            } else {
                    courseNumber = 1;
                changeText.setText(courseNumber + "\n" + "\u200E" + getResources().getString(R.string.course_text));
            }
            return true;
        }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                List<String> courses = new ArrayList<>();
                // Labels run Course1 to CourseN. The chosen index is zero-based, so one is added
                // to get courseNumber.
                for (int i=0; i<courseCount; i++) {
                    courses.add("Course" + (i+1));
                }
                ChooseOneDialog.getInstance().show39(Tablehome.this, courses,
                        getResources().getString(R.string.choose_course_title), patternId -> {
                            courseNumber = patternId + 1;
                            changeText.setText(courseNumber + "\n" + "\u200E" + getResources().getString(R.string.course_text));
                        });
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
 }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception, including scannerView never having been set, is only logged so that
        // teardown continues.
        try {
            scannerView.g();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // retryCount is process-wide static state used as the table number by loadTableItems and
        // loadOrders. Resetting it here keeps a later screen from picking up this table.
        AppConstants.retryCount=0;

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 must match the request code used when asking for camera permission. Refusing
        // permission closes the screen.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraOverlay.setVisibility(View.VISIBLE);
                startScanner(0);
            } else {
                Toast.makeText(this, "Can't access camera without permission", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These keys must match the ones written in onSaveInstanceState. Items and definitions
        // come from AppSession, not from the Bundle.
        orderTotals=(OrderItemDetails)savedInstanceState.getSerializable("currencyModal");
        invoiceNumber2 = savedInstanceState.getString("inv");
        AppConstants.syncCount = savedInstanceState.getInt("cust");
        paymentMode = savedInstanceState.getInt("temp");
        orderItems = AppSession.getInstance().getItems();
        definitions = AppSession.getInstance().getDefinitions();
        // The adapter is rebound because orderItems was just replaced by a new list reference.
        adapter.setItems(orderItems);
        loadSettings();
        refreshList();
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currencyModal", orderTotals);
        outState.putString("inv" , invoiceNumber2);
        outState.putInt("cust", AppConstants.syncCount);
        outState.putInt("temp",paymentMode);
        // Items and definitions are kept in the AppSession singleton instead of the Bundle.
        AppSession.getInstance().setItems(orderItems);
        AppSession.getInstance().setDefinitions(definitions);
    }

    public void sendVoidRequest(){
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("menu", "VOID");
        // The user's own workstation number is the fallback. When a workstation with a matching id
        // exists, putting the same key again replaces it with that workstation's number.
        params.put("workstationnumber", "" + activeUser8.getWorkstationNumber());
        List<POJO_SD_WORKSTATIONS> workstations = definitions.getWorkstation();
        for (int i = 0; i < workstations.size(); i++) {
            if (activeUser8.getWorkstationNumber() == workstations.get(i).getWorkstationId()) {
                params.put("workstationnumber", "" + workstations.get(i).getWorkstationNb());
                break;
            }
        }
        new AsyncRestClient(Tablehome.this, AppConstants.noSalesPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] responseHeaders) {
                List<PrintData> printJobList = new ArrayList<>();
                PrintData printData = new PrintData();
                printData.setText("pNOSALE 0 25 250");
                printData.setStyle("p 0 25 250");
                printJobList.add(printData);
                // The workstation field used is 3 for delivery and 1 otherwise. Only the first
                // printer whose id matches as a string is used.
                String printer_id = AppController.getInstance().getWorkstationField(isDelivery ? 3:1, definitions.getWorkstation());
                    for (int j = 0; j < printers.size(); j++) {
                        if (printer_id.equals("" + printers.get(j).getId())) {
                            boolean isPrint=printers.get(j).getPrinterSeries()==1;
                            // Types 1 and 3 print through ReceiptPrinter only when printerType is
                            // 1, and they differ only in the fifth argument. Type 2 uses
                            // StarPrintJob. Any other type prints nothing.
                            if (printers.get(j).getTypeId() == 1) {
                                if (printers.get(j).getPrinterType() == 1) {
                                    new ReceiptPrinter(printers.get(j).getPrinterIp(), printJobList,
                                            false, isPrint, true, new ReceiptPrinter.PrintListener() {
                                        @Override
                                        public void onSuccess() {
                                            Toast.makeText(Tablehome.this, getResources().getString(R.string.printer_drawer_open_msg), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(String printer, String error) {
                                            Log.d("Printer", printer + " " + error);
                                            Toast.makeText(Tablehome.this, getResources().getString(R.string.service_not_connected_msg), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } else if (printers.get(j).getTypeId() == 2) {
                                new StarPrintJob(Tablehome.this, "" + printers.get(j).getPrinterIp(), printJobList,
                                        false, new StarPrintJob.PrintCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Toast.makeText(Tablehome.this, getResources().getString(R.string.printer_drawer_open_msg), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(String error) {
                                        Log.d("Printer", "" + error);
                                        Toast.makeText(Tablehome.this, getResources().getString(R.string.service_not_connected_msg), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else if (printers.get(j).getTypeId() == 3) {
                                if (printers.get(j).getPrinterType() == 1) {
                                    new ReceiptPrinter(printers.get(j).getPrinterIp(), printJobList,
                                            false, isPrint, false, new ReceiptPrinter.PrintListener() {
                                        @Override
                                        public void onSuccess() {
                                            Toast.makeText(Tablehome.this, getResources().getString(R.string.printer_drawer_open_msg), Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailure(String printer, String error) {
                                            Log.d("Printer", "" + error);
                                            Toast.makeText(Tablehome.this, getResources().getString(R.string.service_not_connected_msg), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else if (printers.get(j).getPrinterType() == 2) {
                                }
                            } else if (printers.get(j).getTypeId() == 4) {
                            }
                            break;
                        }
                    }
                // Progress is hidden even when no printer matched.
                AppController.hideProgress();

            }

            @Override
            public void onError(String error) {
                AppController.showAlert(getString(R.string.omega_soft), "error occurred", Tablehome.this);
            }
        });

    }

    public void loadOrders() {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("orderparam", 1);
        // For dine-in, retryCount is sent as the table number; for delivery, tableNumber is sent.
        params.put("table_nbr", !isDelivery ? AppConstants.retryCount : tableNumber);
        new AsyncRestClient( Tablehome.this, AppConstants.orderTrackingPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] responseHeaders) {
                try {
                    JSONObject res = response.getJSONObject("response");
                    if (res.getString("status").equals("OK")) {
                        try {
                            List<OrderTracingPOJO.Orders> OrderTracings = new c.c.b.g_2().b()
                                    .i(res.toString(), OrderTracingPOJO.class).getOrders();
                            // An empty order list shows an alert instead of an empty dialog.
                            if (OrderTracings.size() != 0) {
                                OrderTraceDialog.getInstance().show32(Tablehome.this, OrderTracings,
                                        getResources().getString(R.string.orders_list),
                                        definitions,
                                        pos -> {
                                });
                            } else {
                                AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.no_order_completed_msg), Tablehome.this);
                            }
                        } catch (Exception e) {
                            // Parse failures show the exception text to the user.
                            AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.data_parsing_error_msg) + e.toString(), Tablehome.this);
                        }
                    } else {
                        AppController.showAlert(getString(R.string.appMessage), "" + res.getString("message"), Tablehome.this);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // This runs after a JSONException too, since that exception is only logged.
                AppController.hideProgress();
            }
            @Override
            public void onError(String error) {
                AppController.showAlert(getString(R.string.omega_soft), "error occurred", Tablehome.this);
            }
        });
    }

    /**
     * Returns the count of the meter counter whose product id equals productId. Null ids are
     * replaced with -2 on one side and -1 on the other, so a null never matches a null.
     */
    public int findMeterId(Double productId) {
        Double pId = productId == null ? -2D : productId;
        for (int nn = 0; nn < meterCounters.size(); nn++) {
            if (pId.equals(meterCounters.get(nn).getProductId() == null ? -1D : meterCounters.get(nn).getProductId())) {
                return meterCounters.get(nn).getCount();
            }
        }
        // Sentinel for a product without a meter counter
        return 95465492;
    }
    void removeItem(int position) {
        // The copy keeps the original rows and indices while the adapter removes entries from the
        // live list.
        List<OrderItem> tminItems = new ArrayList<>(orderItems);
        Double pId = orderItems.get(position).getProductIdValue();
        adapter.removeItem(position);
        // The string round trip needs a non-null product id on the removed row.
        adjustMeterCounter(Double.parseDouble("" + pId), false);
        // Combo rows (comboId 1 or 2) that directly follow the item are removed together with it.
        // Each removal at the same position takes the next row, and the loop stops at the first
        // non-combo row. For example, removing row 2 with combo rows at 3 and 4 removes index 2
        // three times.
        for (int i = position + 1; i < tminItems.size(); i++) {
            if (tminItems.get(i).getComboId() == 1 || tminItems.get(i).getComboId() == 2) {
                adjustMeterCounter(Double.parseDouble("" + (tminItems.get(i).getProductIdValue())), false);
                adapter.removeItem(position);
            } else break;
        }
        // Sub-items and add-ons are looked up in the current list, because earlier removals have
        // shifted indices. Entries already removed return -1 and are skipped.
        if (!tminItems.get(position).getSubItems().isEmpty()) {
            for (OrderItem subItem : tminItems.get(position).getSubItems()) {
                int posi = orderItems.indexOf(subItem);
                if (posi != -1) {
                    adapter.removeItem(posi);
                }
            }
        }
        if (!tminItems.get(position).getAddOns().isEmpty()) {
            for (OrderItem addOnItem : tminItems.get(position).getAddOns()) {
                int posi = orderItems.indexOf(addOnItem);
                if (posi != -1) {
                    adapter.removeItem(posi);
                }
            }
        }
        refreshList();
    }


}
