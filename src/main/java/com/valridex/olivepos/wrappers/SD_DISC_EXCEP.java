package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SD_DISC_EXCEP implements Serializable {

    @Expose
    @SerializedName("ID")
    private Integer  id  ;


    @Expose
    @SerializedName("DISCID")
    private Double  discId ;


    @Expose
    @SerializedName("GROUPID")
    private Double  groupId ;

    @Expose
    @SerializedName("BRANCHID")
    private Double  branchId ;
    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId ;



    /**
     * discId, groupId and branchId are Doubles chained from 0.0, while id and brandId are Integer
     * 0. So getGroupId() yields 0.0 when GROUPID is absent.
     */
    public SD_DISC_EXCEP(){
        id = 0;
        discId = 0.0;
       groupId = discId;
       branchId = groupId;
       brandId = id;

    }


    public Double getGroupId() {
        return this.groupId;
    }


}
