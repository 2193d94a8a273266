/*
 * Shows the subscription codes (Eshterak) linked to the current mobile number and lets the user
 * add a code, delete one through the adapter's remove callback, or sign out to register a
 * different number. onCreate shows a loading dialog and calls loadData, which fetches the list
 * with keynoList and then fills both the local list behind the adapter and
 * Global.eshteraksConstant on the UI thread. addOrDeleteEshterak sends the change with
 * changeMobno, and on success clears both lists and reloads. Leaving with back only proceeds to
 * Main2Activity once at least one code has been loaded.
 */
package com.example.mohsen6558.gasapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.adapter.EshterakAdapter;
import com.example.mohsen6558.gasapp.adapter.removeEshterakCallBack;
import com.example.mohsen6558.gasapp.model.ChangeEshterakResponse;
import com.example.mohsen6558.gasapp.model.Eshterak;
import com.example.mohsen6558.gasapp.services.changeMobno;
import com.example.mohsen6558.gasapp.services.changeMobnoCallBack;
import com.example.mohsen6558.gasapp.services.keynoList;
import com.example.mohsen6558.gasapp.services.keynoListCallBack;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class KeyNoActivity extends AppCompatActivity implements removeEshterakCallBack {

    /**
     * Changed in place and never reassigned, because this instance is handed to the adapter in
     * onCreate and each change is followed by notifyDataSetChanged.
     */
    private List<Eshterak> eshteraks = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * One loading dialog is shared by onCreate and addOrDeleteEshterak. After a successful add or
     * delete it stays up until loadData finishes, and loadData dismisses it on every path.
     */
    private AlertDialog alertDialog;
    private EshterakAdapter eshterakAdapter;

    @Override
    public void onBackPressed() {
        // With an empty list, back only shows a toast and the user stays here, since
        // super.onBackPressed is not called.
        if (eshteraks.size() == 0) {
            Toast.makeText(getApplicationContext(), "کد اشتراکی برای شما تعریف نشده از برای استفاده از خدمات ابتدا کد اشتراک خود را وارد کنید", Toast.LENGTH_LONG).show();
        } else {

            // Finishing here means back from Main2Activity does not return to this screen.
            Intent intent = new Intent(this, Main2Activity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyno);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        final FrameLayout frameEshterak = findViewById(R.id.frameEshterak);
        // The frame is hidden by default and is shown only when Global.MotagaziURL is non-empty.
        frameEshterak.setVisibility(View.GONE);

        if (!Global.MotagaziURL.equals("")) {
            frameEshterak.setVisibility(View.VISIBLE);
        }

        Button btnEshterakPaziri = findViewById(R.id.btnEshterakPaziri);

        // Opens the URL with the number as a query parameter. For example, URL "U" and MobNo "N"
        // give "U?mobno=N".
        btnEshterakPaziri.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.MotagaziURL + "?mobno=" + Global.MobNo))));
        // This builder is reused by both floating buttons. Each one calls setView right before
        // create, so every dialog gets the view set just before it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(LayoutInflater.from(this).inflate(R.layout.loading_dialog, null, false));
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        recyclerView = findViewById(R.id.rcv_accounts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        eshterakAdapter = new EshterakAdapter(this, eshteraks, this);
        recyclerView.setAdapter(eshterakAdapter);
        // Called after the adapter is attached, so the notifyDataSetChanged in setData reaches the
        // view.
        loadData();
        FloatingActionButton btnFloadAdd = findViewById(R.id.btn_float_add);
        btnFloadAdd.setOnClickListener(v -> {
            View customView = LayoutInflater.from(this).inflate(R.layout.custome_alret_dialog, null, false);
            builder.setView(customView);
            AlertDialog dialogAdd = builder.create();
            dialogAdd.show();
            TextView textViewTitle = customView.findViewById(R.id.des_dialog);
            String desc = "لطفا کد اشتراک خود را وارد کنید " +
                    "دقت داشته باشید بعد از ثبت کد اشتراک ، تمامی قبوض و پیام های مرتبط با این اشتراک به شماره شما ارسال خواهد شد";
            textViewTitle.setText(desc);
            EditText edtInput = customView.findViewById(R.id.edit_dialog);
            edtInput.setVisibility(View.VISIBLE);
            edtInput.setHint(Global.KeyNoPrefix);
            edtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            Button btnAdd = customView.findViewById(R.id.mosabat);
            btnAdd.setText("اضافه کردن");
            btnAdd.setOnClickListener(v1 -> {
                // The dialog closes before validation. A rejected entry then shows a separate
                // error dialog, and the user must reopen the add dialog to try again.
                dialogAdd.dismiss();
                String keyno = edtInput.getText().toString();
                // isDigitsOnly fails on any non-digit character. Empty input also takes this
                // branch and is sent as it is.
                if (TextUtils.isDigitsOnly(keyno) || keyno.isEmpty()) {
                    if (Global.isInternetConnected(this)) {
                        addOrDeleteEshterak("add", keyno);
                    } else {
                        Toast.makeText(getApplicationContext(), "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("خطای کد اشتراک")
                            .setMessage("کد اشتراک فقط باید شامل عدد باشد.")
                            .setNeutralButton("بستن", null)
                            .show();
                }

            });

            Button btnManfi = customView.findViewById(R.id.manfi);
            btnManfi.setText("لغو");
            btnManfi.setOnClickListener(v1 -> dialogAdd.dismiss());
        });


        FloatingActionButton btnFloatDelete = findViewById(R.id.btn_float_change_number);
        btnFloatDelete.setOnClickListener(v -> {
            View customView = LayoutInflater.from(this).inflate(R.layout.custome_alret_dialog, null, false);
            builder.setView(customView);
            AlertDialog dialogAdd = builder.create();
            dialogAdd.show();
            TextView textViewTitle = customView.findViewById(R.id.des_dialog);
            String desc = "آیا نسبت به ورود با شماره موبایل جدید مطمین هستید؟ با این کار نیاز به تایید شماره جدید خواهید داشت";
            textViewTitle.setText(desc);
            Button btnAdd = customView.findViewById(R.id.mosabat);
            btnAdd.setText("بله");
            btnAdd.setOnClickListener(v1 -> {
                // Writes to the same "CompanyGas" preferences and keys that LoginActivity reads.
                // The Global fields are reset as well, so the in-memory state matches without
                // waiting for apply.
                SharedPreferences pref = getSharedPreferences("CompanyGas", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(LoginActivity.LOGINED, false);
                Global.Logined = false;
                editor.putString(LoginActivity.MOBILE, " ");
                Global.MobNo = "";
                editor.apply();
                Intent intent = new Intent(this, LoginActivity.class);
                // Finishing first removes this screen, so back from LoginActivity cannot return to
                // the list under the old number.
                finish();
                startActivity(intent);
            });

            Button btnManfi = customView.findViewById(R.id.manfi);
            btnManfi.setText("لغو");
            btnManfi.setOnClickListener(v1 -> dialogAdd.dismiss());


        });

    }

    /**
     * Only appends to the local list, so any caller with existing data must clear it first, as the
     * success path of addOrDeleteEshterak does. On first load the list starts empty.
     */
    private void loadData() {
        if (Global.isInternetConnected(this)) {
            new keynoList(new keynoListCallBack() {
                @Override
                public void setData(List<Eshterak> eshteraksInput) {
                    // List and adapter changes are posted to the UI thread, which RecyclerView
                    // adapters require.
                    runOnUiThread(() -> {
                        eshteraks.addAll(eshteraksInput);
                        eshterakAdapter.notifyDataSetChanged();
                        // The global copy is replaced wholesale with clear then addAll, while the
                        // local list is appended to.
                        Global.eshteraksConstant.clear();
                        Global.eshteraksConstant.addAll(eshteraksInput);
                        alertDialog.dismiss();


                    });

                }

                @Override
                public void erorr(String erorr) {
                    runOnUiThread(() -> {
                        // One specific server message is replaced with a shorter toast, and any
                        // other message is shown verbatim. Either way the list keeps whatever it
                        // held, which is empty after an add or delete.
                        if (erorr.equalsIgnoreCase("تعداد صفر می باشد")) {
                            Toast.makeText(KeyNoActivity.this, "کد اشتراکی تعریف نشده", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(KeyNoActivity.this, erorr, Toast.LENGTH_SHORT).show();
                        }
                        alertDialog.dismiss();

                    });

                }
            }).execute();
        } else {
            // When offline, the dialog is dismissed and nothing retries. Back then stays blocked
            // while the list is empty.
            Toast.makeText(getApplicationContext(), "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
            alertDialog.dismiss();
        }
    }


    /**
     * type is "add" or "del" and is passed with keyno to changeMobno. The loading dialog is shown
     * again here because the one from onCreate is already dismissed.
     */
    private void addOrDeleteEshterak(final String type, final String keyno) {
        if (Global.isInternetConnected(this)) {
            alertDialog.show();
            new changeMobno(new changeMobnoCallBack() {
                @Override
                public void setData(ChangeEshterakResponse changeEshterakResponse) {
                    runOnUiThread(() -> {

                        // Any other type shows no toast but still clears the lists and reloads.
                        if (type.equals("add")) {
                            Toast.makeText(KeyNoActivity.this, "اشتراک "
                                    + changeEshterakResponse.getKeyno() + " اضافه شد", Toast.LENGTH_LONG).show();
                        } else if (type.equals("del")) {
                            Toast.makeText(KeyNoActivity.this, "اشتراک "
                                    + changeEshterakResponse.getKeyno() + " حذف شد", Toast.LENGTH_LONG).show();
                        }
                        // Both lists are cleared before the reload because loadData appends.
                        // loadData then dismisses the dialog that is still showing.
                        eshteraks.clear();
                        Global.eshteraksConstant.clear();
                        eshterakAdapter.notifyDataSetChanged();
                        loadData();
                    });
                }

                @Override
                public void erorr(String erorr) {
                    runOnUiThread(() -> {
                        // On failure the lists are left unchanged and the dialog is closed here,
                        // since no reload follows.
                        Toast.makeText(KeyNoActivity.this, erorr, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();

                    });

                }
            }).execute(type, keyno);
        } else {
            Toast.makeText(getApplicationContext(), "ارتباط با اینترنت برقرار نیست", Toast.LENGTH_SHORT).show();
            alertDialog.dismiss();
        }
    }

    @Override
    public void remove(Eshterak eshterak) {
        // The adapter calls this for an item's delete action, and it is forwarded as a "del"
        // request for that code's key number.
        addOrDeleteEshterak("del", eshterak.getKeyNo());
    }


}
