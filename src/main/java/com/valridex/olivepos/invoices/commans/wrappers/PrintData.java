/*
 * Holds one receipt row as text, a style string and a type tag, filled by Gson from JSON or built
 * directly.
 */
package com.valridex.olivepos.invoices.commans.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrintData implements Serializable {

    @Expose
    @SerializedName("style")
    private String style;
    @Expose
    @SerializedName("text")
    private String text;

    /**
     * Starts as an empty string when no type is given.
     */
    @Expose
    @SerializedName("type")
    private String type = "";

    public PrintData() {
    }

    public PrintData(String text, String style, String type) {
        this.text = text;
        this.style = style;
        this.type = type;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Concatenating with "" turns a null text into the string "null".
     */
    public String getText() {
        return ""+text;
    }

    public String getType() {
        return type;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * A null argument is stored as the string "null".
     */
    public void setText(String text) {
        this.text = ""+text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
