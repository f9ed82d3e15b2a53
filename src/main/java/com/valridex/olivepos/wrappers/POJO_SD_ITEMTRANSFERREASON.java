/*
 * Holds one item transfer reason read from JSON through Gson: an id and a description with
 * getters, plus brand and branch ids that move only through serialization. Missing keys leave 0 or
 * an empty string.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_ITEMTRANSFERREASON implements Serializable{


	@Expose
	@SerializedName(value= "ID")
	private Integer id = 0;

	@Expose
	@SerializedName(value= "BRAND_ID")
	private Integer brandId= 0;

	@Expose
	@SerializedName(value= "BRANCHID")
	private Integer branchId = 0;

	@Expose
	@SerializedName(value= "ITEMTRANSFERDESC")
	private String itemTransferDesc= "";

	public Integer getId() {
		return id;
	}

	public String getItemTransferDesc() {
		return itemTransferDesc;

	}

}
