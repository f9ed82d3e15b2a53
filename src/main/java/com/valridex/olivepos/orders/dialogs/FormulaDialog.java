/*
 * Runs a formula order for one sales item: it adds the chosen parent item, then walks the item
 * types its formulas name and asks the user to pick a set number of child items of each type
 * before returning the collected order lines. showFormulaDialog keeps the formulas whose formula
 * id matches the parent, collects their distinct types, and loads the picks for the first type.
 * Each pick in the item list lowers pendingCount. At zero, loadItemsForType moves on to the next
 * type, and after the last type the list goes to the listener. addOrderItem, addIncludedItemsFor
 * and showModifierDialog all append to the shared orderItems list, and the flag modifierDialogOpen
 * holds back saving while a modifier dialog is still up.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.adapters.OrderItemAdapter;
import com.valridex.olivepos.orders.adapters.SalesItemTypeAdapter;
import com.valridex.olivepos.orders.adapters.SelectableItemAdapter;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_SALESITEMFORMULA;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMTYPE;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Formula system:
 *  if item have formula, filter formula according to item id and make groups.
 *  Add the details of child items in order list.
 *  To get the children of current item:
 *  Get the formula as per current order item (formula item).
 *  Extract the type and quantity.
 * */
public class FormulaDialog extends ApiActivity {

    private Context context;
    private Dialog dialog;

    RecyclerView formulaTypeRecycler, formulaItemRecycler, formulaOrderRecycler;
    AppCompatButton exitButton, saveButton;

    OnFormulaSavedListener listener;
    DefinitionsModal definitionsModal;
    List<POJO_SD_SALESITEMTYPE> itemTypes, formulaTypes;
    List<POJO_SALESITEMFORMULA> formulas, selectedFormulas;
    List<POJO_SD_SALESITEMS> salesItems, formulaItems = new ArrayList<>();
    List<POJO_SD_INCLUDEDITEMS> includedItems = new ArrayList<>();
    SignInService signInService;

    int pricingLevel;
    int pricingMode;
    int itemIndex;
    SelectableItemAdapter formulaItemAdapter;
    SalesItemTypeAdapter formulaTypeAdapter;
    /**
     * getInstance builds a new dialog object on every call, so no state from an earlier formula
     * carries over.
     */
    private static FormulaDialog instance = null;
    /**
     * pendingCount is how many picks are still owed for the current type, and typeIndex indexes
     * formulaTypes.
     */
    private int pendingCount = 0, typeIndex = 0;

    public static FormulaDialog getInstance() {
        instance = new FormulaDialog();
        return instance;
    }

    /**
     * itemIndex indexes the sales item list from the definitions. pricingMode is either a price
     * level from 1 to 4 or -11, which makes the level be looked up per item.
     */
    public void showFormulaDialog(Context context, int itemIndex, int pricingLevel, int pricingMode, OnFormulaSavedListener listener) {
        this.context = context;
        this.listener = listener;
        this.pricingLevel = pricingLevel;
        this.itemIndex = itemIndex;
        this.pricingMode = pricingMode;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.formula_dialog_row);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        signInService = AppController.getInstance().loadLoginData();
        definitionsModal = Home.getDefinitions();
        salesItems = definitionsModal.getSalesItems();
        itemTypes = definitionsModal.getSalesItemsTypes();
        formulas = definitionsModal.getSalesItemsFormula();
        includedItems = definitionsModal.getIncludedItems();

        // init must run before the type, item and order lists are filled, because those steps set
        // adapters on the RecyclerViews it looks up.
        init();

        selectedFormulas = new ArrayList<>();
        // A formula row belongs to the parent when its formula id equals the parent's branch id.
        for (int i = 0; i < formulas.size(); i++) {
            if (salesItems.get(itemIndex).getIdBranchId().equals(formulas.get(i).getFormulaId())) {
                selectedFormulas.add(formulas.get(i));
            }
        }

        formulaTypes = new ArrayList<>();
        Set<POJO_SD_SALESITEMTYPE> set = new HashSet<>();
        for(int i=0; i<selectedFormulas.size();i++){
            for (int j=0; j<itemTypes.size(); j++){
                // Types are added in the order the formulas first name them. isTypeAdded drops
                // repeats by description, so if two formulas name the same type it is listed once.
                if(selectedFormulas.get(i).getTypes().intValue() == itemTypes.get(j).getId().intValue() && !isTypeAdded(itemTypes.get(j))){
                    formulaTypes.add(itemTypes.get(j));
                }
            }
        }

        formulaTypes.addAll(set);

        setupTypeAdapter(typeIndex);

        if (formulaTypes.size() != 0 && formulaTypes != null) {
            loadItemsForType(formulaTypes.get(typeIndex).getId());
        }
        // The order adapter has to exist before addOrderItem, which calls notifyDataSetChanged on
        // it.
        setupOrderAdapter();

        // The parent goes in as a top-level item with quantity 1.0, priced by pricingMode.
        addOrderItem(salesItems.get(itemIndex), false, 1.0);
    }

    /**
     * Raises pendingCount to the largest quantity among the formulas of type ID, and never lowers
     * it. Example: from 0, with formulas of that type at quantity 2 and 3, it ends at 3. The loop
     * indexes selectedFormulas by the positions of typesList, so the two lists are expected to be
     * the same list.
     */
    private void computeMaxCount(List<POJO_SALESITEMFORMULA> typesList, int ID) {
        int i;
        for (i = 0; i < typesList.size(); i++) {
            int qty_ = 0;
            int selectedFormulatype = selectedFormulas.get(i).getTypes();
            if (selectedFormulatype == ID) {
                qty_ = typesList.get(i).getQty().intValue();
            }
            if (qty_ > pendingCount) {
                pendingCount = typesList.get(i).getQty().intValue();
            }
        }
    }

    /**
     * Rebuilds the pickable items for one type from the sales items that the matching formulas
     * name. It sets how many picks are owed and installs a fresh item adapter whose click handler
     * moves the flow forward.
     */
    private void loadItemsForType(Integer typeId) {
        formulaItems = new ArrayList<>();

        computeMaxCount(selectedFormulas, typeId);

        for (int i = 0; i < selectedFormulas.size(); i++) {
            if (selectedFormulas.get(i).getTypes().intValue() == typeId.intValue()) {
                for (int j = 0; j < salesItems.size(); j++) {
                    if (selectedFormulas.get(i).getItemsInFormula().equals(salesItems.get(j).getIdBranchId())) {
                        formulaItems.add(salesItems.get(j));
                        // These setters act on the same objects held in salesItems, not on copies.
                        // The rank of 1 later becomes each pick's quantity.
                        formulaItems.get(formulaItems.size()-1).setSequenceNo(pendingCount);
                        formulaItems.get(formulaItems.size()-1).setRank(1);
                    }
                }
            }
        }

        // Nothing to pick for this type: move on to the next one
        if (pendingCount == 0 && formulaTypes.size() != 0) {
            // Recursion moves on while a next type exists. Skipping can therefore land on the
            // last type.
            if(formulaTypes != null && (typeIndex + 1) < formulaTypes.size()) {
                // After the recursive call returns, this call still goes on to build and set an
                // adapter. It reads the formulaItems field, which by then holds the later type's
                // list.
                typeIndex++;
                loadItemsForType(formulaTypes.get(typeIndex).getId());
            }
        }

        formulaItemAdapter = new SelectableItemAdapter(context, formulaItems, new SelectableItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // Once nothing is owed, a click ends the dialog the same way as the save button
                // does, unless a modifier dialog is still open.
                if (pendingCount <= 0) {
                    if(modifierDialogOpen){
                        return;
                    }
                    dialog.dismiss();
                    if(orderItems.size() == 0){
                        return;
                    }
                    listener.onFormulaSaved(orderItems);
                    return;
                }

                // The rank, which loadItemsForType set to 1, is turned into the child line's
                // quantity, so each pick adds 1.0.
                addOrderItem(formulaItems.get(position), true, Double.parseDouble("" + formulaItems.get(position).getRank()));
                pendingCount--;

                if (pendingCount != 0) {
                    return;
                }

                // After the last type's picks are done, the collected lines go to the listener.
                // For any earlier type, the next type's items are loaded.
                if (typeIndex != formulaTypes.size() - 1) {
                    typeIndex++;
                    loadItemsForType(formulaTypes.get(typeIndex).getId());
                } else {
                    if(modifierDialogOpen){
                        return;
                    }
                    dialog.dismiss();
                    if(orderItems.size() == 0){
                        return;
                    }
                    listener.onFormulaSaved(orderItems);
                }
            }
        });
        formulaItemRecycler.setAdapter(formulaItemAdapter);
    }

    /**
     * Types are matched by description rather than by id, so two types with equal descriptions
     * count as one.
     */
    public boolean isTypeAdded(POJO_SD_SALESITEMTYPE salesItemId) {
        boolean flag = false;
        for (int iter = 0; iter < formulaTypes.size(); iter++) {
            if (salesItemId.getDescription().equals(formulaTypes.get(iter).getDescription())) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /// ******* PART OF ORDER LIST ********///

    OrderItemAdapter formulaOrderAdapter;
    /**
     * orderItems is the parent line, its child and included lines, and any modifier picks, in the
     * order they were added. This list is what onFormulaSaved receives.
     */
    List<OrderItem> orderItems = new ArrayList<>();

    private void setupOrderAdapter() {
        formulaOrderAdapter = new OrderItemAdapter(context, orderItems, new OrderItemAdapter.OnQuantityListener() {
            @Override
            public void onQuantityChanged(Double value, int position) {
                // The edited quantity is written into the shared list, so a later save sends the
                // new value.
                orderItems.get(position).setQuantity(value);
                formulaOrderAdapter.notifyDataSetChanged();
            }
        });
        formulaOrderRecycler.setAdapter(formulaOrderAdapter);
    }

    /**
     * modifierDialogOpen is true while a ModifierDialog from showModifierDialog is showing. Save
     * and finish clicks return early while it is set.
     */
    boolean modifierDialogOpen = false;
    /**
     * groupChoices holds one entry for each modifier group of the current item. total carries the
     * group id, tableId the value from MiscN, and guestCount the value from ModNMandatory.
     */
    List<OrderPayload> groupChoices;

    /**
     * Matching uses equals, so an item is kept only when its slGroup is an equal boxed value to
     * groupid.
     */
    public List<POJO_SD_SALESITEMS> getItemsByGroup(Double groupid) {
        List<POJO_SD_SALESITEMS> items = new ArrayList<>();
        for (int i = 0; i < salesItems.size(); i++) {
            if (groupid.equals(salesItems.get(i).getSlGroup())) {
                items.add(salesItems.get(i));
            }
        }
        return items;
    }

    /**
     * Builds an order line from a sales item and adds it according to its SL function. Some
     * functions add the line only after a prompt dialog returns, so the line may not be in
     * orderItems when this method returns.
     */
    private void addOrderItem(POJO_SD_SALESITEMS item, boolean isChildItem, Double quantity) {
        OrderItem orderItem = new OrderItem();
        orderItem.setMenuDescription(item.getMenuDescription());
        orderItem.setDescription(item.getDescription());
        orderItem.setKitchenDescription(item.getKitchenDesc());
        orderItem.setProductId(item.getIdBranchId());
        // The current time in milliseconds serves as the line's item id.
        orderItem.setItemId(AppController.currentTimeMillis());
        orderItem.setMenuId(AppController.getInstance().resolveWorkstationCounter(definitionsModal, signInService, pricingLevel,
                2, 0));
        orderItem.setQuantity(quantity);
        orderItem.setTipAmount(0.0);
        orderItem.setNotes(item.getItemComment() != null && !item.getItemComment().equals("null") ? item.getItemComment() : context.getResources().getString(R.string.no_comment_text));
        orderItem.setTableName("");
        orderItem.setModifierGroup(item.getAllowDecimal());
        orderItem.setFlagValue(0);
        orderItem.setItemRemark("");
        orderItem.setVariantId(0);
        orderItem.setUserIdValue(isChildItem ? 3 : 0);
        orderItem.setComboId(0);
        orderItem.setSlGroup(item.getSlGroup());
        orderItem.setSlFunction(item.getSlFunction());

        orderItem.setPriceLevel1(item.getPriceLevel1());
        orderItem.setPriceLevel2(item.getPriceLevel2());
        orderItem.setPriceLevel3(item.getPriceLevel3());
        orderItem.setPriceLevel4(item.getPriceLevel4());

        // Child and included lines are free. Only a top-level line takes a price from its levels.
        if(isChildItem){
            orderItem.setUnitPrice(0.0);
        }
        else {
            // -11: the price level is looked up instead of given
            int pricingCounter = pricingMode == -11 ?
                    AppController.getInstance().resolveWorkstationCounter(definitionsModal, signInService, pricingLevel,
                            1, 0) : pricingMode;
            // A counter outside 1 to 4 leaves the unit price unset.
            switch (pricingCounter) {
                case 1:
                    orderItem.setUnitPrice(orderItem.getPriceLevel1());
                    break;
                case 2:
                    orderItem.setUnitPrice(orderItem.getPriceLevel2());
                    break;
                case 3:
                    orderItem.setUnitPrice(orderItem.getPriceLevel3());
                    break;
                case 4:
                    orderItem.setUnitPrice(orderItem.getPriceLevel4());
                    break;
            }
        }

        // Handle the item according to its SL function.
        switch (orderItem.getSlFunction().intValue()) {
            // Items with any modifier group above 0 are added at once, and the modifier flow
            // starts for the first matching group. Items without modifiers are added together with
            // their included items.
            case -1:
                List<OrderItem> orderItemList = new ArrayList<>();
                int group1 = item.getModifier1(), group2 = item.getModifier2(), group3 = item.getModifier3();

                if (item.getModifier1() > 0 || item.getModifier2() > 0 || item.getModifier3() > 0) {
                    orderItems.add(orderItem);
                    formulaOrderAdapter.notifyDataSetChanged();

                    List<POJO_SD_GROUPS> groupsList = definitionsModal.getGroups();
                    groupChoices = new ArrayList<>();
                    for (int index = 0; index < groupsList.size(); index++) {
                        // Groups with no branch id are skipped so that intValue cannot be called
                        // on null.
                        if (groupsList.get(index).getGridBranchId() == null) continue;
                        int getIdentifier = groupsList.get(index).getGridBranchId().intValue();
                        if (getIdentifier == group1) {
                            OrderPayload payload = new OrderPayload();
                            payload.setTotal(groupsList.get(index).getGridBranchId());
                            payload.setTableId(item.getMisc1());
                            payload.setGuestCount(item.getMod1Mandatory());
                            groupChoices.add(payload);
                        } else if (getIdentifier == group2) {
                            OrderPayload payload = new OrderPayload();
                            payload.setTotal(groupsList.get(index).getGridBranchId());
                            payload.setTableId(item.getMisc2());
                            payload.setGuestCount(item.getMod2Mandatory());
                            groupChoices.add(payload);
                        } else if (getIdentifier == group3) {
                            OrderPayload payload = new OrderPayload();
                            payload.setTotal(groupsList.get(index).getGridBranchId());
                            payload.setTableId(item.getMisc3());
                            payload.setGuestCount(item.getMod3Mandatory());
                            groupChoices.add(payload);
                        }
                    }
                    // Only the first group is opened here. showModifierDialog opens the later ones
                    // as each group is completed or closed.
                    if (groupChoices.size() != 0) {
                        showModifierDialog(0, groupChoices.get(0).getTableId(), groupChoices.get(0).getGuestCount(),
                                getItemsByGroup(groupChoices.get(0).getTotal()), 0);
                    }
                } else {
                    orderItems.add(orderItem);
                    addIncludedItemsFor(orderItem.getProductIdValue());
                }
                break;
            // The line is added only after an amount is entered, and that amount becomes its unit
            // price.
            case 1:
                AskEnterPriceDialog.getInstance().show(context,  29, 0, new AskEnterPriceDialog.PriceListener() {
                    @Override
                    public void onAmountEntered(Double amount) {
                        orderItem.setUnitPrice(amount);
                        orderItems.add(orderItem);
                        addIncludedItemsFor(orderItem.getProductIdValue());
                    }

                    @Override
                    public void onAmountAndPriceEntered(Double quantity, Double amount) {

                    }
                });
                break;
            // Cases 2 and 4 both take the entered amount as the quantity. They differ only in the
            // code passed to the prompt.
            case 2:
                AskEnterPriceDialog.getInstance().show(context,  19, orderItem.getMenuIdOrDefault(), new AskEnterPriceDialog.PriceListener() {
                    @Override
                    public void onAmountEntered(Double amount) {
                        orderItem.setQuantity(amount);
                        orderItems.add(orderItem);
                        addIncludedItemsFor(orderItem.getProductIdValue());
                    }

                    @Override
                    public void onAmountAndPriceEntered(Double quantity, Double amount) {

                    }
                });
                break;
            case 3:
                // An SL-function-3 item is dropped when the order is still empty, so it can only
                // follow an earlier line.
                if(orderItems.size() == 0){
                    break;
                }
                orderItem.setUserIdValue(1);
                orderItems.add(orderItem);
                addIncludedItemsFor(orderItem.getProductIdValue());
                break;
            case 4:
                AskEnterPriceDialog.getInstance().show(context,  39, orderItem.getMenuIdOrDefault(), new AskEnterPriceDialog.PriceListener() {
                    @Override
                    public void onAmountEntered(Double amount) {
                        orderItem.setQuantity(amount);
                        orderItems.add(orderItem);
                        addIncludedItemsFor(orderItem.getProductIdValue());
                    }

                    @Override
                    public void onAmountAndPriceEntered(Double quantity, Double amount) {

                    }
                });
                break;

            // Only the callback carrying both values is used, which sets the quantity and the unit
            // price together.
            case 5:
                AskEnterPriceDialog.getInstance().show(context,  59, orderItem.getMenuIdOrDefault(), new AskEnterPriceDialog.PriceListener() {
                    @Override
                    public void onAmountEntered(Double amount) {
                        //Not used in the flow.
                    }

                    @Override
                    public void onAmountAndPriceEntered(Double quantity, Double amount) {
                        orderItem.setQuantity(quantity);
                        orderItem.setUnitPrice(amount);
                        orderItems.add(orderItem);
                        addIncludedItemsFor(orderItem.getProductIdValue());
                    }
                });
                break;
            default:
                Log.e("Error:", "item haven't SL_FUNCTION");
        }

        // This runs right away, so lines added later by prompt callbacks rely on the notify inside
        // addIncludedItemsFor.
        formulaOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Adds each sales item listed as included with productId as a free child line at the listed
     * quantity. Because addOrderItem can call back into this method, included items of included
     * items are added as well.
     */
    public void addIncludedItemsFor(Double productId) {
        List<POJO_SD_INCLUDEDITEMS> inclItems = new ArrayList<>();
        for (int index = 0; index < includedItems.size(); index++) {
            if (includedItems.get(index).getSalesItemId().equals(productId)) {
                inclItems.add(includedItems.get(index));
            }
        }

        for (int index = 0; index < inclItems.size(); index++) {
            for (int iter = 0; iter < salesItems.size(); iter++) {
                // Ids are compared as truncated ints, so 12.0 and 12.0 match, and so would 12.4
                // and 12.0.
                if (inclItems.get(index).getInclSalesItem().intValue() == salesItems.get(iter).getIdBranchId().intValue()) {
                    addOrderItem(salesItems.get(iter), true, inclItems.get(index).getQty());
                }
            }
        }

        formulaOrderAdapter.notifyDataSetChanged();
        // Scrolls so the newest line is visible. On an empty list this asks for position -1.
        formulaOrderRecycler.scrollToPosition(orderItems.size() - 1);
    }

    /**
     * selectedCount is how many picks have been made in the modifier dialog that is open now. Each
     * call to showModifierDialog resets it.
     */
    private int selectedCount = 0;

    /**
     * Opens a ModifierDialog for one group and adds each pick as an order line. position indexes
     * groupChoices, so the next group can be chained once this one is done. mode 1 allows a single
     * pick and then closes without chaining.
     */
    private void showModifierDialog(int position, int mandatory, int groupID, List<POJO_SD_SALESITEMS> list, int mode) {
        // The list is copied, but the item objects are shared, so the rank set below also changes
        // the entries in salesItems.
        List<POJO_SD_SALESITEMS> data = new ArrayList<>(list);
        for (int index = 0; index < list.size(); index++) {
            data.get(index).setRank(1);
        }

        if (mode == 1) {
            mandatory = 1;
        }
        // requiredCount is copied into a final local so the listener can read it. 0 means no pick
        // count closes the dialog by itself.
        final int requiredCount = mandatory;

        selectedCount = 0;
        modifierDialogOpen = true;
        ModifierDialog.create().show(context, mandatory, groupID, data,
                context.getResources().getString(R.string.modifiers_text), pricingLevel, pricingMode,
                new ModifierDialog.ModifierDialogListener() {
                    @Override
                    public void onItemSelected(int index, Dialog dialog) {
                        OrderItem orderItem = new OrderItem();
                        orderItem.setMenuDescription(data.get(index).getDescription());
                        orderItem.setProductId(data.get(index).getIdBranchId());
                        orderItem.setItemId(AppController.currentTimeMillis());
                        orderItem.setMenuId(AppController.resolveWorkstationCounter(definitionsModal,
                                signInService, pricingLevel, 2, 0));
                        // A rank of 0 falls back to a quantity of 1.0. With the rank of 1 set
                        // above, each pick adds 1.0.
                        orderItem.setQuantity(data.get(index).getRank() != 0 ? Double.parseDouble("" + data.get(index).getRank()) : 1.0);
                        orderItem.setModifierGroup(data.get(index).getAllowDecimal());
                        orderItem.setFlagValue(0);
                        orderItem.setItemRemark("");
                        // Modifier picks are marked with user id 1 and variant 1, and they are
                        // priced by the same level rule as the parent.
                        orderItem.setUserIdValue(1);
                        orderItem.setComboId(0);
                        orderItem.setVariantId(1);
                        orderItem.setSlGroup(data.get(index).getSlGroup());
                        orderItem.setSlFunction(data.get(index).getSlFunction());
                        orderItem.setPriceLevel1(data.get(index).getPriceLevel1());
                        orderItem.setPriceLevel2(data.get(index).getPriceLevel2());
                        orderItem.setPriceLevel3(data.get(index).getPriceLevel3());
                        orderItem.setPriceLevel4(data.get(index).getPriceLevel4());
                        orderItem.setTipAmount(0.0);
                        orderItem.setNotes(data.get(index).getItemComment() != null &&
                                !data.get(index).getItemComment().equals("null") ? data.get(index).getItemComment() : context.getResources().getString(R.string.no_comment_text));
                        orderItem.setTableName("");
                        int pricingCounter = pricingMode == -11 ?
                                AppController.getInstance().resolveWorkstationCounter(definitionsModal, signInService, pricingLevel,
                                        1, 0) : pricingMode;

                        switch (pricingCounter) {
                            case 1:
                                orderItem.setUnitPrice(orderItem.getPriceLevel1());
                                break;
                            case 2:
                                orderItem.setUnitPrice(orderItem.getPriceLevel2());
                                break;
                            case 3:
                                orderItem.setUnitPrice(orderItem.getPriceLevel3());
                                break;
                            case 4:
                                orderItem.setUnitPrice(orderItem.getPriceLevel4());
                                break;
                        }

                        orderItems.add(orderItem);
                        addIncludedItemsFor(orderItem.getProductIdValue());
                        selectedCount++;

                        if (mode == 1) {
                            dialog.dismiss();
                            modifierDialogOpen = false;
                        } else if (requiredCount != 0 && selectedCount == requiredCount) {
                            dialog.dismiss();
                            modifierDialogOpen = false;
                            if (position + 1 < groupChoices.size()) {
                                int nextMandatory = groupChoices.get(position + 1).getTableId();
                                int nextGroupId = groupChoices.get(position + 1).getGuestCount();
                                List<POJO_SD_SALESITEMS> items = getItemsByGroup(groupChoices.get(position + 1).getTotal());
                                showModifierDialog(position + 1, nextMandatory, nextGroupId, items, 0);
                            }
                        }
                    }

                    // Closing by cancel or OK still moves on to the next group, but only when the
                    // required count was met or none was required. Otherwise the chain stops here.
                    @Override
                    public void onClose(Dialog dialog) {
                        /** Close the dialog anyhow - if cancel / OK is clicked*/
                        dialog.dismiss();
                        modifierDialogOpen = false;

                        if (mode == 1) {
                            return;
                        }
                        if ((selectedCount == requiredCount || requiredCount == 0)) {
                            if (position + 1 < groupChoices.size()) {
                                int nextMandatory = groupChoices.get(position + 1).getTableId();
                                int nextGroupId = groupChoices.get(position + 1).getGuestCount();
                                List<POJO_SD_SALESITEMS> items = getItemsByGroup(groupChoices.get(position + 1).getTotal());
                                showModifierDialog(position + 1, nextMandatory, nextGroupId, items, 0);
                            }
                        }
                    }
                });
    }


    /**
     * pos marks which type is shown as current when the adapter is built.
     */
    private void setupTypeAdapter(int pos) {
        formulaTypeAdapter = new SalesItemTypeAdapter(context, formulaTypes, pos);
        formulaTypeRecycler.setAdapter(formulaTypeAdapter);
    }

    private void init() {
        exitButton = dialog.findViewById(R.id.action_exit);
        setTouchable(exitButton);
        saveButton = dialog.findViewById(R.id.action_save);
        setTouchable(saveButton);

        formulaTypeRecycler = dialog.findViewById(R.id.formula_type_recycler);             // Types RecyclerView
        formulaTypeRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager typeLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        formulaTypeRecycler.setLayoutManager(typeLayoutManager);

        formulaItemRecycler = dialog.findViewById(R.id.formula_item_recycler);       // Items RecyclerView
        formulaItemRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager itemLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        formulaItemRecycler.setLayoutManager(itemLayoutManager);

        formulaOrderRecycler = dialog.findViewById(R.id.formula_order_recycler);               // Order RecyclerView
        formulaOrderRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager orderLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        formulaOrderRecycler.setLayoutManager(orderLayoutManager);
    }

    /**
     * Save hands over the collected lines, unless a modifier dialog is open or nothing was added.
     * Exit closes without reporting anything.
     */
    @Override
    public void onClick(View view) {
        if(view == saveButton){
            if(modifierDialogOpen){
                return;
            }
            dialog.dismiss();
            if(orderItems.size() == 0){
                return;
            }
            listener.onFormulaSaved(orderItems);
        }
        if(view == exitButton){
            dialog.dismiss();
        }
    }

    public interface OnFormulaSavedListener {
        void onFormulaSaved(List<OrderItem> formulaItems);
    }
}
