/*
 * Holds one ingredient detail line bound to JSON keys through Gson: the sales item, the inventory
 * item, quantity, unit, calories, and free-text cooking, preparation and presentation notes. The
 * class has no methods, so its fields are set and read only by serialization, with 0, 0.0 or an
 * empty string for missing keys.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_INGDETAIL implements Serializable{
	
	@Expose
	@SerializedName(value= "ID")
	private Integer id = 0;

	@Expose
	@SerializedName(value= "BRAND_ID")
	private Integer brandId= 0;

	@Expose
	@SerializedName(value= "BRANCHID")
	private Integer branchId = 0;

	/**
	 * Mapped from the SER key; like the other Integer fields, it becomes null, not 0, when the
	 * JSON sends an explicit null.
	 */
	@Expose
	@SerializedName(value= "SER")
	private Integer serial= 0;


	@Expose
	@SerializedName(value= "SALESITM")
	private Integer salesItem= 0;
	
	@Expose
	@SerializedName(value= "INVITM")
	private Integer invItem= 0;
	
	@Expose
	@SerializedName(value= "QTY")
	private Double qty= 0.0;
	
	/**
	 * The key is spelled UNTI and has to match the JSON exactly; changing it stops the unit from
	 * being read.
	 */
	@Expose
	@SerializedName(value= "UNTI")
	private Integer unit= 0;
	
	@Expose
	@SerializedName(value= "MODEING")
	private Integer modeing= 0;
	
	@Expose
	@SerializedName(value= "MAJORING")
	private Integer majoring= 0;
	
	@Expose
	@SerializedName(value= "CALORIES")
	private Integer calories= 0;
	
	@Expose
	@SerializedName(value= "REMARK")
	private String remark= "";
	
	@Expose
	@SerializedName(value= "COOKING")
	private String cooking= "";
	
	@Expose
	@SerializedName(value= "PREPARATION")
	private String preparation= "";
	
	@Expose
	@SerializedName(value= "PRESENTATION")
	private String presentation= "";
}
