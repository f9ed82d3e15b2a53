/*
 * Carries one print job for a printer address: the PrintData entries to send and, through the
 * longer constructor, a timestamp and the order items printed. A sent flag marks the job and is
 * changed only through setSent(). failureCount stays at 0 everywhere in this class.
 */
package com.valridex.olivepos.wrappers;

import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.items.OrderItem;

import java.io.Serializable;
import java.util.List;

public class PrintListPOJO implements Serializable {



    int failureCount;

    String ipAddress;

    List<PrintData> printData;

    boolean sent;

    private long timestamp;
    private List<OrderItem> printItems;

    public PrintListPOJO(String ipAddress, List<PrintData> printData){

        failureCount = 0;
        this.sent = false;
        this.timestamp = -1;
        this.ipAddress = ipAddress;
        this.printData = printData;
        failureCount = 0;
    }

    /**
     * Delegates to the two-argument constructor for the address, the data and the flags, then
     * replaces its timestamp of -1 with the given one. The shorter constructor leaves printItems
     * null.
     */
    public PrintListPOJO(String ipAddress, List<PrintData> printData, long timestamp  ,List<OrderItem> printItems){
        this(ipAddress, printData);
        this.timestamp = timestamp;
        this.printItems =printItems;

    }

    public long getTimestamp(){return this.timestamp;}

    public String getIpAddress(){return this.ipAddress;}

    public  List<OrderItem> getPrintItems(){return this.printItems;}

    public  List<PrintData> getPrintData(){return this.printData;}

    public boolean isSent(){return this.sent;}

    public void setSent(boolean f) { this.sent = f;}

    @Override
    public String toString() {
        return "PrintListPOJO{" +
                "ipAddress='" + ipAddress + '\'' +
                ", failurecount=" + failureCount +
                ", printadata=" + printData +
                '}';
    }
}
