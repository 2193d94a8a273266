/*
 * Receives last reading date and number with history rows, or an error.
 */
package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.HistoryKarkard;

import java.util.List;

public interface karkardHistoryCallBack {
    void setData(String lastReadDate,String lastReadNo,List<HistoryKarkard> data);
    void erorr(String error);
}
