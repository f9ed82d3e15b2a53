/*
 * Runs the point-of-sale home screen: it gets the shared definitions from the session, the sign-in
 * screens or local storage, builds the order-type keys and drawer permissions from them, and turns
 * taps into dialogs, new activities or server requests. Setup runs onCreate, initViews,
 * loadDefinitions, applyDefinitions in that order, so the views and the keys adapter exist before
 * definitions touch them. onResume starts the print and API services, re-enables one-shot buttons
 * and, when online, reloads failed prints, the omenu license and tables. Sync events and the
 * refresh menu download definitions again; the reply is parsed on a worker thread and applied on
 * the UI thread.
 */
package com.valridex.olivepos.home;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import com.google.android.material.navigation.NavigationView;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.base.Activation;
import com.valridex.olivepos.base.PrinterSettingsDialog;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.base.Splash;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfigAsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.customs.RestApiClient2;
import com.valridex.olivepos.home.adapters.HomeKeysAdapter;
import com.valridex.olivepos.home.dialogs.AddFloorMapDialog;
import com.valridex.olivepos.home.dialogs.FailedPrintsDialog;
import com.valridex.olivepos.home.dialogs.FloorMapsDialog;
import com.valridex.olivepos.home.dialogs.OpenTableReportDialog;
import com.valridex.olivepos.home.dialogs.PaidFuncDialog;
import com.valridex.olivepos.home.dialogs.ReadingReportDialog;
import com.valridex.olivepos.home.dialogs.ReceiptDialog;
import com.valridex.olivepos.home.dialogs.ScreensDialog;
import com.valridex.olivepos.home.dialogs.ServerChooseDialog;
import com.valridex.olivepos.home.dialogs.TablesDialog;
import com.valridex.olivepos.home.dialogs.WorkstationDialog;
import com.valridex.olivepos.home.floorMap.FloorMap;
import com.valridex.olivepos.home.floorMap.FloormapEdit;
import com.valridex.olivepos.invoices.PrintService;
import com.valridex.olivepos.invoices.commans.wrappers.InvoicePrint;
import com.valridex.olivepos.invoices.commans.wrappers.InvoiceRead;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.omenu.OMenu;
import com.valridex.olivepos.orders.dellivery.DeliveryActivity;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.tables.PreviewOpenedTable;
import com.valridex.olivepos.orders.tables.Tablehome;
import com.valridex.olivepos.orders.tables.dialogs.BookTableDialog;
import com.valridex.olivepos.orders.tables.dialogs.PasswordDialog;
import com.valridex.olivepos.orders.tables.dialogs.TableNumberDialog;
import com.valridex.olivepos.orders.tables.dialogs.VoidReasonsDialog;
import com.valridex.olivepos.orders.takeAway.Takeawayhome;
import com.valridex.olivepos.orders.takeAway.dialogs.LocalTempSalesDialog;
import com.valridex.olivepos.reservation.Reservation;
import com.valridex.olivepos.utils.ApiCallService;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.InternetReceiver;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.EodOpenOrders;
import com.valridex.olivepos.wrappers.FloorListPojo;
import com.valridex.olivepos.wrappers.HomeKeysModal;
import com.valridex.olivepos.wrappers.InvoiceNoModal;
import com.valridex.olivepos.wrappers.NotPrintedItemsPojo;
import com.valridex.olivepos.wrappers.POJO_GC_BRANCH;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_COUNTERS;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.PreviewTablesService;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.PrinterDetail;
import com.valridex.olivepos.wrappers.SCREENSPOJO;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.Table;
import com.valridex.olivepos.wrappers.TableItemsPOJO;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own response listener in onCreate, so the logout request sent through
 * sendRequest answers in onSuccess2 and onError. As a connectivity listener it repaints the online
 * badge whenever the network state changes after onResume registers it.
 */
public class Home extends ApiActivity implements ApiActivity.ResponseListener, InternetReceiver.ConnectivityListener {

    /**
     * Static so other screens can read it through getDefinitions and set it through
     * setDefinitions. loadDefinitions fills it on start, and the download threads replace it with
     * a parsed or merged copy. Most drawer actions dereference it; when every source
     * loadDefinitions tries is null, the user is logged out.
     */
    static DefinitionsModal definitions;
    /**
     * Checked in onResume: when true it is cleared first and table selection then opens with
     * defaultTableMode, so one request opens the booking dialog once.
     */
    public static boolean pendingTableOpen;
    /**
     * Passed as the employeeType of openTableSelection when pendingTableOpen fires; that value
     * becomes the "F" extra of the table screens.
     */
    public static int defaultTableMode = 1;
    /**
     * The service objects are built only so their classes can name the Intent and be checked by
     * isServiceRunning in onResume.
     */
    private PrintService printService;
    private ApiCallService apiCallService;
    Intent printIntent;
    Intent apiCallIntent;

    RecyclerView keysRecyclerView;
    /**
     * Built by refreshHomeKeys; adapter positions index into this list, and onKeyClicked reads the
     * slot id of the entry at the tapped position.
     */
    List<HomeKeysModal> homeKeys;
    HomeKeysAdapter keysAdapter;
    SignInService signInService;
    /**
     * Active user record loaded in onCreate. It supplies the workstation number, skey and branch
     * id, and it is the customer id source for voidTable, runEndOfDay and checkVersionAndEod.
     */
    ActiveUserDATA omegaCustomerId;
    /**
     * Loaded from storage in onCreate and replaced by the detail returned when printer settings
     * are saved.
     */
    PrinterDetail printerDetail;
    TextView userNameView;
    View menuIcon;
    TextView previewOpenTabButton;
    TextView reservationButton;
    TextView demoVersionView;
    TextView omenuButton;
    TextView floorMapButton;
    TextView failedPrintsView;
    TextView offlineTransactionsView;
    TextView titleView;
    ImageView profilePicView;
    ImageView userPicView;
    ImageView inboxButton;
    ImageView refreshButton;
    ImageView infoButton;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    TextView floorButton;
    ImageView drawerCloseButton;
    TextView settingsButton;
    /**
     * Last parsed reply of loadNotPrintedItems; the failed prints dialog receives it, and its
     * detail rows are flattened to choose the badge color.
     */
    private NotPrintedItemsPojo notPrintedItems;
    View logoutView;
    View reportPanel;
    TextView reportButton;
    View toolPanel;
    TextView toolButton;
    TextView receiptsView;
    TextView changePrintOrderDirView;
    TextView printerDirectionView;
    TextView changeSkinView;
    TextView rentalItemsView;
    TextView mrView;
    TextView tableAssignmentView;
    TextView prepaidTicketView;
    TextView paidInOutView;
    TextView tableTransferView;
    TextView voidTableView;
    TextView screenSetupView;
    TextView serverTransferView;
    TextView prevOlderSalesView;
    TextView mainReadingView;
    TextView serverReportView;
    TextView openTableReportView;
    TextView endOfDayView;
    TextView backOfficeView;


    /**
     * Copied from definitions in applyDefinitions, together with the lists below, each time
     * definitions are applied, so they follow the latest download.
     */
    List<POJO_GC_CONFIG> configs;
    List<POJO_GC_EMPLOYEE> employees;
    List<POJO_SD_VOIDDETAILS> voidDetails;
    List<POJO_GC_BRANCH> branches;
    TextView closeView;


    /**
     * Open tables from loadTables; replaced as a whole on each OK reply and saved as temp tables.
     */
    ArrayList<Table> tables = new ArrayList<>();
    /**
     * Holds the sync event subscription made in startSync; disposed in onDestroy.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Recomputed on each table pick in openTablesList from config entries 545 and 548 and the
     * table's print count. Together they decide whether a transfer or void may go on.
     */
    boolean hasEmployeeTableOption = false;
    boolean hasEmployeeTransferOption = false;
    /**
     * Set by config 554 in applyPermissions. Every place that re-enables floorMapButton checks it
     * first, so a disabled floor map stays disabled.
     */
    boolean floorMapDisabled = false;
    boolean hasUnpaidTables = false;
    /**
     * Defaults used until applyPermissions reads configs 342, 343 and 400. The first two choose
     * between a count alert and the report dialog in loadOpenTables; the third asks for a password
     * before table transfer.
     */
    private boolean showOpenTablesOnStart = true;
    private boolean showDeliveryOnStart = true;
    private boolean showTableVoidOption = false;
    /**
     * Fetches the floor map list and shows it in FloorMapsDialog. Mode 0 opens the picked map in
     * FloorMap; any other mode opens FloormapEdit for request code 1000, whose OK result makes
     * onActivityResult check for definition updates. The add button chains AddFloorMapDialog,
     * whose callback reruns this method with the same mode so the new map appears in a fresh list.
     */
    private void openFloorMaps(final int mode) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            setOnlineStatus(true);
            RequestParams params = new RequestParams();
            try {
                // Terminal and customer id are sent as strings built with "" +, so a null value
                // goes out as the text "null". A failure in put is only logged, and the request
                // still goes out with whatever was added.
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(this, AppConstants.mapsGetPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject serverResponse, Header[] headers) {

                    // The floor map tap disables the button to stop repeat requests; both reply
                    // paths turn it back on unless config 554 disabled it.
                    if (!floorMapDisabled) floorMapButton.setEnabled(true);
                    try {
                        Gson gson = new GsonBuilder().create();
                        JSONObject mainResponse = serverResponse.getJSONObject("meta");
                        // This reply carries its status in "meta", while most other requests here
                        // read it from "response".
                        if (mainResponse.getString("status").equals("OK")) {

                            JSONObject response = serverResponse.getJSONObject("response");
                            final FloorListPojo pojo = gson.fromJson("" + response, FloorListPojo.class);

                            // An empty map list ends with a toast; the dialog opens only when
                            // there is at least one map.
                            if (pojo.getMaps().size() == 0) {

                                Toast.makeText(Home.this, Home.this.getResources().getString(R.string.no_floormap_found), Toast.LENGTH_SHORT).show();
                            } else {
                                new FloorMapsDialog().show(Home.this, mode, signInService, pojo.getMaps(), new FloorMapsDialog.MapSelectListener() {
                                    @Override
                                    public void onMapSelected(int index) {

                                        // The picked map's screen is given the sign-in data and
                                        // definitions through the AppSession singleton before it
                                        // starts.
                                        AppSession.getInstance().setSignInService(signInService);
                                        AppSession.getInstance().setDefinitions(definitions);
                                        if(mode == 0) {
                                            Intent floormap = new Intent(Home.this, FloorMap.class);
                                            // Passes F 1 with the map id, picture and description
                                            // of the picked entry; index is a position in the same
                                            // list the dialog was built from.
                                            floormap.putExtra("F", 1);
                                            floormap.putExtra("mapid", pojo.getMaps().get(index).getId());
                                            floormap.putExtra("pic", pojo.getMaps().get(index).getPic());
                                            floormap.putExtra("mapname", "" + pojo.getMaps().get(index).getDescription());
                                            startActivity(floormap);
                                        }else {
                                            AppSession.getInstance().setSignInService(signInService);
                                            // Request code 1000 is shared with ScreenSetup; a
                                            // RESULT_OK from either closes the drawer and triggers
                                            // checkForUpdate.
                                            startActivityForResult(new Intent(Home.this,
                                                    FloormapEdit.class).putExtra("mapid",pojo.getMaps().get(index).getId()), 1000);
                                        }

                                        Home.this.overridePendingTransition(0, 0);
                                    }

                                    @Override
                                    public void onAddClicked() {

                                        // Menus from the definitions are offered for the new map;
                                        // after it is added, reopen reruns the fetch with the same
                                        // mode.
                                        new AddFloorMapDialog().show(Home.this, signInService, definitions.getMenus(),
                                                () -> reopen(mode));
                                    }

                                    private void reopen(int mode){

                                        openFloorMaps(mode);
                                    }
                                });
                            }

                        } else {

                            Toast.makeText(Home.this, Home.this.getResources().getString(R.string.getmaps_response_error_msg), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // Any parse or missing-key error lands here and is reported as an invalid
                        // response; the progress indicator is hidden below in both cases.
                        e.printStackTrace();
                        Toast.makeText(Home.this, Home.this.getResources().getString(R.string.invalid_response), Toast.LENGTH_SHORT).show();
                    }
                    AppController.hideProgress();
                }

                @Override
                public void onError(String serverError) {

                    // On a network error the button is re-enabled under the same config 554 check,
                    // and the server text is shown in an alert.
                    if (!floorMapDisabled) floorMapButton.setEnabled(true);
                    AppController.showAlert(Home.this.getString(R.string.appError), "" + serverError, Home.this);

                }
            });
        } else {
            // Offline, the badge turns red, the button comes back at once and an OK dialog reports
            // no internet; no request is made.
            setOnlineStatus(false);
            if (!floorMapDisabled) floorMapButton.setEnabled(true);
            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }
    }
    List<POJO_SD_CUSTOMERINFO> customers;
    List<POJO_SD_PAYMENTTYPE> paymentTypes;
    List<POJO_SD_WORKSTATIONS> workstations;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    List<PrintData> printData;
    /**
     * Fetches the open table report and shows it in OpenTableReportDialog. The reply is parsed as
     * an InvoicePrint whose response list is kept in printData, the same field printVoidInvoice
     * and loadOpenTables fill, so the field holds whichever report arrived last.
     */
    private void showInvoicePrint(){
        if (AppController.getInstance().isInternetAvailable(this)) {
            setOnlineStatus(true);
            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
            } catch (Exception e) {}
            new AsyncRestClient(this, AppConstants.openTableReportPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject serverResponse, Header[] headers) {

                    // The progress indicator is hidden before parsing, so it is gone even when
                    // parsing throws.
                    AppController.hideProgress();
                    try {
                        Gson gson = new GsonBuilder().create();
                        final InvoicePrint pojo = gson.fromJson("" + serverResponse, InvoicePrint.class);
                        if (pojo.getMeta().getStatus().equals("OK")) {
                            printData = pojo.getResponse();
                            OpenTableReportDialog.getInstance().show(Home.this, definitions, signInService, printData);
                        } else {
                            Toast.makeText(Home.this, Home.this.getResources().getString(R.string.res_status_not_ok_error_msg), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(String serverError) {

                    AppController.showAlert(Home.this.getString(R.string.appError), "" + serverError, Home.this);

                }
            });
        } else {
            setOnlineStatus(false);
            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }
    }
    /**
     * Finds the signed-in employee by employee id and branch id and turns that employee's five
     * labelled function keys into homeKeys, each tagged with its slot number 1 to 5 for
     * onKeyClicked. A slot is added when its label is not blank and its function is not 9.
     * Example: key1 "A" function 1, key2 blank, key3 "C" function 9 and key4 "D" function 8 give
     * entries for slots 1 and 4 only. With no matching employee, homeKeys stays empty and the
     * adapter is not updated, so onKeyClicked ignores taps.
     */
    private void refreshHomeKeys() {
        homeKeys = new ArrayList<>();
        POJO_GC_EMPLOYEE tempEmp = null;
        for (int i = 0; i < employees.size(); i++) {

            if (signInService.getEmployeeId() == employees.get(i).getEmployeeId() && signInService.getBranchId() == employees.get(i).getBranchId()) {

                tempEmp = employees.get(i);
                break;
            }
        }
        if (tempEmp != null) {
            if (!isBlank(tempEmp.getKey1())) {
                if (tempEmp.getFuncKey1() != 9) {
                    homeKeys.add(new HomeKeysModal(1, tempEmp.getFuncKey1(), tempEmp.getKey1()));
                }
            }
            // Function 8 on the first key hides the preview, reservation and floor map buttons
            // with INVISIBLE, which keeps their space, and skips slots 2 to 5, so only slot 1 can
            // appear.
            if (tempEmp.getFuncKey1() == 8) {
                previewOpenTabButton.setVisibility(View.INVISIBLE);
                reservationButton.setVisibility(View.INVISIBLE);
                floorMapButton.setVisibility(View.INVISIBLE);
            } else {

                if (!isBlank(tempEmp.getKey2())) {
                    if (tempEmp.getFuncKey2() != 9) {
                        homeKeys.add(new HomeKeysModal(2, tempEmp.getFuncKey2(), tempEmp.getKey2()));
                    }
                }
                if (!isBlank(tempEmp.getKey3())) {
                    if (tempEmp.getFuncKey3() != 9) {
                        homeKeys.add(new HomeKeysModal(3, tempEmp.getFuncKey3(), tempEmp.getKey3()));
                    }
                }
                if (!isBlank(tempEmp.getKey4())) {
                    if (tempEmp.getFuncKey4() != 9) {
                        homeKeys.add(new HomeKeysModal(4, tempEmp.getFuncKey4(), tempEmp.getKey4()));
                    }
                }

                if (!isBlank(tempEmp.getKey5())) {
                    if (tempEmp.getFuncKey5() != 9) {

                        homeKeys.add(new HomeKeysModal(5, tempEmp.getFuncKey5(), tempEmp.getKey5()));
                    }
                }
            }
            // The preview open tables button is shown when any slot, including slots skipped
            // above, has a function of 2 or less and a non-empty label. This runs after the
            // function 8 branch, so it can make that button visible or gone again. Example:
            // function 8 on slot 1 and function 1 with label "B" on slot 2 give VISIBLE.
            if ((tempEmp.getFuncKey1() <= 2 && !tempEmp.getKey1().isEmpty()) ||
                    (tempEmp.getFuncKey2() <= 2 && !tempEmp.getKey2().isEmpty()) ||
                    (tempEmp.getFuncKey3() <= 2 && !tempEmp.getKey3().isEmpty()) ||
                    (tempEmp.getFuncKey4() <= 2 && !tempEmp.getKey4().isEmpty()) ||
                    (tempEmp.getFuncKey5() <= 2 && !tempEmp.getKey5().isEmpty())
            ) {
                previewOpenTabButton.setVisibility(View.VISIBLE);


            } else {
                previewOpenTabButton.setVisibility(View.GONE);
            }

            // The adapter gets the rebuilt list only when an employee matched.
            keysAdapter.setHomeKeys(homeKeys);
        }
    }

    /**
     * Moves the given tables from one server to another. Each table number is posted twice under
     * indexed keys, so a list of [4, 7] sends tables_number[0]=4, all_tables[0]=4,
     * tables_number[1]=7 and all_tables[1]=7. The reply status is read from "response". The
     * same-server case is recognised by its exact English message text and shown with a translated
     * explanation; any other message is appended to the invalid response text.
     */
    final void transferTables(final int oldServerId,
                              final int newServerId, final List<Integer> tablesNumberList) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            setOnlineStatus(true);
            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("old_server_id", "" + oldServerId);
                params.put("new_server_id", "" + newServerId);

                for (int b = 0; b < tablesNumberList.size(); b++) {

                    params.put("tables_number[" + b + "]", "" + tablesNumberList.get(b));
                    params.put("all_tables["+b+"]", "" + tablesNumberList.get(b));
                }
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(this, AppConstants.serverTransferPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject serverResponse, Header[] headers) {
                    try {
                        if (serverResponse.getJSONObject("response").getString("status").equals("OK")) {

                            AppController.showAlert(Home.this.getString(R.string.appAlert),
                                    Home.this.getResources().getString(R.string.server_transfer_success_msg), Home.this);
                        } else if (serverResponse.getJSONObject("response").getString("message").equals("Can not transfer tables to the same server.")) {
                            AppController.showAlert(Home.this.getString(R.string.appAlert),
                                    Home.this.getResources().getString(R.string.inavlid_response_msg) + " " +
                                            Home.this.getResources().getString(R.string.same_server_table_transfer_error), Home.this);
                        } else {
                            AppController.showAlert(Home.this.getString(R.string.appAlert),
                                    Home.this.getResources().getString(R.string.inavlid_response_msg) + serverResponse.getJSONObject("response").getString("message"), Home.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppController.showAlert(Home.this.getString(R.string.appAlert),
                                Home.this.getResources().getString(R.string.inavlid_response_msg), Home.this);
                    }
                    // Hides progress after the alert on both the OK and the failure paths; the
                    // error callback only shows an alert.
                    AppController.hideProgress();
                }

                @Override
                public void onError(String serverError) {
                    AppController.showAlert(Home.this.getString(R.string.appError), "" + serverError, Home.this);
                }
            });
        } else {
            setOnlineStatus(false);
            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }
    }
    /**
     * Online, the logout request goes through sendRequest, and its reply comes back to onSuccess2,
     * which does the local logout only on an OK status. Offline, the local logout runs at once
     * without a server call.
     */
    private void logout() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            sendRequest(this, AppConstants.logoutPath, params, "");
        } else {
            AppController.getInstance().logout(Home.this, signInService);
        }
    }

    /**
     * Replaces the shared definitions seen by every Home instance; loadDefinitions later replaces
     * the value with the first non-null source it finds.
     */
    public static void setDefinitions(DefinitionsModal definitions) {
        Home.definitions = definitions;
    }
    /**
     * Offers three sync choices. Quick update stores "0" under firstTimeKey and calls
     * checkForUpdate, which downloads only when the server answers -1. Full update stores "-1" and
     * downloads straight away. Cancel only closes. The stored value is later parsed as an integer
     * into the "firsttime" request parameter.
     */
    private void showSyncDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name)).setIcon(R.drawable.app_icon)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.quick_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        AppController.putPreference(AppConstants.firstTimeKey, "0");
                        checkForUpdate();

                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setNeutralButton(getResources().getString(R.string.full_update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                AppController.putPreference(AppConstants.firstTimeKey, "-1");
                downloadFullDefinitions();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setTitle(getResources().getString(R.string.synchronize));
        dialog.show();
    }
    /**
     * Paints the online badge green with the online text, or red with the offline text. The same
     * view is the offline transactions button, so onClick refreshes it before showing saved sales.
     */
    private void setOnlineStatus(boolean isOnline) {
        if (isOnline) {
            this.offlineTransactionsView.setBackground(getResources().getDrawable(R.drawable.complaint_save));
            this.offlineTransactionsView.setText(getResources().getString(R.string.online_text));
        } else {
            this.offlineTransactionsView.setBackground(getResources().getDrawable(R.drawable.offline_red_bg));
            this.offlineTransactionsView.setText(getResources().getString(R.string.offline_text));
        }
    }
    /**
     * Downloads definitions and then clears the sync-on-start flag so onResume does not start
     * another download. The request has already read firstTimeKey while its parameters were built.
     */
    private void syncOnStart() {
        downloadDefinitions();
        AppController.putPreference(AppConstants.syncOnStartKey, "false");
    }

    /**
     * Asks for a void reason and voids the table with it. The reason comes back as an index into
     * voidDetails, which voidTable uses for the void id and the description.
     */
    private void showTableSelection(List<OrderItem> items, Table table) {
        VoidReasonsDialog.getInstance().show(this, voidDetails, false, definitions, signInService, (reason, isReturn) -> voidTable(table, items, reason, isReturn));
    }

    /**
     * Copies the lists out of definitions and refreshes the screen from them. Employees must be
     * set before refreshHomeKeys, and configs and employeeConfigs before applyPermissions, which
     * reads both. Last, the next local invoice number is taken from the counter described as
     * "INVOICE NUMBER FOR POS", compared without case: a counter of 1200 stores 1201. When
     * counters are null or no such counter exists, the stored invoice number is not written.
     */
    private void applyDefinitions() {
        employeeConfigs = definitions.getEmpConfig();
        employees = definitions.getEmployee();
        refreshHomeKeys();
        loadBranchLogo();
        configs = definitions.getConfig();
        int len = configs.size();
        voidDetails = definitions.getVoidReasons();
        branches = definitions.getBranches();
        customers = definitions.getCustomerInfo();
        paymentTypes = definitions.getPaymentType();
        workstations = definitions.getWorkstation();
        applyPermissions();
        // A missing stored record starts from a fresh InvoiceNoModal, so the counter can still be
        // written.
        InvoiceNoModal obj = AppController.getInstance().loadInvoiceNo();
        if (obj == null) {
            obj = new InvoiceNoModal();
        }
        List<POJO_GC_COUNTERS> pojo_gc_counters = definitions.getCounters();
        if (pojo_gc_counters != null) {
            for (int b = 0; b < pojo_gc_counters.size(); b++) {
                if (pojo_gc_counters.get(b).getDescription().equalsIgnoreCase("INVOICE NUMBER FOR POS")) {
                    obj.setInvoiceNumber(pojo_gc_counters.get(b).getCounter() + 1);
                    AppController.getInstance().saveInvoiceNo(obj);
                    break;
                }
            }
        }
    }
    /**
     * Shows the branch logo from its picture URL through the shared image loader. A null picture
     * hides the logo; a null branch leaves the view as it was.
     */
    private void loadBranchLogo() {
        DefinitionsModal.BranchPIC branchPIC = definitions.getBranch();
        String branchLogoUrl = null;
        if (branchPIC != null) {
            branchLogoUrl = branchPIC.getPicture();
            if (branchLogoUrl != null) {
                profilePicView.setVisibility(View.VISIBLE);
                AppController.imageLoader.displayImage(branchLogoUrl, profilePicView, AppController.displayOptions);
            } else {
                profilePicView.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Voiding starts from the table list in mode 1. That mode requests tables with tables_type
     * "tablesdelivery" and, once a table passes the print check, loads its items and asks for a
     * void reason.
     */
    private void voidInvoice(){

        openTablesList(1);
    }

    /**
     * The adapter starts with the empty list made in initViews; taps come back as a position into
     * homeKeys.
     */
    private void setupKeysAdapter() {
        keysAdapter = new HomeKeysAdapter(this, homeKeys, (holder, position) -> onKeyClicked(holder, position));
        keysRecyclerView.setAdapter(keysAdapter);
    }

    /**
     * Repaints the badge from a fresh isInternetAvailable check.
     */
    @Override
    public void onConnectivityChanged(boolean isConnected) {

        setOnlineStatus(AppController.getInstance().isInternetAvailable(this));
    }

    /**
     * Reply to the logout request from logout. An OK status logs out locally; any other status
     * hides progress and shows the server message. A malformed reply hides progress and shows the
     * exception text in a toast.
     */
    @Override
    public void onSuccess2(JSONObject mainResponse, Header[] headers) {
        try {
            JSONObject response = mainResponse.getJSONObject("response");
            if (response.getString("status").equals("OK")) {
                AppController.getInstance().logout(Home.this, signInService);
            } else {
                AppController.hideProgress();
                AppController.showAlert(getString(R.string.appError), "" + response.getString("message"), Home.this);
            }
        } catch (JSONException e) {
            AppController.hideProgress();
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "" + e, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Error path for the same logout request. A message containing "Timeout" offers a confirm
     * dialog whose confirm logs out locally; any other error is shown in an alert.
     */
    @Override
    public void onError(String error) {
        if (error.contains("Timeout")) {

            ConfirmDialog.getInstance().show(Home.this, getString(R.string.workTemp), new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {

                    returnToSignin();
                }
            });

        } else {
            AppController.showAlert(getString(R.string.appError), "" + error, Home.this);
        }
    }
    /**
     * Codes 1 and 11 are the camera and gallery results for adding a floor map. They are forwarded
     * only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1)
            if (resultCode == RESULT_OK)
                AddFloorMapDialog.onImageCaptured(Home.this, data);
        if (requestCode == 11)
            if (resultCode == RESULT_OK)
                AddFloorMapDialog.onGalleryResult(Home.this, data);


        // Request code 1000 comes from FloormapEdit and ScreenSetup. On RESULT_OK the drawer
        // closes and firstTimeKey is set to "-1" when no definitions are loaded, or "0" otherwise,
        // so a download started by the following checkForUpdate sends firsttime -1 or 0.
        if (requestCode == 1000) {

            if (resultCode == RESULT_OK) {

                drawerLayout.closeDrawer(GravityCompat.START);

                if (definitions == null)
                    AppController.putPreference(AppConstants.firstTimeKey, "-1");
                else
                    AppController.putPreference(AppConstants.firstTimeKey, "0");

                checkForUpdate();

            }
        }
    }
    /**
     * The back key does nothing on this screen; the close view calls super.onBackPressed directly
     * to leave.
     */
    @Override
    public void onBackPressed() {
    }
    /**
     * Each view is compared by identity in its own if, and super.onClick runs first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == refreshButton) {
            showSyncDialog();
        }
        if (v == inboxButton) {
            startActivity(new Intent(this, NotificationSceen.class));
        }

        if (v == infoButton) {
            // Opens Activation with the extra "home" set to 10 and no transition.
            Intent intentPrinter = new Intent(this, Activation.class);
            intentPrinter.putExtra("home", 10);
            startActivity(intentPrinter);
            overridePendingTransition(0, 0);
        }

        if (v == floorButton) {

            drawerLayout.closeDrawer(GravityCompat.START);
            // The drawer floor entry opens the map list in mode 1, which leads to the editor.
            openFloorMaps(1);
        }

        if (v == reportButton) {

            // The report and tool entries fold and unfold their panels by toggling between VISIBLE
            // and GONE.
            if (reportPanel.getVisibility() == View.VISIBLE)
                reportPanel.setVisibility(View.GONE);
            else
                reportPanel.setVisibility(View.VISIBLE);
        }

        if (v == toolButton) {

            if (toolPanel.getVisibility() == View.VISIBLE)
                toolPanel.setVisibility(View.GONE);
            else
                toolPanel.setVisibility(View.VISIBLE);
        }
        if (v == menuIcon) {

            // Opens or closes the drawer. When the drawer is not yet reported open right after
            // openDrawer, openDrawer is called a second time.
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {

                drawerLayout.closeDrawer(GravityCompat.START);
            } else {

                drawerLayout.openDrawer(GravityCompat.START);

                if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {

                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        }
        if (v == logoutView) {
            logout();
        }

        if (v == offlineTransactionsView) {

            // Refreshes the badge, then lists the locally held temp sales in a dialog when there
            // are any; errors while loading them are ignored.
            setOnlineStatus(AppController.getInstance().isInternetAvailable(Home.this));
            try {
                List<OrderHeader> orders = AppController.getInstance().loadTempSales();

                if (orders != null && orders.size() != 0) {
                    LocalTempSalesDialog.getInstance().show(Home.this, orders);
                }
            } catch (Exception e) {
            }
        }
        if (v == drawerCloseButton) {

            drawerLayout.closeDrawer(GravityCompat.START);
        }

        if (v == floorMapButton) {

            // Disabled so repeated taps cannot start several floor map requests. The floor map
            // request or onResume enables it again unless config 554 disabled it.
            floorMapButton.setEnabled(false);

            drawerLayout.closeDrawer(GravityCompat.START);
            openFloorMaps(0);

        }
        if (v == settingsButton) {
            drawerLayout.closeDrawer(GravityCompat.START);

            // Printer settings use the branch config and the active user. On save, the new printer
            // detail replaces printerDetail and the badge is refreshed; cancel changes nothing.
            PrinterSettingsDialog.getInstance().showDialog(this, 1, definitions.getBranchConfig(), omegaCustomerId, new PrinterSettingsDialog.PrinterSettingsListener() {
                @Override
                public void onSettingsSaved(boolean isPrinterExit, PrinterDetail detail) {
                    printerDetail = detail;
                    setOnlineStatus(AppController.getInstance().isInternetAvailable(Home.this));
                }

                @Override
                public void onCancel() {

                }
            });

        }

        if (v == reservationButton) {
            // Reservation, omenu and preview buttons are disabled on tap so a second tap cannot
            // start a second screen; onResume enables them again.
            reservationButton.setEnabled(false);

            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, Reservation.class));
            overridePendingTransition(0, 0);
        }

        if (v == omenuButton) {

            omenuButton.setEnabled(false);

            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, OMenu.class));
            overridePendingTransition(0, 0);

        }
        if (v == previewOpenTabButton) {

            previewOpenTabButton.setEnabled(false);

            drawerLayout.closeDrawer(GravityCompat.START);

            // The preview screen is given the definitions and sign-in data through AppSession and
            // is started with F 1.
            AppSession.getInstance().setDefinitions(definitions);
            AppSession.getInstance().setSignInService(signInService);

            Intent floormap = new Intent(Home.this, PreviewOpenedTable.class);
            floormap.putExtra("F", 1);
            startActivity(floormap);
            overridePendingTransition(0, 0);

        }
        if (v == closeView) {

            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {

                drawerLayout.closeDrawer(GravityCompat.START);
            }
            // Leaves through the base back handling, since this class's own onBackPressed does
            // nothing.
            super.onBackPressed();

        }

        // Printer direction is hidden in initViews. When reached, it picks a workstation and opens
        // PrinterRedirection with that workstation's number, sliding in from the left.
        if (v == printerDirectionView) {

            drawerLayout.closeDrawer(GravityCompat.START);
            if (definitions != null) {

                List<POJO_SD_WORKSTATIONS> list = definitions.getWorkstation();

                if (list != null && list.size() != 0) {

                    WorkstationDialog.getInstance().show(Home.this, signInService, list, new WorkstationDialog.WorkstationSelectListener() {
                        @Override
                        public void onWorkstationSelected(int index) {

                            if (definitions != null) {

                                AppSession.getInstance().setDefinitions(definitions);
                                Intent intent = new Intent(Home.this, PrinterRedirection.class);
                                intent.putExtra("w_no", list.get(index).getWorkstationNb());
                                startActivity(intent);
                                Home.this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                            }
                        }
                    });
                }
            }
        }

        // Finds the payment type group of the active user's branch, then keeps the payment types
        // of that group whose display flag is not -1. Example: branch 3 with group 2 and types
        // (group 2, flag 0), (group 2, flag -1), (group 5, flag 0) passes only the first. With no
        // matching branch the group stays 0.
        if(v == receiptsView) {

            drawerLayout.closeDrawer(GravityCompat.START);

            ReceiptDialog dialog = new ReceiptDialog();
            List<POJO_SD_PAYMENTTYPE> paymentTypes1 = new ArrayList<>();
            int branchId = 0;
            for (int b = 0; b < branches.size(); b++) {

                if (omegaCustomerId.getBranchId() == branches.get(b).getBranchId()) {

                    branchId = branches.get(b).getPaymentTypeGroup();
                    break;
                }
            }
            for(int b = 0 ; b < paymentTypes.size(); b++) {

                if(paymentTypes.get(b).getGroup() == branchId){

                    if(paymentTypes.get(b).getDisplayFlag() != -1)

                    paymentTypes1.add(paymentTypes.get(b));
                }
            }
            dialog.show(Home.this, paymentTypes1, signInService, definitions, customers);
        }
        // Opens Workstations when the definitions hold at least one workstation. With none,
        // nothing opens; with no definitions, an alert says they were not found.
        if(v == changePrintOrderDirView){

            drawerLayout.closeDrawer(GravityCompat.START);
            if (definitions != null) {
                List<POJO_SD_WORKSTATIONS> list = definitions.getWorkstation();
                if (list != null && list.size() != 0) {

                    AppSession.getInstance().setDefinitions(definitions);
                    startActivity(new Intent(Home.this, Workstations.class));
                    overridePendingTransition(0, 0);
                }
            } else
                AppController.showAlert("ALERT", getResources().getString(R.string.definition_not_found_msg), Home.this);
        }

        // This entry and the next four are hidden in initViews and only close the drawer.
        if(v == changeSkinView){

            drawerLayout.closeDrawer(GravityCompat.START);
        }

        if(v == rentalItemsView){

            drawerLayout.closeDrawer(GravityCompat.START);
        }

        if(v == mrView){

            drawerLayout.closeDrawer(GravityCompat.START);
        }

        if(v == tableAssignmentView){

            drawerLayout.closeDrawer(GravityCompat.START);
        }
        if(v == prepaidTicketView){

            drawerLayout.closeDrawer(GravityCompat.START);
        }
        if(v == paidInOutView){

            drawerLayout.closeDrawer(GravityCompat.START);
            // Paid in and out works on the branch list plus the employees and payment types read
            // straight from definitions.
            PaidFuncDialog.getInstance().show(Home.this, signInService, branches, definitions.getEmployee(), definitions.getPaymentType());
        }

        if(v == tableTransferView){

            drawerLayout.closeDrawer(GravityCompat.START);
            // When config 400 granted the option, the employee must pass the password dialog
            // before the transfer list opens in mode 0; otherwise the list opens at once.
            if(showTableVoidOption)
            PasswordDialog.getInstance().show(Home.this, false, signInService, definitions,
                    new PasswordDialog.PasswordListener() {

                        @Override
                        public void onEmployeeVerified(int employeeId, int position) {
                            openTablesList(0);
                        }

                        @Override
                        public void onCancelled() {
                        }
                    });
            else
                openTablesList(0);
        }

        if(v == voidTableView){

            drawerLayout.closeDrawer(GravityCompat.START);
            voidInvoice();

        }
        if(v == screenSetupView){

            drawerLayout.closeDrawer(GravityCompat.START);
            openScreenSetup();

        }

        // Server transfer starts by picking the source server from all employees;
        // loadEmployeeSwitch then fetches that server's orders.
        if(v == serverTransferView){

            drawerLayout.closeDrawer(GravityCompat.START);
            ServerChooseDialog.getInstance().show(this, getResources().getString(R.string.from_which_server),
                    employees, new ServerChooseDialog.ServerSelectListener() {
                        @Override
                        public void onServerSelected(int index) {

                            loadEmployeeSwitch(employees.get(index).getEmployeeId());
                        }
                    });
        }

        // Older sales open without closing the drawer and are given the sign-in data through
        // AppSession.
        if(v == prevOlderSalesView){

            AppSession.getInstance().setSignInService(signInService);
            startActivity(new Intent(this, PreviewOlderSales.class));
            overridePendingTransition(0, 0);
        }

        if(v == mainReadingView){

            drawerLayout.closeDrawer(GravityCompat.START);
            // Main reading asks for all servers with value -1; the server report below asks for
            // the signed-in employee with value 0.
            loadOpenTables(-1);
        }

        if(v == serverReportView){

            drawerLayout.closeDrawer(GravityCompat.START);
            loadOpenTables(0);
        }

        if(v == openTableReportView){

            drawerLayout.closeDrawer(GravityCompat.START);
            showInvoicePrint();
        }
        // End of day first checks held sales and the app version in checkVersionAndEod.
        if(v == endOfDayView){

            drawerLayout.closeDrawer(GravityCompat.START);
            checkVersionAndEod();
        }
        // Opens the cloud POS page in a Custom Tab, with the signed-in customer id and the stored
        // email, URL-encoded, as query parameters.
        if(v == backOfficeView){

            String email = Uri.encode(AppController.getPreference(AppConstants.userEmailKey));
            String backOfficeUrl = "https://cms.posvendor.example/?omega_customerid="+signInService.getAddress()+"&email="+email;
            String posUrl = "https://cms.posvendor.example/poscloud?omega_customerid="+signInService.getAddress()+"&email="+email;


            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .build();
            customTabsIntent.launchUrl(this, Uri.parse(posUrl));
        }

        // Failed prints are reloaded with the dialog shown; onResume loads the same list without
        // it.
        if(v == failedPrintsView){

            loadNotPrintedItems(true);
        }
    }

    /**
     * The response listener, active user, printer detail and login data are set up before
     * initViews, which reads signInService and omegaCustomerId and ends by applying definitions.
     * Sync events are subscribed last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        setResponseListener(this);

        omegaCustomerId = AppController.getInstance().loadActiveUser();
        printerDetail = AppController.getInstance().loadIpAddress();
        signInService = AppController.getInstance().loadLoginData();

        initViews();

        startSync();
    }

    /**
     * Disposing stops sync events from reaching this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!disposables.isDisposed()) {

            disposables.dispose();
        }
    }

    /**
     * Permission results are forwarded so AddFloorMapDialog can go on with the camera or gallery
     * request it made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AddFloorMapDialog.onRequestPermissionsResult(Home.this, requestCode, permissions, grantResults);
    }

    /**
     * Runs on every return to the screen. It registers for connectivity changes, starts the print
     * and API services if they are not running, re-enables the one-shot buttons, opens a pending
     * table selection and honours the sync-on-start flag. When online, it also reloads failed
     * prints, the omenu license and the table list. Errors while starting services or restoring
     * buttons are caught, so the remaining steps still run.
     */
    @Override
    protected void onResume() {

        super.onResume();

        AppController.getInstance().setInternetListener(this);
        setOnlineStatus(AppController.getInstance().isInternetAvailable(this));

        try {
            printService = new PrintService(this);
            printIntent = new Intent(this, printService.getClass());

            // isServiceRunning matches by class name, so a running service is not started a second
            // time.
            if (!this.isServiceRunning(printService.getClass())) {
                startService(printIntent);
            }
        } catch (Exception e) {

        }

        try {
            apiCallService = new ApiCallService(this);
            apiCallIntent = new Intent(this, apiCallService.getClass());

            if (!this.isServiceRunning(apiCallService.getClass())) {
                startService(apiCallIntent);
            }
        } catch (Exception e) {

        }

        try{

            if(((!floorMapDisabled)))
                floorMapButton.setEnabled(true);

            previewOpenTabButton.setEnabled(true);
            reservationButton.setEnabled(true);
            omenuButton.setEnabled(true);
            if(pendingTableOpen){

                pendingTableOpen = false;
                openTableSelection(defaultTableMode);
            }

        }catch (Exception e){}

        // syncOnStart clears this flag, so one "true" value leads to one download.
        if (AppController.getPreference(AppConstants.syncOnStartKey).equals("true"))
            syncOnStart();

        if (AppController.getInstance().isInternetAvailable(Home.this)) {
            loadNotPrintedItems(false);
            checkOmenuAvailability();
        }

        // Stored table delete statuses are flushed on each resume, online or not.
        AppController.getInstance().flushDeleteTableStatus();

        // loadTables makes no connectivity check of its own, so it is guarded here.
        if(AppController.getInstance().isInternetAvailable(this))
            loadTables();

    }

    public void applyPermissions(){

        for (int a = 0; a < configs.size(); a++) {

            if (configs.get(a).getLine() == 79) {

                AppSession.getInstance().setPaymentMethodsEnabled(false); // default.
                if (configs.get(a).getBranchId() == signInService.getBranchId() && configs.get(a).getBrandId() == signInService.getCompanyId()) {

                    if (configs.get(a).getNumber() == 1)
                        AppSession.getInstance().setPaymentMethodsEnabled(true);
                }
            }
        }

        // employee permission codes: -1 grants the option
        for (int a = 0; a < employeeConfigs.size(); a++) {

            // An employee config applies when its role equals the signed-in employee's
            // confSetting1 and its branch matches. The switch maps config ids to drawer entries or
            // flags, and a status other than -1 hides the entry with GONE. Ids without a case
            // change nothing, and a later entry with the same id overrides an earlier one.
            if (employeeConfigs.get(a).getEmpRole() == AppController.findEmployee(definitions, signInService).getConfSetting1())
                if (signInService.getBranchId() == employeeConfigs.get(a).getBranchId()) {

                    switch (employeeConfigs.get(a).getId()) {

                        case 1:
                            tableTransferView.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 2:
                            voidTableView.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 3:
                            screenSetupView.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 4:
                            serverTransferView.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 5:
                            prevOlderSalesView.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 7:
                            mainReadingView.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 8:
                            serverReportView.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 10:
                            openTableReportView.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 321:
                            receiptsView.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 268:
                            paidInOutView.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 375:
                            changePrintOrderDirView.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 516:
                            floorButton.setVisibility(employeeConfigs.get(a).getStatus() == -1 ? View.VISIBLE : View.GONE);
                            break;

                        case 342:
                            showOpenTablesOnStart = employeeConfigs.get(a).getStatus() == -1;
                            break;

                        case 343:
                            showDeliveryOnStart = employeeConfigs.get(a).getStatus() == -1;
                            break;

                        case 400:
                            showTableVoidOption = employeeConfigs.get(a).getStatus() == -1;
                            break;

                        // Config 554 works the other way round: status -1 disables the floor map
                        // button, records floorMapDisabled for later re-enables and dims the
                        // button to 0.3 alpha; any other status enables it.
                        case 554:


                            floorMapButton.setEnabled(employeeConfigs.get(a).getStatus() != -1);
                            floorMapDisabled = employeeConfigs.get(a).getStatus() == -1 ? true : false;

                            if(floorMapDisabled)
                            floorMapButton.setAlpha(0.3f);


                            break;

                    }

                }
        }

    }
    /**
     * Maps the slot id stored in the tapped key to the matching sign-in mode and passes the slot
     * as the flag. Example: the entry for slot 3 calls openOrderType(getMode3(), 3). An empty list
     * returns at once.
     */
    private void onKeyClicked(RecyclerView.ViewHolder holder, final int pos) {

        if (homeKeys.isEmpty())
            return;

        if (homeKeys.get(pos).getId() == 1) {

            openOrderType(signInService.getMode1(), 1);
        } else if (homeKeys.get(pos).getId() == 2) {

            openOrderType(signInService.getMode2(), 2);
        } else if (homeKeys.get(pos).getId() == 3) {

            openOrderType(signInService.getMode3(), 3);
        } else if (homeKeys.get(pos).getId() == 4) {

            openOrderType(signInService.getMode4(), 4);
        } else if (homeKeys.get(pos).getId() == 5) {

            openOrderType(signInService.getMode5(), 5);
        }
    }
    /**
     * Subscribes to the helper's event stream, working on the io scheduler and delivering on the
     * main thread so onSyncTick can touch views; the disposable is kept for onDestroy.
     */
    private void startSync() {
        disposables.add(AppController.getHelper().getEvents().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((temp) ->
                {
                    onSyncTick(temp);
                }));
    }

    /**
     * On each sync event, definitions download only while the window is shown. firstTimeKey is
     * then set to "-1" when no definitions are loaded, or "0" otherwise. downloadDefinitions has
     * already read the key while building its request, so this value is used by the next request.
     */
    private void onSyncTick(Object temp) {

        try {

            if (getWindow().getDecorView().isShown()) {
                syncOnStart();
            }
            if (definitions == null)
                AppController.putPreference(AppConstants.firstTimeKey, "-1");
            else
                AppController.putPreference(AppConstants.firstTimeKey, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds every view and registers it through setTouchable, builds the horizontal keys list and
     * its adapter, then loads definitions last. applyDefinitions calls keysAdapter.setHomeKeys and
     * applyPermissions changes drawer views, so both must exist first. Any exception while binding
     * logs the user out.
     */
    private void initViews() {


        try {


            // initialize main view.

            titleView = (TextView) findViewById(R.id.title_home);
            profilePicView = (ImageView) findViewById(R.id.ic_profile_pic_home);

            userPicView = (ImageView) findViewById(R.id.pic_user);

            demoVersionView = (TextView) findViewById(R.id.demo_version);

            this.menuIcon = findViewById(R.id.menu_icon);
            setTouchable(menuIcon);

            previewOpenTabButton = findViewById(R.id.action_prvopntab);
            setTouchable(previewOpenTabButton);

            reservationButton = findViewById(R.id.action_reservation);
            setTouchable(reservationButton);

            omenuButton = findViewById(R.id.action_omenu);
            setTouchable(omenuButton);

            floorMapButton = findViewById(R.id.action_floormap);
            setTouchable(floorMapButton);

            failedPrintsView = findViewById(R.id.failed_prints);
            failedPrintsView.setBackground(getResources().getDrawable(R.drawable.complaint_save));
            setTouchable(failedPrintsView);

            inboxButton = findViewById(R.id.btn_inbox);
            setTouchable(inboxButton);

            refreshButton = findViewById(R.id.btn_refresh);
            setTouchable(refreshButton);

            infoButton = findViewById(R.id.btn_info);
            setTouchable(infoButton);

            this.closeView = (TextView) findViewById(R.id.closeView);
            setTouchable(closeView);

            this.offlineTransactionsView = (TextView) findViewById(R.id.action_offline_transactions);
            setTouchable(offlineTransactionsView);

            // initialize adapter.

            this.keysRecyclerView = (RecyclerView) findViewById(R.id.home_main_rView);
            RecyclerView.LayoutManager mLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            this.keysRecyclerView.setLayoutManager(mLayout);
            this.keysRecyclerView.setHasFixedSize(true);
            // The demo label is shown only for one fixed customer id of the active user.
            demoVersionView.setVisibility(omegaCustomerId.getOmegaCustomerId().equals("551")? View.VISIBLE :View.GONE);

            setOnlineStatus(AppController.getInstance().isInternetAvailable(this));
            homeKeys = new ArrayList<>();
            setupKeysAdapter();
            userNameView = (TextView) findViewById(R.id.user_name);
            userNameView.setText(signInService.getName());
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            navigationView = (NavigationView) findViewById(R.id.navigation);
            drawerToggle = new ActionBarDrawerToggle(
                    this, drawerLayout, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close
            );

            drawerLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();
            floorButton = (TextView) findViewById(R.id.action_Floor);
            setTouchable(floorButton);
            drawerCloseButton = (ImageView) findViewById(R.id.drawerClose);
            setTouchable(drawerCloseButton);
            settingsButton = (TextView) findViewById(R.id.action_settings);
            setTouchable(settingsButton);

            logoutView = findViewById(R.id.home_logout);
            setTouchable(logoutView);

            reportPanel = findViewById(R.id.reportView);
            reportButton = (TextView) findViewById(R.id.action_report);
            setTouchable(reportButton);
            toolPanel = findViewById(R.id.toolView);
            toolButton = (TextView) findViewById(R.id.action_tool);
            setTouchable(toolButton);

            receiptsView = (TextView) findViewById(R.id.receiptsView);
            setTouchable(receiptsView);

            changePrintOrderDirView = (TextView) findViewById(R.id.changeprintorderdirView);
            // Change print order direction starts visible and is decided later by config 375. The
            // next six entries are hidden here, and applyPermissions does not touch them.
            changePrintOrderDirView.setVisibility(View.VISIBLE);
            setTouchable(changePrintOrderDirView);

            printerDirectionView = (TextView) findViewById(R.id.printerdirectionView);
            printerDirectionView.setVisibility(View.GONE);
            setTouchable(printerDirectionView);

            changeSkinView = (TextView) findViewById(R.id.changeskinView);
            changeSkinView.setVisibility(View.GONE);
            setTouchable(changeSkinView);

            rentalItemsView = (TextView) findViewById(R.id.rentalitemsView);
            rentalItemsView.setVisibility(View.GONE);
            setTouchable(rentalItemsView);

            mrView = (TextView) findViewById(R.id.mrView);
            mrView.setVisibility(View.GONE);
            setTouchable(mrView);

            tableAssignmentView = (TextView) findViewById(R.id.tableassignmentView);
            tableAssignmentView.setVisibility(View.GONE);
            setTouchable(tableAssignmentView);

            prepaidTicketView = (TextView) findViewById(R.id.prepaidtktView);
            prepaidTicketView.setVisibility(View.GONE);
            setTouchable(prepaidTicketView);

            paidInOutView = (TextView) findViewById(R.id.paidinoutView);
            setTouchable(paidInOutView);

            tableTransferView = (TextView) findViewById(R.id.tabeltransferView);
            setTouchable(tableTransferView);

            voidTableView = (TextView) findViewById(R.id.voidtableView);
            setTouchable(voidTableView);

            screenSetupView = (TextView) findViewById(R.id.screensetupView);
            setTouchable(screenSetupView);

            serverTransferView = (TextView) findViewById(R.id.servertransferView);
            setTouchable(serverTransferView);

            prevOlderSalesView = (TextView) findViewById(R.id.prevoldersalesView);
            setTouchable(prevOlderSalesView);

            mainReadingView = (TextView) findViewById(R.id.mainreadingView);
            setTouchable(mainReadingView);

            serverReportView = (TextView) findViewById(R.id.serverreportView);
            setTouchable(serverReportView);

            openTableReportView = (TextView) findViewById(R.id.opentablereportView);
            setTouchable(openTableReportView);

            endOfDayView = (TextView) findViewById(R.id.endofDayView);
            setTouchable(endOfDayView);

            backOfficeView = (TextView) findViewById(R.id.backOffice);
            setTouchable(backOfficeView);


            // Reservation stays visible only for access -1; any other value hides it with
            // INVISIBLE.
            if(signInService.getReservationAccess() != -1)
                reservationButton.setVisibility(View.INVISIBLE);

            loadDefinitions();
        } catch (Exception e) {

            AppController.getInstance().logout(Home.this, signInService);
        }
    }
    /**
     * Takes the first non-null definitions from the AppSession singleton, SigninOmega, Splash and
     * local storage, in that order. Intent extras then act on them: a "t" of "2" saves the
     * workstation setting from "id", any non-null "t" also checks for updates, and all
     * notifications are cancelled. The result is written back to AppSession and applied; when none
     * is found, or on any error, a toast shows and the user is logged out.
     */
    private void loadDefinitions() {
        try {

            definitions = AppSession.getInstance().getDefinitions();

            if (definitions == null) {
                definitions = SigninOmega.getDefinitions();
            }
            if (definitions == null) {
                definitions = Splash.getDefinitions();
            }

            if (definitions == null)
                definitions = AppController.getInstance().loadDefinition();

            try {

                String flag = getIntent().getStringExtra("t");
                String id = getIntent().getStringExtra("id");
                String mid = getIntent().getStringExtra("mid");
                if (flag != null) {

                    if (flag.equals("2")) {

                        // A non-numeric "id" throws here. The inner catch then skips the update
                        // check and the notification cancel, but definitions are still applied.
                        AppController.saveWorkstationSetting(definitions, signInService, Integer.parseInt(id));
                    }

                }

                if (flag != null) {

                    checkForUpdate();
                }
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            } catch (Exception ee) {

            }

            AppSession.getInstance().setDefinitions(definitions);
            if (definitions != null) {
                applyDefinitions();
            } else {
                Toast.makeText(Home.this, Home.this.getResources().getString(R.string.definition_not_found_msg), Toast.LENGTH_SHORT).show();
                AppController.getInstance().logout(Home.this, signInService);
            }
        } catch (Exception e) {
            Toast.makeText(Home.this, Home.this.getResources().getString(R.string.definition_not_found_msg), Toast.LENGTH_SHORT).show();
            AppController.getInstance().logout(Home.this, signInService);
        }
    }

    /**
     * Requests definitions with the session, customer, workstation, skey and the firsttime value
     * parsed from firstTimeKey. On an OK reply the body is parsed on a new thread: with no
     * definitions loaded the parsed copy is used, otherwise mergeDefinitions combines the old and
     * new copies. applyDefinitions is posted to the UI thread because it touches views. Saving,
     * invoice saving with an empty language list and the AppSession update stay on the worker
     * thread.
     */
    private void downloadDefinitions() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            setOnlineStatus(true);
            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("workstation_id", "" + omegaCustomerId.getWorkstationNumber());
                params.put("skey", "" + omegaCustomerId.getSkey());
                // A missing or non-numeric firstTimeKey throws here after the other four
                // parameters are set. The error is logged, and the request goes out without
                // firsttime.
                params.put("firsttime", Integer.parseInt(AppController.getPreference(AppConstants.firstTimeKey)));
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(Home.this, AppConstants.definitionsPath, params, getResources().getString(R.string.def_download), new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject serverResponse, Header[] headers) {
                    try {
                        JSONObject response = serverResponse.getJSONObject("response");
                        if (response.getString("status").equals("OK")) {
                            // Success.
                            try {
                                // Parsing and saving run off the UI thread. An error inside it
                                // is shown from the thread's own catch.
                                new Thread(() -> {
                                    try {
                                        Gson gson = new GsonBuilder().create();
                                        if (definitions == null) {

                                            definitions = gson.fromJson("" + response, DefinitionsModal.class);
                                        } else {

                                            DefinitionsModal tempDefinition = gson.fromJson("" + response, DefinitionsModal.class);
                                            definitions = AppController.getInstance().mergeDefinitions(definitions, tempDefinition);
                                        }
                                        runOnUiThread(() -> {
                                            if (definitions != null)
                                                applyDefinitions();
                                        });
                                        // Runs on the worker thread, possibly before the posted
                                        // applyDefinitions, and is skipped when the activity is
                                        // finishing.
                                        if (!isFinishing()) {
                                            AppController.dismissMessage();
                                        }
                                        AppController.getInstance().saveDefinitionAsync(definitions);
                                        List<String> languageSet = new ArrayList<>();
                                        AppController.getInstance().saveInvoices(languageSet);
                                        AppSession.getInstance().setDefinitions(definitions);
                                    } catch (Exception e) {
                                        // Parse, merge or save errors are passed back to the UI
                                        // thread, which closes the message and shows the exception
                                        // text.
                                        runOnUiThread(() -> {
                                            AppController.dismissMessage();
                                            AppController.showAlert(Home.this.getString(R.string.appError),
                                                    Home.this.getResources().getString(R.string.data_parsing_error_msg) + e.toString(), Home.this);
                                        });
                                    }
                                }).start();
                            } catch (Exception e) {
                                AppController.dismissMessage();
                                AppController.showAlert(Home.this.getString(R.string.appError),
                                        Home.this.getResources().getString(R.string.data_parsing_error_msg) + e.toString(), Home.this);
                            }

                        } else {
                            // A non-OK status closes the message and shows the server's own
                            // message text.
                            AppController.dismissMessage();
                            AppController.showAlert(Home.this.getString(R.string.appMessage),
                                    "" + response.getString("message"), Home.this);
                        }
                    } catch (JSONException e) {
                        AppController.dismissMessage();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String serverError) {

                    AppController.showAlert(Home.this.getString(R.string.omega_soft), "error occurred", Home.this);
                }
            });
        } else {

            setOnlineStatus(false);

            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });


        }

    }

    /**
     * Returns the shared definitions as last set by loadDefinitions, a download or setDefinitions.
     */
    public static DefinitionsModal getDefinitions() {

        return definitions;
    }

    /**
     * Sends the same request and handles the reply the same way as downloadDefinitions.
     * showSyncDialog's full update calls it right after storing "-1" under firstTimeKey, so its
     * request carries firsttime -1.
     */
    private void downloadFullDefinitions() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            setOnlineStatus(true);
            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("workstation_id", "" + omegaCustomerId.getWorkstationNumber());
                params.put("skey", "" + omegaCustomerId.getSkey());
                params.put("firsttime", Integer.parseInt(AppController.getPreference(AppConstants.firstTimeKey)));
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(Home.this, AppConstants.definitionsPath, params, getResources().getString(R.string.def_download), new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject serverResponse, Header[] headers) {
                    try {
                        JSONObject response = serverResponse.getJSONObject("response");
                        if (response.getString("status").equals("OK")) {


                            // Success.
                            try {
                                new Thread(() -> {
                                    try {
                                        Gson gson = new GsonBuilder().create();
                                        if (definitions == null) {

                                            definitions = gson.fromJson("" + response, DefinitionsModal.class);
                                        } else {

                                            DefinitionsModal tempDefinition = gson.fromJson("" + response, DefinitionsModal.class);
                                            definitions = AppController.getInstance().mergeDefinitions(definitions, tempDefinition);
                                        }
                                        runOnUiThread(() -> {
                                            if (definitions != null)
                                                applyDefinitions();
                                        });
                                        if (!isFinishing()) {
                                            AppController.dismissMessage();
                                        }
                                        AppController.getInstance().saveDefinitionAsync(definitions);
                                        List<String> languageSet = new ArrayList<>();

                                        AppController.getInstance().saveInvoices(languageSet);
                                        AppSession.getInstance().setDefinitions(definitions);
                                    } catch (Exception e) {
                                        runOnUiThread(() -> {
                                            AppController.dismissMessage();
                                            AppController.showAlert(Home.this.getString(R.string.appError),
                                                    Home.this.getResources().getString(R.string.data_parsing_error_msg) + e.toString(), Home.this);
                                        });
                                    }
                                }).start();
                            } catch (Exception e) {
                                AppController.dismissMessage();
                                AppController.showAlert(Home.this.getString(R.string.appError),
                                        Home.this.getResources().getString(R.string.data_parsing_error_msg) + e.toString(), Home.this);
                            }


                        } else {
                            AppController.dismissMessage();
                            AppController.showAlert(Home.this.getString(R.string.appMessage),
                                    "" + response.getString("message"), Home.this);
                        }
                    } catch (JSONException e) {
                        AppController.dismissMessage();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String serverError) {

                    AppController.showAlert(Home.this.getString(R.string.omega_soft), "error occurred", Home.this);
                }
            });
        } else {

            setOnlineStatus(false);
            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }

    }
    /**
     * Fetches print jobs that did not print. The fourth client argument is "notshow" when the
     * dialog is not wanted, and empty when it is. On an OK meta status, when the stored
     * printed-items record is not pending, the dialog opens if visible is true. Every detail row
     * is then flattened into one list with its printer name and IP, and the badge turns red if any
     * row exists or green if none. A pending record shows an alert instead.
     */
    private void loadNotPrintedItems(final boolean visible) {
        RequestParams params = new RequestParams();
        try {
            params.put("omega_customerid", "" + signInService.getAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new AsyncRestClient(this, AppConstants.notPrintedItemsPath, params, visible == true ? "" : "notshow", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject mainResponse, Header[] headers) {
                AppController.hideProgress();
                try {
                    JSONObject json = new JSONObject(mainResponse.toString());
                    Gson gson = new GsonBuilder().create();
                    JSONObject meta = json.getJSONObject("meta");
                    if (meta.getString("status").equals("OK")) {
                        JSONObject response = mainResponse.getJSONObject("response");
                        notPrintedItems = gson.fromJson("" + response, NotPrintedItemsPojo.class);
                        if(!AppController.getInstance().loadPrintedItems().isPending()) {
                            if (visible)
                                FailedPrintsDialog.getInstance().show(Home.this, notPrintedItems, signInService, definitions);

                            List<NotPrintedItemsPojo.Detail> list = new ArrayList<>();
                            for (NotPrintedItemsPojo.Message m : notPrintedItems.getMessages()) {

                                // Messages without details add nothing to the list.
                                if(m.getDetails() == null )
                                    continue;
                                else
                                {
                                    for(NotPrintedItemsPojo.Detail detail : m.getDetails()) {

                                        // Printer name and IP are copied from the message onto
                                        // each of its detail rows.
                                        detail.setPrinterName(m.getPrinterName());
                                        detail.setPrinterIp(m.getPrinterIp());
                                    }
                                    list.addAll(m.getDetails());
                                }
                            }
                            if (list.isEmpty())
                                failedPrintsView.setBackground(getResources().getDrawable(R.drawable.complaint_save));
                             else
                                failedPrintsView.setBackground(getResources().getDrawable(R.drawable.offline_red_bg));
                        }else{
                            AppController.showAlert(getString(R.string.appError), "Cancelling Order In Process", Home.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String serverError) {
                // Errors are only logged; no alert appears.
                Log.d("Home", "GetNotPrintedItems" + serverError);
            }
        });
    }
    /**
     * Posts the chosen employee id to fetch that employee's orders. PendingOrdersHandler receives
     * the reply together with this activity and the id.
     */
    private void loadEmployeeSwitch(int nbr) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            setOnlineStatus(true);

            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("employeeid", ""+nbr);
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(this, AppConstants.ordersByEmployeePath, params, "", new PendingOrdersHandler(this, nbr));
        } else {
            setOnlineStatus(false);
            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }
    }

    /**
     * Refreshes the open table list through ConfigAsyncRestClient, which also receives the
     * definitions. An OK reply replaces tables and saves them as temp tables; a reply that does
     * not map to PreviewTablesService shows a toast. A timeout shows the work-temp confirm dialog
     * with no follow-up action; other errors show a generic alert.
     */
    private void loadTables() {
        RequestParams params = new RequestParams();
        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("tables_type", "tables");
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }
        new ConfigAsyncRestClient(Home.this, definitions, AppConstants.tablesGetPath, params, "", new ConfigAsyncRestClient.ConfigResponseListener() {
            @Override
            public void onSuccess6(JSONObject mainResponse, Header[] headers) {
                try {
                    Gson gson = new GsonBuilder().create();
                    JSONObject response = mainResponse.getJSONObject("response");
                    if (response.getString("status").equals("OK")) {
                        try {
                            PreviewTablesService tablesService = gson.fromJson("" + response, PreviewTablesService.class);
                            Home.this.tables = new ArrayList<>(tablesService.getTables());
                            AppController.getInstance().saveTempTables(Home.this.tables);
                        } catch (Exception e) {
                            Toast.makeText(Home.this, Home.this.getResources().getString(R.string.res_keys_not_matched), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String serverError) {

                if (serverError.contains("Timeout")) {

                    ConfirmDialog.getInstance().show(Home.this, getString(R.string.workTemp), new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }
                    });

                } else {
                    AppController.showAlert(Home.this.getString(R.string.omega_soft), "error occurred", Home.this);
                }
            }
        });
    }

    /**
     * Opens the screen for a key's order mode. Modes 1 and 2 go to table selection, 8 goes to
     * Takeawayhome and 6 to DeliveryActivity, each with the key slot as "F"; any other mode does
     * nothing. Example: slot 2 whose mode is 8 starts Takeawayhome with F 2.
     */
    private void openOrderType(int num, int flag) {

        if (num != 1 && num != 2 && num != 8 && num != 6) {
            return;
        }

        if (num == 1 || num == 2) {

            openTableSelection(flag);
        }
        else if (num == 8) {
            Intent in = new Intent(Home.this, Takeawayhome.class);
            in.putExtra("F", flag);
            startActivity(in);
            overridePendingTransition(0, 0);
        }
        else if (num == 6) {
            Intent in = new Intent(Home.this, DeliveryActivity.class);
            in.putExtra("F", flag);
            startActivity(in);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Shows the table booking dialog. A booked table clears the session's item list and then
     * starts Tablehome with the mode as "F", the table number, the guest count and comeFrom 0. The
     * dialog can also lead to the floor map or to the opened tables preview, both with the same
     * "F".
     */
    public void openTableSelection(final int employeeType) {


        BookTableDialog.getInstance().showDialog(Home.this, signInService, -1, definitions, new BookTableDialog.Listener() {
            @Override
            public void onTableBooked(int tableNumber, int guestCount) {

                AppSession.getInstance().setItems(null);
                Intent intent = new Intent(Home.this, Tablehome.class);
                intent.putExtra("F", employeeType);
                intent.putExtra("tno", tableNumber);
                // A guest count of -1 becomes 1; other counts pass through unchanged, so 4 stays
                // 4.
                intent.putExtra("gst", guestCount == -1 ? 1 : guestCount);
                intent.putExtra("comeFrom", 0);
                startActivity(intent);
                Home.this.overridePendingTransition(0, 0);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFloorMap() {

                Intent floormap = new Intent(Home.this, FloorMap.class);
                floormap.putExtra("F", employeeType);
                // The floor map entry in this dialog opens map id 1 with a fixed title, not a map
                // picked from the list.
                floormap.putExtra("mapid", 1);
                floormap.putExtra("mapname", "FLOOR MAP");
                startActivity(floormap);
                Home.this.overridePendingTransition(0, 0);
            }

            @Override
            public void onPreviewOlderTables() {

                AppSession.getInstance().setSignInService(signInService);
                AppSession.getInstance().setDefinitions(definitions);

                Intent floormap = new Intent(Home.this, PreviewOpenedTable.class);
                floormap.putExtra("F", employeeType);
                startActivity(floormap);
                Home.this.overridePendingTransition(0, 0);

            }
        });
    }

    /**
     * Fetches the screen list and shows it in ScreensDialog. The picked screen opens ScreenSetup
     * with its id as text for request code 1000, so an OK result triggers checkForUpdate. A non-OK
     * status shows a toast; parse errors are only logged.
     */
    private void openScreenSetup(){
        if (AppController.getInstance().isInternetAvailable(this)) {
            setOnlineStatus(true);
            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(this, AppConstants.screensGetPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject serverResponse, Header[] headers) {

                    try {
                        Gson gson = new GsonBuilder().create();
                        final SCREENSPOJO pojo = gson.fromJson("" + serverResponse, SCREENSPOJO.class);
                        if (pojo.getMeta().getStatus().equals("OK")) {
                            ScreensDialog.getInstance().show(Home.this, pojo.getScreens(), new ScreensDialog.ScreenSelectListener() {
                                @Override
                                public void onScreenSelected(int index) {

                                    AppSession.getInstance().setSignInService(signInService);
                                    startActivityForResult(new Intent(Home.this,
                                            ScreenSetup.class).putExtra("id", pojo.getScreens().get(index).getId() + ""), 1000);
                                    Home.this.overridePendingTransition(0, 0);
                                }
                            });
                        } else {
                            Toast.makeText(Home.this, Home.this.getResources().getString(R.string.no_screen_found_msg), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppController.hideProgress();
                }

                @Override
                public void onError(String serverError) {

                    AppController.showAlert(Home.this.getString(R.string.appError), "" + serverError, Home.this);
                }
            });
        } else {
            setOnlineStatus(false);
            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }

    }
    /**
     * Lists tables for transfer (mode 0) or for void (mode 1). Mode 1 posts tables_type
     * "tablesdelivery" to the tables path, and mode 0 posts "tables" to the transfer path. A
     * non-OK status still opens the dialog, with an empty list. After a pick, the step goes on
     * unless the employee's option (545 for transfer, 548 for void) is granted and the table has
     * been printed at least once; then an alert reports the printed invoice.
     */
    public void openTablesList(final int mode){
        if (AppController.getInstance().isInternetAvailable(this)) {
            setOnlineStatus(true);
            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("tables_type", mode == 1 ? "tablesdelivery" : "tables");
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            String url = mode == 1 ? AppConstants.tablesGetPath : AppConstants.tablesForTransferPath;
            new ConfigAsyncRestClient(Home.this, definitions, url, params, "", new ConfigAsyncRestClient.ConfigResponseListener() {
                @Override
                public void onSuccess6(JSONObject mainResponse, Header[] headers) {

                    AppController.hideProgress();
                    List<Table> tables;
                    try {
                        Gson gson = new GsonBuilder().create();
                        JSONObject response = mainResponse.getJSONObject("response");
                        if (response.getString("status").equals("OK")) {

                            PreviewTablesService tablesService = gson.fromJson("" + response, PreviewTablesService.class);
                            tables = tablesService.getTables();

                        } else {

                            tables = Collections.emptyList();
                        }

                        TablesDialog.getInstance().show(Home.this, tables, mode, definitions.getConfig(), index -> {

                                if(mode == 0) {

                                    hasEmployeeTableOption = false;
                                    hasUnpaidTables = false;
                                    for (int a = 0; a < employeeConfigs.size(); a++) {

                                        // The role is matched against signInService.getConfig1
                                        // here, not against confSetting1 as in applyPermissions.
                                        // Example: option status -1 and a table with 2 prints
                                        // block the transfer; the same table with 0 prints, or any
                                        // status other than -1, lets it go on.
                                        if (employeeConfigs.get(a).getEmpRole() == signInService.getConfig1())
                                            if (employeeConfigs.get(a).getId() == 545) {

                                                hasEmployeeTableOption = employeeConfigs.get(a).getStatus() == -1 ? true : false;
                                            }
                                    }
                                    if(tables.get(index).getNumberOfPrint() > 0)
                                        hasUnpaidTables = true;

                                    // Transfer asks for the new table number and then calls
                                    // transferTable with the picked table's number as the old one.
                                    if(!hasEmployeeTableOption || !hasUnpaidTables)
                                    TableNumberDialog.getInstance().show(Home.this,
                                            i -> transferTable(tables.get(index).getTableNumber(), i));
                                    else
                                        AppController.showAlert(getResources().getString(R.string.appMessage),
                                                getResources().getString(R.string.invoice_printed_msg), Home.this);
                                }else if (mode == 1) {

                                    hasEmployeeTransferOption = false;
                                    hasUnpaidTables = false;
                                    for (int a = 0; a < employeeConfigs.size(); a++) {

                                        if (employeeConfigs.get(a).getEmpRole() == signInService.getConfig1())
                                            if (employeeConfigs.get(a).getId() == 548) {

                                                hasEmployeeTransferOption = employeeConfigs.get(a).getStatus() == -1 ? true : false;
                                            }
                                    }
                                    if(tables.get(index).getNumberOfPrint() > 0)
                                        hasUnpaidTables = true;

                                    // Void loads the picked table's items with its number and
                                    // invoice number, then asks for a reason.
                                    if(!hasEmployeeTransferOption || !hasUnpaidTables)
                                        loadTableItems(tables.get(index),tables.get(index).getTableNumber(), "" + tables.get(index).getInvoiceNumber());
                                    else
                                        AppController.showAlert(getResources().getString(R.string.appMessage),
                                                getResources().getString(R.string.invoice_printed_msg), Home.this);

                                }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String serverError) {

                    AppController.showAlert(Home.this.getString(R.string.omega_soft), "error occurred", Home.this);
                }
            });
        } else {
            setOnlineStatus(false);
            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }
    }
    /**
     * Fetches a table's items and converts each into a fresh OrderItem with fixed combo, user,
     * variant, flag and table name values, replacing nulls and zeros with defaults. The converted
     * items are sorted by separate customer number and passed to showTableSelection, which asks
     * for a void reason even when the table has no items. A non-OK status only hides progress, and
     * the error callback does nothing.
     */
    public void loadTableItems(Table table, int tableNo, String invoicenumber) {

        RequestParams params = new RequestParams();
        try {
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("table_number", tableNo);
            params.put("invoicenumber", invoicenumber);

        } catch (Exception e) {
        }
        new ConfigAsyncRestClient(Home.this, definitions, AppConstants.tablesItemsPath, params, "notshow", new ConfigAsyncRestClient.ConfigResponseListener() {
            @Override
            public void onSuccess6(JSONObject mainResponse, Header[] headers) {

                try {
                    Gson gson = new GsonBuilder().create();
                    JSONObject response2 = mainResponse.getJSONObject("response");
                    if (response2.getString("status").equals("OK")) {

                        TableItemsPOJO tableItemsPOJO = gson.fromJson("" + response2, TableItemsPOJO.class);
                        List<OrderItem> list = tableItemsPOJO.getItems();

                        List<OrderItem> tempList = new ArrayList<>();
                        if (list.size() != 0) {

                            for (int i = 0; i < list.size(); i++) {

                                OrderItem tempItem = new OrderItem();

                                tempItem.setComboId(1);
                                tempItem.setUserIdValue(0);
                                tempItem.setVariantId(0);
                                tempItem.setFlagValue(0);
                                tempItem.setTableName("");

                                // A null quantity becomes 1. A null tip, product id, menu id,
                                // price or modifier group becomes 0, and a null text field becomes
                                // empty.
                                double quantity = list.get(i).getQuantity() == null ? 1.00 : list.get(i).getQuantity();
                                tempItem.setQuantity(quantity);

                                Double tipAmount = list.get(i).getTipAmount();
                                tipAmount =  tipAmount == null ? 0.0 : list.get(i).getTipAmount();
                                tempItem.setTipAmount(tipAmount);

                                //Product Id
                                double productId = list.get(i).getProductIdValue() == null ? 0.00 : list.get(i).getProductIdValue();
                                tempItem.setProductId(productId);

                                //Item Id
                                long itemId = list.get(i).getItemId() == 0 ? AppController.currentTimeMillis() : list.get(i).getItemId();
                                // An item id of 0 is replaced by the current time in milliseconds,
                                // and a course number of 0 becomes 1.
                                tempItem.setItemId(itemId);

                                //Course Number
                                int coursenumber = list.get(i).getCourseNumberValue() == 0 ? 1 : list.get(i).getCourseNumberValue();
                                tempItem.setCourseNumber(coursenumber);

                                //Menu Id
                                int menuId = list.get(i).getMenuId() == null ? 0 : list.get(i).getMenuId();
                                tempItem.setMenuId(menuId);

                                //Menu Description
                                String menuDescription = list.get(i).getMenuDescription() == null ? "" : list.get(i).getMenuDescription() + "";
                                tempItem.setMenuDescription(menuDescription);

                                //Description
                                String description = list.get(i).getDescription() == null ? "" : list.get(i).getDescription() + "";
                                tempItem.setDescription(description);

                                //Kds Description
                                String kdsDescription = list.get(i).getKitchenDescription() == null ? "" : list.get(i).getKitchenDescription() + "";
                                tempItem.setKitchenDescription(kdsDescription);

                                //Unit Price
                                double unitPrice = list.get(i).getUnitPriceValue() == null ? 0.0 : list.get(i).getUnitPriceValue();
                                tempItem.setUnitPrice(unitPrice);

                                //Item Remark
                                String itemRemark = list.get(i).getItemRemark() == null ? "" : list.get(i).getItemRemark() + "";
                                tempItem.setItemRemark(itemRemark);

                                double slFunction = list.get(i).getSlFunction() == null ? 0.0 : list.get(i).getSlFunction();
                                tempItem.setSlFunction(slFunction);

                                int modifier = list.get(i).getModifierGroup() == null ? 0 : list.get(i).getModifierGroup();
                                tempItem.setModifierGroup(modifier);

                                // The SL group value is taken from the item's invoice number, or 0
                                // when that is null.
                                double slgorup = list.get(i).getInvoiceNumber() == null ? 0 : list.get(i).getInvoiceNumber();
                                tempItem.setSlGroup(slgorup);

                                //Price Level 1
                                double priceLevel1 = list.get(i).getPriceLevel1() == null ? 0 : list.get(i).getPriceLevel1();
                                tempItem.setPriceLevel1(priceLevel1);

                                //Price Level 2
                                double priceLevel2 = list.get(i).getPriceLevel2() == null ? 0 : list.get(i).getPriceLevel2();
                                tempItem.setPriceLevel2(priceLevel2);

                                double priceLevel3 = list.get(i).getPriceLevel3() == null ? 0 : list.get(i).getPriceLevel3();
                                tempItem.setPriceLevel3(priceLevel3);

                                double priceLevel4 = list.get(i).getPriceLevel4() == null ? 0 : list.get(i).getPriceLevel4();
                                tempItem.setPriceLevel4(priceLevel4);

                                // A separate customer count of 0 becomes 1, so every item sorts
                                // into customer 1 or higher.
                                int separateCustomer = (list.get(i).getSeparateCustomers() == 0 ? 1 : list.get(i).getSeparateCustomers());
                                tempItem.setSeparateCustomers(separateCustomer);

                                // Printout values, the opener and the customer id are copied
                                // unchanged, nulls included.
                                Double printoutOne = list.get(i).getPrintout1();
                                tempItem.setPrintout1(printoutOne);

                                String openedBy = list.get(i).getOpenedBy();
                                tempItem.setOpenedBy(openedBy);

                                int customerId = list.get(i).getCustomerId();
                                tempItem.setCustomerId(customerId);

                                Double printOutTwo = list.get(i).getPrintout2();
                                tempItem.setPrintout2(printOutTwo);

                                Double printoutfour = list.get(i).getPrintout4();
                                tempItem.setPrintout4(printoutfour);

                                Double printoutfive = list.get(i).getPrintout5();
                                tempItem.setPrintout5(printoutfive);

                                Double printoutsix = list.get(i).getPrintout6();
                                tempItem.setPrintout6(printoutsix);

                                tempList.add(tempItem);

                            }
                            // sorting by separate customer
                            Collections.sort(tempList, (t1, t2) -> {
                                {
                                    // Orders by separate customer number. Collections.sort is
                                    // stable, so items of the same customer keep their order:
                                    // customers [2, 1, 2] become [1, 2, 2], with the two 2s in
                                    // their first order.
                                    Integer t1TO = t1.getSeparateCustomers();
                                    Integer t2TO = t2.getSeparateCustomers();
                                    return t1TO.compareTo(t2TO);
                                }
                            });
                        }

                        showTableSelection(tempList, table);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String serverError) {

            }
        });
    }

    /**
     * Moves a table's order from one table number to another. OK shows the transferred message,
     * and any other status shows the server message. Offline shows a toast instead of a dialog.
     */
    public void transferTable(final int oldTblNo, final int newTblNo) {

        if (AppController.getInstance().isInternetAvailable(Home.this)) {

            setOnlineStatus(true);
            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("old_table_number", "" + oldTblNo);
                params.put("new_table_number", "" + newTblNo);
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(this, AppConstants.tablesTransferPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject mainResponse, Header[] headers) {
                    AppController.hideProgress();

                    try {
                        final JSONObject response = mainResponse.getJSONObject("response");
                        if (response.getString("status").equals("OK")) {

                            AppController.showAlert(Home.this.getResources().getString(R.string.appMessage),
                                    "" + Home.this.getResources().getString(R.string.table_transfered_msg), Home.this);
                        } else {

                            AppController.showAlert(Home.this.getString(R.string.appMessage),
                                    "" + response.getString("message"), Home.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String serverError) {

                    AppController.showAlert(Home.this.getString(R.string.appError), "" + serverError, Home.this);
                }
            });
        } else {

            setOnlineStatus(false);
            Toast.makeText(this, getResources().getString(R.string.no_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Voids a table's invoice with the reason at index pos of voidDetails. The customer id comes
     * from the active user record, not from the sign-in data. On OK, the reply message is taken as
     * the void invoice number and the void invoice is printed. When the table had items, order
     * tickets also go out with the reason's description.
     */
    private void voidTable(final Table table, final List<OrderItem> tableItemsPOJOList, final int pos, final boolean isReturn) {


        if (AppController.getInstance().isInternetAvailable(Home.this)) {

            setOnlineStatus(true);
            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + omegaCustomerId.getOmegaCustomerId());
                params.put("tablenumber", "" + table.getTableNumber());
                params.put("voidid", "" + voidDetails.get(pos).getVoidId());
                params.put("invoicenumber", "" + table.getInvoiceNumber());
                params.put("workstationid", "" + omegaCustomerId.getWorkstationNumber());
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(this, AppConstants.tablesVoidPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject mainResponse, Header[] headers) {
                    AppController.hideProgress();
                    try {
                        final JSONObject response2 = mainResponse.getJSONObject("response");
                        if (response2.getString("status").equals("OK")) {

                            String invoicenumber = "" + response2.getString("message");
                            Toast.makeText(Home.this, Home.this.getResources().getString(R.string.void_success_msg), Toast.LENGTH_SHORT).show();
                            printVoidInvoice(invoicenumber);
                            if(!tableItemsPOJOList.isEmpty())
                                AppController.printOrderTickets(tableItemsPOJOList, definitions, table.getTableNumber(), invoicenumber, 0, voidDetails.get(pos).getVoidDescription());
                             } else {

                            AppController.showAlert(Home.this.getString(R.string.appMessage),
                                    "" + response2.getString("message"), Home.this);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String serverError) {

                    AppController.showAlert(Home.this.getString(R.string.appError), "" + serverError, Home.this);
                }
            });
        } else {

            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }
    }

    /**
     * Requests the VOID print layout for an invoice with customer 0 and summary 0. On an OK meta
     * status the lines are kept in printData, left-to-right and right-to-left marks in item
     * description lines are replaced with spaces, and the lines are queued for printing.
     */
    private void printVoidInvoice(String invoicenumber) {
        RequestParams params2 = new RequestParams();
        params2.put("x-session", "" + signInService.getTerminal());
        params2.put("omega_customerid", "" + signInService.getAddress());
        params2.put("invoicenumber", "" + invoicenumber);
        params2.put("menu", "VOID");
        params2.put("workstationid", "" + AppController.getInstance().loadActiveUser().getWorkstationNumber());
        params2.put("customerid", 0);
        params2.put("summary", 0);
        new AsyncRestClient(this, AppConstants.jsonPrinterPath, params2, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject serverResponse, Header[] headers) {
                AppController.hideProgress();
                try {
                    Gson gson = new GsonBuilder().create();
                    final InvoicePrint pojo = gson.fromJson("" + serverResponse, InvoicePrint.class);
                    if (pojo.getMeta().getStatus().equals("OK")) {

                         printData = pojo.getResponse();
                        for (int i = 0; i < printData.size(); i++) {

                            if (printData.get(i).getType().equalsIgnoreCase("itemdescription")) {

                                printData.get(i).setText(printData.get(i).getText().replace("\u200E", " ").replace("\u200F", " "));

                            }
                        }
                        queuePrint(printData);
                    } else {

                        Toast.makeText(Home.this, Home.this.getResources().getString(R.string.res_status_not_ok_error_msg), Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String serverError) {

                AppController.showAlert(Home.this.getString(R.string.omega_soft), "error occurred", Home.this);
            }
        });
    }
    /**
     * Appends the lines to the stored print list under the name from field 1 of this workstation's
     * record, then saves the list. An empty name queues nothing, but the list is still saved
     * unchanged.
     */
    private void queuePrint(List<PrintData> dataList) {

        List<PrintListPOJO> list = AppController.getInstance().loadPrintList();
        String name = AppController.getInstance().getWorkstationField(1, definitions.getWorkstation());

        if (!name.isEmpty()) {

            PrintListPOJO obj = new PrintListPOJO(name, dataList);
            list.add(obj);
        }

        AppController.getInstance().savePrintList(list);

    }

    /**
     * Looks through the running services for one whose class name equals the given class's name.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Local logout used when the user confirms the timeout dialog.
     */
    private void returnToSignin() {

        AppController.getInstance().logout(Home.this, signInService);
    }

    /**
     * Fetches a reading for all servers (value -1, server_nbr 0) or for the signed-in employee
     * (value 0, server_nbr set to the employee id), with value also sent as servers. On OK the
     * reading lines go to printData. When the matching option holds (342 for -1, 343 for 0), only
     * an alert with the open table count appears; otherwise the reading dialog opens. Both options
     * default to true, so the dialog appears only after the config gives a status other than -1.
     */
    private void loadOpenTables(final int value) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            setOnlineStatus(true);

            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                if(value == -1)
                    params.put("server_nbr", 0);
                else
                    params.put("server_nbr", signInService.getEmployeeId());

                params.put("servers", value);
                params.put("workstation_number", omegaCustomerId.getWorkstationNumber());
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(this, AppConstants.mainReadingPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject mainResponse, Header[] headers) {
                    AppController.hideProgress();
                    Gson gson = new GsonBuilder().create();

                    try {

                        JSONObject meta = mainResponse.getJSONObject("meta");
                        if (meta.getString("status").equalsIgnoreCase("OK")) {

                            InvoiceRead pojo = gson.fromJson("" + mainResponse, InvoiceRead.class);
                            InvoiceRead.Response response1 = pojo.getResponse();

                            printData = response1.getMainReading();

                            if((showOpenTablesOnStart && value == -1) || (showDeliveryOnStart && value == 0))
                                AppController.showAlert(getString(R.string.appMessage), response1.getOpenTables() + getResources().getString(R.string.open_tables_text), Home.this);
                            else {

                                ReadingReportDialog.getInstance().show(Home.this, definitions, response1.getOpenTables(), signInService, printData, value);
                            }

                        } else {

                            // A non-OK status opens the dialog with no tables and no lines, then
                            // shows the server message over it.
                            ReadingReportDialog.getInstance().show(Home.this, definitions, 0, signInService, new ArrayList<>(), value);
                            AppController.showAlert(getString(R.string.appMessage), "" + mainResponse.getJSONObject("response").getString("message"), Home.this);
                        }

                    } catch (Exception e) {

                        Toast.makeText(Home.this, Home.this.getResources().getString(R.string.res_not_matched_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String serverError) {
                    AppController.showAlert(Home.this.getString(R.string.appError), "" + serverError, Home.this);

                }
            });
        } else {
            setOnlineStatus(false);
            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }
    }

    /**
     * Runs end of day on the server. On OK, the EODDATE counter takes the date from
     * response.message.date, definitions are saved and put back in AppSession, the day sales,
     * orders and totals preferences are cleared, and a success dialog shows. Otherwise an
     * already-done message gets its own dialog, and any other reply is read as lists of open
     * tables and deliveries that open EOD_order_list_dialog.
     */
    private void runEndOfDay() {
        if (AppController.getInstance().isInternetAvailable(Home.this)) {

            RequestParams param = new RequestParams();
            param.put("omega_customerid", "" + omegaCustomerId.getOmegaCustomerId());
            param.put("x-session", "" + signInService.getTerminal());

            new AsyncRestClient(Home.this, AppConstants.endOfDayPath, param, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {

                    try {
                        JSONObject mainResponse = response.getJSONObject("response");
                        if (mainResponse.getString("status").equals("OK")) {

                            // Only the first counter with reason EODDATE is updated.
                            List<POJO_GC_COUNTERS> counters = definitions.getCounters();
                            for (int a = 0; a < counters.size(); a++) {

                                if (counters.get(a).getReason().equals("EODDATE")) {

                                    counters.get(a).setDateCounter("" + response.getJSONObject("response").getJSONObject("message").getString("date"));
                                    break;
                                }
                            }

                            AppController.getInstance().saveDefinitionAsync(definitions);

                            AppController.putPreference(AppConstants.daySalesKey, "");

                            AppController.putPreference(AppConstants.dayOrdersKey, "");
                            AppController.putPreference(AppConstants.dayTotalsKey, "");
                            AppSession.getInstance().setDefinitions(definitions);
                            drawerLayout.closeDrawer(GravityCompat.START);
                            AppController.hideProgress();
                            OkDialog.getInstance().show(Home.this, Home.this.getString(R.string.eod_success), new OkDialog.OnOkListener() {
                                @Override
                                public void onOkClicked() {

                                }
                            });
                        } else {
                            AppController.hideProgress();
                            try {

                                if (mainResponse.getString("message").equalsIgnoreCase("End of day already done.")) {
                                    OkDialog.getInstance().show(Home.this, "End of day already done.", () -> { });

                                } else {

                                    Gson gson = new GsonBuilder().create();
                                    EodOpenOrders[] orders = gson.fromJson("" + response.getJSONObject("response").getJSONArray("tables"), EodOpenOrders[].class);
                                    EodOpenOrders[] orders_del = gson.fromJson("" + response.getJSONObject("response").getJSONArray("delivery"), EodOpenOrders[].class);
                                    // Arrays.asList gives fixed-size lists that are Serializable,
                                    // so they can travel as Intent extras.
                                    List<EodOpenOrders> lst = Arrays.asList(orders);
                                    List<EodOpenOrders> lst_del = Arrays.asList(orders_del);
                                    Intent obj = new Intent(Home.this, EOD_order_list_dialog.class);
                                    obj.putExtra("openTables", (Serializable) lst);
                                    obj.putExtra("openDelivery", (Serializable) lst_del);
                                    startActivity(obj);
                                    overridePendingTransition(0, 0);

                                }
                            } catch (JSONException jSONException) {
                                // When those arrays cannot be read, the server message is shown
                                // instead.
                                jSONException.printStackTrace();
                                OkDialog.getInstance().show(Home.this, mainResponse.getString("message"), () -> { });

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppController.hideProgress();
                    }

                }

                @Override
                public void onError(String response) {

                    AppController.showAlert(Home.this.getString(R.string.omega_soft), "error occurred", Home.this);
                }
            });

        } else {
            setOnlineStatus(false);
            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }

    }

    /**
     * Checks the omenu license with a JSON body. OK shows the omenu button, and any other status
     * hides it. A timeout shows the work-temp confirm dialog with no follow-up action.
     */
    private void checkOmenuAvailability() {

        if (AppController.getInstance().isInternetAvailable(Home.this)) {

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("omega_customerid", "" + signInService.getAddress());
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }

            new RestApiClient2(this, AppConstants.omenuLicensePath, jsonBody, definitions, "", new RestApiClient2.ApiCallback() {
                @Override
                public void onSuccess7(JSONObject serverResponse, Header[] headers) {
                    Log.d("Response", serverResponse.toString());

                    try {
                        JSONObject response = serverResponse.getJSONObject("response");
                        Gson gson = new GsonBuilder().create();

                        if (response.getString("status").equals("OK")) {

                            omenuButton.setVisibility(View.VISIBLE);

                        } else {

                            omenuButton.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppController.hideProgress();

                }

                @Override
                public void onError(String serverError) {

                    if (serverError.contains("Timeout")) {

                        ConfirmDialog.getInstance().show(Home.this, getString(R.string.workTemp), new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }
                        });

                    } else {
                        AppController.showAlert(Home.this.getString(R.string.omega_soft), "error occurred", Home.this);
                    }
                }
            });

        }
    }


    /**
     * Guards end of day. Held takeaway transactions stop it with an alert. Otherwise the tool
     * settings give the server version: when 2.06 is lower, a message shows, and on OK either end
     * of day runs or, with force update set, the URL in AppConstants.playStoreUrl opens instead.
     * Example: server 2.10 with force 0 runs end of day after the message; server 2.06 runs it at
     * once.
     */
    private void checkVersionAndEod() {

        List<List<OrderItem>> temp = AppController.getInstance().loadHold();
        if(temp != null && !temp.isEmpty()){

            AppController.showAlert(getString(R.string.appAlert),
                    getResources().getString(R.string.endOfDay_takeaway_trans_on_hold_error), Home.this);
            return;
        }

        if (AppController.getInstance().isInternetAvailable(Home.this)) {

            RequestParams param = new RequestParams();
            param.put("omega_customerid", "" + omegaCustomerId.getOmegaCustomerId());
            param.put("workstation_nb", "" + omegaCustomerId.getWorkstationNumber());
            param.put("skey", "" + omegaCustomerId.getSkey());
            param.put("device", "android");
            new AsyncRestClient(this, AppConstants.toolsSettingsPath, param, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response2, Header[] headers) {

                    // If the version key is missing, the online version stays 1.0, which is below
                    // 2.06, so end of day runs without the message. A missing force key after a
                    // version was read leaves force update off.
                    double actualVersion = 2.06;
                    double onlineVersion = 1.0;
                    boolean forceUpdate = false;
                    try {
                        onlineVersion = response2.getJSONObject("response").getDouble("pos_android_version");
                        if (response2.getJSONObject("response").getDouble("pos_android_force_update") != 0) {
                            forceUpdate = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppController.hideProgress();
                    if (actualVersion < onlineVersion) {
                        boolean finalForceUpdate = forceUpdate;
                        OkDialog.getInstance().show(Home.this, Home.this.getString(R.string.version_msg), new OkDialog.OnOkListener() {
                            @Override
                            public void onOkClicked() {

                                if(!finalForceUpdate)
                                {
                                    runEndOfDay();
                                }else
                                {
                                    Intent viewIntent =
                                            new Intent("android.intent.action.VIEW",
                                                    Uri.parse(AppConstants.playStoreUrl));
                                    startActivity(viewIntent);
                                    overridePendingTransition(0, 0);
                                }
                            }
                        });
                    } else {

                        runEndOfDay();
                    }
                }

                @Override
                public void onError(String serverError) {

                    AppController.showAlert(Home.this.getString(R.string.omega_soft), "error occurred", Home.this);
                }
            });

        } else {

            setOnlineStatus(false);
            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }

    }
    /**
     * Asks the server whether definitions changed for this workstation. A response integer of -1
     * starts downloadDefinitions, and any other value does nothing. A reply without an integer
     * response shows the exception in a toast.
     */
    private void checkForUpdate() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            setOnlineStatus(true);
            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + omegaCustomerId.getOmegaCustomerId());
                params.put("workstation_id", "" + omegaCustomerId.getWorkstationNumber());
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(Home.this, AppConstants.definitionsCheckPath, params, getResources().getString(R.string.check_update), new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    AppController.hideProgress();
                    try {
                        int updateStatus = response.getInt("response");
                        if (updateStatus == -1) {

                            downloadDefinitions();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Home.this,"" + e, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String serverError) {

                    AppController.showAlert(Home.this.getString(R.string.appError), "" + serverError, Home.this);
                }
            });
        } else {
            setOnlineStatus(false);
            OkDialog.getInstance().show(Home.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {

                }
            });
        }
    }
}
