/*
 * Holds one printer type's description, read from the lower-case "description" key and set to ""
 * by the constructor until a value is supplied.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Physical_printer_types implements Serializable {

    @Expose
    @SerializedName("description")
    private String description  ;

    public Physical_printer_types(){
        this.description = "";
    }

}
