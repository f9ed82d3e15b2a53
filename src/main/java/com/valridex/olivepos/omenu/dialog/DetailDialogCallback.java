/*
 * Holds a reference to an order details dialog, so the detail list adapter can be given a click
 * listener tied to that dialog.
 */
package com.valridex.olivepos.omenu.dialog;

import com.valridex.olivepos.omenu.d.DetailAdapter;

public final class DetailDialogCallback implements DetailAdapter.DetailClickListener {

    public final OrderDetailsDialog dialog;

    public DetailDialogCallback(OrderDetailsDialog dialog) {
        this.dialog = dialog;
    }
}
