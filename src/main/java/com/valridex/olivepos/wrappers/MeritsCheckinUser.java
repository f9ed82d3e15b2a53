/*
 * Holds a checked-in user as Gson reads it: an int id, which reads 0 when "id" is missing, and
 * first and last names from the keys "fname" and "lname". It has no setters, so the values stay as
 * read.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeritsCheckinUser implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("fname")
    private String firstName;

    @Expose
    @SerializedName("lname")
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }
}
