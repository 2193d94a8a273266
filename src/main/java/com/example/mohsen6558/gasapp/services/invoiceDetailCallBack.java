/*
 * Receives an invoice detail result: pay value plus parsed body, or error text.
 */
package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.DetailGhabzResponse;

public interface invoiceDetailCallBack {
    void setData(String pay,DetailGhabzResponse data);
    void setError(String error);
}
