/*
 * Shows an amount converted two ways using values from an OrderItemDetails, each with a symbol,
 * and hides the secondary pair when showSecondary is false. getInstance creates a new object each
 * time. show stores the inputs and shows a full-width dialog before init fills in the texts. The
 * OK button closes the dialog and calls the listener's onDismiss.
 */
package com.valridex.olivepos.payment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.utils.AppController;

public class ExtraAmountDialog extends ApiActivity {
    ImageView closeButton;
    TextView mainCurrencyText, mainCurrencySymbol, secondaryCurrencyText, secondaryCurrencySymbol, okButton;
    OrderItemDetails order;
    Double amount;
    ExtraAmountListener listener;
    boolean showSecondary;
    private Activity activity;
    private Dialog dialog;
    private static ExtraAmountDialog instance;

    public static ExtraAmountDialog getInstance() {

        // Returns a fresh instance on each call; the static field only remembers the last one.
        return instance = new ExtraAmountDialog();
    }

    private void init() {
        okButton = dialog.findViewById(R.id.ok_btn);
        setTouchable(okButton);
        mainCurrencyText = dialog.findViewById(R.id.mainCurreny);
        mainCurrencySymbol = dialog.findViewById(R.id.mainCurreny_sym);
        secondaryCurrencyText = dialog.findViewById(R.id.secCurreny);
        secondaryCurrencySymbol = dialog.findViewById(R.id.secCurreny_sym);
        // The views are only hidden; the lines below still compute and set the secondary text.
        if (!showSecondary) {
            secondaryCurrencyText.setVisibility(View.GONE);
            secondaryCurrencySymbol.setVisibility(View.GONE);
        }
        // Divides amount by getMultiplier(), formats it with getSequence() and 0 as the other
        // arguments, then strips every "-". A negative amount therefore shows without its sign.
        mainCurrencyText.setText(AppController.formatAmount("" + (amount / order.getMultiplier()), order.getSequence(), 0).toString().replace("-", ""));
        // Same as above, but divides by getUnitFactor() and formats with getGroupId().
        secondaryCurrencyText.setText(AppController.formatAmount("" + (amount / order.getUnitFactor()), order.getGroupId(), 0).toString().replace("-", ""));
        secondaryCurrencySymbol.setText(String.valueOf(order.getUnitName()));
        mainCurrencySymbol.setText(String.valueOf(order.getComment()));
    }

    @Override
    public void onClick(View view) {

        if (view == closeButton) {
            dialog.dismiss();
            listener.onDismiss();
        }
        // The only path shown that reaches the listener: it dismisses first, then calls onDismiss.
        if (view == okButton) {
            dialog.dismiss();
            listener.onDismiss();
        }
    }

    public void show(Activity activity, OrderItemDetails order, Double amount, boolean showSecondary, ExtraAmountListener listener) {
        this.activity = activity;
        this.order = order;
        this.amount=amount;
        this.listener = listener;
        this.showSecondary=showSecondary;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sets the window to full width and content height before the layout is attached.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.extra_amount_dialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        init();
    }

    public interface ExtraAmountListener {
        void onDismiss();
    }
}
