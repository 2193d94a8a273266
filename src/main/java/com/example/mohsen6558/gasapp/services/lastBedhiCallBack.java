/*
 * Receives the parsed last-bedehi reply, or error text.
 */
package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.LastBedehiResponse;

public interface lastBedhiCallBack {
    void setData(LastBedehiResponse data);
    void setErorr(String error);
}
