/*
 * Confirm callback for the timeout prompt: confirming calls openTable on the booking dialog for
 * the table this fetch callback was created with.
 */
package com.valridex.olivepos.orders.tables.dialogs;

import com.valridex.olivepos.customs.ConfirmDialog;

class TimeoutRetry implements ConfirmDialog.ConfirmCallback {
    final TableFetchCallback fetchCallback;
    TimeoutRetry(TableFetchCallback fetch){ fetchCallback = fetch; }

    @Override
    public void onConfirm() {
        TableFetchCallback fetch = fetchCallback;
        fetch.bookTableDialog.openTable(fetch.tableNumber);
    }
}
