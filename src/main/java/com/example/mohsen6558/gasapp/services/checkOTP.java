/*
 * Posts the stored mobile number and the code in params[0] to the ws2/check-otp endpoint. It hands
 * the parsed SmsResponse to checkOTPCallBack, or an error text from Global.DetectError. Unlike the
 * other services here, it sends no Authorization header, so it does not depend on Global.token. As
 * with them, the callbacks run on the background thread of doInBackground.
 */
package com.example.mohsen6558.gasapp.services;

import android.os.AsyncTask;
import android.util.Log;

import com.example.mohsen6558.gasapp.Global;
import com.example.mohsen6558.gasapp.helper.Encrypt;
import com.example.mohsen6558.gasapp.model.SmsResponse;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class checkOTP extends AsyncTask<String, String, String> {

    private checkOTPCallBack responseInterface;

    public checkOTP(checkOTPCallBack responseInterface) {
        this.responseInterface = responseInterface;
    }

    @Override
    protected String doInBackground(String... params) {

        Response response = null;
        OkHttpClient client = new OkHttpClient();
        Request request;
        try {
            Encrypt.encrypt("0123456789abcdef", Global.MobNo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // params[0] must be present; a call with no arguments throws before the request is built.
        RequestBody formBody = new FormBody.Builder()
                .add("mobno", Global.MobNo)
                .add("otp", params[0])
                .build();
        request = new Request.Builder()
                .url(Global.MainAddress + "ws2/check-otp")
                .addHeader("User-Agent", "OkHttp Bot")
                .post(formBody)
                .build();

        try {
            // On an IOException, response stays null and the else branch reports the error.
            response = client.newCall(request).execute();

        } catch (IOException e) {
            e.printStackTrace();

        }
        if ((response != null) && (response.body() != null) && response.code() == 200) {
            Gson gson = new Gson();

            JSONObject jsonObject;
            try {
                String result = response.body().string();

                // Built only to check that the body is JSON. Invalid text throws here and is
                // reported through erorr before Gson runs.
                jsonObject = new JSONObject(result);

                SmsResponse object = gson.fromJson(result, SmsResponse.class);
                // Called for any parsable 200 reply. Other replies and network failures reach
                // erorr.
                responseInterface.setData(object);
            } catch (JSONException e) {
                Log.d("Error", e.toString());
                responseInterface.erorr(Global.DetectError(""));
            } catch (IOException e) {
                responseInterface.erorr(Global.DetectError(""));
            }

        } else {
            // Closing releases the connection of a reply whose body is never read.
            if (response != null) response.close();
            responseInterface.erorr(Global.DetectError(""));
        }
        return null;
    }
}
