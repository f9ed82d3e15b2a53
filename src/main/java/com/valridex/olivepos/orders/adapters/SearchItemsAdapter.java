/*
 * Shows sales items with their four price levels and an availability toggle for one menu, and
 * reports row and price taps to an OnItemActionListener. The adapter's menuId is matched against
 * each menu's getMenuIdBranchId to find that menu's getMenuId, and that id together with the
 * item's id-branch id is looked up in the availability list from the DefinitionsModal. An item
 * found in that list blocks row and price taps with an alert, while its toggle posts the change to
 * the server and, on an OK reply, adds or removes the list entry and flips the button text.
 * Binding derives the button text from the same lookup.
 */
package com.valridex.olivepos.orders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.invoices.printer.PrinterCommands;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_SD_MENUS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMAVAILABLE;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchItemsAdapter extends RecyclerView.Adapter<SearchItemsAdapter.SearchItemViewHolder> {
    private Context context;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();
    List<POJO_SD_SALESITEMS> items;
    /**
     * Taken once from the DefinitionsModal and used to turn menuId into a menu's getMenuId.
     */
    private final List<POJO_SD_MENUS> menus;
    DefinitionsModal definitions;
    /**
     * Taken from the DefinitionsModal at construction; the toggle adds to and removes from this
     * list in place, and both click and bind read it.
     */
    List<POJO_SD_SALESITEMAVAILABLE> availableItems;
    /**
     * Compared to each menu's getMenuIdBranchId, not getMenuId; a value of -1 disables the toggle
     * in binding.
     */
    int menuId;
    /**
     * Loaded once at construction; its getAddress value is sent as omega_customerid.
     */
    SignInService signInService;

    public interface OnItemActionListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
        /**
         * level is 1 to 4, matching the tapped price column.
         */
        void onItemAction(RecyclerView.ViewHolder viewHolder, int position, int level);
    }


    OnItemActionListener listener;

    public SearchItemsAdapter(Context context, DefinitionsModal definitionsModal, int menuId, List<POJO_SD_SALESITEMS> items, OnItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.menus = definitionsModal.getMenus();
        this.definitions = definitionsModal;
        this.availableItems = definitionsModal.getSalesItemsAvailable();
        this.menuId= menuId;
        this.listener = listener;
        // Read here, before any click, so the request can use it without loading again.
        signInService = AppController.getInstance().loadLoginData();
    }



    private View.OnClickListener createClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchItemViewHolder holder = (SearchItemViewHolder) view.getTag();
                final int position = holder.getAdapterPosition();
                // Stays -1 when no menu matches menuId, and -1 is then used in the lookup and sent
                // as menuid.
                int menuIdRecord =-1;
                for (POJO_SD_MENUS menu: menus) {
                    if(menu.getMenuIdBranchId().intValue() == menuId){
                        menuIdRecord = menu.getMenuId();
                        break;
                    }
                }
                // 1 when the item has an entry in availableItems for this menu, 0 otherwise; an
                // item with no entry gives 0, is sent with available=0 and gets an entry on an OK
                // reply.
                int getAvailable = findAvailableIndex(items.get(position).getIdBranchId().doubleValue() , menuIdRecord)==-1? 0:1;

                // An item with an entry can only be toggled: any other tap shows the not-available
                // alert and stops here.
                if(getAvailable == 1 && view.getId()!= holder.availableButton.getId()) {
                    AppController.showAlert(context.getResources().getString(R.string.olive_text).toUpperCase(), context.getResources().getString(R.string.not_available_msg),context );

                    return;
                }
                // Separate ifs, each comparing the tapped view's id with one child; price columns
                // map to levels 1 to 4.
                if(view.getId() == holder.itemView.getId()){
                    listener.onItemClick(holder, position);
                } if(view.getId()== holder.price1Text.getId()){
                    listener.onItemAction(holder, position, 1);
                }if(view.getId() == holder.price2Text.getId()){
                    listener.onItemAction(holder, position, 2);
                }
                if(view.getId() == holder.price3Text.getId()){
                    listener.onItemAction(holder, position, 3);
                }
                if(view.getId() == holder.price4Text.getId()){
                    listener.onItemAction(holder, position, 4);
                }
               // The request carries the current state as read before the tap; the server's reply
               // decides whether the local list changes.
               if(view.getId() == holder.availableButton.getId()) {

                    RequestParams params = new RequestParams();
                    params.put( "omega_customerid", "" +  signInService.getAddress());
                    params.put( "menuid", menuIdRecord);
                    params.put( "itemid", items.get(position).getIdBranchId());
                    params.put( "available", getAvailable);
                    // Copied because menuIdRecord is reassigned in the loop above, and the
                    // anonymous listener can only read a variable that is not reassigned.
                    int finalMenuIndex = menuIdRecord;
                    new AsyncRestClient(context, AppConstants.availabilityByMenuPath,
                            params,
                            "", new AsyncRestClient.AsyncResponseListener() {
                        @Override
                        public void onSuccess5(JSONObject response, Header[] headers) {

                                // Hidden before parsing, so it goes away for an OK reply, a
                                // failure status and a parse error alike.
                                AppController.hideProgress();

                            try {
                                JSONObject jobResponse = response.getJSONObject("response");
                                // Only an OK status changes local state; any other status shows
                                // the server's message instead.
                                if (jobResponse.getString("status").equals("OK")) {

                                    // Looked up again on reply instead of reusing getAvailable, so
                                    // the change applies to the list as it is when the reply
                                    // arrives.
                                    int index= findAvailableIndex(items.get(position).getIdBranchId(), finalMenuIndex);
                                    if(index == -1) {
                                        // The new entry copies branch and brand from the item; its
                                        // id and sale-item id both come from the item's id-branch
                                        // id.
                                        POJO_SD_SALESITEMAVAILABLE salesitemavailable = new POJO_SD_SALESITEMAVAILABLE();
                                        salesitemavailable.setBranchId(items.get(position).getBranchId());
                                        salesitemavailable.setBrandId(items.get(position).getBrandId());
                                        salesitemavailable.setId(items.get(position).getIdBranchId().intValue());
                                        salesitemavailable.setMenuId(finalMenuIndex);
                                        salesitemavailable.setSaleItemId(items.get(position).getIdBranchId());
                                        availableItems.add(salesitemavailable);
                                    } else{
                                        availableItems.remove(index);

                                    }
                                    // Uses the index from before the change: a removed entry
                                    // (index not -1) now shows true_text and a newly added one
                                    // false_text, the same rule binding applies.
                                    holder.availableButton.setText(index!= -1?  context.getResources().getString( R.string.true_text) :context.getResources().getString( R.string.false_text) );
                                } else {
                                    AppController.showAlert(PrinterCommands.getCommand(R.string.appMessage), "" + jobResponse.getString("message"), context);
                                }
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onError(String message) {
                            // Network or server errors only show an alert; the list and button
                            // text stay unchanged.
                            AppController.showAlert(PrinterCommands.getCommand(R.string.appError), "" + message, context);
                        }
                    });
                }
            }
        };
    }

    // Index of the item in the not-available list for the given menu, or -1 if it is available.
    private int findAvailableIndex(double saleItemId ,int menuId){
        // Ids are compared as double values, and the first entry matching both the sale-item id
        // and the menu id is returned.
        for (int i = 0; i < availableItems.size(); i++) {
            if (availableItems.get(i).getSaleItemId().doubleValue() == saleItemId && availableItems.get(i).getMenuId().intValue() == menuId) {
                return i;
            }
        }
        return -1;
    }
    @Override
    public SearchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final ViewGroup itemRow = (ViewGroup) inflater.inflate(R.layout.item_search_row, parent, false);
        SearchItemViewHolder viewHolder = new SearchItemViewHolder(itemRow);

        // The row and all four price views share the holder as tag, so the single click handler
        // can find the position and the tapped child.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnTouchListener(touchListener);
        viewHolder.itemView.setOnClickListener(createClickListener());
        viewHolder.price1Text.setTag(viewHolder);
        viewHolder.price1Text.setOnTouchListener(touchListener);
        viewHolder.price1Text.setOnClickListener(createClickListener());
        viewHolder.price2Text.setTag(viewHolder);
        viewHolder.price2Text.setOnTouchListener(touchListener);
        viewHolder.price2Text.setOnClickListener(createClickListener());
        viewHolder.price3Text.setTag(viewHolder);
        viewHolder.price3Text.setOnTouchListener(touchListener);
        viewHolder.price3Text.setOnClickListener(createClickListener());
        viewHolder.price4Text.setTag(viewHolder);
        viewHolder.price4Text.setOnTouchListener(touchListener);
        viewHolder.price4Text.setOnClickListener(createClickListener());
        // The toggle gets a click listener but no touch-feedback listener, unlike the row and
        // price views.
        viewHolder.availableButton.setTag(viewHolder);
        viewHolder.availableButton.setOnClickListener(createClickListener());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SearchItemViewHolder viewhHolder, int position) {

        final POJO_SD_SALESITEMS item = items.get(position);
        viewhHolder.nameText.setText(String.valueOf(item.getDescription()));
        // Same menu lookup as in the click handler, giving -1 when no menu matches.
        int menuIndex= -1;
        for (POJO_SD_MENUS menu: menus){
            if(menu.getMenuIdBranchId().intValue()== menuId){
                menuIndex = menu.getMenuId();
                break;
            }
        }
        // An item without an entry shows true_text and one with an entry shows false_text.
        viewhHolder.availableButton.setText(findAvailableIndex(item.getIdBranchId().doubleValue() , menuIndex)==-1?  context.getResources().getString( R.string.true_text) :context.getResources().getString( R.string.false_text) ) ;
        // The code text is always cleared, whatever the item holds.
        viewhHolder.codeText.setText("");
        viewhHolder.price1Text.setText(String.valueOf(item.getPriceLevel1()));
        viewhHolder.price2Text.setText(String.valueOf(item.getPriceLevel2()));
        viewhHolder.price3Text.setText(String.valueOf(item.getPriceLevel3()));
        viewhHolder.price4Text.setText(String.valueOf(item.getPriceLevel4()));

        // With no menu selected the toggle is disabled, since no menu id would be found to send.
        if(menuId== -1){
            viewhHolder.availableButton.setEnabled(false);
        }
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    public static class SearchItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        /**
         * Private, yet the enclosing adapter reads it directly, which Java allows within the same
         * outer class.
         */
        private Button availableButton;
        public TextView codeText;
        public TextView price1Text;
        public TextView price2Text;
        public TextView price3Text;
        public TextView price4Text;


        public SearchItemViewHolder(View view) {
            super(view);
            nameText=(TextView)view.findViewById(R.id.name);
           availableButton = (Button) view.findViewById(R.id.available);
            codeText=(TextView)view.findViewById(R.id.code);
            price1Text=(TextView)view.findViewById(R.id.p1);
            price2Text=(TextView)view.findViewById(R.id.p2);
            price3Text=(TextView)view.findViewById(R.id.p3);
            price4Text=(TextView)view.findViewById(R.id.p4);
        }
    }
}
