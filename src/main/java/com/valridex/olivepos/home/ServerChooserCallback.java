/*
 * Second step of moving a table's pending orders to another server: once orders are picked in
 * ServerOpenedItemsDialog, it opens ServerChooseDialog with Home's employee list and passes the
 * picked ids on to ServerSelectedCallback.
 */
package com.valridex.olivepos.home;

import com.valridex.olivepos.R;
import com.valridex.olivepos.home.dialogs.ServerChooseDialog;
import com.valridex.olivepos.home.dialogs.ServerOpenedItemsDialog;

import java.util.List;

class ServerChooserCallback implements ServerOpenedItemsDialog.OpenOrdersListener {

    final PendingOrdersHandler handler;
    ServerChooserCallback(PendingOrdersHandler mHandler){
        this.handler = mHandler;
    }

    @Override
    public void onOrdersSelected(List<Integer> selectedIdList) {
        // The dialog lists home.employees, and ServerSelectedCallback indexes that same list, so
        // it must not change while the dialog is open.
        ServerChooseDialog.getInstance().show(handler.home, handler.home.getResources().getString(
                R.string.choose_server_dialog_title), handler.home.employees, new ServerSelectedCallback(this, selectedIdList));
    }
}
