/*
 * Callback to which EshterakAdapter passes the Eshterak whose remove icon was tapped.
 */
package com.example.mohsen6558.gasapp.adapter;

import com.example.mohsen6558.gasapp.model.Eshterak;

public interface removeEshterakCallBack {
    void remove(Eshterak eshterak);
}
