/*
 * Receives the invoice list on success, or error text.
 */
package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.Ghoboz;

import java.util.List;

public interface invoiceListCallBack {
    void setData(List<Ghoboz> data);
    void erorr(String error);
}
