/*
 * Gson model for a reply whose "response" object carries an "invoice" list of orders. Fields
 * marked @Expose are also read when the Gson instance is set to require that annotation.
 */
package com.valridex.olivepos.omenu.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valridex.olivepos.wrappers.OMenuPojo;

import java.io.Serializable;
import java.util.List;

public class OrderResponse implements Serializable {

    /**
     * The online orders whose guests asked for the invoice ("invoice" in the need-assistant reply).
     */
    public static class Payload {
        @Expose
        @SerializedName("invoice")
        private List<OMenuPojo.Order> orders;

        /**
         * Returns null when the reply has no "invoice" key, because Gson then leaves the field
         * unset.
         */
        public List<OMenuPojo.Order> getOrders() {
            return orders;
        }
    }

    @Expose
    @SerializedName("response")
    private Payload response;

    public Payload getResponse() {
        return response;
    }

}
