/*
 * Receives the "default" and "more" JSON arrays as two lists of nested element objects.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class POJO_GC_SIDEMENU implements Serializable{
    /**
     * Both lists start as the immutable Collections.emptyList(). Adding to a list that the JSON
     * did not replace throws UnsupportedOperationException.
     */
    @Expose
    @SerializedName("default")
    private List<Default> defaultItems = Collections.emptyList();

    @Expose
    @SerializedName("more")
    private List<More> moreItems = Collections.emptyList();

    /**
     * Default and More declare no fields, so no JSON content of an array element is kept; only the
     * number of elements survives.
     */
    public class Default implements Serializable{
    }

    public class More implements Serializable{

    }
}
