/*
 * Holds one division record exchanged as JSON through Gson: ids for the division, its branch and
 * brand, a category id and a name. With no getters or setters, its fields are reached only by
 * serialization, each defaulting to 0 or an empty string when its key is missing.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_DIVISIONS implements Serializable{
	

	@Expose
	@SerializedName(value= "ID")
	private Integer id = 0;

	@Expose
	@SerializedName(value= "DIVBRANCHID")
	private Integer divBranchId = 0;

	@Expose
	@SerializedName(value= "BRANCHID")
	private Integer branchId= 0;

	@Expose
	@SerializedName(value= "BRANDID")
	private Integer brandId= 0;

	@Expose
	@SerializedName(value= "DIVISIONNAME")
	private String divisionName= "";
	
	@Expose
	@SerializedName(value= "CATEGORY_ID")
	private Integer categoryId= 0;
	

}
