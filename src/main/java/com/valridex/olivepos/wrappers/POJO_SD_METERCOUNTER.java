/*
 * Holds a count for one product and branch, bound to JSON keys through Gson. count and productId
 * can also be read and set directly, while branchId moves only through serialization. count is a
 * primitive int and reads 0 when absent.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_METERCOUNTER implements Serializable{
	
	@Expose
	@SerializedName(value= "PRODUCTID")
	private Double productId = 0.0;
	@Expose
	@SerializedName(value= "BRANCHID")
	private Double branchId = 0.0;

	@Expose
	@SerializedName(value= "COUNT")
	private int count = 0;
	public int getCount() {
		return count;
	}
	public Double getProductId() {
		return productId;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setProductId(Double productId) {
		this.productId = productId;
	}
	
}
