/*
 * Gson model of a customer-list reply: a "response" object with a status string and a "message"
 * array of POJO_SD_CUSTOMERINFO records.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CUSTOMESLIST {
    @Expose
    @SerializedName("response")
    private Response response;

    public Response getResponse() {
        return response;
    }

    public class Meta {

    }

    public class Response {
        @Expose
        @SerializedName("status")
        private String status;
        @Expose
        @SerializedName("message")
        private List<POJO_SD_CUSTOMERINFO> messages;

        /**
         * Reads the "message" array; returns null if that key is missing.
         */
        public List<POJO_SD_CUSTOMERINFO> getCustomers() {
            return messages;
        }

        public String getStatus() {
            return status;
        }
    }
}
