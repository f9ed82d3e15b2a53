/*
 * Holds one notification read from JSON, its creation time and its message text, both kept as raw
 * strings with getters only.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificaitonsPOJO {

    @SerializedName("CREATED_AT")
    @Expose
    private String createdAt;
    @SerializedName("MESSAGE")
    @Expose
    private String message;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getMessage() {
        return message;
    }
}
