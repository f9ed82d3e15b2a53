/*
 * Wraps the list of Gradients_POJO entries that Gson reads from the key "message"; the list is
 * null when that key is absent.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Gradients_service {

    @Expose
    @SerializedName("message")
    private List<Gradients_POJO> messages = null;

    public List<Gradients_POJO> getMessages() {
        return messages;
    }
}
