package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valridex.olivepos.orders.items.OrderItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Table implements Serializable {


    /**
     * AMOUNT and GRANDTOTAL are separate keys. u() writes amount, while b() reads grandTotal.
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
    @Expose
    @SerializedName("CLOSED")
    private Integer closed;
    /**
     * custId and seatNumber are primitive ints and read 0 when absent. Integer fields such as
     * custNb read null instead.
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
     * sdate_ms is a primitive long, so it is 0 when absent. A() overwrites it independently of the
     * SDATE string.
     */
    @Expose
    @SerializedName("sdate_ms")
    private long	sdateMs;

    @Expose
    @SerializedName("CUSTNB")
    private Integer custNb;
    public List<OrderItem> orderItems = new ArrayList<>();



    /**
     * these setters change the object in place, overwriting whatever the JSON supplied.
     */
    public void A(long sdateMs){this.sdateMs =sdateMs;}

    public void C(Integer tableNumber){this.tableNumber = tableNumber;}


    public int a(){return this.custId;}

    public Double b(){return this.grandTotal;}

    public Integer c(){
        return this.numberOfPrints;
    }

    public String d() { return offlineInvoice;}

    public int f(){return this.seatNumber;}

    public Integer g(){return this.closed;}

    public Integer h(){return this.custNb;}

    public String i(){return this.customerName;}

    public long j(){ return this.invoiceNumber; }

    public String k(){return this.openedBy;}

    public Integer l(){return this.salesmenId;}

    public String n(){return this.sdate;}

    public long o(){return this.sdateMs;}

    public Integer p(){return this.tableNumber;}

    public Integer r(){ return this.workstationId; }

    public void s(String offlineInvoice){ this.offlineInvoice = offlineInvoice; }
    public void u(Double amount){this.amount = amount;}

    public void v(Integer custNB){this.custNb = custNB;}


    public void w(String customerName){ this.customerName = customerName;}

    public void x(long invoiceNumber){this.invoiceNumber = invoiceNumber;}

    public void y(Integer salesmenId){this.salesmenId = salesmenId;}

    public void z(String sdate){this.sdate = sdate;}
}
