package com.valridex.olivepos.omenu.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuResponse implements Serializable {

    public static class Data {

    }

    @Expose
    @SerializedName("response")
    private Data response;

    public Data getResponse() {
        return response;
    }

}
