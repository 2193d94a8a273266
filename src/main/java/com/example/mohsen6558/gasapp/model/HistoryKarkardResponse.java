/*
 * Gson model of a reply holding a status flag, a count, two last-read values and a "res" list of
 * HistoryKarkard items. For the last-read pair the field names differ from the JSON keys, so the
 * annotations, not the field names, decide the mapping.
 */
package com.example.mohsen6558.gasapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryKarkardResponse {
    @SerializedName("Status")
    @Expose
    private Boolean status;

    @SerializedName("count")
    @Expose
    private Integer count;

    /**
     * Bound to the all-lowercase key "lastreaddate".
     */
    @SerializedName("lastreaddate")
    @Expose
    private String lastReadDate;

    /**
     * Bound to "lastreadno" although the field is named lastNumber, and kept as text, not a
     * number.
     */
    @SerializedName("lastreadno")
    @Expose
    private String lastNumber;

    /**
     * Null when the reply has no "res" key.
     */
    @SerializedName("res")
    @Expose
    private List<HistoryKarkard> res = null;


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
    public List<HistoryKarkard> getRes() {
        return res;
    }

    /**
     *
     * @param res
     * The res
     */
    public void setRes(List<HistoryKarkard> res) {
        this.res = res;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getLastReadDate() {
        return lastReadDate;
    }

    public void setLastReadDate(String lastReadDate) {
        this.lastReadDate = lastReadDate;
    }

    public String getLastNumber() {
        return lastNumber;
    }

    public void setLastNumber(String lastNumber) {
        this.lastNumber = lastNumber;
    }

}
