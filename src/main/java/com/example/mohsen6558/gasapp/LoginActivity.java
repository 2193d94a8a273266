/*
 * Collects the user's mobile number and, if it passes a prefix check, stores it in Global.MobNo
 * and hands off to ValidateActivity, finishing itself. It reads the login flag from the
 * "CompanyGas" preferences, the same store KeyNoActivity clears on sign-out.
 */
package com.example.mohsen6558.gasapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class LoginActivity extends AppCompatActivity {

    /**
     * Preference keys in "CompanyGas". KeyNoActivity writes both of them on sign-out.
     */
    public static final String MOBILE = "mobile";
    public static final String LOGINED = "login";

    private SharedPreferences sharedPreferences;
    private AlertDialog alertDialogVersion;

    private AlertDialog alert;

    public void goToUrl() {
        Uri uri = Uri.parse("https://appmaker.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setContentView(R.layout.activity_login);
        sharedPreferences = getSharedPreferences("CompanyGas", MODE_PRIVATE);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // A policy built with no detect calls, so no VM-level checks are active.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        TextView textView = findViewById(R.id.citname);

        textView.setText("شرکت گاز استان " + Global.FaCityName);


        // Global.Logined is restored only when both keys exist. Otherwise its current value is
        // kept.
        if (sharedPreferences.contains(MOBILE) && sharedPreferences.contains(LOGINED)) {
            Global.Logined = sharedPreferences.getBoolean(LOGINED, false);
        }



        ImageView icainfo = findViewById(R.id.icainfologo);

        icainfo.setOnClickListener(v -> {

            Uri uri = Uri.parse("http://appmaker.example");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        });

        ImageView image = findViewById(R.id.backgroudimage);
        // The drawable is applied only on API 26 and above. Older devices keep the layout's own
        // image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            image.setImageDrawable(getResources().getDrawable(R.drawable.back_image_splash));
        }
        Button buttonOK = findViewById(R.id.btnOK);
        buttonOK.setOnClickListener(v -> {
            EditText editMobNo = findViewById(R.id.input_MobNo);
            String mobNo = editMobNo.getText().toString().trim();

            if (mobNo.isEmpty()) {
                editMobNo.setError("شماره همراه نمی تواند خالی باشد");

            } else {

                // Only the prefix is checked, with no length or digit check. "09" alone passes,
                // and "9123" fails.
                if (mobNo.startsWith("09")) {

                    Global.MobNo = mobNo;

                    Intent intent = new Intent(this, ValidateActivity.class);
                    startActivity(intent);
                    // Finishing keeps back from ValidateActivity from returning here.
                    finish();

                } else {
                    editMobNo.setError("لطفا شماره همراه را بصورت صحیح وارد کنید");

                }

            }
        });

    }

}
