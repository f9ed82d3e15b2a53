/*
 * Handles the answer to BookTableDialog.refreshTable and decides whether the signed-in employee
 * may claim the table. An OK answer is parsed with Gson into TableInfoPOJO. If the first item
 * belongs to this employee, the table is claimed; otherwise the employee's role needs a qualifying
 * entry in employeeConfigs, and without one an access-denied OkDialog appears. Other answers
 * either reopen the booking flow through openTable or show the server message. All state it reads
 * lives in the BookTableDialog it was built with.
 */
package com.valridex.olivepos.orders.tables.dialogs;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ConfigAsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.TableInfoPOJO;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class TableFetchCallback implements ConfigAsyncRestClient.ConfigResponseListener{
    final BookTableDialog bookTableDialog;
    final int tableNumber;

    TableFetchCallback(BookTableDialog dialog, int tableNumber){
        bookTableDialog = dialog;
        this.tableNumber = tableNumber;
    }

    @Override
    public void onSuccess6(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
        try {
            JSONObject object = response.getJSONObject("response");

            if (object.getString("status").equals("OK")) {
                TableInfoPOJO tableInfo = new com.google.gson.GsonBuilder().create().fromJson(object.toString(), TableInfoPOJO.class);
                boolean flag = false;
                if (tableInfo != null) {
                    List<TableInfoPOJO.Items> itemList = tableInfo.getItems();
                    // Only the first item's employee id is compared; a match claims the table with
                    // guest count -1 without any role check.
                    if (itemList.size() != 0) {
                        if (itemList.get(0).getEmployeeId() == bookTableDialog.signInService.getEmployeeId()) {
                            bookTableDialog.claimTable(tableNumber, -1);
                        }
                        else {
                            for (int i = 0; i < bookTableDialog.employeeConfigs.size(); i++) {
                                // A qualifying entry has a role equal to getConfig1, id 12 and
                                // status -1; the first one found claims the table and ends the
                                // search.
                                if (bookTableDialog.employeeConfigs.get(i).getEmpRole() == bookTableDialog.signInService.getConfig1()
                                        && bookTableDialog.employeeConfigs.get(i).getId() == 12
                                        && bookTableDialog.employeeConfigs.get(i).getStatus() == -1) {
                                    flag = true;
                                    bookTableDialog.claimTable(tableNumber, -1);
                                    break;
                                }
                            }
                            if (!flag) {
                                OkDialog.getInstance().show(bookTableDialog.activity, bookTableDialog.activity.getResources().getString(R.string.acces_desnied_error_msg), new AccessDeniedDismiss(this));
                            }
                        }
                    }
                    else {
                        // A table with no items gets the same role check but no owner shortcut,
                        // and a refusal uses AccessDeniedDismissAlt.
                        for (int i=0;i<bookTableDialog.employeeConfigs.size();i++){
                            if (bookTableDialog.employeeConfigs.get(i).getEmpRole() == bookTableDialog.signInService.getConfig1() && bookTableDialog.employeeConfigs.get(i).getId() == 12){
                                if (bookTableDialog.employeeConfigs.get(i).getStatus() == -1){
                                    flag = true;
                                    bookTableDialog.claimTable(tableNumber, -1);
                                    break;
                                }
                            }
                        }
                        if (!flag){
                            OkDialog.getInstance().show(bookTableDialog.activity,bookTableDialog.activity.getResources().getString(R.string.acces_desnied_error_msg), new AccessDeniedDismissAlt(this));
                        }
                    }
                }
            }
            else {
                // Messages are matched ignoring case. 'Table number not available.' continues to
                // openTable, 'Table already opened by another employee.' shows the access-denied
                // text, and any other message is shown as sent.
                if(object.getString("message").equalsIgnoreCase("Table number not available.")){
                    bookTableDialog.openTable(tableNumber);
                }
                else if(object.getString("message").equalsIgnoreCase("Table already opened by another employee.")){
                    AppController.showAlert(bookTableDialog.activity.getResources().getString(R.string.appMessage), bookTableDialog.activity.getResources().getString(R.string.acces_desnied_error_msg), bookTableDialog.activity);
                }
                else {
                    AppController.showAlert(bookTableDialog.activity.getResources().getString(R.string.appMessage), "" + object.getString("message"), bookTableDialog.activity);
                }
            }
        } catch (JSONException e) {
            AppController.showAlert(bookTableDialog.activity.getResources().getString(R.string.appMessage), "Response Exception Found.", bookTableDialog.activity);
            e.printStackTrace();
        }
        // Reached after every OK or non-OK answer and after a JSON error.
        AppController.hideProgress();
    }

    @Override
    public void onError(String text){
        // A timeout asks the user through ConfirmDialog, and confirming calls openTable through
        // TimeoutRetry rather than repeating the fetch; any other error text is shown in an alert.
        if (text.contains("Timeout")) {
            ConfirmDialog.getInstance().show(bookTableDialog.activity,
                    bookTableDialog.activity.getResources().getString(R.string.workTemp),
                    new TimeoutRetry(this));
        }
        else {
            AppController.showAlert(bookTableDialog.activity.getResources().getString(R.string.appError), text, bookTableDialog.activity);
        }
    }
}
