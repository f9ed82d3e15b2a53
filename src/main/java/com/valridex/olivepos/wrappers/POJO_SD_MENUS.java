/*
 * Holds one menu entry bound to JSON keys through Gson: ids for the record, its branch-scoped id,
 * brand, branch, menu and department, plus a description and an account department. Only menuDesc,
 * menuId and menuIdBranchId have getters; the rest move only through serialization and default to
 * 0 or an empty string.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_MENUS implements Serializable{	

	@Expose
	@SerializedName(value= "ID")
	private Integer id = 0;

	/**
	 * menuIdBranchId and menuId come from separate keys, MENUIDBRANCHID and MENUID, and each has
	 * its own getter; neither is derived from the other here.
	 */
	@Expose
	@SerializedName(value= "MENUIDBRANCHID")
	private Integer menuIdBranchId = 0;

	@Expose
	@SerializedName(value= "BRAND_ID")
	private Integer brandId= 0;

	@Expose
	@SerializedName(value= "BRANCHID")
	private Integer branchId = 0;

	@Expose
	@SerializedName(value= "MENUID")
	private Integer menuId= 0;

	@Expose
	@SerializedName(value= "MENUDESC")
	private String menuDesc = "";


	@Expose
	@SerializedName(value= "DEPTID")
	private Integer deptId = 0;

	@Expose
	@SerializedName(value= "ACCOUNTDEP")
	private Integer accountDep = 0;

	public String getMenuDesc() {
		return menuDesc;
	}

	public Integer getMenuId() {
		return menuId;
	}

	public Integer getMenuIdBranchId() {
		return menuIdBranchId;
	}
}
