/*
 * Maps one payment-type record between JSON and Java through Gson, with each private field bound
 * to an upper-case key by @SerializedName. The implicit no-argument constructor is what Gson
 * calls, so the field initializers run top to bottom and any key missing from the JSON keeps its
 * default of 0, 0.0 or the empty string. Callers read the parsed data through the getters, which
 * return the stored values unchanged; several fields have no getter in this class.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_PAYMENTTYPE implements Serializable {

    @Expose
    @SerializedName("ID")
    private Integer id = 0;
    @Expose
    @SerializedName("PAYMENTID")
    private Double paymentId = 0.0;
    /**
     * Takes paymentId's value at the moment this initializer runs, which is 0.0. It is a copy, not
     * a link, so a JSON value for one key leaves the other field alone, and the same holds for
     * every field below that is initialized from another field.
     */
    @Expose
    @SerializedName("PAYIDBRANCHID")
    private Double payIdBranchId = paymentId;
    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = id;
    @Expose
    @SerializedName("BRANCHID")
    private Double branchId = payIdBranchId;
    @Expose
    @SerializedName("PAYMENTTYPE")
    private String paymentType = "";
    @Expose
    @SerializedName("PAYMENTCURRENCY")
    private Integer paymentCurrency = brandId;
    @Expose
    @SerializedName("CREDIT")
    private Double credit = branchId;
    @Expose
    @SerializedName("ACCNO")
    private String accNo = "";
    @Expose
    @SerializedName("CHANGESTATUS")
    private Integer changeStatus = paymentCurrency;
    @Expose
    @SerializedName("CREDITCARDOPTIONS")
    private Integer creditCardOptions = changeStatus;
    @Expose
    @SerializedName("OPENCASHDRAWER")
    private Integer openCashDrawer = creditCardOptions;
    @Expose
    @SerializedName("MESSAGEONINVID")
    private Integer messageOnInvId = openCashDrawer;
    @Expose
    @SerializedName("COMMISSIONCHARGE")
    private Integer commissionCharge = messageOnInvId;
    @Expose
    @SerializedName("PREPAIDTYPE")
    private Integer prepaidType = commissionCharge;
    @Expose
    @SerializedName("PRICEOFTICKET")
    private Double priceOfTicket = credit;
    @Expose
    @SerializedName("PRICE2OFTICKET")
    private Double price2OfTicket = priceOfTicket;
    @Expose
    @SerializedName("INSTRUCTION")
    private Double instruction = price2OfTicket;
    /**
     * These last three fields are primitive int, unlike the boxed fields above. A JSON null for
     * SORTING, PAYMENTGROUP or DISPLAYFLAG leaves 0 in place, whereas a null for a boxed field
     * replaces its default with null.
     */
    @Expose
    @SerializedName("SORTING")
    private int sorting = 0;
    @Expose
    @SerializedName("PAYMENTGROUP")
    private int group = 0;
    @Expose
    @SerializedName("DISPLAYFLAG")
    private int displayFlag = 0;

    public int getSorting() {
        return sorting;
    }

    public int getGroup() {
        return group;
    }

    public int getDisplayFlag() {
        return displayFlag;
    }

    /**
     * This and the other boxed getters can return null when the JSON carried an explicit null, and
     * unboxing that into an int or double throws NullPointerException.
     */
    public Integer getChangeStatus() {
        return changeStatus;
    }

    public Double getCredit() {
        return credit;
    }

    public Integer getOpenCashDrawer() {
        return openCashDrawer;
    }

    public Double getPayIdBranchId() {
        return payIdBranchId;
    }

    public Integer getPaymentCurrency() {
        return paymentCurrency;
    }

    public Double getPaymentId() {
        return paymentId;
    }

    public String getPaymentType() {
        return paymentType;
    }
}
