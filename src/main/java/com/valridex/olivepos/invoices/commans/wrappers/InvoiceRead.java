/*
 * Maps a JSON reply whose "response" object holds an open-table count and a "mainReading" list of
 * print rows, reached through the nested getters.
 */
package com.valridex.olivepos.invoices.commans.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InvoiceRead implements Serializable {


    @Expose
    @SerializedName("response")
    private Response response;


    public Response getResponse() {
        return response;
    }


    public class Meta implements Serializable {
    }

    public static class Response implements Serializable{

        /**
         * Boxed Integer, so it stays null when "opentables" is absent.
         */
        @Expose
        @SerializedName("opentables")
        private Integer openTables;

        /**
         * Null, not an empty list, when the JSON omits "mainReading".
         */
        @Expose
        @SerializedName("mainReading")
        private List<PrintData> mainReading = null;

        public List<PrintData> getMainReading(){
            return mainReading;
        }

        public Integer getOpenTables() {
            return openTables;
        }
    }
}
