/*
 * Links a SALEITEMID to a MENUID under an ID, BRAND_ID and BRANCHID, parsed by Gson and readable
 * and writable through getters and setters. A copy constructor builds an independent instance
 * field by field, so changing the copy through its setters leaves the source untouched.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_SALESITEMAVAILABLE implements Serializable {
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
    @SerializedName("SALEITEMID")
    private Double saleItemId = 0.0;
    @Expose
    @SerializedName("MENUID")
    private Integer menuId = 0;


    /**
     * Needed because declaring the copy constructor removes the implicit default one. Gson uses
     * this constructor, so the initializers run and missing keys stay 0; without it, Gson would
     * allocate the object without running them, leaving missing keys null.
     */
    public POJO_SD_SALESITEMAVAILABLE(){}
    /**
     * The source must not be null, or the first getter call throws NullPointerException. The boxed
     * values are shared with the source, which is harmless since Integer and Double cannot change.
     */
    public POJO_SD_SALESITEMAVAILABLE(POJO_SD_SALESITEMAVAILABLE pojo_sd_salesitemavailable) {
        this.id = pojo_sd_salesitemavailable.getId();
        this.brandId = pojo_sd_salesitemavailable.getBrandId();
        this.branchId = pojo_sd_salesitemavailable.getBranchId();
        this.saleItemId = pojo_sd_salesitemavailable.getSaleItemId();
        this.menuId = pojo_sd_salesitemavailable.getMenuId();

    }



    public Integer getBranchId() {
        return branchId;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getMenuId() {
        return menuId;
    }

    public Double getSaleItemId() {
        return saleItemId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMenuId(Integer menuId) {
        this.menuId = menuId;
    }

    public void setSaleItemId(Double saleItemId) {
        this.saleItemId = saleItemId;
    }
}
