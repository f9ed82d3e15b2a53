/*
 * Wraps the MeritsProgram list that Gson reads from the key "programs". The field is declared as
 * ArrayList, so Gson creates that type, and it stays null when the key is absent.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MeritsCheckoutResponse implements Serializable {

    @Expose
    @SerializedName("programs")
    private ArrayList<MeritsProgram> programs = null;

    public ArrayList<MeritsProgram> getPrograms() {
        return programs;
    }
}
