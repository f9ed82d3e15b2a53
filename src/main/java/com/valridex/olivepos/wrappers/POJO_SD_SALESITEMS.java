/*
 * Represents one sales item as Gson maps it from JSON: descriptions, four price levels, printout
 * values, barcodes, pictures, cost and average totals, and the MODIFIER, MISC and MOD…MANDATORY
 * ints. The explicit no-argument constructor is what Gson calls, so the initializers run in
 * declaration order and keys absent from the JSON keep 0, 0.0 or the empty string. Alongside the
 * JSON-bound fields, the object carries slotNo, rank, sequenceNo and flagged, which have no
 * @SerializedName and are set by callers after parsing. Getters expose a subset of the fields, and
 * toString prints a short summary.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_SALESITEMS implements Serializable {
    /**
     * Gson builds instances through this constructor, so every field initializer runs; a class
     * offering only constructors with arguments would be built without them, and its boxed fields
     * would start null.
     */
    public POJO_SD_SALESITEMS() {

    }

    public Double getPriceLevel1() {
        return priceLevel1;
    }

    public Double getPriceLevel2() {
        return priceLevel2;
    }

    public Double getPriceLevel3() {
        return priceLevel3;
    }

    public Double getPriceLevel4() {
        return priceLevel4;
    }

    public Double getPrintout1() {
        return printout1;
    }


    public Double getPrintout2() {
        return printout2;
    }

    public Double getPrintout4() {
        return printout4;
    }
    public Double getPrintout5() {
        return printout5;
    }
    public Double getPrintout6() {
        return printout6;
    }
    /**
     * slotNo and rank are bound to no JSON key; they stay 0 until setSlotNo or setRank stores a
     * value.
     */
    public int getSlotNo() {
        return slotNo;
    }
    public Double getSlFunction(){
        return slFunction;
    }

    public Double getSlGroup() {
        return slGroup;
    }

    public String getUnicode() {
        return unicode;
    }


    public int getRank(){
        return rank;
    }

    /**
     * sequenceNo can be set here, but the class declares no getter for it.
     */
    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }


    public void setSlotNo(int slotNo) {
        this.slotNo = slotNo;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }




    /**
     * Fields sit after the methods, which does not matter to the methods, but their relative order
     * does matter. A field initialized from another one, such as brandId from id, must stay below
     * it, or the compiler rejects the forward reference.
     */
    @Expose
    @SerializedName("ID")
    private int id = 0;
    @Expose
    @SerializedName("IDBRANCHID")
    private Double idBranchId = 0.0;
    /**
     * brandId and branchId both begin with id's 0 and are independent ints afterwards, so the ID,
     * BRAND_ID and BRANCHID keys fill them separately.
     */
    @Expose
    @SerializedName("BRAND_ID")
    private int brandId = id;
    @Expose
    @SerializedName("BRANCHID")
    private int branchId = brandId;
    @Expose
    @SerializedName("UNICODE")
    private String unicode = "";

    @Expose
    @SerializedName("DESCRIPTION")
    private String description = "";
    @Expose
    @SerializedName("MENUDESCRIPTION")
    private String menuDescription = "";
    @Expose
    @SerializedName("KITCHENDESC")
    private String kitchenDesc = "";

    /**
     * Starts a chain in which each Double from priceLevel1 down to totalAvg4 is initialized from
     * the Double before it, tracing back to idBranchId's 0.0. All of them therefore begin at 0.0,
     * and because Double is immutable, sharing that starting object cannot make one field's parsed
     * value appear in another.
     */
    @Expose
    @SerializedName("PLEVEL1")
    private Double priceLevel1 = idBranchId;
    @Expose
    @SerializedName("PLEVEL2")
    private Double priceLevel2 = priceLevel1;
    @Expose
    @SerializedName("PLEVEL3")
    private Double priceLevel3 = priceLevel2;
    @Expose
    @SerializedName("PLEVEL4")
    private Double priceLevel4 = priceLevel3;
    @Expose
    @SerializedName("SL_FUNCTION")
    private Double slFunction = priceLevel4;

    @Expose
    @SerializedName("SL_GROUP")
    private Double slGroup = slFunction;

    @Expose
    @SerializedName("SOWIPT")
    private String sowipt = "";
    @Expose
    @SerializedName("PRINTOUT1")
    private Double printout1 = slGroup;
    @Expose
    @SerializedName("PRINTOUT2")
    private Double printout2 = printout1;

    @Expose
    @SerializedName("PRINTOUT4")
    private Double printout4 = printout2;

    @Expose
    @SerializedName("PRINTOUT5")
    private Double printout5 = printout4;
    @Expose
    @SerializedName("PRINTOUT6")
    private Double printout6 = printout5;
    @Expose
    @SerializedName("PIC")
    private String pic = "";
    @Expose
    @SerializedName("EXPIRY")
    private String expiry = "";
    @Expose
    @SerializedName("BARCODE")
    private String barcode = "";
    @Expose
    @SerializedName("FORMULA")
    private Double formula = printout6;
    @Expose
    @SerializedName("WINCELABEL")
    private String winceLabel = "";
    @Expose
    @SerializedName("PLAN")
    private String plan = "";
    @Expose
    @SerializedName("UNITFORMAT")
    private Double unitFormat = formula;
    @Expose
    @SerializedName("PICBACK")
    private String picBack = "";
    @Expose
    @SerializedName("CALORIES")
    private Double calories = unitFormat;
    @Expose
    @SerializedName("PICRECEPIE1")
    private String picRecepie1 = "";
    @Expose
    @SerializedName("PICRECEPIE2")
    private String picRecepie2 = "";
    @Expose
    @SerializedName("BARCODE2")
    private String barcode2 = "";

    @Expose
    @SerializedName("BARCODE3")
    private String barcode3 = "";
    @Expose
    @SerializedName("COLOR")
    private String color = "";
    @Expose
    @SerializedName("ADESCRIPTION")
    private String aDescription = "";
    @Expose
    @SerializedName("ITEM_COMMENT")
    private String itemComment = "";
    @Expose
    @SerializedName("PDAMENU")
    private String pdaMenu = "";
    @Expose
    @SerializedName("COSTL2")
    private Double costL2 = calories;
    @Expose
    @SerializedName("COSTL3")
    private Double costL3 = costL2;
    @Expose
    @SerializedName("COSTL4")
    private Double costL4 = costL3;
    @Expose
    @SerializedName("TOTALCOST1")
    private Double totalCost1 = costL4;

    @Expose
    @SerializedName("TOTALCOST2")
    private Double totalCost2 = totalCost1;
    @Expose
    @SerializedName("TOTALCOST3")
    private Double totalCost3 = totalCost2;
    @Expose
    @SerializedName("TOTALCOST4")
    private Double totalCost4 = totalCost3;
    @Expose
    @SerializedName("TOTALAVG1")
    private Double totalAvg1 = totalCost4;
    @Expose
    @SerializedName("TOTALAVG2")
    private Double totalAvg2 = totalAvg1;
    @Expose
    @SerializedName("TOTALAVG3")
    private Double totalAvg3 = totalAvg2;
    @Expose
    @SerializedName("TOTALAVG4")
    private Double totalAvg4 = totalAvg3;
    /**
     * Boxed Integer, so a JSON null leaves it null, and unboxing the result of getDiscontinued
     * then throws NullPointerException.
     */
    @Expose
    @SerializedName("DISCONTINUED")
    private Integer discontinued = 0;
    private int slotNo = 0;
    private int rank = 0;
    private int sequenceNo = 0;
    /**
     * Boxed Boolean starting at false; this class declares no accessor for it.
     */
    private Boolean flagged = false;
    /**
     * The ints from ITEMTYPE to MOD3MANDATORY are primitive, so a JSON null leaves their 0 in
     * place, and their getters can never fail on unboxing.
     */
    @Expose
    @SerializedName("ITEMTYPE")
    private int itemType = 0;
    @Expose
    @SerializedName("ALLOWDECIMAL")
    private int allowDecimal = 0;
    @Expose
    @SerializedName("MODIFIER1")
    private int modifier1 = 0;



    @Expose
    @SerializedName("MODIFIER2")
    private int modifier2 = 0;
    @Expose
    @SerializedName("MODIFIER3")
    private int modifier3 = 0;
    @Expose
    @SerializedName("MISC1")
    private int misc1 = 0;
    @Expose
    @SerializedName("MISC2")
    private int misc2 = 0;
    @Expose
    @SerializedName("MISC3")
    private int misc3 = 0;
    @Expose
    @SerializedName("MOD1MANDATORY")
    private int mod1Mandatory = 0;
    @Expose
    @SerializedName("MOD2MANDATORY")
    private int mod2Mandatory = 0;
    @Expose
    @SerializedName("MOD3MANDATORY")
    private int mod3Mandatory = 0;


    public String getBarcode2() {
        return barcode2;
    }

    public String getBarcode3() {
        return barcode3;
    }

    public int getBranchId() {
        return branchId;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getDescription() {
        return description;
    }

    public Integer getDiscontinued() {
        return discontinued;
    }

    public Double getFormula() {
        return formula;
    }

    public Double getIdBranchId() {
        return idBranchId;
    }


    public String getItemComment() {
        return itemComment;
    }
    public String getBarcode() {
        return barcode;
    }
    public String getKitchenDesc() {
        return kitchenDesc;
    }

    public String getMenuDescription() {
        return menuDescription;
    }

    /**
     * Prints only a subset of the fields, with fixed label text, so renaming a field does not
     * change the output.
     */
    @Override
    public String toString() {
        return "POJO_SD_SALESITEMS{" +
                "iD=" + id +
                ", iDBRANCHID=" + idBranchId +
                ", bRANDID=" + brandId +
                ", bRANCHID=" + branchId +
                ", dESCRIPTION='" + description + '\'' +
                ", mENUDESCRIPTION='" + menuDescription + '\'' +
                ", sLFUNCTION=" + slFunction +
                ", pRINTOUT1=" + printout1 +
                ", pRINTOUT2=" + printout2 +
                ", pRINTOUT3=" + printout4 +
                ", pRINTOUT4=" + printout5 +
                ", pRINTOUT5=" + printout6 +
                ", iTEMTYPE=" + itemType +
                ", aDESCRIPTION='" + aDescription + '\'' +
                '}';
    }
    public int getAllowDecimal() {
        return allowDecimal;
    }


    public int getMisc1() {
        return misc1;
    }

    public int getMisc2() {
        return misc2;
    }

    public int getMisc3() {
        return misc3;
    }

    public int getMod1Mandatory() {
        return mod1Mandatory;
    }

    public int getMod2Mandatory() {
        return mod2Mandatory;
    }

    public int getMod3Mandatory() {
        return mod3Mandatory;
    }

    public int getModifier1() {
        return modifier1;
    }

    public int getModifier2() {
        return modifier2;
    }

    public int getModifier3() {
        return modifier3;
    }
}
