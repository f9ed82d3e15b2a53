/*
 * Holds a JSON "response" array that Gson maps into a list of Response objects, which declare no
 * fields.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ALLSCREENSPOJO implements Serializable {

    @Expose
    @SerializedName("response")
    private List<Response> responses = null;

    public class Meta {

    }

    public class Response {

    }

}
