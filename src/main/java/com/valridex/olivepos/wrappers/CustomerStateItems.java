/*
 * Gson model of a customer's state: the items of the last order, each with a description and
 * quantity, the last operator's name, and a CustomerStat with a total amount and the last driver.
 * The JSON keys are uppercase or mixed case and must match exactly.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomerStateItems implements Serializable {


    @Expose
    @SerializedName("lastOrderItems")
    private List<LastOrderItem>  lastOrderItems = null;
    @Expose
    @SerializedName("lastOperator")
    private String lastOperator;
    /**
     * Gson matches names case-sensitively, so only "CustomerStat" fills this field.
     */
    @Expose
    @SerializedName("CustomerStat")
    private CustomerStat customerStat;


    public CustomerStat getCustomerStat() {
        return customerStat;
    }

    public String getLastOperator() {
        return lastOperator;
    }

    public List<LastOrderItem> getLastOrderItems() {
        return lastOrderItems;
    }


     public class LastOrderItem {

         @Expose
         @SerializedName("MENUDESCRIPTION")
         private String menuDescription;
         /**
          * QTY is a boxed Double, so fractional quantities such as 1.5 survive parsing and a
          * missing key gives null.
          */
         @Expose
         @SerializedName("QTY")
         private Double quantity;

         public String getMenuDescription() {
             return menuDescription;
         }

         public Double getQuantity() {
             return quantity;
         }

     }

     public class CustomerStat {
         @Expose
         @SerializedName("TOTAMOUNT")
         private Double totalAmount;
         @Expose
         @SerializedName("LASTDRIVER")
         private String lastDriver;

         public String getLastDriver() {
             return lastDriver;
         }

         public Double getTotalAmount() {
             return totalAmount;
         }

     }

}
