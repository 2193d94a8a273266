/*
 * Receives the list of Chart rows from invoiceChart, or error text from Global.DetectError.
 */
package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.Chart;

import java.util.List;

public interface invoiceChartCallBack {

    void setData(List<Chart> res);

    void setError(String res);

}
