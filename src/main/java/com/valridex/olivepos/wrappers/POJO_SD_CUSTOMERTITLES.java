/*
 * Holds one customer title entry read from JSON with Gson: an ID, a brand, a branch and the
 * description text. Only the description has a getter, and every field defaults to 0 or an empty
 * string when its key is absent.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_CUSTOMERTITLES implements Serializable{
	

	@Expose
	@SerializedName(value= "BRANCHID")
	private Integer branchId = 0;

	@Expose
	@SerializedName(value= "BRAND_ID")
	private Integer brandId= 0;

	@Expose
	@SerializedName(value= "ID")
	private Integer id = 0;

	@Expose
	@SerializedName(value= "TITLEDESCRIPTION")
	private String titleDescription= "";

	public String getTitleDescription() {
		return titleDescription;
	}
	

}
