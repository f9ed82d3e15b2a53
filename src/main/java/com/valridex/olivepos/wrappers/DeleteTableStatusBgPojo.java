/*
 * Pairs a status string with an active flag; the flag can be toggled after construction, while the
 * status stays fixed.
 */
package com.valridex.olivepos.wrappers;

import java.io.Serializable;

public class DeleteTableStatusBgPojo implements Serializable {

    private boolean active;
    private String status;

    public DeleteTableStatusBgPojo(boolean active, String status){
        this.active = active;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public boolean getActive(){
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
