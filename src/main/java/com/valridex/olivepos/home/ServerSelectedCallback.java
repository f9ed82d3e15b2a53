/*
 * Final step of the transfer: it turns the chosen dialog row into an employee id and asks Home to
 * move the selected orders of the handler's table to that server.
 */
package com.valridex.olivepos.home;

import com.valridex.olivepos.home.dialogs.ServerChooseDialog;

import java.util.List;

class ServerSelectedCallback implements ServerChooseDialog.ServerSelectListener{

    final ServerChooserCallback chooserCallback;
    /**
     * A raw list holding the order ids picked in ServerOpenedItemsDialog, passed unchanged to
     * transferTables.
     */
    final List selectedIds;
    ServerSelectedCallback(ServerChooserCallback callback, List list)
    {
        this.chooserCallback = callback;
        this.selectedIds = list;
    }

    @Override
    public void onServerSelected(int index) {
       // The index is the row position in home.employees, so index 2 picks the third employee's
       // id.
       int targetServerId =  chooserCallback.handler.home.employees.get(index).getEmployeeId();
       PendingOrdersHandler handler = chooserCallback.handler;
       handler.home.transferTables(handler.tableId, targetServerId,selectedIds);
    }
}
