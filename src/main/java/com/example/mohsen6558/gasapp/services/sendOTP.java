/*
 * Asks the server to send a one-time code to the number in Global.MobNo, on an AsyncTask worker
 * thread. doInBackground first encrypts the mobile number with Encrypt.encrypt under a fixed key
 * string to form checkSum. It then posts mobno, checkSum and Global.AutoFillCode to send-otp. A
 * 200 reply with Status true is parsed in full into SmsResponse for setData; other outcomes call
 * erorr via Global.DetectError.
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

import static com.example.mohsen6558.gasapp.Global.AutoFillCode;
import static com.example.mohsen6558.gasapp.Global.MainAddress;
import static com.example.mohsen6558.gasapp.Global.MobNo;

/**
 * Single-use; each code request needs a new sendOTP.
 */
public class sendOTP extends AsyncTask<String, String, String> {
    private sendOTPCallBack responseInterface;

    public sendOTP(sendOTPCallBack responseInterface) {
        this.responseInterface = responseInterface;
    }

    @Override
    protected String doInBackground(String... params) {

        OkHttpClient client = new OkHttpClient();
        Response response = null;
        // Starts empty so the request can still be built if encryption fails.
        String encrypted= "";
        try {
            // Any failure in Encrypt.encrypt is only logged. encrypted keeps its empty initial
            // value, and the request is still sent with an empty checkSum.
            encrypted = Encrypt.encrypt("YOUR_AES_KEY_16B",MobNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // No Authorization header is added, so this call does not read Global.token.
            RequestBody formBody = new FormBody.Builder().add("mobno",MobNo).add("checkSum",encrypted).add("autofill",AutoFillCode).build();
            Request request = new Request.Builder().url(MainAddress + "ws2/send-otp").addHeader("User-Agent", "OkHttp Bot").post(formBody).build();

            // A network failure leaves response null, which the final else branch reports.
            response = client.newCall(request).execute();

        } catch (IOException e) {
            e.printStackTrace();
        }


        // Only an exact 200 with a body counts as success.
        if (response != null && response.body() != null && response.code() == 200) {
            try {
                Gson gson = new Gson();
                // string() reads and closes the body, so the text is kept for both parsers.
                String str = response.body().string();
                JSONObject json = new JSONObject(str);
                if (json.getBoolean("Status")) {
                    // The whole reply is passed on as SmsResponse, not a sublist.
                    responseInterface.setData(gson.fromJson(str, SmsResponse.class));
                } else {
                    responseInterface.erorr(Global.DetectError(json.getString("res")));
                }

            } catch (JSONException e) {
                // A missing Status or res, or invalid JSON, gives Global.DetectError of an empty
                // string.
                Log.d("Error",e.toString()) ;
                // json error invalid format
                responseInterface.erorr(Global.DetectError(""));
            } catch (IOException e) {
                responseInterface.erorr(Global.DetectError(""));
            }

        } else {
            // server error invalid http code
            if (response != null) response.close();
            // Also reached when execute threw, since response is then null.
            responseInterface.erorr(Global.DetectError(""));
        }
        return null;
    }
}
