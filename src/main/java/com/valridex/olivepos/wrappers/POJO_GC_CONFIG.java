/*
 * Holds one configuration line from JSON: its number, line index, brand and branch ids, text,
 * date, description, module and module part. Numeric fields are primitive ints, so missing keys
 * read as 0, and string fields default to "". Getters cover the number, line, brand, branch and
 * line text.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_CONFIG implements Serializable {

 @SerializedName("NO")
 @Expose
  private int number;
 @SerializedName("LINE")
 @Expose
  private int line;
 @SerializedName("BRAND_ID")
 @Expose
  private int brandId;
 @SerializedName("BRANCHID")
 @Expose
  private int branchId;
 @SerializedName("LINETEXT")
 @Expose
  private String    lineText="";
 @SerializedName("CDATE")
 @Expose
  private String configDate="";
 @SerializedName("DESCRIPTION")
 @Expose
  private String description="";
 @SerializedName("MODULE")
 @Expose
  private String module="";
 @SerializedName("MODULE_PART")
 @Expose
  private String modulePart="";


    public int getBranchId() {
        return branchId;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getLine() {
        return line;
    }

    public String getLineText() {
        return lineText;
    }

    public int getNumber() {
        return number;
    }
}
