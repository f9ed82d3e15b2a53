/*
 * Holds branch identity data that Gson fills from upper-case keys, mixing Integer ids with string
 * ids such as CUSTID and HEADOFFICEID. No getters are declared, so values are set only through
 * deserialization or reflection.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_MYBRANCH  implements Serializable {


    @Expose
    @SerializedName("ID")
    private Integer id = 0;

    @Expose
    @SerializedName("MAINBRANCHID")
    private Integer mainBranchId = 0;

    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = 0;

    @Expose
    @SerializedName("CUSTID")
    private String custId = "";

    @Expose
    @SerializedName("HEADOFFICEID")
    private String headOfficeId = "";

    @Expose
    @SerializedName("CNT")
    private String cnt = "";

    @Expose
    @SerializedName("CDA")
    private Integer cda = 0;

    @Expose
    @SerializedName("CNTOM")
    private String cntOm = "";

    /**
     * The field name differs from its JSON key. Gson binds by the annotated key, so renaming the
     * field leaves the mapping intact.
     */
    @Expose
    @SerializedName("OMEGARELEASE")
    private String vendorRelease = "";


    @Expose
    @SerializedName("CURRENTRELEASE")
    private String currentRelease = "";

    @Expose
    @SerializedName("CLC")
    private String clc = "";


}
