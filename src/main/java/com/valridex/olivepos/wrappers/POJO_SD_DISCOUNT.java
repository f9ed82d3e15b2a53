/*
 * Holds one discount definition bound to JSON keys through Gson, with its description, percent,
 * type and tax values. The implicit no-argument constructor runs the initializers, so 0, 0.0 or an
 * empty string stays when a key is missing. Only six fields have getters; brandId, branchId,
 * messageOnInvoiceId, discountService and discountFidelity move only through serialization.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_DISCOUNT implements Serializable{
	
	
	
	/**
	 * Held as a Double while brandId is an Integer, so comparing it with int ids needs a numeric
	 * conversion.
	 */
	@Expose
	@SerializedName(value= "DISCBRANCHID")
	private Double discountBranchId = 0.0;

	@Expose
	@SerializedName(value= "BRAND_ID")
	private Integer brandId= 0;

	@Expose
	@SerializedName(value= "BRANCHID")
	private Double branchId = 0.0;

	@Expose
	@SerializedName(value= "OPENORFIX")
	private Integer openOrFix= 0;
	
	@Expose
	@SerializedName(value= "MESSAGEONINVID")
	private Integer messageOnInvoiceId= 0;

	@Expose
	@SerializedName(value= "DISCDESCRIPTION")
	private String discountDescription= "";
	
	@Expose
	@SerializedName(value= "PERCENT")
	private Double percent= 0.0;
	
	@Expose
	@SerializedName(value= "DISCOUNTSERVICE")
	private Double discountService= 0.0;
	

	@Expose
	@SerializedName(value= "DISCFIDELITY")
	private Double discountFidelity= 0.0;
	
	/**
	 * discountType and discountTax are primitives, so a null or missing key reads 0. Boxed fields
	 * such as openOrFix come back as null when the JSON carries an explicit null.
	 */
	@Expose
	@SerializedName(value= "TYPEDISCOUNT")
	private int discountType= 0;
	
	@Expose
	@SerializedName(value= "DISCOUNTTAX")
	private int discountTax= 0;

	public Double getDiscountBranchId() {
		return discountBranchId;
	}

	public String getDiscountDescription() {
		return discountDescription;
	}

	public int getDiscountTax() {
		return discountTax;
	}

	public Integer getOpenOrFix() {
		return openOrFix;
	}

	public Double getPercent() {
		return percent;
	}

	public int getDiscountType() {
		return discountType;
	}
}
