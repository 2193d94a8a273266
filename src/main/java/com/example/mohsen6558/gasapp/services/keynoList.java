/*
 * Requests the keyno list for the mobile number in Global.MobNo and the id in Global.Google on an
 * AsyncTask worker thread. It reports to a keynoListCallBack. A 200 reply with Status true is
 * parsed into EshterakRespons and its res list goes to setData. Failures use two kinds of message:
 * network, read and parse errors send the literal "f", while a false Status or a non-200 code goes
 * through Global.DetectError.
 */
package com.example.mohsen6558.gasapp.services;

import android.os.AsyncTask;
import android.util.Log;

import com.example.mohsen6558.gasapp.Global;
import com.example.mohsen6558.gasapp.model.EshterakRespons;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import static com.example.mohsen6558.gasapp.Global.Google;
import static com.example.mohsen6558.gasapp.Global.MainAddress;
import static com.example.mohsen6558.gasapp.Global.MobNo;
import static com.example.mohsen6558.gasapp.Global.token;

/**
 * AsyncTask instances run once; create a new keynoList for each request.
 */
public class keynoList extends AsyncTask<String, String, String> {
    private keynoListCallBack responseInterface;

    public keynoList(keynoListCallBack responseInterface) {
        this.responseInterface = responseInterface;
    }

    @Override
    protected String doInBackground(String... params) {

        // Each run builds its own client.
        OkHttpClient client = new OkHttpClient();
        Response response = null;
        try {

            // Unlike the keyno-based calls, this body sends mobno and googleid, so Global.MobNo
            // and Global.Google must be set before execute.
            RequestBody formBody = new FormBody.Builder().add("mobno", MobNo).add("googleid",Google).build();
            Request request = new Request.Builder().url(MainAddress + "ws2/keyno-list").addHeader("User-Agent", "OkHttp Bot").addHeader("Authorization", "Bearer " + token).post(formBody).build();

            response = client.newCall(request).execute();

        } catch (IOException e) {
            e.printStackTrace();
            // Network failures report the literal "f" at once, before the status check is reached.
            responseInterface.erorr("f");

        }


        // Only a 200 with a body reaches parsing.
        if (response != null && response.body() != null && response.code() == 200) {
            try {
                Gson gson = new Gson();
                // string() consumes and closes the body.
                String str = response.body().string();
                JSONObject json = new JSONObject(str);
                if (json.getBoolean("Status")) {
                    responseInterface.setData(gson.fromJson(str, EshterakRespons.class).getRes());
                } else {
                    // A false Status passes the server's res field through Global.DetectError.
                    responseInterface.erorr(Global.DetectError(json.getString("res")));
                }

            } catch (JSONException e) {
                Log.d("Error",e.toString()) ;
                // Parse failures also send "f", unlike a non-200 code, which goes through
                // Global.DetectError.
                responseInterface.erorr("f");
                // json error invalid format
            } catch (IOException e) {
                responseInterface.erorr("f");
            }

        } else if (response != null) {
            // server error invalid http code; a network failure was reported above
            response.close();
            // Here response is non-null but the code is not 200 or the body is missing.
            responseInterface.erorr(Global.DetectError(""));
        }
        return null;
    }
}
