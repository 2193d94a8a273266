/*
 * Fetches the text of one message on an AsyncTask worker thread and reports it to a
 * messageDetailsCallBack. The POST sends the message id from the first execute argument with
 * Global.keyNo and a bearer token. A 200 reply with Status true passes only its Message string to
 * setData, with no Gson model involved. Other outcomes call erorr with text from
 * Global.DetectError.
 */
package com.example.mohsen6558.gasapp.services;

import android.os.AsyncTask;
import android.util.Log;

import com.example.mohsen6558.gasapp.Global;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import static com.example.mohsen6558.gasapp.Global.MainAddress;
import static com.example.mohsen6558.gasapp.Global.keyNo;
import static com.example.mohsen6558.gasapp.Global.token;

/**
 * Run each instance only once; AsyncTask does not allow re-execution.
 */
public class messageDetails extends AsyncTask<String, String, String> {
    private messageDetailsCallBack responseInterface;

    public messageDetails(messageDetailsCallBack responseInterface) {
        this.responseInterface = responseInterface;
    }

    @Override
    protected String doInBackground(String... params) {

        OkHttpClient client = new OkHttpClient();
        Response response = null;
        try {

            // execute must be given the message id as its first argument; without it params[0]
            // throws, and that exception is not caught.
            RequestBody formBody = new FormBody.Builder().add("id",params[0]).add("keyno",keyNo).build();
            Request request = new Request.Builder().url(MainAddress + "ws2/message-details").addHeader("User-Agent", "OkHttp Bot").addHeader("Authorization", "Bearer " + token).post(formBody).build();

            // A network failure leaves response null, which the check below routes to erorr.
            response = client.newCall(request).execute();

        } catch (IOException e) {
            e.printStackTrace();
        }


        // Any code other than 200, or a missing body, skips parsing.
        if (response != null && response.body() != null && response.code() == 200) {
            try {
                // string() reads and closes the body.
                String str = response.body().string();
                JSONObject json = new JSONObject(str);
                if (json.getBoolean("Status")) {
                    // A reply without a Message field throws JSONException and ends in erorr.
                    responseInterface.setData(json.getString("Message"));
                } else {
                    responseInterface.erorr(Global.DetectError(json.getString("res")));
                }

            } catch (JSONException e) {
                // Format errors produce Global.DetectError of an empty string.
                Log.d("Error",e.toString()) ;
                // json error invalid format
                responseInterface.erorr(Global.DetectError(""));
            } catch (IOException e) {
                responseInterface.erorr(Global.DetectError(""));
            }

        } else {
            // server error invalid http code
            if (response != null) response.close();
            // Reached on a non-200 code and after a failed execute alike.
            responseInterface.erorr(Global.DetectError(""));
        }
        return null;
    }
}
