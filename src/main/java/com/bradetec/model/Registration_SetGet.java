/*
 * Plain holder for one university entry's name, id and status strings; each field is
 * package-visible, starts as null and is set and read through its own setter and getter.
 */
package com.bradetec.model;

public class Registration_SetGet {

    String unv_name;
    String unv_id;
    String status;

    public String getUnv_name() {
        return unv_name;
    }

    public void setUnv_name(String unv_name) {
        this.unv_name = unv_name;
    }

    public String getUnv_id() {
        return unv_id;
    }

    public void setUnv_id(String unv_id) {
        this.unv_id = unv_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
