/*
 * Describes one payment method for a brand and branch, mapped by Gson from upper-case JSON keys.
 * It covers the type, currency and account number, flags such as change status and cash-drawer
 * opening, a commission, prepaid and ticket prices, and an instruction text. Only fields and a
 * default constructor are declared, with no accessors.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Payment  implements Serializable {
    @Expose
    @SerializedName("ID")
    private Integer  id  ;

    @Expose
    @SerializedName("PAYMENTID")
    private Integer paymentId  ;

    @Expose
    @SerializedName("PAYIDBRANCHID")
    private Integer payIdBranchId  ;

    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId  ;

    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId  ;
    @Expose
    @SerializedName("PAYMENTTYPE")
    private String paymentType  ;

    @Expose
    @SerializedName("PAYMENTCURRENCY")
    private Integer paymentCurrency  ;

    @Expose
    @SerializedName("CREDIT")
    private Integer credit  ;
    @Expose
    @SerializedName("ACCNO")
    private String accNo  ;

    @Expose
    @SerializedName("CHANGESTATUS")
    private Integer changeStatus  ;
    @Expose
    @SerializedName("CREDITCARDOPTIONS")
    private Integer creditCardOptions  ;
    @Expose
    @SerializedName("OPENCASHDRAWER")
    private Integer openCashDrawer  ;

    @Expose
    @SerializedName("MESSAGEONINVID")
    private Integer messageOnInvId  ;
    @Expose
    @SerializedName("COMMISSIONCHARGE")
    private Integer commissionCharge  ;
    @Expose
    @SerializedName("PREPAIDTYPE")
    private String prepaidType  ;
    @Expose
    @SerializedName("PRICEOFTICKET")
    private String priceOfTicket ;
    @Expose
    @SerializedName("PRICE2OFTICKET")
    private String price2OfTicket  ;

    @Expose
    @SerializedName("INSTRUCTION")
    private String instruction;


    /**
     * Each Integer field takes the value of the one set just before it, starting from id = 0, so
     * all twelve start at 0. Moving one of these lines above its source would copy a field that is
     * still null. Every String starts as "", so keys missing from the JSON keep these defaults
     * when Gson runs this constructor.
     */
    public Payment(){
        this.id  = 0;
        this.paymentId =  this.id;
        this.payIdBranchId =  this.paymentId;
        this.brandId =  this.payIdBranchId;
        this.branchId=  this.brandId;
        this.paymentType="";
        this.paymentCurrency=this.branchId;
        this.credit=this.paymentCurrency;
        this.accNo= "";

        this.changeStatus=this.credit;
        this.creditCardOptions=this.changeStatus;
        this.openCashDrawer=this.creditCardOptions  ;
        this.messageOnInvId = this.openCashDrawer;
        this.commissionCharge= this.messageOnInvId;
        this.prepaidType=  "";
        this.priceOfTicket= "";
        this.price2OfTicket= "";
        this.instruction = "";


    }








}
