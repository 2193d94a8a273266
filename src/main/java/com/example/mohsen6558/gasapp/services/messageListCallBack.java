/*
 * Receives the message list, or error text.
 */
package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.Message;

import java.util.List;

public interface messageListCallBack {
    void setData(List<Message> data);
    void erorr(String error);

}
