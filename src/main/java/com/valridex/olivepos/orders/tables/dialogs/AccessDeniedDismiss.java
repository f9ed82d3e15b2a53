/*
 * OK-button listener given to OkDialog when TableFetchCallback refuses a table that already has
 * items.
 */
package com.valridex.olivepos.orders.tables.dialogs;

import com.valridex.olivepos.customs.OkDialog;

class AccessDeniedDismiss implements OkDialog.OnOkListener {
    final TableFetchCallback fetchCallback;

    AccessDeniedDismiss(TableFetchCallback cb){ fetchCallback = cb; }

    @Override
    public void onOkClicked() {
    }
}
