/*
 * Holds one formula line read from Gson-mapped keys: a formula id, an ITEMSINFORMULA value, a
 * quantity, a TYPES int, and brand and branch ids. Getters return the formula id, the item value,
 * the quantity and the type. The branch, formula and item values are Doubles, so a sent 5 reads
 * back as 5.0.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SALESITEMFORMULA implements Serializable {

    @Expose
    @SerializedName("ID")
    private Integer id = 0;

    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = 0;

    @Expose
    @SerializedName("BRANCHID")
    private Double branchId = 0.0;

    @Expose
    @SerializedName("FORMULAID")
    private Double formulaId = 0.0;

    @Expose
    @SerializedName("ITEMSINFORMULA")
    private Double itemsInFormula = 0.0;

    /**
     * QTY is a Double, so a fractional quantity such as 0.5 is kept as sent.
     */
    @Expose
    @SerializedName("QTY")
    private Double qty = 0.0;

    @Expose
    @SerializedName("TYPES")
    private Integer types = 0;

    /**
     * @return The formulaId
     */
    public Double getFormulaId() {
        return formulaId;
    }

    /**
     * @return The itemsInFormula
     */
    public Double getItemsInFormula() {
        return itemsInFormula;
    }

    /**
     * @return The qty
     */
    public Double getQty() {
        return qty;
    }

    /**
     * @return The types
     */
    public Integer getTypes() {
        return types;
    }
}
