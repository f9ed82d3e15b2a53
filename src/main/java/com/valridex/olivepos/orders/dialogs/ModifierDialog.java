/*
 * Walks a sales item through its modifier groups, one dialog per group, adding each chosen
 * modifier to an order adapter. applyModifiers collects groups for the item's three modifier
 * slots, either from definition groups or from fixed id lists, and opens a child ModifierDialog
 * for the first one through showModifierDialog. The child's show inflates a list of candidates
 * with plus, minus and name actions; its listener turns a chosen candidate into an OrderItem, adds
 * it to the adapter and calls applyModifiers on the child, so modifiers of modifiers nest. When
 * the picked quantity reaches a group's mandatory count, or the dialog closes with its rule met,
 * the next entry in groups is shown. groups, addedCount, nextDialog and selectedCount are shared
 * between these callbacks.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.adapters.ModifierAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMSSPMOD;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.List;

public class ModifierDialog extends ApiActivity {
    private static ModifierDialog instance;
    /**
     * orderId and priceType are passed on unchanged to child dialogs; maxItems and minItems come
     * from show's m and n.
     */
    int orderId, priceType, maxItems, minItems;

    private Dialog dialog;

    TextView titleView;
    RecyclerView groupList;
    AppCompatButton confirmButton;
    ModifierDialogListener listener;
    /**
     * items is the candidate list shown in this dialog; salesItems is every sales item from the
     * definitions and is the source when a group's items are filtered.
     */
    List<POJO_SD_SALESITEMS> items, salesItems;
    ModifierAdapter groupAdapter;
    private Context context;
    DefinitionsModal modal;
    SignInService signIn;
    TakeAwayItemAdapter orderAdapter;
    /**
     * Child dialog for the group being shown; replaced on each showModifierDialog call, and its
     * applyModifiers handles the chosen modifier's own modifiers.
     */
    ModifierDialog nextDialog;
    String title = "Group Items";

    /**
     * True only when both m and n are 0, which enables confirm and back-cancel from the start.
     */
    boolean noLimits = false;

    /**
     * Sum of ranks picked in this dialog, checked against maxItems before each pick and each
     * quantity change.
     */
    int selectedCount = 0;

    /**
     * Ordered groups for the current item; the group argument of showModifierDialog is an index
     * into this list.
     */
    List<OrderPayload> groups = new ArrayList<>();
    /**
     * Quantity added for the group being shown; reset to 0 each time showModifierDialog opens a
     * group.
     */
    int addedCount = 0;

    /**
     * Always makes a fresh instance and stores it in the static field.
     */
    public static ModifierDialog create() {
        instance = new ModifierDialog();
        return instance;
    }

    /**
     * Adds one payload for each definition group whose grid branch id equals the given slot id;
     * callers pass -1 for the two slots not being built. For a mod1 match, tableId takes the
     * item's misc1 and guestCount its mod1 mandatory count, e.g. mod1 5 and a group with grid id 5
     * gives tableId misc1 and total 5.0.
     */
    private void buildGroups(POJO_SD_SALESITEMS items, int mod1, int mod2, int mod3) {

        List<POJO_SD_GROUPS> lGroups = modal.getGroups();
        for (int i = 0; i < lGroups.size(); i++) {
            OrderPayload orderPayload = new OrderPayload();
            if (lGroups.get(i).getGridBranchId() != null && lGroups.get(i).getGridBranchId() == mod1) {
                orderPayload.setTableId(items.getMisc1());
                orderPayload.setGuestCount(items.getMod1Mandatory());
            } else if (lGroups.get(i).getGridBranchId() != null && lGroups.get(i).getGridBranchId() == mod2) {
                orderPayload.setTableId(items.getMisc2());
                orderPayload.setGuestCount(items.getMod2Mandatory());
            } else if (lGroups.get(i).getGridBranchId() != null && lGroups.get(i).getGridBranchId() == mod3) {
                orderPayload.setTableId(items.getMisc3());
                orderPayload.setGuestCount(items.getMod3Mandatory());
            }

            // Payloads with no tableId, because no slot matched or the misc value was null, are
            // not added.
            if (orderPayload.getTableId() != null) {
                // total keeps the grid branch id as a double; filterSalesItems later uses it to
                // pick the group's candidates.
                orderPayload.setTotal(lGroups.get(i).getGridBranchId() != null ? lGroups.get(i).getGridBranchId().doubleValue() : 0.0);
                groups.add(orderPayload);
            }
        }

    }

    /**
     * Back-cancel, possible only when the dialog is cancelable, is treated as a close.
     */
    private void onCancel(DialogInterface dialogInterface) {
        listener.onClose(dialog);
    }

    public interface ModifierDialogListener {
        /**
         * item is a position in the items list of the dialog passed along with it.
         */
        void onItemSelected(int item, Dialog dialog);
        void onClose(Dialog dialog);
    }

    /**
     * Ranks are reset to 1 on the item objects themselves, since the list copy holds the same
     * objects as salesItems, so each group opens with quantity 1 on every row.
     */
    private void showModifierDialog(Double price, int group, int mandatory, int max, List<POJO_SD_SALESITEMS> salesItems, int mode) {
        List<POJO_SD_SALESITEMS> lSalesItems = new ArrayList<>(salesItems);
        for (int i = 0; i < lSalesItems.size(); i++) {
            lSalesItems.get(i).setRank(1);
        }
        // Mode 1 forces a single pick and closes after it.
        if (mode == 1) {
            mandatory = 1;
        }
        final int mandatoryCount = mandatory;
        addedCount = 0;
        // The child receives mandatory as its maxItems and max as its minItems, e.g. mandatory 2
        // and max -1 give maxItems 2, minItems -1, so confirm unlocks on the first name click.
        nextDialog = new ModifierDialog();
        nextDialog.show(context, mandatory, max, lSalesItems,
                context.getResources().getString(R.string.modifiers_text),
                orderId, priceType, new ModifierDialogListener() {
                    @Override
                    public void onItemSelected(int item, Dialog qtyDialog) {
                        try {
                            OrderItem orderItem = new OrderItem();

                            orderItem.setMenuDescription(lSalesItems.get(item).getMenuDescription());
                            orderItem.setDescription(lSalesItems.get(item).getDescription());
                            orderItem.setKitchenDescription(lSalesItems.get(item).getKitchenDesc());
                            orderItem.setProductId(lSalesItems.get(item).getIdBranchId());
                            orderItem.setItemId(AppController.currentTimeMillis());

                            orderItem.setMenuId(AppController.resolveWorkstationCounter(modal, signIn, orderId, 2, 0));
                            // Rank becomes the quantity as a double, e.g. rank 3 gives 3.0; a rank
                            // of 0 counts as 1.0.
                            orderItem.setQuantity(
                                    lSalesItems.get(item).getRank() != 0 ?
                                            Double.parseDouble("" + lSalesItems.get(item).getRank())
                                            : 1.0);
                            orderItem.setTipAmount(0.0);
                            // The comment is used unless it is null or the literal text "null";
                            // otherwise the no-comment string resource is used.
                            orderItem.setNotes((lSalesItems.get(item).getItemComment() != null && !lSalesItems.get(item).getItemComment().equals("null"))
                                    ? lSalesItems.get(item).getItemComment() : context.getResources().getString(R.string.no_comment_text));
                            orderItem.setTableName("");
                            orderItem.setModifierGroup(lSalesItems.get(item).getAllowDecimal());
                            orderItem.setFlagValue(0);
                            orderItem.setItemRemark("");
                            orderItem.setUserIdValue(1);
                            orderItem.setComboId(0);
                            orderItem.setVariantId(1);
                            orderItem.setSlGroup(lSalesItems.get(item).getSlGroup());
                            orderItem.setSlFunction(lSalesItems.get(item).getSlFunction());

                            orderItem.setPriceLevel1(lSalesItems.get(item).getPriceLevel1());
                            orderItem.setPriceLevel2(lSalesItems.get(item).getPriceLevel2());
                            orderItem.setPriceLevel3(lSalesItems.get(item).getPriceLevel3());
                            orderItem.setPriceLevel4(lSalesItems.get(item).getPriceLevel4());

                            orderItem.setPrintout1(lSalesItems.get(item).getPrintout1());
                            orderItem.setPrintout2(lSalesItems.get(item).getPrintout2());
                            orderItem.setPrintout4(lSalesItems.get(item).getPrintout4());
                            orderItem.setPrintout5(lSalesItems.get(item).getPrintout5());
                            orderItem.setPrintout6(lSalesItems.get(item).getPrintout6());

                            // A zero parent price keeps the modifier at 0.0. Otherwise priceType
                            // picks the level, -11 is first resolved through the workstation
                            // counter, and any value other than 2, 3 or 4 uses level 1; e.g.
                            // parent price 4.5 with priceType 3 gives priceLevel3.
                            Double p = price;
                            if (!p.equals(0.0)) {
                                int pt =  priceType;
                                if (pt == -11) {
                                    pt = AppController.resolveWorkstationCounter(modal, signIn, orderId, 1, 0);
                                }
                                switch (pt) {
                                    case 1:
                                    default:
                                        p = orderItem.getPriceLevel1();
                                        break;
                                    case 2:
                                        p = orderItem.getPriceLevel2();
                                        break;
                                    case 3:
                                        p = orderItem.getPriceLevel3();
                                        break;
                                    case 4:
                                        p = orderItem.getPriceLevel4();
                                        break;
                                }
                            }

                            orderItem.setUnitPrice(p);
                            // Added before applyModifiers runs, so the parent modifier is in the
                            // adapter before any of its own nested modifiers.
                            orderAdapter.addItem(orderItem);

                            nextDialog.applyModifiers(orderAdapter, orderItem, lSalesItems.get(item));

                            // Example: mandatory 2 and a row with rank 2 brings addedCount to 2,
                            // which equals the mandatory count and advances to the next group; a
                            // total that passes the count without equalling it does not advance.
                            addedCount += lSalesItems.get(item).getRank() != 0 ? lSalesItems.get(item).getRank() : 1;

                            if (mode == 1) { // for single items
                                qtyDialog.dismiss();
                            } else if (mandatoryCount != 0 && addedCount == mandatoryCount) {
                                qtyDialog.dismiss();
                                // groups is read when the callback fires; with no further entry
                                // the chain ends here.
                                if (group + 1 < groups.size()) {
                                    OrderPayload next = groups.get(group + 1);
                                    // Payloads marked printed carry their own fixed item list; the
                                    // rest filter salesItems by total.
                                    List<POJO_SD_SALESITEMS> groupItems = next.getPrinted() ?
                                            next.getItems() : AppController.getInstance().filterSalesItems(ModifierDialog.this.salesItems, next.getTotal());
                                    // Opens the next group with the same parent price and mode 0,
                                    // replacing nextDialog.
                                    showModifierDialog(price, group + 1, next.getTableId(), next.getGuestCount(), groupItems, 0);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onClose(Dialog qtyDialog) {
                        qtyDialog.dismiss();
                        // In mode 1 nothing follows. Otherwise the chain advances only if the
                        // count was met exactly, the group has no mandatory count, or max is -1;
                        // e.g. mandatory 2, added 1, max 3 stops it.
                        if (mode != 1) {
                            if (!(addedCount == mandatoryCount || mandatoryCount == 0 || max == -1)) {
                                return;
                            }
                            if (group + 1 < groups.size()) {
                                OrderPayload next = groups.get(group + 1);
                                List<POJO_SD_SALESITEMS> groupItems = next.getPrinted() ?
                                        next.getItems() : AppController.getInstance().filterSalesItems(ModifierDialog.this.salesItems, next.getTotal());
                                showModifierDialog(price, group + 1, next.getTableId(), next.getGuestCount(), groupItems, 0);
                            }
                        }
                    }
                });
    }

    /**
     * Builds a payload from a fixed list of sales item ids; it is dropped when none of the ids
     * match a sales item.
     */
    private void addSpecialGroup(int group, int mandatory, List<Double> ids) {
        OrderPayload index = new OrderPayload();
        index.setPrinted(true);
        index.setTableId(group);
        index.setGuestCount(mandatory);
        List<POJO_SD_SALESITEMS> filteredItems = AppController.getInstance().filterSalesItemsByIds(salesItems, ids);
        index.setItems(filteredItems);
        if (!filteredItems.isEmpty()) {
            groups.add(index);
        }
    }

    /**
     * maxItems 0 means no limit. Otherwise quantity may not exceed what is left, e.g. maxItems 3,
     * selectedCount 1 and quality 3 gives 3 > 2, so a toast is shown and the rank stays.
     */
    private void changeQuantity(int position, int quality) {
        if (maxItems != 0 && quality > (maxItems - selectedCount)) {
            Toast.makeText(context, "maximum " + maxItems + " items are allowed",
                    Toast.LENGTH_SHORT).show();
        } else {
            items.get(position).setRank(quality);
            groupAdapter.notifyDataSetChanged();
        }
    }

    private void init() {
        titleView = dialog.findViewById(R.id.dialog_title);
        confirmButton = dialog.findViewById(R.id.btn_exit);
        setTouchable(confirmButton);
        titleView.setText(String.valueOf(title));
        // Confirm starts disabled unless noLimits; onNameClick can enable it later.
        confirmButton.setEnabled(noLimits);
        confirmButton.setBackgroundResource(noLimits ? R.drawable.complaint_save : R.drawable.book_table_edittext);

        groupList = dialog.findViewById(R.id.group_recycler);
        groupList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        groupList.setLayoutManager(manager);

        groupAdapter = new ModifierAdapter(context, items, new ModifierAdapter.OnModifierActionListener() {
            @Override
            public void onMinusClick(RecyclerView.ViewHolder holder, int position) {
                int q = items.get(position).getRank();
                // Minus never takes a row below 1.
                if (q > 1) {
                    changeQuantity(position, q - 1);
                }
            }

            @Override
            public void onNameClick(RecyclerView.ViewHolder holder, int position) {
                // -1 is the no-position value a holder can report, so the click is ignored.
                if (position != -1) {
                    if (items.get(position).getRank() < 1)
                        items.get(position).setRank(1);
                } else {
                    return;
                }
                // With minItems -1 and a non-negative maxItems, the first name click unlocks
                // confirm and back-cancel.
                if (!confirmButton.isEnabled() && minItems == -1 && maxItems >= 0) {
                    confirmButton.setEnabled(true);
                    confirmButton.setBackgroundResource(R.drawable.complaint_save);
                    dialog.setCancelable(true);

                }
                // Example: maxItems 2, selectedCount 1 and a row at rank 2 gives 3 > 2, so the
                // pick is refused and selectedCount is unchanged.
                if (maxItems != 0 && (selectedCount + items.get(position).getRank()) > maxItems) {
                    Toast.makeText(context, "maximum " + maxItems + " items are allowed",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedCount += items.get(position).getRank();
                listener.onItemSelected(position, dialog);
            }

            @Override
            public void onPlusClick(RecyclerView.ViewHolder holder, int position) {
                int q = items.get(position).getRank();
                changeQuantity(position, q + 1);
            }

            @Override
            public void onQuantityChanged(Integer quantity, int position) {
                changeQuantity(position, quantity);
            }
        });
        groupList.setAdapter(groupAdapter);
        setTouchable(confirmButton);
        // Routes back-cancel through onCancel so the listener sees it as a close.
        dialog.setOnCancelListener(
                dialog -> onCancel(dialog)
        );
    }

    /**
     * Stores the adapter for later picks. An item whose three slots are all zero or negative, -2
     * included, returns here without opening anything.
     */
    public void applyModifiers(TakeAwayItemAdapter adapter, OrderItem orderItem, POJO_SD_SALESITEMS item) {
        orderAdapter = adapter;
        if (item.getModifier1() <= 0 && item.getModifier2() <= 0 && item.getModifier3() <= 0)
            return;

        int mod1, mod2, mod3;
        mod1 = item.getModifier1();
        mod2 = item.getModifier2();
        mod3 = item.getModifier3();
        // Items that carry modifiers get row index -1.
        orderItem.setRowIndex(-1);

        // A fresh list per call; the callbacks read this field later when advancing.
        groups = new ArrayList<>();

        List<Double> fixed1 = new ArrayList<>();
        List<Double> fixed2 = new ArrayList<>();
        List<Double> fixed3 = new ArrayList<>();

        // Collects fixed modifier rows for this item, sorting sales item ids into the list for
        // mode 1, 2 or 3; rows with any other mode are ignored.
        for (POJO_SD_SALESITEMSSPMOD spmods : modal.getSalesItemsSpmod()) {
            if (spmods.getMainSalesItemId().equals(item.getIdBranchId().intValue())) {

                switch (spmods.getMode()) {
                    case 1:
                        fixed1.add(Double.valueOf(spmods.getSalesItemId().intValue()));
                        break;
                    case 2:
                        fixed2.add(Double.valueOf(spmods.getSalesItemId().intValue()));
                        break;
                    case 3:
                        fixed3.add(Double.valueOf(spmods.getSalesItemId().intValue()));
                        break;
                }
            }
        }

        // A slot value of -2 selects the fixed-id list for that slot instead of definition groups.
        if (mod1 == -2) {
            addSpecialGroup(item.getMisc1(), item.getMod1Mandatory(), fixed1);
        } else {
            buildGroups(item, mod1, -1, -1);
        }

        if (mod2 == -2) {
            addSpecialGroup(item.getMisc2(), item.getMod2Mandatory(), fixed2);
        } else {
            buildGroups(item, -1, mod2, -1);
        }

        if (mod3 == -2) {
            addSpecialGroup(item.getMisc3(), item.getMod3Mandatory(), fixed3);
        } else {
            buildGroups(item, -1, -1, mod3);
        }

        // With no groups nothing is shown and only the parent item stays in the adapter.
        if (groups.size() != 0) {
            OrderPayload firstGroup = groups.get(0);

            List<POJO_SD_SALESITEMS> groupItems = firstGroup.getPrinted() ? firstGroup.getItems()
                    : AppController.getInstance().filterSalesItems(salesItems, firstGroup.getTotal());

            // The parent's unit price becomes the price for the whole chain, so a zero price keeps
            // every modifier at 0.0.
            showModifierDialog(orderItem.getUnitPriceValue(), 0, firstGroup.getTableId(),
                    firstGroup.getGuestCount(), groupItems, 0);
        }
    }

    /**
     * m becomes maxItems and n becomes minItems; definitions, sales items and login data are
     * loaded here, not taken from the caller.
     */
    public void show(Context context, int m, int n, List<POJO_SD_SALESITEMS> items,
                     String title, int orderId, int priceType,
                     ModifierDialogListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.maxItems = m;
        this.noLimits = m == 0 && n == 0;
        this.minItems = n;
        this.modal = Home.getDefinitions();
        this.salesItems = modal.getSalesItems();
        this.signIn =
                AppController.getInstance().loadLoginData();
        this.orderId = orderId;
        this.priceType = priceType;
        this.title = title;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.modifier_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Back-cancel is allowed only when noLimits; onNameClick may enable it later.
        dialog.setCancelable(noLimits);
        dialog.show();
        init();

    }

    @Override
    public void onClick(View v) {
        // Confirm reports a close; the listener decides whether to dismiss and advance.
        if (v.getId() == R.id.btn_exit) {
            listener.onClose(dialog);
        }
    }
}
