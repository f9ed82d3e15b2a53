/*
 * Holds one country row that Gson reads from JSON, where each @SerializedName gives the upper-case
 * key that fills its field. Every field starts at 0 or an empty string, so a key missing from the
 * payload leaves that default rather than null. Only the country name and the id are returned
 * through getters.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_COUNTRY implements Serializable {

    @Expose
    @SerializedName("ID")
    private Integer id = 0;

    @Expose
    @SerializedName("COUNTRY_CODE")
    private String countryCode = "";

    @Expose
    @SerializedName("DIALING_CODE")
    private String dialingCode = "";

    @Expose
    @SerializedName("COUNTRY_NAME")
    private String countryName = "";

    @Expose
    @SerializedName("MCC")
    private String mcc = "";

    @Expose
    @SerializedName("SHOULD_VALIDATE")
    private Integer shouldValidate = 0;

    @Expose
    @SerializedName("DEVICE_VALIDATE")
    private Integer deviceValidate = 0;

    @Expose
    @SerializedName("DELETED_AT")
    private String deletedAt = "";

    @Expose
    @SerializedName("CREATED_AT")
    private String createdAt = "";

    @Expose
    @SerializedName("UPDATED_AT")
    private String updatedAt = "";

    @Expose
    @SerializedName("MAXDIGITTELNUMBER")
    private Integer maxDigitTelNumber = 0;

    /**
     * The key LENGHT_OF_AREACODE is matched letter for letter, so it must keep the spelling the
     * payload sends even though the field is named areaCodeLength.
     */
    @Expose
    @SerializedName("LENGHT_OF_AREACODE")
    private Integer areaCodeLength = 0;

    /**
     * @return The countryName
     */
    public String getCountryName() {
        return countryName;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }
}
