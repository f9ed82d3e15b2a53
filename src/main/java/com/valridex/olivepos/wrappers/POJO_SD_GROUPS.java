/*
 * Holds one item group record read through Gson: branch ids, five tax values, a server value,
 * account codes, display settings and period totals kept as strings. Getters exist only for
 * gridBranchId, server and the five tax fields, so the account, screen and total strings move only
 * through serialization. Every field starts at 0, 0.0 or an empty string, and a missing key leaves
 * that value in place.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_GROUPS implements Serializable{
	
	/**
	 * gridBranchId and branchId are boxed Doubles. A JSON null replaces the 0.0 default, so
	 * getGridBranchId can return null.
	 */
	@Expose
	@SerializedName(value= "GRIDBRANCHID")
	private Double gridBranchId = 0.0;
	@Expose
	@SerializedName(value= "BRANCHID")
	private Double branchId = 0.0;

	/**
	 * The five tax fields are primitive ints with one getter each. A missing or null key leaves 0,
	 * so this class cannot tell a sent 0 from an absent value.
	 */
	@Expose
	@SerializedName(value= "TAX1")
	private int tax1 = 0;
	
	@Expose
	@SerializedName(value= "TAX2")
	private int tax2 = 0;
	

	@Expose
	@SerializedName(value= "TAX3")
	private int tax3 = 0;
	@Expose
	@SerializedName(value= "TAX4")
	private int tax4 = 0;
	@Expose
	@SerializedName(value= "TAX5")
	private int tax5 = 0;
	@Expose
	@SerializedName(value= "SERVER")
	private int server = 0;
	
	@Expose
	@SerializedName(value= "GROUPNAME")
	private String groupName = "";
	@Expose
	@SerializedName(value= "ASSETACCOUNT")
	private String assetAccount = "";

	@Expose
	@SerializedName(value= "REVENUEACCOUNT")
	private String revenueAccount = "";

	@Expose
	@SerializedName(value= "EXPENSEACCOUNT")
	private String expenseAccount = "";

	@Expose
	@SerializedName(value= "GRPICTURE")
	private String grPicture = "";

	@Expose
	@SerializedName(value= "SCREENPOSITION")
	private String screenPosition = "";

	@Expose
	@SerializedName(value= "SCREENCOLOR")
	private String screenColor = "";

	/**
	 * BTD, YTD, MTD, LYTD and LMTD arrive as strings, not numbers, so any arithmetic on them needs
	 * parsing first.
	 */
	@Expose
	@SerializedName(value= "BTD")
	private String btd = "";

	@Expose
	@SerializedName(value= "YTD")
	private String ytd = "";

	@Expose
	@SerializedName(value= "MTD")
	private String mtd = "";

	@Expose
	@SerializedName(value= "LYTD")
	private String lytd = "";

	@Expose
	@SerializedName(value= "LMTD")
	private String lmtd = "";

	@Expose
	@SerializedName(value= "PDAMENUID")
	private String pdaMenuId = "";

	@Expose
	@SerializedName(value= "ADESCRIPTION")
	private String aDescription = "";

	@Expose
	@SerializedName(value= "VLSORTED")
	private String vlSorted = "";

	@Expose
	@SerializedName(value= "PIC")
	private String pic = "";

	public Double getGridBranchId() {
		return gridBranchId;
	}

	public int getServer() {
		return server;
	}

	public int getTax1() {
		return tax1;
	}

	public int getTax2() {
		return tax2;
	}

	public int getTax3() {
		return tax3;
	}

	public int getTax4() {
		return tax4;
	}

	public int getTax5() {
		return tax5;
	}
}
