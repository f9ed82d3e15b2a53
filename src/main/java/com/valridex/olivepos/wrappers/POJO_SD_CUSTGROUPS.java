/*
 * Holds one customer group read from Gson-mapped keys. The group id is a primitive int, and every
 * other value is kept as a string, including numeric-looking ones such as MAXTICKETALLOWED. Only
 * the id and the description have getters.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_CUSTGROUPS implements Serializable {

    @Expose
    @SerializedName("GROUPID")
    private int groupId;

    @Expose
    @SerializedName("GROUPDESCRIPTION")
    private String groupDescription = "";
    @Expose
    @SerializedName("CARDTYPE")
    private String cardType = "";

    @Expose
    @SerializedName("VATREG")
    private String vatReg = "";

    @Expose
    @SerializedName("MODES")
    private String modes = "";

    /**
     * MAXTICKETVALIDATION, MAXTICKETALLOWED and TICKETTYPEID are strings, so callers that need
     * numbers must parse them and handle the empty default.
     */
    @Expose
    @SerializedName("MAXTICKETVALIDATION")
    private String maxTicketValidation = "";

    @Expose
    @SerializedName("MAXTICKETALLOWED")
    private String maxTicketAllowed = "";

    @Expose
    @SerializedName("TICKETTYPEID")
    private String ticketTypeId = "";

    @Expose
    @SerializedName("MEMBER")
    private String member = "";

    /**
     * @return groupDescription A description for the group
     */

    public String getGroupDescription() {
        return groupDescription;
    }

    /**
     * @return groupId The ID of the group
     */

    public int getGroupId() {
        // Returns 0 when GROUPID was missing or null in the JSON.
        return groupId;
    }

}
