/*
 * Lists the bills of the current subscription and opens DetailsGabzActivity for the one tapped.
 * onCreate sets up the toolbar and navigation drawer, whose header holds a spinner of
 * subscriptions taken from Global, then shows a loading dialog and calls LoadData. LoadData
 * fetches the list through invoiceList and, on the UI thread, refills the shared ghobozs list and
 * rebuilds the RecyclerView adapter over it. Picking another subscription stores its key in Global
 * and in shared preferences, clears the list and loads again. The drawer items start the app's
 * other screens.
 */
package com.example.mohsen6558.gasapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.adapter.GabzAdapter;
import com.example.mohsen6558.gasapp.adapter.OnClickMoreGhoboz;
import com.example.mohsen6558.gasapp.adapter.SpinnerAdapter;
import com.example.mohsen6558.gasapp.model.Ghoboz;
import com.example.mohsen6558.gasapp.services.invoiceList;
import com.example.mohsen6558.gasapp.services.invoiceListCallBack;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class GabzListActivity extends AppCompatActivity implements OnClickMoreGhoboz, NavigationView.OnNavigationItemSelectedListener {

    /**
     * The single list this activity owns; each GabzAdapter is given this same instance, so clear
     * and addAll act on what the adapter displays.
     */
    private List<Ghoboz> ghobozs = new ArrayList<>();
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private View headerView;
    private Spinner spin;
    private SpinnerAdapter spinnerAdapter;
    private RecyclerView recyclerView;
    private GabzAdapter gabzAdapter;
    private AlertDialog alertDialog ;

    /**
     * Back always starts Main2Activity fresh and ends this screen, instead of returning to
     * whatever was below it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(GabzListActivity.this,Main2Activity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gabzlist);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        initToolbar();


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null, false);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show() ;


        LoadData();
    }


    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_main);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.nav_app_bar_open_drawer_description, R.string.nav_app_bar_navigate_up_description);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();


        // Inflated without a parent, then attached to the drawer as a header.
        headerView = LayoutInflater.from(this).inflate(R.layout.nav_header_main2, null);

        NavigationView navigationView = findViewById(R.id.navViewPass);


        navigationView.addHeaderView(headerView);
        navigationView.setNavigationItemSelectedListener(this);

        // Re-read from the NavigationView at index 0, and the spinner is looked up inside this
        // header.
        headerView = navigationView.getHeaderView(0);

        // The same file and "keyno" key are written when a subscription is picked, so the choice
        // survives a restart of the process.
        final SharedPreferences rememberMe = getSharedPreferences("CompanyGas", Context.MODE_PRIVATE);

        spin = headerView.findViewById(R.id.spinner_menu);

        spinnerAdapter = new SpinnerAdapter(this, Global.eshteraksConstant);

        spin.setAdapter(spinnerAdapter);

        // Global.SelectedKeyNo starts at -1 until some position has been picked.
        spin.setSelection(Global.SelectedKeyNo);

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Positions beyond the Global list, and null entries, are ignored.
                if (Global.eshteraksConstant.size() > position && Global.eshteraksConstant.get(position) != null) {

                    // Computed before SelectedKeyNo is overwritten, so it compares the old index
                    // with the new one.
                    boolean changed = Global.SelectedKeyNo != position;
                    Global.keyNo = Global.eshteraksConstant.get(position).getKeyNo();
                    Global.SelectedKeyNo = position;
                    spin.setSelection(position);
                    SharedPreferences.Editor editor = rememberMe.edit();
                    editor.putString("keyno", Global.keyNo);
                    // apply writes to disk asynchronously, while Global.keyNo already holds the
                    // new key for the load that follows.
                    editor.apply();

                    // A null adapter means no load has shown a list yet. The spinner fires
                    // onItemSelected on its initial layout with the same position, so this stops
                    // a second load at startup; another subscription always loads.
                    if (gabzAdapter != null || changed) {
                        // Emptying the list and notifying first removes the previous
                        // subscription's bills from the screen while the new load runs.
                        ghobozs.clear();
                        if (gabzAdapter != null)
                            gabzAdapter.notifyDataSetChanged();
                        GabzListActivity.this.LoadData();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void LoadData() {
        // Without a network the dialog is closed, a toast is shown and no request is made.
        if (Global.isInternetConnected(this)) {
            invoiceList invoiceList = new invoiceList(new invoiceListCallBack() {
                @Override
                public void setData(List<Ghoboz> dataGhoboz) {
                    GabzListActivity.this.runOnUiThread(() -> {
                        // Replaces the list, so answers to overlapping loads do not mix.
                        ghobozs.clear();
                        ghobozs.addAll(dataGhoboz);
                        ShowOnView();
                        alertDialog.dismiss() ;
                    });


                }

                @Override
                public void erorr(String error) {
                    GabzListActivity.this.runOnUiThread(() -> {
                        Toast.makeText(GabzListActivity.this, error, Toast.LENGTH_LONG).show();
                        alertDialog.dismiss() ;
                    });


                }
            });
            invoiceList.execute();
        } else {
            alertDialog.dismiss() ;
            Toast.makeText(this, "لطفا اینترنت خود را چک کنید", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs after each successful load. A new layout manager and adapter replace the old ones, and
     * gabzAdapter becomes non-null here, which makes the spinner listener reload on every later
     * selection.
     */
    private void ShowOnView() {

        recyclerView = findViewById(R.id.rcv_ghoboz);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        gabzAdapter = new GabzAdapter(this, this, ghobozs);
        recyclerView.setAdapter(gabzAdapter);
    }

    /**
     * Called by GabzAdapter with the bill's id, which is forwarded as the integer "ID" extra that
     * DetailsGabzActivity reads.
     */
    @Override
    public void OnClick(int id) {
        Intent intent = new Intent(this, DetailsGabzActivity.class);
        intent.putExtra("ID", id);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {


        // Each known item starts its screen on top of this one; any other id starts nothing.
        switch (item.getItemId()) {
            case R.id.nav_message:
                startActivity(new Intent(this, MessageActivty.class));
                break;
            case R.id.nav_pay:
                startActivity(new Intent(this, PaymentActivity.class));

                break;
            case R.id.nav_chart:
                startActivity(new Intent(this, ChartActivity.class));
                break;
            case R.id.nav_meter:
                startActivity(new Intent(this, SubmitCounterActivity.class));
                break;
            case R.id.nav_eshterak:

                startActivity(new Intent(this, KeyNoActivity.class));
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_main);

        // The drawer closes for any item, and returning true marks the item as handled.
        drawer.closeDrawer(Gravity.START);

        return true;
    }


}
