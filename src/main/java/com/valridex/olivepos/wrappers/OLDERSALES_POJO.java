/*
 * Holds one page of past sales parsed from JSON: the page number comes from "current_page" and the
 * sales from "items". Each OlderSales entry carries invoice numbers, customer, table, menu,
 * payment and money totals. Some entry fields have setters, so a caller can adjust customer,
 * payment and tip after parsing. Both classes implement Serializable, so a page can be passed
 * whole through Java serialization.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OLDERSALES_POJO implements Serializable{

    @SerializedName("current_page")
    @Expose
    private Integer currentPage;
    /**
     * Null, not an empty list, when the "items" key is missing.
     */
    @SerializedName("items")
    @Expose
    private List<OlderSales> items = null;

    public Integer getCurrentPage() {
        return currentPage;
    }

    public java.util.List<OlderSales> getItems() {
        return items;
    }

    /**
     * Non-static inner class, so each instance holds a hidden reference to an enclosing
     * OLDERSALES_POJO. Java serialization of an entry therefore also writes that outer page, which
     * works because the outer class is Serializable too.
     */
    public class OlderSales implements Serializable {

        @SerializedName("salesmenid")
        @Expose
        private Integer salesmanId;
        @SerializedName("INVOICENUMBER")
        @Expose
        private String invoiceNumber;
        @SerializedName("OFFLINE_INVOICE")
        @Expose
        private String offlineInvoice;
        @SerializedName("CUSTID")
        @Expose
        private Integer custId;
        @SerializedName("REMINV")
        @Expose
        private String remInvoice;
        @SerializedName("TABLENUMBER")
        @Expose
        private Integer tableNumber;
        @SerializedName("menueid")
        @Expose
        private Integer menuId;
        @SerializedName("CUSTOMERNAME")
        @Expose
        private String customerName;
        @SerializedName("PAYMENTTYPE")
        @Expose
        private String paymentType;
        /**
         * A Double although named as an id; it is mapped from the key PAYMENTTID and locally
         * written by setPaymentTypeId.
         */
        @SerializedName("PAYMENTTID")
        @Expose
        private Double paymentTypeId;
        /**
         * The money amounts amountPaid, tip and grandTotal are boxed Doubles, so a missing key
         * yields null and unboxing it in a sum throws NullPointerException.
         */
        @SerializedName("AMOUNTPAID")
        @Expose
        private Double amountPaid;
        @SerializedName("tip")
        @Expose
        private Double tip;
        @SerializedName("CLOSINGTIME")
        @Expose
        private String closingTime;
        @SerializedName("GRANDTOTAL")
        @Expose
        private Double grandTotal;

        public Double getAmountPaid() {
            return amountPaid;
        }

        public String getClosingTime() {
            return closingTime;
        }

        public Integer getCustId() {
            return custId;
        }

        public String getCustomerName() {
            return customerName;
        }

        public Double getGrandTotal() {
            return grandTotal;
        }

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public Integer getMenuId() {
            return menuId;
        }

        public String getOfflineInvoice() {
            return offlineInvoice;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public String getRemInvoice() {
            return remInvoice;
        }

        public Integer getSalesmanId() {
            return salesmanId;
        }

        public Integer getTableNumber() {
            return tableNumber;
        }

        public Double getTip() {
            return tip;
        }

        /**
         * The setters below overwrite parsed values in place and leave related fields alone:
         * setCustomerName keeps custId as parsed, and setPaymentType keeps paymentTypeId
         * unchanged.
         */
        public void setCustId(Integer custId) {
            this.custId = custId;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setPaymentTypeId(Double paymentTypeId) {
            this.paymentTypeId = paymentTypeId;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public void setTip(Double tip) {
            this.tip = tip;
        }
    }
}
