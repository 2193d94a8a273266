/*
 * Posts a keyno, a type and the stored mobile number and Google id to the ws2/change-mobno
 * endpoint with the bearer token. It reports the outcome through changeMobnoCallBack. All work
 * runs in doInBackground, so setData and erorr are called on the background thread, not the UI
 * thread. A reply whose "Status" is true becomes a ChangeEshterakResponse. Otherwise its "res"
 * text, or an empty string on any failure, goes through Global.DetectError to erorr.
 */
package com.example.mohsen6558.gasapp.services;

import android.os.AsyncTask;
import android.util.Log;

import com.example.mohsen6558.gasapp.Global;
import com.example.mohsen6558.gasapp.model.ChangeEshterakResponse;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class changeMobno extends AsyncTask<String, String, String> {

    private changeMobnoCallBack responseInterface;

    public changeMobno(changeMobnoCallBack responseInterface) {
        this.responseInterface = responseInterface;
    }

    /**
     * Needs params[0] as the type and params[1] as the keyno; fewer arguments throw before any
     * request is sent.
     */
    @Override
    protected String doInBackground(String... params) {

        Response response = null;
        OkHttpClient client = new OkHttpClient();
        Request request;

        RequestBody formBody = new FormBody.Builder()
                .add("keyno", params[1])
                .add("mobno", Global.MobNo)
                .add("type", params[0])
                .add("googleid", Global.Google)
                .build();
        request = new Request.Builder()
                .url(Global.MainAddress + "ws2/change-mobno")
                .addHeader("User-Agent", "OkHttp Bot")
                .addHeader("Authorization", "Bearer " + Global.token)
                .post(formBody)
                .build();

        try {
            // An IOException leaves response null, which the check below sends to erorr.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();

        }
        // Only a 200 reply with a body can give data. Other codes, network failures and bad
        // JSON reach erorr.
        if ((response != null) && (response.body() != null) && response.code() == 200) {
            Gson gson = new Gson();

            JSONObject jsonObject;
            try {
                // The body can be read only once, so the text is kept and parsed twice: by
                // JSONObject for the status check and by Gson for the model.
                String result = response.body().string();

                jsonObject = new JSONObject(result);
                // getBoolean throws if "Status" is absent. That is logged and reported as an error.
                if (jsonObject.getBoolean("Status")) {

                    ChangeEshterakResponse object = gson.fromJson(result, ChangeEshterakResponse.class);
                    responseInterface.setData(object);
                } else {
                    responseInterface.erorr(Global.DetectError(jsonObject.getString("res")));
                }
            } catch (JSONException e) {
                Log.d("Error", e.toString());
                responseInterface.erorr(Global.DetectError(""));
            } catch (IOException e) {
                responseInterface.erorr(Global.DetectError(""));
            }

        } else {
            if (response != null) response.close();
            responseInterface.erorr(Global.DetectError(""));
        }
        return null;
    }
}
