/*
 * Parses a screens reply into its status and a list of screens, each given as a branch-scoped id
 * with a screen name.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * wraps a "meta"/"response" envelope. responses starts null, so getScreens() is null when "response" is
 * missing.
 */
public class SCREENSPOJO implements Serializable {


    @Expose
    @SerializedName("meta")
    private Meta meta;
    @Expose
    @SerializedName("response")
    private List<com.valridex.olivepos.wrappers.SCREENSPOJO.Response> responses = null;

    public Meta getMeta(){return this.meta;}


    public List<Response> getScreens(){return this.responses;}

    /**
     * Holds only the reply's "status" string, which is null when that key is absent.
     */
    public class Meta {
        @Expose
        @SerializedName("status")
        private String status;

        public String getStatus(){return this.status;}

    }

    /**
     * Each Response is one screen entry in the list returned by getScreens().
     */
    public class Response{

        @Expose
        @SerializedName("SCRBRANCHID")
        private Integer scrBranchId;
        @Expose
        @SerializedName("SCREENNAME")
        private String screenName;

        /**
         * getId() returns the "SCRBRANCHID" value, which is null when that key is missing.
         */
        public Integer getId(){return this.scrBranchId;}

        public String getScreenName(){return this.screenName;}



    }



}
