/*
 * Holds the session string that Gson reads from the key "session"; it has no setter.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeritsUser implements Serializable {

    @Expose
    @SerializedName("session")
    private String session;

    public String getSession() {
        return session;
    }
}
