package com.valridex.olivepos.home.dialogs;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;

import java.util.List;

/**
 * Spinner rows over the payment types, one per type, showing its name. Row positions match
 * indices in the list the adapter was given.
 */
public class PaymentTypeSpinnerAdapter extends ArrayAdapter<String> {

    public PaymentTypeSpinnerAdapter(Context context, List<POJO_SD_PAYMENTTYPE> paymentTypes) {
        super(context, android.R.layout.simple_spinner_item);
        for (POJO_SD_PAYMENTTYPE paymentType : paymentTypes) {
            add(paymentType.getPaymentType());
        }
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
