/*
 * OK-button listener given to OkDialog when TableFetchCallback refuses a table whose item list is
 * empty.
 */
package com.valridex.olivepos.orders.tables.dialogs;

import com.valridex.olivepos.customs.OkDialog;

class AccessDeniedDismissAlt implements OkDialog.OnOkListener {
    final TableFetchCallback fetchCallback;
    AccessDeniedDismissAlt(TableFetchCallback fetch){ fetchCallback = fetch; }

    @Override
    public void onOkClicked() {
    }
}
