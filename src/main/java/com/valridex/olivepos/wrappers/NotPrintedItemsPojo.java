/*
 * Maps a JSON reply into messages. Each message is a header (invoice, table, menu id, customer,
 * printer name and IP, kitchen remark, delivery time) plus a list of line details. Gson fills the
 * annotated fields by their @SerializedName keys: the top-level key "message" feeds getMessages,
 * and each Message's "details" key feeds its Detail list. Detail also has four fields with no JSON
 * annotations (printer name, printer IP, reference, linked id), which get their values through
 * setters after parsing. Apart from those setters every member is a getter, so callers can only
 * change those four fields.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotPrintedItemsPojo {

    /**
     * Starts as null and stays null when the reply has no "message" key, so callers must check
     * getMessages before iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName("message")
    @Expose
    private java.util.List<Message> messages = null;

    public java.util.List<Message> getMessages() {
        return messages;
    }

    public static class Detail {

        /**
         * These carry no annotations. Gson fills them only from a key matching the field name
         * itself, and with excludeFieldsWithoutExposeAnnotation it skips them, leaving
         * setPrinterName and setPrinterIp as their only writers.
         */
        private String printerName;
        private String printerIp;

        @SerializedName("DESCRIPTION")
        @Expose
        private String description;
        @SerializedName("SL_FUNCTION")
        @Expose
        private Long slFunction;
        @SerializedName("COURSENB")
        @Expose
        private Long courseNumber;
        @SerializedName("USERID")
        @Expose
        private Long userId;
        @SerializedName("REMARKBYITEM")
        @Expose
        private String remarkByItem;
        @SerializedName("WORKSTATION")
        @Expose
        private Long workstation;
        @SerializedName("ID")
        @Expose
        private Long detailId;
        @SerializedName("OFFLINE_ID")
        @Expose
        private Long offlineId;
        @SerializedName("PRINTOUT1")
        @Expose
        private Long printout1;
        @SerializedName("PRINTOUT2")
        @Expose
        private Long printout2;
        @SerializedName("PRINTOUT3")
        @Expose
        private Long printout3;
        @SerializedName("PRINTOUT4")
        @Expose
        private Long printout4;
        @SerializedName("PRINTOUT5")
        @Expose
        private Long printout5;
        /**
         * Kept as a String, so a value such as 1.5 arrives verbatim and any arithmetic needs
         * parsing by the caller first.
         */
        @SerializedName("QTY")
        @Expose
        private String quantity;
        /**
         * Primitive int, so a missing SEPERATECUSTOMERS key reads as 0 rather than null; voidId
         * below behaves the same way.
         */
        @SerializedName("SEPERATECUSTOMERS")
        @Expose
        private int separateCustomers;
        @SerializedName("stime")
        @Expose
        private String startTime;
        /**
         * Numeric companion of startTime; both are parsed independently and nothing here keeps the
         * two consistent.
         */
        @SerializedName("stime_ms")
        @Expose
        private Long startTimeMs;
        @SerializedName("VOIDID")
        @Expose
        private int voidId;



        /**
         * Like the printer fields, these have no JSON annotations: both start null and get values
         * through setReference and setLinkedId.
         */
        private Long reference;
        private Long linkedId;


        public String getDescription() {
            return description;
        }

        public Long getDetailId() {
            return detailId;
        }

        public Long getLinkedId() {
            return linkedId;
        }

        public Long getOfflineId() {
            return offlineId;
        }

        public Long getPrintout1() {
            return printout1;
        }

        public Long getPrintout2() {
            return printout2;
        }

        public Long getPrintout3() {
            return printout3;
        }

        public Long getPrintout4() {
            return printout4;
        }

        public Long getPrintout5() {
            return printout5;
        }

        public String getQuantity() {
            return quantity;
        }

        public int getSeparateCustomers() {
            return separateCustomers;
        }

        public Long getSlFunction() {
            return slFunction;
        }

        public String getStartTime() {
            return startTime;
        }

        public Long getStartTimeMs() {
            return startTimeMs;
        }

        public Long getReference() {
            return reference;
        }

        public Long getUserId() {
            return userId;
        }

        public Long getWorkstation() {
            return workstation;
        }

        public Long getCourseNumber() {
            return courseNumber;
        }

        public String getRemarkByItem() {
            return remarkByItem;
        }

        public int getVoidId() {
            return voidId;
        }

        public void setLinkedId(Long linkedId) {
            this.linkedId = linkedId;
        }

        public void setReference(Long reference) {
            this.reference = reference;
        }

        public void setPrinterName(String printerName) {
            this.printerName = printerName;
        }

        public void setPrinterIp(String printerIp) {
            this.printerIp = printerIp;
        }
    }

    /**
     * Header of one printable group; here printerName and printerIp come from the JSON, whereas
     * Detail's fields of the same names are written only by its setters.
     */
    public  static class Message {

        @SerializedName("CUSTOMERNAME")
        @Expose
        private String customerName;
        @SerializedName("deliverytime_ms")
        @Expose
        private Long deliveryTimeMs;

        @SerializedName("INVOICE_KITCHENREMARK")
        @Expose
        private String invoiceKitchenRemark;

        @SerializedName("PICKEDUPBYHIM")
        @Expose
        private Long pickedUpByHim;

        @SerializedName("INVOICENUMBER")
        @Expose
        private Long invoiceNumber;
        @SerializedName("menueid")
        @Expose
        private Long menuId;
        @SerializedName("TABLENUMBER")
        @Expose
        private Long tableNumber;
        /**
         * Null when the "details" key is absent, the same rule as messages above.
         */
        @SerializedName("details")
        @Expose
        private java.util.List<Detail> details = null;
        @SerializedName("PRINTERNAME")
        @Expose
        private String printerName;
        @SerializedName("PRINTERIP")
        @Expose
        private String printerIp;

        /**
         * Boxed Long, so it is null when deliverytime_ms is missing; unboxing it in arithmetic
         * then throws NullPointerException, and the same holds for the other boxed getters.
         */
        public Long getDeliveryTimeMs() {
            return deliveryTimeMs;
        }

        public java.util.List<Detail> getDetails() {
            return details;
        }

        public Long getInvoiceNumber() {
            return invoiceNumber;
        }

        public String getPrinterName() {
            return printerName;
        }

        public String getPrinterIp() {
            return printerIp;
        }

        public String getInvoiceKitchenRemark() {
            return invoiceKitchenRemark;
        }

        public Long getMenuId() {
            return menuId;
        }

        public Long getTableNumber() {
            return tableNumber;
        }

        public String getCustomerName() {
            return customerName;
        }

        public Long getPickedUpByHim() {
            return pickedUpByHim;
        }
    }



}
