/*
 * Maps a JSON reply whose "message" array lists ordered items for tracing. Each item has a
 * quantity, description, menu id, printed flag, user, start time and table, all with getters only.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderTracingPOJO {

    /**
     * Null when the "message" key is absent.
     */
    @SerializedName("message")
    @Expose
    private List<Orders> messages = null;

    public List<Orders> getMessages() {
        return messages;
    }

    public class Orders {

        /**
         * A Double here, so fractional quantities pass through as sent.
         */
        @SerializedName("QTY")
        @Expose
        private Double quantity;
        @SerializedName("DESCRIPTION")
        @Expose
        private String description;
        @SerializedName("menueid")
        @Expose
        private Integer menuId;
        /**
         * An Integer rather than a boolean; whatever value the server sends is kept unchanged, and
         * it is null if the key is absent.
         */
        @SerializedName("printed")
        @Expose
        private Integer printed;
        @SerializedName("userid")
        @Expose
        private Integer userId;
        @SerializedName("stime")
        @Expose
        private String startTime;
        @SerializedName("TABLENUMBER")
        @Expose
        private Integer tableNumber;


        public String getDescription() {
            return description;
        }

        public Integer getMenuId() {
            return menuId;
        }

        public Integer getPrinted() {
            return printed;
        }

        public Double getQuantity() {
            return quantity;
        }

        public String getStartTime() {
            return startTime;
        }

        public Integer getTableNumber() {
            return tableNumber;
        }

        public Integer getUserId() {
            return userId;
        }
    }

}
