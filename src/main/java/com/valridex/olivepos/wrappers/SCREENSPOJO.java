package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * wraps a "meta"/"response" envelope. responses starts null, so b() is null when "response" is
 * missing.
 */
public class SCREENSPOJO implements Serializable {


    @Expose
    @SerializedName("meta")
    private Meta meta;
    @Expose
    @SerializedName("response")
    private List<com.valridex.olivepos.wrappers.SCREENSPOJO.Response> responses = null;

    public Meta a(){return this.meta;}


    public List<Response> b(){return this.responses;}

    /**
     * Meta has no constructor of its own, so status is null until it is read from JSON.
     */
    public class Meta {
        @Expose
        @SerializedName("status")
        private String status;

        public String a(){return this.status;}

    }

    public class Response{

        @Expose
        @SerializedName("SCRBRANCHID")
        private Integer scrBranchId;
        @Expose
        @SerializedName("SCREENNAME")
        private String screenName;

        public Integer a(){return this.scrBranchId;}

        public String b(){return this.screenName;}



    }



}
