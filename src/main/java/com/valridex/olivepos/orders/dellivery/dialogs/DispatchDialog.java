/*
 * Shows a full-screen dialog for assigning pending delivery orders to drivers and saving those
 * assignments to the server. After show builds the dialog, init binds the views, sets up three
 * recyclers and starts three separate requests: the driver list, the pending orders (types 2, 3
 * and 5, fetched one after another), and the first page of dispatched entries. Pending orders are
 * kept in allOrders and filtered into shownOrders. When a driver is selected, the pending
 * adapter's callback turns an order into a DispatchPOJO in dispatchList, and a confirmed cancel on
 * a dispatch row turns it back. Save sends every dispatch entry with its driver id and every
 * remaining order with driver -1.
 */
package com.valridex.olivepos.orders.dellivery.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.RestApiClient2;
import com.valridex.olivepos.orders.dellivery.ShowAddress;
import com.valridex.olivepos.orders.dellivery.adapters.DispatchOrdersAdapter;
import com.valridex.olivepos.orders.dellivery.adapters.DriversListAdapter;
import com.valridex.olivepos.orders.dellivery.adapters.PendingOrdersAdapter;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.ButtonSwipeCallback;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.DeliveryOrdersPOJO;
import com.valridex.olivepos.wrappers.DispatchPOJO;
import com.valridex.olivepos.wrappers.DriverStatusPojo;
import com.valridex.olivepos.wrappers.OtherAddressPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchDialog extends ApiActivity implements View.OnClickListener {
    private static DispatchDialog instance;
    TextView showMoreButton,cancelButton,saveButton,pickupButton,showAllDriversButton,showAllOrdersButton,pickOrderMsg,noDriverMsg,pendingOrderMsg;
    View pendingView;
    RecyclerView driverRecycler,pendingRecycler,dispatchRecycler;
    /**
     * shownOrders is rebuilt from allOrders by filterOrders. allOrders is never cleared in this
     * class, so each loadOrders response adds to it, and buildDispatchJson sends all of it
     * whatever filter is showing.
     */
    List<DeliveryOrdersPOJO.Order> shownOrders,allOrders=new ArrayList<>();
    /**
     * driverStatuses holds the last driver response. availableDrivers is the filtered list that
     * the driver recycler shows and that selectedDriverIndex indexes into.
     */
    List<DriverStatusPojo> driverStatuses=new ArrayList<>(), availableDrivers;
    List<DispatchPOJO> dispatchList;
    DriversListAdapter driverAdapter;
    PendingOrdersAdapter pendingAdapter;
    DispatchOrdersAdapter dispatchAdapter;
    /**
     * totalPages and currentPage come from the dispatched-orders response. itemWidth is replaced
     * by pendingView's measured width after the first layout. A selectedDriverIndex of -1 means no
     * driver is chosen, and then moveToPending does nothing.
     */
    int totalPages=1, currentPage=1, itemWidth = 300,selectedDriverIndex=-1;
    private Context context;
    private Dialog dialog;
    SignInService signInService;
    DefinitionsModal definitions;


    /**
     * Each call creates a fresh instance and stores it in the static field, so no list or paging
     * state carries over from an earlier dialog.
     */
    public static DispatchDialog getInstance() {
        instance = new DispatchDialog();
        return instance;
    }

    /**
     * context and definitions are set before init, because init's requests and saveDispatch read
     * them. The lists and signInService are also set before init, since the refresh methods read
     * the lists and every request sends signInService.getAddress() as omega_customerid.
     */
    public void show(Context activity, DefinitionsModal modal){
        context=activity;
        definitions=modal;
        dialog = new Dialog(context, R.style.FullScreenDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dispatch_dialog);
        // Touches outside the dialog do not close it. In this class, dismiss is called only by the
        // cancel button and by a save that returns OK.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
       
        shownOrders=new ArrayList<>();
        availableDrivers=new ArrayList<>();
        dispatchList=new ArrayList<>();
        signInService= AppController.getInstance().loadLoginData();

        init();
       
    }

    private void init(){

        pendingView=dialog.findViewById(R.id.pendingView);
        noDriverMsg=dialog.findViewById(R.id.no_driver_msg);
        pendingOrderMsg=dialog.findViewById(R.id.pending_order_msg);
        pickOrderMsg=dialog.findViewById(R.id.pick_order_msg);

        showMoreButton=dialog.findViewById(R.id.btn_showmore);
        setTouchable(showMoreButton);

        cancelButton=dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelButton);

        saveButton=dialog.findViewById(R.id.action_save);
        setTouchable(saveButton);

        pickupButton=dialog.findViewById(R.id.action_pickup);
        setTouchable(pickupButton);

        showAllOrdersButton=dialog.findViewById(R.id.action_showall_ord);
        setTouchable(showAllOrdersButton);

        showAllDriversButton=dialog.findViewById(R.id.action_showall_dv);
        setTouchable(showAllDriversButton);

        //recyclers
        driverRecycler=dialog.findViewById(R.id.driver_recycler);
        driverRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutDriverManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        driverRecycler.setLayoutManager(layoutDriverManager);


        dispatchRecycler=dialog.findViewById(R.id.dispatch_recycler);
        dispatchRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutDispatchManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        dispatchRecycler.setLayoutManager(layoutDispatchManager);



        pendingRecycler=dialog.findViewById(R.id.pending_recycler);
        pendingRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutPendingManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        pendingRecycler.setLayoutManager(layoutPendingManager);

        // pendingView has no width until it is laid out, so the swipe callback is built in a
        // global layout listener. The listener removes itself on its first call, so the callback
        // is built only once.
        ViewTreeObserver vto = pendingView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pendingView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    itemWidth = pendingView.getWidth();
                    ButtonSwipeCallback deleteCallback = new ButtonSwipeCallback(context,itemWidth,pendingRecycler) {

                        private void showAddress(int pos) {

                            // pos indexes shownOrders, so the swiped row must match the list the
                            // pending adapter currently holds.
                            DeliveryOrdersPOJO.Order order=shownOrders.get(pos);
                            // Joining each field with "" turns a null field into the text "null".
                            // A default flag of -1 becomes 0 and any other value becomes 1.
                            OtherAddressPOJO modal=new OtherAddressPOJO(order.getCustId(),""+order.getCity(),""+order.getStreet(),""+order.getAvenues(),""+order.getFloor(),""+order.getComplex(),""+order.getBlock(),""+order.getTel(),""+order.getZone(),""+order.getApp(),""+order. getNear(),""+order.getZipCode(),""+order.getRemark(),""+order.getLabelAddress(),order.getDefaultAdd()==-1?0:1);
                            Intent mIntent = new Intent(context, ShowAddress.class);
                            mIntent.putExtra("modal", modal);
                            // The cast to Activity for overridePendingTransition(0, 0) needs the
                            // context given to show to be an Activity; the zero arguments turn off
                            // the transition animation.
                            context.startActivity(mIntent);
                            ((Activity)context).overridePendingTransition(0, 0);
                        }

                        @Override
                        public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                            // Adds one red VIEW button under each swiped pending row, which opens
                            // the address of the order at that position.
                            underlayButtons.add(new UnderlayButton(
                                    "VIEW",
                                    0,
                                    Color.parseColor("#FF3C30"),
                                    pos -> {
                                        showAddress(pos);
                                    }
                            ));
                        }
                    };
                }
            });
        }

        // The adapters are attached first, with the empty lists, so that filterOrders and
        // updateDispatchList find a non-null adapter when the responses arrive.
        refreshDriverAdapter();
        refreshPendingAdapter();
        refreshDispatchAdapter();
        loadDrivers();
        // Type "2" starts the chain; its success handler requests "3", which then requests "5".
        loadOrders("2");
        loadDispatchPage();
    }



    /**
     * A new adapter is built each time, and its callback sends row cancels to confirmCancel. The
     * placeholder message is visible only while dispatchList is empty.
     */
    public void refreshDispatchAdapter() {
        if(dispatchList.size()!=0){
            pickOrderMsg.setVisibility(View.GONE);
        }else{
            pickOrderMsg.setVisibility(View.VISIBLE);
        }
        dispatchAdapter = new DispatchOrdersAdapter(context, dispatchList, (pos, view)-> {
            confirmCancel(pos, view);

        });
        dispatchRecycler.setAdapter(dispatchAdapter);
    }

    /**
     * filterDrivers replaces availableDrivers with a new list object, so a new adapter is needed
     * to show it. The callback records the selected position.
     */
    public void refreshDriverAdapter() {
       if(availableDrivers.size()!=0){
           noDriverMsg.setVisibility(View.GONE);
       }else{
           noDriverMsg.setVisibility(View.VISIBLE);
       }
        driverAdapter = new DriversListAdapter(context, availableDrivers, (pos, view)-> {
            selectDriver(pos, view);

        });
        driverRecycler.setAdapter(driverAdapter);
    }
    /**
     * The adapter's callback passes the tapped position to moveToPending. That position indexes
     * shownOrders.
     */
    private void refreshPendingAdapter() {

        if(shownOrders.size()!=0){
            pendingOrderMsg.setVisibility(View.GONE);
        }else{
            pendingOrderMsg.setVisibility(View.VISIBLE);
        }
        pendingAdapter = new PendingOrdersAdapter(context, shownOrders, (pos, view)-> {
            moveToPending( pos, view);
        });
        pendingRecycler.setAdapter(pendingAdapter);
    }

    /**
     * Requests page currentPage; onClick increases it before calling for later pages. Nothing here
     * changes if there is no connection, apart from the alert.
     */
    public void loadDispatchPage(){
        if (AppController.getInstance().isInternetAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("page", "" + currentPage);
            new AsyncRestClient(context, AppConstants.dispatchedOrdersPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
                    AppController.hideProgress();
                    //response parsing
                    try {
                        if (response.getJSONObject("meta").getString("status").equals("OK")) {
                            Gson gson = new GsonBuilder().create();
                            JSONObject servicesObj= response.getJSONObject("response");
                            // Stored as totalPages, and onClick compares it with currentPage to
                            // decide whether another page exists.
                            totalPages=servicesObj.getInt("total");
                            currentPage=servicesObj.getInt("current_page");
                           List<DispatchPOJO> tempList=Arrays.asList(gson.fromJson(servicesObj.getJSONArray("items").toString(),DispatchPOJO[].class) );



                            // Arrays.asList gives a fixed-size list, so it is copied here. Later
                            // calls add to it (moveToPending) and remove from it (moveToDispatch).
                            // Pages after the first are appended to the entries already loaded.
                            List<DispatchPOJO> merged=new ArrayList<>();
                            // Page 1 replaces the list, and later pages are added to the end. For
                            // example, 10 entries already loaded plus 5 from page 2 gives 15.
                            if(currentPage>1){
                                merged.addAll(dispatchList);
                            }
                            merged.addAll(tempList);
                            dispatchList=merged;
                            if(dispatchList.size()!=0){
                                pickOrderMsg.setVisibility(View.GONE);
                            }else{
                                pickOrderMsg.setVisibility(View.VISIBLE);
                            }
                            // dispatchList is now a new list object, which is why it is passed to
                            // the adapter again here.
                            updateDispatchList();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onError(String errorDetails) {
                    AppController.showAlert(context.getString(R.string.omega_soft), "error occurred", context);

                }
            });

        }
        else {
            AppController.showAlert (context.getResources().getString(R.string.appAlert), context.getResources().getString(R.string.no_internet_msg), context);
        }
    }


    private void updateDispatchList() {
        // dispatchList already holds every loaded page, so the adapter's rows are replaced with
        // it on every page.
        if(currentPage>1){
            dispatchAdapter.setPojos(dispatchList);
        }else{
            dispatchAdapter.setPojos(dispatchList);
        }

        // Scrolls to the last entry so the newly added page is in view.
        dispatchRecycler.scrollToPosition(dispatchList.size() -1);
    }

    private void loadDrivers(){
        if (AppController.getInstance().isInternetAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("omega_customerid", "" + signInService.getAddress());

            new AsyncRestClient(context, AppConstants.driversPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
                    AppController.hideProgress();
                    //response parsing
                    try {
                        // A non-OK status or an unreadable meta block returns without changing the
                        // driver list.
                        if (!response.getJSONObject("meta").getString("status").equals("OK")) {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        Gson gson = new GsonBuilder().create();
                        JSONArray servicesObj= response.getJSONArray("response");
                         // Arrays.asList gives a fixed-size list, which is fine here because
                         // driverStatuses is only read and copied from.
                         driverStatuses=Arrays.asList(gson.fromJson(servicesObj.toString(),DriverStatusPojo[].class) );
                        // An empty response leaves availableDrivers and the driver recycler as
                        // they were.
                        if(driverStatuses!=null && driverStatuses.size()!=0){
                            filterDrivers(0);
                        }

                    } catch (JSONException e) {
                        return;
                    }


                }

                @Override
                public void onError(String errorDetails) {
                    AppController.showAlert(context.getString(R.string.omega_soft), "error occurred", context);

                }
            });

        }
        else {
            AppController.showAlert (context.getResources().getString(R.string.appAlert), context.getResources().getString(R.string.no_internet_msg), context);
        }
    }

    /**
     * Passing -1 shows every driver. Any other value shows only drivers with status 0; the
     * argument is not itself compared with the status. availableDrivers is replaced by a new list,
     * so any earlier driver selection is cleared.
     */
    private void filterDrivers( int status){

        selectedDriverIndex=-1;
        availableDrivers=new ArrayList<>();
        if(status==-1){
            availableDrivers.addAll(driverStatuses);
        }else{
            for(int i=0;i<driverStatuses.size();i++){
                if(driverStatuses.get(i).getDriverStatus()==0 ){
                    availableDrivers.add(driverStatuses.get(i));
                }
            }
        }
        refreshDriverAdapter();

    }

    /**
     * type is sent as orderstype and also parsed as an int for each order, so it must be a numeric
     * string.
     */
    public void loadOrders(String type){
        if (AppController.getInstance().isInternetAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("orderstype", type);

            new AsyncRestClient(context, AppConstants.deliveryOrdersPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
                    AppController.hideProgress();
                    DeliveryOrdersPOJO orderPojo;
                    //response parsing
                    try {
                        if (!response.getJSONObject("meta").getString("status").equals("OK")) {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        Gson gson = new GsonBuilder().create();
                        JSONObject servicesObj= response.getJSONObject("response");
                        orderPojo = gson.fromJson(servicesObj.toString(), DeliveryOrdersPOJO.class);
                        // Orders are removed from this copy while the loop walks the original.
                        // Removing from the list being iterated would throw
                        // ConcurrentModificationException.
                        List<DeliveryOrdersPOJO.Order> tempOrders=new ArrayList<>(orderPojo.getOrders());
                        for(DeliveryOrdersPOJO.Order order:orderPojo.getOrders()){
                            // For types "2" and "3", orders whose pickedUpByHim is "-1" are
                            // dropped. Type "5" keeps every order.
                            if(!type.equals("5") && order.getPickedUpByHim()!=null && order.getPickedUpByHim().equals("-1") ){
                                tempOrders.remove(order);
                            }
                        }
                        orderPojo.setOrders(tempOrders);
                        for(DeliveryOrdersPOJO.Order order:orderPojo.getOrders()){
                            // This type tag is what filterOrders matches on.
                            order.setType(Integer.parseInt(type));
                        }
                        allOrders.addAll(orderPojo.getOrders());
                        // The shown list is rebuilt after each type arrives, so type 2 orders
                        // appear before 3 and 5 finish. Any pickup filter the user chose is reset
                        // to the default view.
                        filterOrders(-1);
                        // order types 2, 3 and 5 are loaded one after another
                        if(type.equals("2")){
                            loadOrders("3");
                        }else if(type.equals("3")){
                            loadOrders("5");
                        }



                    } catch (JSONException e) {
                        return;
                    }


                }

                @Override
                public void onError(String errorDetails) {
                    AppController.showAlert(context.getString(R.string.omega_soft), "error occurred", context);

                }
            });

        }
        else {
            AppController.showAlert (context.getResources().getString(R.string.appAlert), context.getResources().getString(R.string.no_internet_msg), context);
        }
    }

    /**
     * -1 shows every order except type 5, and any other value shows only that exact type. For
     * example, if allOrders has types [2, 3, 5, 5], then -1 gives two rows and 5 gives two rows.
     */
    private void filterOrders( int type){

        shownOrders=new ArrayList<>();
        for(int i=0;i<allOrders.size();i++){
            if(type==-1){

                if(allOrders.get(i).getType()!=5 ){
                    shownOrders.add(allOrders.get(i));
                }
            }else{

                if(allOrders.get(i).getType()==type ){
                    shownOrders.add(allOrders.get(i));
                }
            }
        }
        // The adapter and shownOrders must hold the same list, because the callbacks index
        // shownOrders by adapter position.
        pendingAdapter.setOrders(shownOrders);
        if(shownOrders.size()!=0){
            pendingOrderMsg.setVisibility(View.GONE);
        }else{
            pendingOrderMsg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * index is a position in shownOrders. The order is copied into a DispatchPOJO with the
     * selected driver's id and name, removed from allOrders, and the pending list is then rebuilt
     * from what remains.
     */
    private void moveToPending(RecyclerView.ViewHolder pos, int index){
        if(selectedDriverIndex!=-1){
            DeliveryOrdersPOJO.Order order=shownOrders.get(index);



            int driverId=availableDrivers.get(selectedDriverIndex).getEmployeeId();
            String diverName=availableDrivers.get(selectedDriverIndex).getName();

            // The arguments are positional and must match the DispatchPOJO constructor's parameter
            // order.
            DispatchPOJO dispatchPOJO = new DispatchPOJO(order.getStatus(),order.getInvoiceNumber(), order.getId(), order.getCustId(), order.getBrandId(), order.getBranchId(), order.getStreet(), order.getFloor(), order.getApp(), order.getZone(), order.getNear(),order.getZipCode(), order.getCity(), order.getRemark(), order.getRemark1(), order.getRemark2(), order.getRemark3(), order.getMapAddress(), order.getState(), order.getDefaultAdd(), order.getDefaultAdd2(), order.getBitFoodAddressId(), order.getAvenues(), order.getComplex(), order.getBlock(), order.getTel(), order.getCityId(), order.getLabelAddress(), order.getMailing(), order.getCountry(), order.getProfession(), order.getLat(), order.getLng(), order.getName(), order.getFamilyName(), order.getSdate(), order.getPickedUpByHim(), driverId, diverName, order.getTableNumber());
            dispatchList.add(dispatchPOJO);
            allOrders.remove(order);
            dispatchAdapter.notifyDataSetChanged();
            filterOrders(-1);
        }


    }
    /**
     * An out-of-range index is ignored. Otherwise the entry is rebuilt as an Order, added back to
     * allOrders and removed from dispatchList, and the pending list is refreshed.
     */
    private void moveToDispatch( int index){
        if(index<dispatchList.size()){
            DispatchPOJO dispatchPOJO = dispatchList.get(index);
            DeliveryOrdersPOJO.Order order=new DeliveryOrdersPOJO.Order(dispatchPOJO.getStatus(),dispatchPOJO.getInvoiceNumber(),dispatchPOJO.getId(),dispatchPOJO.getCustId(),dispatchPOJO.getBrandId(),dispatchPOJO.getBranchId(),dispatchPOJO.getStreet(),dispatchPOJO.getFloor(),dispatchPOJO.getApp(),dispatchPOJO.getZone(),dispatchPOJO.getNear(),dispatchPOJO.getZipCode(),dispatchPOJO.getCity(),dispatchPOJO.getRemark(),dispatchPOJO.getRemark1(),dispatchPOJO.getRemark2(),dispatchPOJO.getRemark3(), dispatchPOJO.getMapAddress(), dispatchPOJO.getState(), dispatchPOJO.getDefaultAdd(), dispatchPOJO.getDefaultAdd2(), dispatchPOJO.getBitFoodAddressId(), dispatchPOJO.getAvenues(), dispatchPOJO.getComplex(), dispatchPOJO.getBlock(), dispatchPOJO.getTel(), dispatchPOJO.getCityId(), dispatchPOJO.getLabelAddress(), dispatchPOJO.getMailing(), dispatchPOJO.getCountry(), dispatchPOJO.getProfession(), dispatchPOJO.getLat(), dispatchPOJO.getLng(), dispatchPOJO.getName(), dispatchPOJO.getFamilyName(), dispatchPOJO.getMobileTel(), dispatchPOJO.getPickedUpByHim(), dispatchPOJO.getTableNumber() );
            allOrders.add(order);
            dispatchList.remove(index);
            dispatchAdapter.notifyDataSetChanged();
            filterOrders(-1);
        }


    }
    /**
     * Nothing moves unless the user confirms. index is checked against dispatchList's size only at
     * that moment.
     */
    private void confirmCancel(RecyclerView.ViewHolder pos, int index){
        ConfirmDialog.getInstance().show((Activity) context,"Are you sure? you want to cancel this entry." , ()->{
          moveToDispatch(index);
        });
    }
    /**
     * Stores a position in availableDrivers; filterDrivers sets it back to -1 whenever that list
     * is replaced.
     */
    private void selectDriver(RecyclerView.ViewHolder pos, int index){

        selectedDriverIndex=index;
    }

    /**
     * The dialog closes only when the server returns OK. On any other status it stays open with an
     * alert, so the user can try again.
     */
    private void saveDispatch(){
        if (AppController.getInstance().isInternetAvailable(context)) {
            JSONObject request = buildDispatchJson();
            new RestApiClient2(context, AppConstants.saveOrderDriverPath, request, definitions, "", new RestApiClient2.ApiCallback() {
                @Override
                public void onSuccess7(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
                    AppController.hideProgress();
                    //response parsing
                    try {
                        if (response.getJSONObject("meta").getString("status").equals("OK")) {
                            dialog.dismiss();
                        } else {
                            AppController.showAlert(context.getResources().getString(R.string.serverError), "error occurred", context);
                        }
                    }  catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorDetails) {
                    AppController.showAlert (context.getResources().getString(R.string.appAlert), ""+errorDetails, context);

                }

            });

        }
        else {
            AppController.showAlert (context.getResources().getString(R.string.appAlert), context.getResources().getString(R.string.no_internet_msg), context);
        }
    }

    /**
     * Show more requests a page only while pages remain: with total 3 and current 3, nothing
     * happens. Pickup shows only type 5, and show all shows everything except type 5.
     */
    @Override
    public void onClick(View view) {
        if(view==cancelButton){
            dialog.dismiss();
        }
        if(view==showMoreButton){
            if(totalPages>currentPage){
              currentPage+=1;
              loadDispatchPage();
            }
        }
        if(view==saveButton){
            saveDispatch();
        }
        if(view==pickupButton){
            filterOrders(5);
        }
        if(view==showAllOrdersButton){
            filterOrders(-1);
        }
        if(view==showAllDriversButton){
            filterDrivers(-1);
        }
    }


    /**
     * For example, one dispatch entry with invoice 101 and driver 7, plus one pending order with
     * invoice 102, gives orders
     * [{INVOICENUMBER:"101",DRIVERID:"7"},{INVOICENUMBER:"102",DRIVERID:"-1"}]. Type 5 orders
     * hidden by the filter are still included.
     */
    public JSONObject buildDispatchJson() {
        JSONObject request = new JSONObject();

        try {

            request.put("omega_customerid", "" + signInService.getAddress());
            JSONArray jArray = new JSONArray();


            //orders
            if(dispatchList.size()!=0){

                for(int i=0;i<dispatchList.size();i++){
                   DispatchPOJO order=dispatchList.get(i);
                    JSONObject orderObj = new JSONObject();
                    orderObj.put("INVOICENUMBER", "" + order.getInvoiceNumber());
                    orderObj.put("DRIVERID", "" + order.getDriverId());
                    jArray.put(orderObj);

                }

            }

            // orders left without a driver
            if(allOrders.size()!=0){
                for(int i=0;i<allOrders.size();i++){
                    DeliveryOrdersPOJO.Order order=allOrders.get(i);
                    JSONObject orderObj = new JSONObject();
                    orderObj.put("INVOICENUMBER", "" + order.getInvoiceNumber());
                    orderObj.put("DRIVERID", "-1");
                    jArray.put(orderObj);

                }
            }

            request.put("orders",jArray);

        } catch (Exception e) {
            // Any exception is only logged, and whatever was already put into request is returned.
            Log.e("Exception>>", "" + e);
        }
        return request;
    }
}
