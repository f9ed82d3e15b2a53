/*
 * Handles the server's reply listing the pending orders of one table, for Home. onSuccess5 parses
 * the reply into a ServerTransferPoJo. When the status is OK and there are entries, it opens
 * ServerOpenedItemsDialog with a ServerChooserCallback that carries this handler, so the later
 * steps can reach home and tableId. When the status is OK but the list is empty, a toast is shown,
 * and the progress indicator is hidden after every success path.
 */
package com.valridex.olivepos.home;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.home.dialogs.ServerOpenedItemsDialog;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.ServerTransferPoJo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

class PendingOrdersHandler implements AsyncRestClient.AsyncResponseListener {
    /**
     * Both fields are read later by ServerChooserCallback and ServerSelectedCallback to reach the
     * screen and the source table.
     */
    final Home home;
    final int tableId;

    PendingOrdersHandler(Home home, int table_id)
    {
        this.home = home;
        this.tableId = table_id;
    }
    @Override
    public void onSuccess5(JSONObject response, Header[] headers) {
        try {
            Gson gson = new GsonBuilder().create();
            ServerTransferPoJo pojo = gson.fromJson(response.toString(), ServerTransferPoJo.class);
            // A status other than "OK" shows nothing; only the progress is hidden below.
            if (pojo.getMeta().getStatus().equals("OK"))
            {
                if(pojo.getResponses().size() != 0)
                {
                    ServerOpenedItemsDialog.getInstance().show(home, pojo.getResponses(), new ServerChooserCallback(this));
                }
                else{
                    Toast.makeText(home, home.getResources().getString(R.string.no_pending_order_msg), Toast.LENGTH_SHORT).show();
                }
            }

        }
        catch(Exception e)
        {
            // Any exception, such as a reply without meta, is printed and swallowed, and execution
            // continues to hideProgress.
            e.printStackTrace();
        }
        AppController.hideProgress();
    }

    @Override
    public void onError(String msg) {
        // The failure message is shown under the app error title.
        AppController.showAlert(home.getString(R.string.appError),
                "" + msg, home);
    }
}
