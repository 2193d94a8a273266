package com.example.mohsen6558.gasapp.services;

import com.example.mohsen6558.gasapp.model.ChangeEshterakResponse;

/**
 * Called from doInBackground, so both methods run on a background thread.
 */
public interface changeMobnoCallBack {

    void setData(ChangeEshterakResponse res);

    void erorr(String message);

}
