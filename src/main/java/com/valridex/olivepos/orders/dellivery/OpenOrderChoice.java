/*
 * Handles the open-order question after an offline save. "No" opens Tablehome with the intent as
 * built, for a new order; "Yes" first puts the captured open-order invoice on the activity and the
 * intent. Both then reset the activity's form.
 */
package com.valridex.olivepos.orders.dellivery;

import android.content.Intent;

import com.valridex.olivepos.customs.ThreeOptionDialog;

class OpenOrderChoice implements ThreeOptionDialog.ThreeOptionCallback {
    private final OfflineSaveAction owner;
    private final Intent tableHome;

    OpenOrderChoice(OfflineSaveAction owner, Intent tableHome) {
        this.owner = owner;
        this.tableHome = tableHome;
    }

    @Override
    public void onNo() {
        owner.activity.startActivityForResult(tableHome, 1);
        owner.activity.overridePendingTransition(0, 0);
        owner.activity.resetForm();
    }

    @Override
    public void onYes() {
        // The invoice captured during the save replaces the empty one, so Tablehome opens the
        // existing order.
        owner.activity.invoiceNumber = owner.invoice;
        tableHome.putExtra("invoice", owner.activity.invoiceNumber);
        owner.activity.startActivityForResult(tableHome, 1);
        owner.activity.overridePendingTransition(0, 0);
        owner.activity.resetForm();
    }
}
