/*
 * Shows a popup for one online order, with the customer, address lines, computed amount due,
 * payment type and the list of ordered items. show stores the caller's activity, order and
 * services, builds and displays a Dialog with the order details layout, and only then calls init.
 * init finds the views inside that dialog, fills them from the order, and passes the items to
 * setupItemList. Callers reach the object through getInstance, so every show call overwrites the
 * order, activity and dialog fields left by the previous one. onClick closes the popup when the
 * cancel button is tapped.
 */
package com.valridex.olivepos.omenu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.omenu.d.DetailAdapter;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.OMenuPojo;
import com.valridex.olivepos.wrappers.SignInService;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class OrderDetailsDialog extends ApiActivity {

    /**
     * Created once by getInstance and then reused, so the fields below keep the last shown order
     * until the next show call replaces them.
     */
    private static OrderDetailsDialog instance;
    private Activity activity;
    private SignInService signInService;
    private DefinitionsModal modal;
    Listener listener;
    private Dialog dialog;

    ImageView cancelButton;
    RecyclerView detailRecycler;
    TextView noDataText, customerNameText , customerPhoneText, orderNoText, districtText, cityText, streetText, floorText, remarkText, orderTimeText, amountText, paymentText, appText, zipText;

    DetailAdapter detailAdapter;

    OMenuPojo.Order order;

    /**
     * Builds the object with new on the first call and returns that same object on every later
     * call.
     */
    public static OrderDetailsDialog getInstance() {
        if (instance == null) {
            instance = new OrderDetailsDialog();
        }
        return instance;
    }

    /**
     * Must run after the dialog's content view is set, because every lookup here searches the
     * dialog's inflated layout. It also needs a non-null order whose details list is non-null.
     */
    private void init() {
        cancelButton = dialog.findViewById(R.id.cancel_action);
        noDataText = dialog.findViewById(R.id.noData_msg);
        detailRecycler = dialog.findViewById(R.id.detail_Recycler);
        customerNameText = dialog.findViewById(R.id.txt_customer_name);
        customerPhoneText = dialog.findViewById(R.id.txt_customer_phone);
        orderNoText = dialog.findViewById(R.id.txt_order_no);
        orderTimeText = dialog.findViewById(R.id.txt_order_time);
        districtText = dialog.findViewById(R.id.txt_district);
        cityText = dialog.findViewById(R.id.txt_city);
        streetText = dialog.findViewById(R.id.txt_street);
        floorText = dialog.findViewById(R.id.txt_floor);
        appText = dialog.findViewById(R.id.txt_app);
        zipText = dialog.findViewById(R.id.txt_zip);
        remarkText = dialog.findViewById(R.id.txt_remark);
        amountText = dialog.findViewById(R.id.txt_amount);
        paymentText = dialog.findViewById(R.id.txt_payment);

        // Without a customer, the name and phone views keep their layout defaults. With one, the
        // given and family names are joined by a space, so "Ana" and "Lopez" become "Ana Lopez". A
        // null part is concatenated as the text "null".
        if (order.getCustomer() != null) {
            customerNameText.setText(order.getCustomer().getName() + " " + order.getCustomer().getFamilyName());
            customerPhoneText.setText(order.getCustomer().getMobileTel());
        }

        // The label prefix is written even when the table number is missing, so the view reads
        // "Order# " with nothing after it.
        orderNoText.setText(order.getTableNumber() != null ? "Order# " + order.getTableNumber() : "Order# ");
        orderTimeText.setText(order.getDates());

        // Each present address part is shown after its label, and a missing part leaves just the
        // label. When the order has no address at all, the seven address views are hidden instead.
        if (order.getAddress() != null) {
            districtText.setText(order.getAddress().getState() != null ? "District: " + order.getAddress().getState() : "District: ");
            cityText.setText(order.getAddress().getCity() != null ? "City: " + order.getAddress().getCity() : "City: ");
            streetText.setText(order.getAddress().getStreet() != null ? "Street: " + order.getAddress().getStreet() : "Street: ");
            floorText.setText(order.getAddress().getFloor() != null ? "Floor: " + order.getAddress().getFloor() : "Floor: ");
            remarkText.setText(order.getAddress().getRemark() != null ? "Instruction: " + order.getAddress().getRemark() : "Instruction: ");
            appText.setText(order.getAddress().getApartment() != null ? "App: " + order.getAddress().getApartment() : "App: ");
            zipText.setText(order.getAddress().getZipCode() != null ? "Zip: " + order.getAddress().getZipCode() : "Zip: ");
        } else {
            districtText.setVisibility(View.GONE);
            cityText.setVisibility(View.GONE);
            streetText.setVisibility(View.GONE);
            floorText.setVisibility(View.GONE);
            remarkText.setVisibility(View.GONE);
            appText.setVisibility(View.GONE);
            zipText.setVisibility(View.GONE);
        }

        // Sums price times quantity over every detail line. For example, 2.5 × 3 + 1.25 × 2 gives
        // 10.0. An empty list leaves the total at 0.
        double amountDue = 0;
        for (int i = 0; i < order.getDetails().size(); i++) {
            double price = order.getDetails().get(i).getPrice();
            int quantity = order.getDetails().get(i).getQuantity();
            amountDue += price * quantity;
        }

        // rounding to 3 digits
        DecimalFormat df = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Locale.ROOT forces '.' as the decimal separator, so Double.parseDouble can read the
        // formatted text back. For example, 12.3456 formats as "12.346", and 0 formats as ".000",
        // which still parses to 0.0. Parsing back to a double means the label shows "12.346" but
        // shows 10.0 as "10.0".
        String amount = df.format(amountDue);
        amountDue = Double.parseDouble(amount);
        amountText.setText("Amount Due:- " + amountDue);

        // Only payment types 1 and 2 set a label. Any other value leaves the payment view with its
        // layout text.
        if (order.getPaymentType() == 1) {
            paymentText.setText("Payment:- Cash");
        } else if (order.getPaymentType() == 2) {
            paymentText.setText("Payment:- Credit Card");
        }

        setTouchable(cancelButton);
        detailRecycler.setHasFixedSize(true);
        detailRecycler.setItemAnimator(new DefaultItemAnimator());
        // The item list is a vertical, non-reversed list with a divider drawn between rows.
        detailRecycler.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        detailRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        setupItemList();
    }

    /**
     * When the order has items, a DetailAdapter is created with a callback pointing back to this
     * dialog, and the list is made visible. When the order has no items, the list is hidden and
     * the no-data message is shown.
     */
    private void setupItemList() {
        if (order.getDetails().size() > 0) {
            detailAdapter = new DetailAdapter(activity, order.getDetails(), new DetailDialogCallback(this));
            noDataText.setVisibility(View.GONE);
            detailRecycler.setVisibility(View.VISIBLE);
            detailRecycler.setAdapter(detailAdapter);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            detailRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);

        // Checks view identity against the cancel button after the base class has had its turn.
        if (view == this.cancelButton) {
            this.dialog.dismiss();
        }
    }

    /**
     * The arguments are stored before init runs, because init reads the order and uses the
     * activity as the context for the list's layout manager and dividers.
     */
    public void show(Activity activity, SignInService service , DefinitionsModal modal, OMenuPojo.Order order, Listener listener) {

        this.activity = activity;
        this.listener = listener;
        this.order = order;
        this.signInService = service;
        this.modal = modal;

        this.dialog = new Dialog(activity);
        // A window feature has to be requested before setContentView; Android rejects the request
        // once content has been added.
        this.dialog.requestWindowFeature(1);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.setContentView(R.layout.order_details_dialog);
        // Tapping outside the popup does not close it; the cancel button handled in onClick does.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();

        init();
    }

    /**
     * Has no methods; callers pass an implementation, which show stores in listener.
     */
    public interface Listener {
    }
}
