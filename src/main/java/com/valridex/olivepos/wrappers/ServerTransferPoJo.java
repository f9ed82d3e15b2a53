/*
 * Parses a server reply into a status and a list of invoice rows, each with its table and invoice
 * number. Each row also carries a local selected flag that callers change through setSelected().
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServerTransferPoJo implements Serializable {



    @Expose
    @SerializedName("meta")
    private Meta meta;
    @Expose
    @SerializedName("response")
    private List<com.valridex.olivepos.wrappers.ServerTransferPoJo.Response> responses = null;

    public Meta getMeta() {
        return meta;
    }


    public List<Response> getResponses() {
        return responses;
    }


    public class Meta {


        @Expose
        @SerializedName("status")
        private String status;

        public String getStatus() {
            return status;
        }

    }

    public class Response {

        /**
         * paid has no JSON annotation and starts null. isSelected() turns null into FALSE, so a
         * row counts as unselected until setSelected(true), and setSelected(null) makes it
         * unselected again.
         */
        private Boolean paid;
        @Expose
        @SerializedName("TABLENUMBER")
        private Integer tableNumber;
        /**
         * This is a primitive long, so getInvoiceNumber() returns 0 when "INVOICENUMBER" is
         * missing, while a missing "TABLENUMBER" gives null.
         */
        @Expose
        @SerializedName("INVOICENUMBER")
        private long invoiceNumber;

        public Boolean isSelected(){return paid == null ? Boolean.FALSE : paid;}

        public long getInvoiceNumber(){return invoiceNumber;}

        public Integer getTableNumber(){return tableNumber;}

        public void setSelected(Boolean paid) {
            this.paid = paid;
        }
    }
}
