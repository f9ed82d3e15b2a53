/*
 * Maps a JSON object holding one invoice number and its line items. Gson fills the fields by their
 * keys, and only getters are offered, so the data is read-only after parsing.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Del_LastOrdersPojo {

    @Expose
    @SerializedName("INVOICENUMBER")
    private Integer invoiceNumber;
    @Expose
    @SerializedName("items")
    private List<Item> items = null;

    public Integer getInvoiceNumber() {
        return invoiceNumber;
    }

    public List<Item> getItems() {
        return items;
    }


    /**
     * One line of the invoice. Every numeric field is boxed, so an absent key reads back as null
     * and must be checked before unboxing or doing arithmetic.
     */
    public class Item {

        @Expose
        @SerializedName("QTY")
        private Double qty;
        @Expose
        @SerializedName("DESCRIPTION")
        private String description;
        @Expose
        @SerializedName("TOTALPRICE")
        private Double totalPrice;
        @Expose
        @SerializedName("USERID")
        private Integer userId;
        @Expose
        @SerializedName("WORKSTATION")
        private Integer workstation;
        /**
         * Its key is the lower-case "stime", unlike the upper-case keys around it. The value stays
         * a raw string with no parsing.
         */
        @Expose
        @SerializedName("stime")
        private String time;

        public String getDescription() {
            return description;
        }

        public Double getQty() {
            return qty;
        }

        public String getTime() {
            return time;
        }

        public Double getTotalPrice() {
            return totalPrice;
        }

        public Integer getUserId() {
            return userId;
        }

        public Integer getWorkstation() {
            return workstation;
        }


    }
}
