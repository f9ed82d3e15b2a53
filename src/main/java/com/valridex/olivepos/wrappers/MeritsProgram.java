/*
 * One program entry from the checkout response: a row id, a program_id and an integer value. Each
 * is boxed, so a missing key reads null, and there are no setters.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeritsProgram implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("program_id")
    private Integer programId;

    @Expose
    @SerializedName("value")
    private Integer value;

    public Integer getId() {
        return id;
    }

    public Integer getProgramId() {
        return programId;
    }

    public Integer getValue() {
        return value;
    }
}
