/*
 * Holds one logical printer entry with an id, brand, branch, description and status. It is built
 * either by Gson from JSON or by the four-argument constructor, which leaves status at 0.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_LOGPRINTER implements Serializable{
	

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
	@SerializedName(value= "LOGDESCRIPTION")
	private String logDescription= "";
	/**
	 * -1 marks a disabled logical printer; a primitive, so an absent STATUS reads 0.
	 */
	@Expose
	@SerializedName(value= "STATUS")
	private int status;

	/**
	 * This is the only constructor, so Gson cannot call it and creates instances without running
	 * it or the field initializers. Keys missing from the JSON then read null rather than the 0 or
	 * empty-string defaults.
	 */
	public POJO_SD_LOGPRINTER(Integer id, Integer brandId, Integer branchId, String logDescription) {
		super();
		this.id = id;
		this.branchId= branchId;
		this.brandId= brandId;
		this.logDescription = logDescription;
	}
	public Integer getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Concatenates with an empty string, so a null description comes back as the text null rather
	 * than a null reference.
	 */
	public String getLogDescription() {
		return ""+logDescription;
	}
}
