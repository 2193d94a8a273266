/*
 * Gson model of a reply carrying a status flag, a count and a list of Ghoboz elements under "res".
 */
package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GhobozResponse {
    @SerializedName("Status")
    @Expose
    private Boolean status;

    /**
     * Read from "count" as sent; nothing here ties it to the size of res.
     */
    @SerializedName("count")
    @Expose
    private Integer count;


    /**
     * Stays null when the reply has no "res" key, so callers must check before iterating.
     */
    @SerializedName("res")
    @Expose
    private List<Ghoboz> res = null;


    /**
     *
     * @return
     * The status
     */
    public Boolean getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The Status
     */
    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The res
     */
    public List<Ghoboz> getRes() {
        return res;
    }

    /**
     *
     * @param res
     * The res
     */
    public void setRes(List<Ghoboz> res) {
        this.res = res;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

}
