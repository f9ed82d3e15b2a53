/*
 * Holds one included-item link read from JSON through Gson: the sales item, the item it includes,
 * a free-or-charge value and a quantity, each exposed by a getter. Missing keys leave the 0 or 0.0
 * defaults.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_INCLUDEDITEMS implements Serializable{

	@Expose
	@SerializedName(value= "ID")
	private Integer id = 0;

	@Expose
	@SerializedName(value= "BRAND_ID")
	private Integer brandId= 0;

	@Expose
	@SerializedName(value= "BRANCHID")
	private Double branchId = 0.0;

	@Expose
	@SerializedName(value= "IDBRANCHID")
	private Double idBranchId = 0.0;


	/**
	 * salesItemId is a Double while inclSalesItem is an Integer, so matching one against the other
	 * needs a numeric conversion, for example 12.0 against 12.
	 */
	@Expose
	@SerializedName(value= "SALESITEMID")
	private Double salesItemId= 0.0;
	
	@Expose
	@SerializedName(value= "INCLSALESITEM")
	private Integer inclSalesItem= 0;
	
	@Expose
	@SerializedName(value= "FREEORCHARGE")
	private Integer freeOrCharge= 0;
	
	@Expose
	@SerializedName(value= "QTY")
	private Double qty= 0.0;

	public Integer getFreeOrCharge() {
		return freeOrCharge;
	}

	public Integer getInclSalesItem() {
		return inclSalesItem;
	}

	public Double getQty() {
		return qty;
	}

	public Double getSalesItemId() {
		return salesItemId;
	}

}
