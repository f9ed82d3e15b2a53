/*
 * Holds one payment bill entry bound to JSON keys through Gson: an id, brand, payment id,
 * branch-scoped id, a types value and a picture string. With no methods, its fields are filled and
 * read only by serialization, defaulting to 0 or an empty string.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_PAYMENTBILLS implements Serializable{

	@Expose
	@SerializedName(value= "ID")
	private Integer id = 0;

	@Expose
	@SerializedName(value= "BRAND_ID")
	private Integer brandId= 0;

	@Expose
	@SerializedName(value= "PAYMENTID")
	private Integer paymentId = 0;

	@Expose
	@SerializedName(value= "IDBRANCHID")
	private Integer idBranchId = 0;

	@Expose
	@SerializedName(value= "TYPES")
	private Integer types = 0;

	@Expose
	@SerializedName(value= "PICTURE")
	private String picture= "";
}
