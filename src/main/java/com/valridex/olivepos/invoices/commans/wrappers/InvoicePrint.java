/*
 * Maps a JSON reply with a "meta" object holding a status string and a "response" array of print
 * rows; Gson fills each field by its serialized name.
 */
package com.valridex.olivepos.invoices.commans.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InvoicePrint implements Serializable {
    @Expose
    @SerializedName("meta")
    private Meta meta;
    /**
     * Stays null when the JSON has no "response" key.
     */
    @Expose
    @SerializedName("response")
    private List<PrintData> response = null;

    public Meta getMeta() {
        return meta;
    }


    public List<PrintData> getResponse() {
        return response;
    }

    public class Meta implements Serializable {

        @Expose
        @SerializedName("status")
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
