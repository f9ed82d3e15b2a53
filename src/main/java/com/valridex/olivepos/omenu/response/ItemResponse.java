package com.valridex.olivepos.omenu.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valridex.olivepos.wrappers.OMenuPojo;

import java.io.Serializable;
import java.util.List;

public class ItemResponse implements Serializable {

    /**
     * The online orders whose guests asked for the valet ("valet" in the need-assistant reply).
     */
    public static class Data {
        @Expose
        @SerializedName("valet")
        private List<OMenuPojo.Order> orders;

        public List<OMenuPojo.Order> getOrders() {
            return orders;
        }
    }

    @Expose
    @SerializedName("response")
    private Data response;

    public Data getResponse() {
        return response;
    }

}
