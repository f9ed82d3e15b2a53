/*
 * Holds one mode record read through Gson: ids, a description and eight time-of-day strings,
 * TIMEOFDAY plus TIMEOFDAY1 to TIMEOFDAY7. Getters exist only for the seven numbered strings; the
 * unnumbered timeOfDay, the ids and the description move only through serialization. Each string
 * stays as given in the JSON, or empty when its key is missing.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_MODES implements Serializable{	

	@Expose
	@SerializedName(value= "ID")
	private Integer id = 0;

	@Expose
	@SerializedName(value= "MODEID")
	private Integer modeId = 0;

	@Expose
	@SerializedName(value= "BRAND_ID")
	private Integer brandId= 0;

	@Expose
	@SerializedName(value= "BRANCHID")
	private Integer branchId = 0;

	@Expose
	@SerializedName(value= "MODEDESCRIPTION")
	private String modeDescription= "";

	/**
	 * Unnumbered key with no getter, kept apart from the seven numbered ones, so code that reads
	 * getTimeOfDay1 to getTimeOfDay7 never sees it.
	 */
	@Expose
	@SerializedName(value= "TIMEOFDAY")
	private String timeOfDay = "";
	
	@Expose
	@SerializedName(value= "TIMEOFDAY1")
	private String timeOfDay1 = "";
	

	@Expose
	@SerializedName(value= "TIMEOFDAY2")
	private String timeOfDay2 = "";
	

	@Expose
	@SerializedName(value= "TIMEOFDAY3")
	private String timeOfDay3 = "";
	

	@Expose
	@SerializedName(value= "TIMEOFDAY4")
	private String timeOfDay4 = "";
	

	@Expose
	@SerializedName(value= "TIMEOFDAY5")
	private String timeOfDay5 = "";
	

	@Expose
	@SerializedName(value= "TIMEOFDAY6")
	private String timeOfDay6 = "";
	

	@Expose
	@SerializedName(value= "TIMEOFDAY7")
	private String timeOfDay7 = "";
	
	
	/**
	 * Each getter returns the stored string untouched, with no parsing or range check, so an empty
	 * string means the key was absent or sent empty.
	 */
	public String getTimeOfDay1() {
		return timeOfDay1;
	}
	
	public String getTimeOfDay2() {
		return timeOfDay2;
	}

	public String getTimeOfDay3() {
		return timeOfDay3;
	}

	public String getTimeOfDay4() {
		return timeOfDay4;
	}

	public String getTimeOfDay5() {
		return timeOfDay5;
	}

	public String getTimeOfDay6() {
		return timeOfDay6;
	}

	public String getTimeOfDay7() {
		return timeOfDay7;
	}
}
