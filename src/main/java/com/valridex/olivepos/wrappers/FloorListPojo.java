/*
 * Holds the floor maps that Gson reads under the key "map", each with an id, a description and a
 * picture string.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FloorListPojo {

    /**
     * Null, not empty, when the payload has no "map" key.
     */
    @Expose
    @SerializedName("map")
    private List<Map> maps = null;

    public List<Map> getMaps() {
        return maps;
    }

    /**
     * Inside FloorListPojo, the simple name Map means this class, so java.util.Map would need its
     * full name here. As a non-static inner class, each instance is tied to an enclosing
     * FloorListPojo.
     */
    public class Map {

        @Expose
        @SerializedName("ID")
        private Integer id;

        @Expose
        @SerializedName("DESCRIPTION")
        private String description;

        @Expose
        @SerializedName("PIC")
        private String pic;

        public String getDescription() {
            return description;
        }

        public Integer getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }
    }
}
