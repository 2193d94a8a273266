/*
 * Holds the reply of the change-mobno service, which changeMobno builds with Gson only when the
 * JSON "Status" is true. @SerializedName binds each field to its JSON key, so a field can be
 * renamed freely, but the annotation value must match the key exactly.
 */
package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangeEshterakResponse {

    /**
     * Boxed, so it stays null rather than false when the key is absent.
     */
    @SerializedName("Status")
    @Expose
    private Boolean status;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("keyno")
    @Expose
    private String keyno;
    @SerializedName("mobno")
    @Expose
    private String mobno;
    /**
     * When "Status" is false, changeMobno reads "res" straight from the JSON for
     * Global.DetectError and never builds this object.
     */
    @SerializedName("res")
    @Expose
    private String res;

    /**
     * 
     * @return
     *     The status
     */
    public Boolean getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The Status
     */
    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     *     The keyno
     */
    public String getKeyno() {
        return keyno;
    }

    /**
     * 
     * @param keyno
     *     The keyno
     */
    public void setKeyno(String keyno) {
        this.keyno = keyno;
    }

    public String getMobno() {
        return mobno;
    }

    public void setMobno(String mobno) {
        this.mobno = mobno;
    }

    /**
     * 
     * @return
     *     The res
     */
    public String getRes() {
        return res;
    }

    /**
     * 
     * @param res
     *     The res
     */
    public void setRes(String res) {
        this.res = res;
    }

}
