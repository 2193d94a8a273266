/*
 * Lists payments for the subscription chosen in the navigation drawer. onCreate shows a loading
 * dialog, sets up the drawer and its spinner, then builds the RecyclerView and its adapter once
 * over the payments list before calling loadData. loadData runs payList in the background; its
 * callbacks return to the UI thread, refill payments in place, notify the adapter and dismiss the
 * dialog. Choosing another subscription in the spinner stores it in Global and in preferences,
 * clears the list and loads again.
 */
package com.example.mohsen6558.gasapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.adapter.PaymentAdapter;
import com.example.mohsen6558.gasapp.adapter.SpinnerAdapter;
import com.example.mohsen6558.gasapp.model.Payment;
import com.example.mohsen6558.gasapp.services.payList;
import com.example.mohsen6558.gasapp.services.payListCallBack;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class PaymentActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private Toolbar toolbar;
    private AlertDialog alertDialog ;
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    private PaymentAdapter paymentAdapter;
    private List<Payment> payments = new ArrayList<>();
    private View headerView;
    private Spinner spin;
    private SpinnerAdapter spinnerAdapter;
    @Override
    public void onBackPressed() {
        // Back always opens Main2Activity and finishes this screen, rather than only closing it.
        Intent intent=new Intent(PaymentActivity.this,Main2Activity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.loading_dialog, null, false);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Shown before loadData so the load callbacks or the offline branch have a dialog to
        // dismiss.
        alertDialog.show();
        initToolbar();
        // Forces right-to-left layout for the window; here this happens after the drawer is set
        // up.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView = findViewById(R.id.rcv_payments);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Built once over the same list that loadData refills, so later loads only need
        // notifyDataSetChanged.
        paymentAdapter = new PaymentAdapter(this, payments);
        recyclerView.setAdapter(paymentAdapter);
        loadData();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout=findViewById(R.id.drawer_main);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.nav_app_bar_open_drawer_description, R.string.nav_app_bar_navigate_up_description) {
        };
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        //add the nav header holding the subscription spinner
        headerView=LayoutInflater.from(this).inflate(R.layout.nav_header_main2,null);
        NavigationView navigationView= findViewById(R.id.navViewPass);
        navigationView.addHeaderView(headerView);
        navigationView.setNavigationItemSelectedListener(this);
        headerView = navigationView.getHeaderView(0);
        SharedPreferences sp = getSharedPreferences("CompanyGas",Activity.MODE_PRIVATE);
        spin=headerView.findViewById(R.id.spinner_menu);
        spinnerAdapter=new SpinnerAdapter(this, Global.eshteraksConstant);
        spin.setAdapter(spinnerAdapter);
        // Restores the position kept in Global before the listener is attached, so the drawers on
        // all screens agree.
        spin.setSelection(Global.SelectedKeyNo);

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions beyond the list and null entries are ignored, leaving Global, the
                // preferences and the list unchanged.
                if (Global.eshteraksConstant.size()>i) {
                    if (Global.eshteraksConstant.get(i)!=null) {
                        Global.keyNo = Global.eshteraksConstant.get(i).getKeyNo();
                        Global.SelectedKeyNo = i;
                        spin.setSelection(i);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("keyno", Global.keyNo);
                        editor.apply();

                        // paymentAdapter is set in onCreate right after initToolbar, before the
                        // spinner can report any selection. So, unlike the message screen, there
                        // is no changed check: every reported selection, including the initial
                        // one, clears the list and loads again.
                        if (paymentAdapter!=null){
                            payments.clear();
                            // Notified right after clearing, so the adapter does not show rows
                            // that are gone while the new load runs.
                            paymentAdapter.notifyDataSetChanged();
                            loadData();
                        }

                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }
    /**
     * Each call starts a new payList task, and the last one to succeed sets the rows.
     */
    private void loadData() {
        if (Global.isInternetConnected(this)) {
            payList payList = new payList(new payListCallBack() {
                @Override
                public void setData(List<Payment> result) {
                    PaymentActivity.this.runOnUiThread(() -> {
                        // The list is refilled in place rather than replaced, because the adapter
                        // from onCreate was given this list object.
                        payments.clear();
                        payments.addAll(result);
                        paymentAdapter.notifyDataSetChanged();
                        alertDialog.dismiss();
                    });
                }

                @Override
                public void erorr(String str) {
                    PaymentActivity.this.runOnUiThread(() -> {
                        // On failure the rows stay as they were and only the error text is shown.
                        Toast.makeText(PaymentActivity.this, str, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();
                    });
                }
            });
            payList.execute();
        } else {
            Toast.makeText(this, "لطفا اینترنت خود را چک کنید", Toast.LENGTH_SHORT).show();
            // dismiss does nothing if the dialog is not showing. That is the case for reloads
            // started from the spinner, which never show it.
            alertDialog.dismiss();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // There is no case for the payment entry, so picking it only closes the drawer. The other
        // entries open their screen without finishing this one.
        switch (item.getItemId()) {


            case R.id.nav_chart:
                startActivity(new Intent(PaymentActivity.this, ChartActivity.class));
                break;

            case R.id.nav_eshterak:
                startActivity(new Intent(PaymentActivity.this, KeyNoActivity.class));
                break;
            case R.id.nav_message:
                startActivity(new Intent(PaymentActivity.this, MessageActivty.class));

                break;
            case R.id.nav_meter:
                startActivity(new Intent(PaymentActivity.this, SubmitCounterActivity.class));
                break;
            case R.id.nav_receipt:
                startActivity(new Intent(PaymentActivity.this, GabzListActivity.class));
                break;

        }
        DrawerLayout drawer = findViewById(R.id.drawer_main);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as selected in the drawer.
        return true;
    }
}
