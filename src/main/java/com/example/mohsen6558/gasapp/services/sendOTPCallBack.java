/*
 * Receives the parsed SMS reply, or an error message.
 */
package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.SmsResponse;

public interface sendOTPCallBack {
    void setData(SmsResponse data);
    void erorr(String error);

}
