/*
 * Holds one table or invoice row from JSON. It covers the totals, salesman, workstation, opener,
 * print count, closed status, customer, seat, invoice and table numbers, and the start date both
 * as text and as milliseconds. Order items are kept in a public list with no JSON annotations.
 * Setters let callers overwrite several fields after parsing.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valridex.olivepos.orders.items.OrderItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Table implements Serializable {


    /**
     * AMOUNT and GRANDTOTAL are separate keys. setAmount() writes amount, while getGrandTotal() reads grandTotal.
     */
    @Expose
    @SerializedName("AMOUNT")
    private Double amount;
    @Expose
    @SerializedName("SALESMENID")
    private Integer salesmenId;
    @Expose
    @SerializedName("WRKSTID")
    private Integer workstationId;
    @Expose
    @SerializedName("OPENEDBY")
    private String openedBy;

    @Expose
    @SerializedName("NUBEROFPRINT")
    private Integer numberOfPrints;
    /**
     * getStatus() returns this "CLOSED" value, which is null when the key is missing.
     */
    @Expose
    @SerializedName("CLOSED")
    private Integer closed;
    /**
     * custId, seatNumber and invoiceNumber are primitives, so a missing key reads 0 for them,
     * while the Integer and Double fields read null.
     */
    @Expose
    @SerializedName("CUSTID")
    private int custId;
    @Expose
    @SerializedName("CUSTOMERNAME")
    private String customerName;
    @Expose
    @SerializedName("OFFLINE_INVOICE")
    private String offlineInvoice;
    /**
     * "seatnbr" is lower-case, unlike the other keys of this class apart from "sdate_ms".
     */
    @Expose
    @SerializedName("seatnbr")
    private int seatNumber;
    @Expose
    @SerializedName("GRANDTOTAL")
    private Double grandTotal;
    @Expose
    @SerializedName("INVOICENUMBER")
    private long invoiceNumber;
    @Expose
    @SerializedName("TABLENUMBER")
    private Integer tableNumber;

    @Expose
    @SerializedName("SDATE")
    private String sdate;

    /**
     * sdate_ms is a primitive long, so it is 0 when absent. setSdateMs() overwrites it independently of the
     * SDATE string.
     */
    @Expose
    @SerializedName("sdate_ms")
    private long	sdateMs;

    @Expose
    @SerializedName("CUSTNB")
    private Integer custNb;
    /**
     * Public and started as an empty ArrayList with no JSON annotations, so callers add items to
     * it directly. It is not null unless a caller reassigns it.
     */
    public List<OrderItem> orderItems = new ArrayList<>();



    public void setSdateMs(long sdateMs){this.sdateMs =sdateMs;}

    /**
     * Accepts null, unlike setInvoiceNumber(), whose primitive long parameter cannot be null.
     */
    public void setTableNumber(Integer tableNumber){this.tableNumber = tableNumber;}


    public int getCustId(){return this.custId;}

    public Double getGrandTotal(){return this.grandTotal;}

    public Integer getNumberOfPrint(){
        return this.numberOfPrints;
    }

    public String getOfflineInvoice() { return offlineInvoice;}

    public int getSeatNumber(){return this.seatNumber;}

    public Integer getStatus(){return this.closed;}

    public Integer getCustNb(){return this.custNb;}

    public String getCustomerName(){return this.customerName;}

    public long getInvoiceNumber(){ return this.invoiceNumber; }

    public String getOpenedBy(){return this.openedBy;}

    public Integer getSalesmenId(){return this.salesmenId;}

    public String getSdate(){return this.sdate;}

    public long getSdateMs(){return this.sdateMs;}

    public Integer getTableNumber(){return this.tableNumber;}

    public Integer getWorkstationId(){ return this.workstationId; }

    public void setOfflineInvoice(String offlineInvoice){ this.offlineInvoice = offlineInvoice; }
    public void setAmount(Double amount){this.amount = amount;}

    public void setCustNb(Integer custNB){this.custNb = custNB;}


    public void setCustomerName(String customerName){ this.customerName = customerName;}

    public void setInvoiceNumber(long invoiceNumber){this.invoiceNumber = invoiceNumber;}

    public void setSalesmenId(Integer salesmenId){this.salesmenId = salesmenId;}

    public void setSdate(String sdate){this.sdate = sdate;}
}
