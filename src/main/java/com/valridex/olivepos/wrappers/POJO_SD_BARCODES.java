/*
 * Pairs one barcode string with a sales item id, plus brand and branch ids, as read by Gson. Only
 * the barcode and the sales item id have getters. The barcode stays a string, so leading zeros in
 * a quoted value are kept.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_BARCODES implements Serializable {


    @Expose
    @SerializedName("ID")
    private Integer id = 0;

    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = 0;

    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId = 0;

    @Expose
    @SerializedName("SALESITEMID")
    private Integer salesItemId = 0;

    @Expose
    @SerializedName("BARCODE")
    private String barcode = "";


    /**
     * @return The barcode
     */
    public String getBarcode() {
        return barcode;
    }

    /**
     * @return The salesItemId
     */
    public Integer getSalesItemId() {
        return salesItemId;
    }
}
