package com.valridex.olivepos.omenu.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderResponse implements Serializable {

    public static class Payload {


    }

    @Expose
    @SerializedName("response")
    private Payload response;

    public Payload getResponse() {
        return response;
    }

}
