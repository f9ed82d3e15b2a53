/*
 * Finishes an offline save after the operator confirms it: it edits the matching customer in the
 * activity's list, or creates one with a time-derived id, and queues the customer with the request
 * JSON in the offline customer store. It then writes the definitions to the session and storage
 * and opens Tablehome with the same extras and request code 1 as the online path. It reads and
 * writes DeliveryActivity fields and form views directly, so it relies on those views still
 * holding the values entered when the save began. When the new-order save found an open order, the
 * open-order choice goes to OpenOrderChoice.
 */
package com.valridex.olivepos.orders.dellivery;

import android.content.Intent;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.ThreeOptionDialog;
import com.valridex.olivepos.orders.items.OrderCustomerInfo;
import com.valridex.olivepos.orders.tables.Tablehome;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.OtherAddressPOJO;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Holds the snapshot taken in saveCustomer: the form address, the list it will be added to, the
 * JSON payload, the mode, and the open-order invoice.
 */
class OfflineSaveAction implements ConfirmDialog.ConfirmCallback {
    final DeliveryActivity activity;
    private final OtherAddressPOJO otherAddressPOJOForSave;
    private final List<OtherAddressPOJO> addresses;
    private final JSONObject jsonObject;
    private final int mode;
    private final boolean isOpenOrderExist;
    /**
     * Invoice of the open delivery order found during the save; OpenOrderChoice reads it when the
     * operator chooses to reopen that order.
     */
    final String invoice;

    OfflineSaveAction(DeliveryActivity activity, OtherAddressPOJO otherAddressPOJOForSave, List<OtherAddressPOJO> addresses, JSONObject jsonObject, int mode, boolean isOpenOrderExist, String invoice) {
        this.activity = activity;
        this.otherAddressPOJOForSave = otherAddressPOJOForSave;
        this.addresses = addresses;
        this.jsonObject = jsonObject;
        this.mode = mode;
        this.isOpenOrderExist = isOpenOrderExist;
        this.invoice = invoice;
    }

    @Override
    public void onConfirm() {

        // An existing customer gets its name, company and mobile number updated in place.
        boolean found = false;
        for (int i = 0; i < activity.customers.size(); i++) {

            if (activity.customerId == activity.customers.get(i).getCustomerId()) {
                found = true;
                POJO_SD_CUSTOMERINFO customerinfo = activity.customers.get(i);
                customerinfo.setName("" + activity.firstNameInput.getText());
                customerinfo.setFamilyName("" + activity.lastNameInput.getText());
                customerinfo.setCompany("" + activity.companyInput.getText());
                customerinfo.setMobilePhone("" + activity.mobileInput.getText().toString());

                if(activity.customers!=null) {
                    activity.customers.set(i, customerinfo);
                }
                if(activity.definitions!=null) {
                    activity.definitions.setCustomerInfo(activity.customers);
                }
                break;
            }
        }
        /**
         * Save customer in the offline customer list
         */
        //this will be used for locally saved customer , which doesn't have ID yet
        if (found) {
            // An existing customer is queued only once; an entry with the same customer id in the
            // offline store blocks a second one.
            List<OrderCustomerInfo> infoList = AppController.getInstance().loadCustomerOffline();
            boolean isCustomerAlreadyOffline = false;
            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).getCustomer().getCustomerId() == activity.customerId) {
                    isCustomerAlreadyOffline = true;
                    break;
                }
            }
            if (!isCustomerAlreadyOffline) {
                for (int i = 0; i < activity.customers.size(); i++) {
                    if (activity.customers.get(i).getCustomerId() == activity.customerId) {
                        // The JSON captured before the dialog is stored as text alongside the
                        // customer record.
                        OrderCustomerInfo orderCustomerInfo = new OrderCustomerInfo(activity.customers.get(i), true, "" + jsonObject);
                        infoList.add(orderCustomerInfo);
                    }
                }
                AppController.getInstance().saveCustomerOffline(infoList);
            }
        } else {

            // The id is built from the day of month and the time down to seconds; for example, day
            // 15 at 09:30:05 gives 15093005, and the largest possible value, 31235959, fits in an
            // int.
            int day = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.getDefault()).format(new Date()));
            activity.customerId = day;
            List<OrderCustomerInfo> infoList = AppController.getInstance().loadCustomerOffline();

            POJO_SD_CUSTOMERINFO customerinfo = new POJO_SD_CUSTOMERINFO();
            customerinfo.setCustomerId(day);
            customerinfo.setName("" + activity.firstNameInput.getText());
            customerinfo.setFamilyName("" + activity.lastNameInput.getText());
            customerinfo.setCompany("" + activity.companyInput.getText());
            customerinfo.setMobilePhone("" + activity.mobileInput.getText().toString());
            otherAddressPOJOForSave.setCustId(day);
            // The form address gets the new id and becomes the customer's only address.
            addresses.add(otherAddressPOJOForSave);

            customerinfo.setAddresses(addresses);
            activity.customers.add(customerinfo);
            OrderCustomerInfo orderCustomerInfo = new OrderCustomerInfo(customerinfo, true, "" + jsonObject);

            infoList.add(orderCustomerInfo);

            AppController.getInstance().saveCustomerOffline(infoList);

            if (activity.definitions != null) {
                activity.definitions.setCustomerInfo(activity.customers);
                activity.definitions.getCustomerAddress().add(otherAddressPOJOForSave);
            }
        }
        // The session copy lets Tablehome see the new or updated customer.
        AppSession.getInstance().setDefinitions(activity.definitions);

        Intent tableHome = new Intent(activity, Tablehome.class);
        tableHome.putExtra("F", activity.sourceScreen);
        tableHome.putExtra("custId", activity.customerId);
        tableHome.putExtra("ord", activity.orderNumber);
        tableHome.putExtra("isDelivery", 1);
        tableHome.putExtra("setBlue", mode);
        // Only a reorder (mode 1) carries the activity's invoice.
        tableHome.putExtra("invoice",mode == 1 ? activity.invoiceNumber : "");
        tableHome.putExtra("autoDisc", activity.customer == null ? -1 : activity.customer.getAutomaticDiscount());

        // isOpenOrderExist is true only for a new order with an open delivery order, as computed
        // in saveCustomer.
        if (isOpenOrderExist){
            ThreeOptionDialog.getInstance().show(activity, activity.getResources().getString(R.string.customer_has_open_order_message), new OpenOrderChoice(OfflineSaveAction.this, tableHome));
        }else {
            activity.startActivityForResult(tableHome, 1);
            activity.overridePendingTransition(0, 0);
            activity.resetForm();
        }
        /**
         * this will update the definitions data locally
         */
        AppController.getInstance().saveDefinitionAsync(activity.definitions);
    }
}
