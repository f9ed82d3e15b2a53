/*
 * Shows a discount picker placed near the top of the screen. It has a type label, an amount field
 * and a list of discounts drawn by DiscountTypeAdapter. show saves the activity, the type text,
 * the list and the listener, places the window, and only then lets init bind the views. For a type
 * text containing "%", a text watcher holds the typed value at 100 or below. Picking a discount
 * whose getOpenOrFix() is 0 takes the amount from the field and needs a non-zero number. Any other
 * discount reports its own getPercent().
 */
package com.valridex.olivepos.payment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.payment.adapters.DiscountTypeAdapter;
import com.valridex.olivepos.wrappers.POJO_SD_DISCOUNT;

import java.util.List;

public class DiscountAmountDialog extends ApiActivity {
    String discountType;
    List<POJO_SD_DISCOUNT> discounts;
    DiscountAmountListener listener;
    RecyclerView recycler;
    TextView cancelButton, typeLabel;
    private EditText amountField;
    private Activity activity;
    private Dialog dialog;
    private static DiscountAmountDialog instance;

    public static DiscountAmountDialog getInstance() {
        // Builds a new instance on every call, so nothing from an earlier show carries over; the
        // static field just keeps the latest one.
        return instance = new DiscountAmountDialog();
    }

    private void init() {

        typeLabel = dialog.findViewById(R.id.typeText);
        // String.valueOf renders a null type as the text "null" instead of throwing.
        typeLabel.setText(String.valueOf(discountType));
        cancelButton = dialog.findViewById(R.id.button_cancel);
        amountField = dialog.findViewById(R.id.et_amount);
        setTouchable(cancelButton);
        recycler = dialog.findViewById(R.id.disc_type_listView);
        recycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(manager);
        amountField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                // Only percent types are clamped. Typing 150 replaces the text with "100" and
                // flags it. That setText fires this watcher again, but 100 is not greater than
                // 100, so it stops there.
                if (discountType.contains("%")) {
                    if (s.length() != 0) {
                        String str = s.toString();
                        // Skips a leading dot so that a lone "." is never passed to parseDouble
                        // while the user is still typing a value like ".5".
                        if (str.startsWith(".")) {
                            return;
                        }
                        double val = Double.parseDouble(s + "");
                        if (val > 100) {
                            amountField.setText("100");
                            amountField.setError("it is Max.");
                        }
                    }
                }
            }
        });
        DiscountTypeAdapter adapter = new DiscountTypeAdapter(activity, discounts,
                (holder, position) -> {
                    amountField.setError(null);
                    // A value of 0 means the user enters the amount; any other value uses the
                    // discount's preset getPercent().
                    if (discounts.get(position).getOpenOrFix() == 0) {

                        if (!amountField.getText().toString().equals("")) {
                            try {

                                // Text that is not a number throws NumberFormatException, and the
                                // catch below turns it into a field error.
                                Double amount = Double.parseDouble(amountField.getText().toString());
                                // The Double is unboxed and compared with 0, so "0" and "0.00" are
                                // both rejected while "5" passes as 5.0.
                                if (amount != 0) {
                                    dialog.dismiss();
                                    // In this branch the dialog closes before the listener runs,
                                    // while the preset branch below calls the listener first and
                                    // dismisses after.
                                    listener.onSelected(position, amount);
                                } else {
                                    amountField.setError(activity.getResources().getString(R.string.invalid_entered_discount_error));
                                }
                            }catch (NumberFormatException e){

                                amountField.setError(activity.getResources().getString(R.string.invalid_entered_discount_error));
                            }


                        } else {
                            // The required-field message is a literal string, unlike the resource
                            // string used for invalid amounts.
                            amountField.setError("*Required");
                        }
                    } else {

                        // position indexes the discounts list given to show, so the caller can
                        // look up the chosen discount.
                        listener.onSelected(position, discounts.get(position).getPercent());
                        dialog.dismiss();
                    }
                });
        recycler.setAdapter(adapter);
    }

    /**
     * Cancel only closes the dialog; the listener is not told.
     */
    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dialog.dismiss();
        }
    }

    public interface DiscountAmountListener {
        void onSelected(int pos, Double amount);
    }

    public void show(Activity activity, String discountType, List<POJO_SD_DISCOUNT> discounts, DiscountAmountListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.discountType = discountType;
        this.discounts = discounts;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.discount_per_dialog);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // x is 38% of the display width, measured from the left because gravity is TOP|LEFT: on a
        // 1280-pixel-wide display, 1280 * 0.38 = 486.4, which casts to 486.
        wlp.x = (int) (((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.38);
        wlp.y = 5;
        wlp.gravity = Gravity.TOP | Gravity.LEFT;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        dialog.show();
        // init runs after the content view is set, because it looks up views inside
        // discount_per_dialog.
        init();
    }
}
