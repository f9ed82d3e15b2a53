/*
 * Carries one holiday entry with the same fields as POJO_SD_FR_EVENT: id, brand, branch,
 * description, FDATE and TDATE strings and a skin id. No method reads or checks the fields, so the
 * dates keep whatever format the JSON supplies, and missing keys leave 0 or an empty string.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_FR_HOLIDAYS implements Serializable{
	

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
