/*
 * Shows the message list for the subscription chosen in the navigation drawer, and opens a
 * message's full text when a row is tapped. onCreate shows a loading dialog and calls loadData.
 * loadData runs messageList in the background; its callback moves to the UI thread, refills the
 * shared messages list, and has ShowOnView rebuild the RecyclerView adapter. The drawer spinner
 * stores the chosen subscription in Global and in preferences, then reloads. OnClick fetches the
 * tapped message's details by id and shows them in a dialog, and the list reloads when that dialog
 * is dismissed.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.adapter.MessageAdapter;
import com.example.mohsen6558.gasapp.adapter.OnClickMoreMessage;
import com.example.mohsen6558.gasapp.adapter.SpinnerAdapter;
import com.example.mohsen6558.gasapp.model.Message;
import com.example.mohsen6558.gasapp.services.messageDetails;
import com.example.mohsen6558.gasapp.services.messageDetailsCallBack;
import com.example.mohsen6558.gasapp.services.messageList;
import com.example.mohsen6558.gasapp.services.messageListCallBack;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivty extends AppCompatActivity implements OnClickMoreMessage, NavigationView.OnNavigationItemSelectedListener {
    private Toolbar toolbar;
    /**
     * Shared by loadData, the adapter and OnClick. OnClick reads rows by the adapter's position,
     * so that position must index this list.
     */
    private List<Message> messages=new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * ShowOnView replaces this with a new adapter on every successful load.
     */
    private MessageAdapter messageAdapter;
    /**
     * One loading dialog used by onCreate, loadData and OnClick; every callback path and the
     * offline branch dismiss it.
     */
    private AlertDialog alertDialog ;
    private DrawerLayout drawerLayout;
    private View headerView;
    private Spinner spin;
    private SpinnerAdapter spinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_activty);
        // Forces right-to-left layout for the whole window, whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        initToolbar();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.loading_dialog, null, false);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Shown before loadData so the load callbacks or the offline branch have a dialog to
        // dismiss.
        alertDialog.show();

        loadData();

    }

    //initial tool bar
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout=findViewById(R.id.drawer_main);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.nav_app_bar_open_drawer_description, R.string.nav_app_bar_navigate_up_description) {
        };
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match whether the drawer is open or closed.
        toggle.syncState();

        //add the nav header holding the subscription spinner
        headerView=LayoutInflater.from(this).inflate(R.layout.nav_header_main2,null);
        NavigationView navigationView= findViewById(R.id.navViewPass);
        navigationView.addHeaderView(headerView);
        navigationView.setNavigationItemSelectedListener(this);
        headerView = navigationView.getHeaderView(0);
        // Captured by the selection listener below, which saves the chosen key number under
        // "keyno".
        SharedPreferences sp = getSharedPreferences("CompanyGas",Activity.MODE_PRIVATE);
        spin=headerView.findViewById(R.id.spinner_menu);
        spinnerAdapter=new SpinnerAdapter(this, Global.eshteraksConstant);
        spin.setAdapter(spinnerAdapter);
        // Restores the position kept in Global, so each screen's drawer shows the same
        // subscription; this is set before the listener is attached.
        spin.setSelection(Global.SelectedKeyNo);

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions beyond the list and null entries are ignored, leaving Global, the
                // preferences and the list unchanged.
                if (Global.eshteraksConstant.size()>i) {
                    if (Global.eshteraksConstant.get(i)!=null) {
                        // Must be read before SelectedKeyNo is overwritten two lines down, or it
                        // would always be false. Example: stored 0 and the user picks 2, so
                        // changed is true and a load starts even before any list has loaded.
                        boolean changed = Global.SelectedKeyNo != i;
                        Global.keyNo = Global.eshteraksConstant.get(i).getKeyNo();
                        Global.SelectedKeyNo = i;
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("keyno", Global.keyNo);
                        // apply saves in the background, so Global has the new key number at once
                        // and the preferences file shortly after.
                        editor.apply();

                        // messageAdapter stays null until the first load succeeds. Before then
                        // only another subscription loads; the initial layout's selection of the
                        // same one relies on the load started in onCreate.
                        if (messageAdapter!=null || changed){
                            // Emptying first keeps the old subscription's messages off screen
                            // while the new load runs.
                            messages.clear();
                            if (messageAdapter!=null)
                                messageAdapter.notifyDataSetChanged();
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
     * Each call starts a new messageList task. A successful result replaces the whole list rather
     * than appending to it, so when calls overlap, the one that finishes last decides what is
     * shown.
     */
    private void loadData() {
        if (Global.isInternetConnected(this)) {
            // Each callback posts its work with runOnUiThread, so the list and the views are
            // changed only on the UI thread.
            messageList messageList=new messageList(new messageListCallBack() {
                @Override
                public void setData(List<Message> result) {
                    MessageActivty.this.runOnUiThread(()->{
                        messages.clear();
                        messages.addAll(result);
                        ShowOnView();
                        alertDialog.dismiss();
                    });


                }

                @Override
                public void erorr(String str) {
                    MessageActivty.this.runOnUiThread(()->{
                        // On failure the list is left as it is and only the error text is shown.
                        Toast.makeText(MessageActivty.this,str,Toast.LENGTH_LONG).show();
                        alertDialog.dismiss();

                    });
                }
            });
            messageList.execute();
        } else {
            // With no connection no request is made, and the dialog is closed straight away.
            alertDialog.dismiss();
            Toast.makeText(this, "لطفا اینترنت خود را چک کنید", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Makes a new layout manager and adapter over messages on every successful load; this is also
     * what first makes messageAdapter non-null.
     */
    private void ShowOnView() {
        recyclerView = findViewById(R.id.rcv_messages);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        messageAdapter=new MessageAdapter(MessageActivty.this,messages);
        recyclerView.setAdapter(messageAdapter);
    }

    @Override
    public void OnClick(int position) {
        // Reuses the loading dialog while the detail request runs.
        alertDialog.show();
        messageDetails messageDetails = new messageDetails(new messageDetailsCallBack() {
            @Override
            public void setData(String str) {
                MessageActivty.this.runOnUiThread(()->{
                    // This is the field's loading dialog. The local alertDialog declared below
                    // hides the field only from its own declaration onward.
                    alertDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivty.this);
                    LayoutInflater layoutInflater = LayoutInflater.from(MessageActivty.this);
                    View view = layoutInflater.inflate(R.layout.meesage_dialog, null, false);
                    builder.setView(view);
                    // Local dialog for the message text. The close button and the dismiss listener
                    // below refer to this dialog, not the loading one.
                    final AlertDialog alertDialog = builder.create();
                    TextView title = view.findViewById(R.id.title_dialog);
                    TextView des = view.findViewById(R.id.des_dialog);
                    ImageView close = view.findViewById(R.id.close);
                    close.setOnClickListener(view1 -> alertDialog.dismiss());
                    alertDialog.setCanceledOnTouchOutside(false);
                    // The title comes from the list row, and the body from the detail reply.
                    title.setText(messages.get(position).getTitle());
                    des.setText(str);

                    alertDialog.show();
                    // reload the list once the message has been read
                    alertDialog.setOnDismissListener(dialogInterface -> loadData());

                });
            }

            @Override
            public void erorr(String str) {
                MessageActivty.this.runOnUiThread(()->{
                    Toast.makeText(MessageActivty.this,str,Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                });
            }
        });
        // The message id is sent as a decimal string.
        messageDetails.execute(Integer.toString(messages.get(position).getId()));

    }

    @Override
    public void onBackPressed() {
        // Back always opens Main2Activity and finishes this screen, rather than only closing this
        // screen.
        Intent intent=new Intent(MessageActivty.this,Main2Activity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // There is no case for the message entry, so picking it only closes the drawer. The other
        // entries open their screen without finishing this one.
        switch (item.getItemId()) {


            case R.id.nav_chart:
                startActivity(new Intent(MessageActivty.this, ChartActivity.class));
                break;

            case R.id.nav_eshterak:
                startActivity(new Intent(MessageActivty.this, KeyNoActivity.class));
                break;
            case R.id.nav_meter:
                startActivity(new Intent(MessageActivty.this, SubmitCounterActivity.class));
                break;
            case R.id.nav_pay:
                startActivity(new Intent(MessageActivty.this, PaymentActivity.class));
                break;
            case R.id.nav_receipt:
                startActivity(new Intent(MessageActivty.this, GabzListActivity.class));
                break;

        }
        DrawerLayout drawer = findViewById(R.id.drawer_main);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as selected in the drawer.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
       
    }

}
