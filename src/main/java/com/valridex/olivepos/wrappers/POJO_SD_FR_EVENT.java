/*
 * Holds one event with a description, a date range and a skin id, bound to JSON keys through Gson.
 * fromDate and toDate are plain strings that are never parsed here, and with no accessors every
 * field is reached only by serialization.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_FR_EVENT implements Serializable{
	

	@Expose
	@SerializedName(value= "ID")
	private Integer id = 0;

	@Expose
	@SerializedName(value= "BRAND_ID")
	private Integer brandId = 0;

	@Expose
	@SerializedName(value= "BRANCHID")
	private Integer branchId= 0;

	@Expose
	@SerializedName(value= "DESCRIPTION")
	private String description= "";

	@Expose
	@SerializedName(value= "FDATE")
	private String fromDate= "";
	@Expose
	@SerializedName(value= "TDATE")
	private String toDate= "";

	@Expose
	@SerializedName(value= "SKINID")
	private Integer skinId= 0;
	
}
