/*
 * Receives the list of Eshterak entries, or error text.
 */
package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.Eshterak;

import java.util.List;

public interface keynoListCallBack {
    void setData(List<Eshterak> data);
    void erorr(String error);
}
