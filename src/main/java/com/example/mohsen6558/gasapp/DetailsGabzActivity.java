/*
 * Shows the line items of one bill, identified by the integer "ID" extra and fetched through
 * invoiceDetail when the screen is created. A loading dialog opens at once and is closed on every
 * path: after the rows are drawn, after an error toast, or immediately when no network is
 * reported. Each returned Detail becomes a row built in code inside the linear_data container,
 * followed by a divider. The payment status area below the rows is then filled from the pay date
 * string that arrives with the response.
 */
package com.example.mohsen6558.gasapp;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.mohsen6558.gasapp.model.Detail;
import com.example.mohsen6558.gasapp.model.DetailGhabzResponse;
import com.example.mohsen6558.gasapp.services.invoiceDetail;
import com.example.mohsen6558.gasapp.services.invoiceDetailCallBack;
import com.google.android.material.navigation.NavigationView;

public class DetailsGabzActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private LinearLayoutCompat root;
    /**
     * Created and shown in onCreate before any request is made, because both callbacks and the
     * no-network branch dismiss it.
     */
    private AlertDialog alertDialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_gabz);
        // Forces right-to-left layout, so START gravity below puts the name on the right and END
        // puts the value on the left.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null, false);
        builder.setView(view);
        alertDialog = builder.create();
        // Only outside touches are blocked; the dialog otherwise stays up until one of the three
        // dismiss calls below.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show() ;
         root = findViewById(R.id.linear_data);


        // A missing extra yields 0, which is still sent as the request id; GabzListActivity's
        // OnClick normally supplies it.
        int id = getIntent().getIntExtra("ID", 0);
        if (Global.isInternetConnected(this)) {
            invoiceDetail invoiceDetail = new invoiceDetail(new invoiceDetailCallBack() {
                @Override
                public void setData(String payDate, DetailGhabzResponse response) {


                    // The callback may arrive off the main thread, so all view work is posted to
                    // the UI thread here.
                    DetailsGabzActivity.this.runOnUiThread(()->{
                        // Loaded once per response and shared by both TextViews of every row.
                        Typeface type = Typeface.createFromAsset(DetailsGabzActivity.this.getAssets(), "fonts/IRANSansMobile_Bold.ttf");


                        // Rows are appended to root in response order, and nothing is cleared
                        // first, so a second response would add its rows after the first.
                        for (Detail detail : response.getRes()) {

                            FrameLayout mainFrameLayout = new FrameLayout(DetailsGabzActivity.this);
                            FrameLayout.LayoutParams mainLinearLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            mainFrameLayout.setLayoutParams(mainLinearLayoutParams);


                            TextView textView1 = new TextView(DetailsGabzActivity.this);
                            FrameLayout.LayoutParams textView1LayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            textView1LayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                            // This margin and the paddings below are raw pixel values passed
                            // straight to the views.
                            textView1LayoutParams.setMarginEnd(16);

                            textView1.setLayoutParams(textView1LayoutParams);

                            textView1.setPaddingRelative(16, 3, 16, 3);
                            textView1.setText(detail.getName());
                            textView1.setTextSize(14);
                            textView1.setTypeface(type);

                            TextView textView2 = new TextView(DetailsGabzActivity.this);
                            FrameLayout.LayoutParams textView2LayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            textView2LayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                            textView2.setPaddingRelative(16, 3, 16, 3);
                            textView2.setTextSize(14);

                            textView2.setLayoutParams(new FrameLayout.LayoutParams(textView2LayoutParams));

                            textView2.setTypeface(type);
                            // Only these four fixed labels get digit grouping, and for them
                            // getValue must be an integer string within int range: "1250000"
                            // becomes "1,250,000" under an English default locale. Every other
                            // value is shown exactly as received.
                            if (textView1.getText().toString().equalsIgnoreCase("گاز بها")
                                    || textView1.getText().toString().equalsIgnoreCase("مالیات بر ارزش افزوده")
                                    || textView1.getText().toString().equalsIgnoreCase("بدهی گذشته")
                                    || textView1.getText().toString().equalsIgnoreCase("مبلغ قابل پرداخت")) {
                                textView2.setText(String.format("%,d", Integer.parseInt(detail.getValue())));
                            } else {
                                textView2.setText(detail.getValue());
                            }
                            // The value is added first, so the name, added second, is drawn on top
                            // wherever the two overlap in the frame.
                            mainFrameLayout.addView(textView2);
                            mainFrameLayout.addView(textView1);
                            root.addView(mainFrameLayout);

                            View view = new View(DetailsGabzActivity.this);
                            // A one-pixel-high, full-width grey divider follows each row.
                            view.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                            view.setBackgroundColor(getResources().getColor(R.color.grey_40));
                            root.addView(view);

                        }

                        TextView paytext = findViewById(R.id.pay);
                        TextView value_pay = findViewById(R.id.value_pay);
                        TextView paytimetext = findViewById(R.id.payTime);
                        TextView value_paytime = findViewById(R.id.value_payTime);


                        paytext.setText("پرداخت");
                        paytimetext.setText("تاریخ پرداخت");
                        // A pay date of "false" in any letter case means the bill is unpaid: the
                        // status turns red and the date label and value are hidden. Any other
                        // string is taken as the payment date and shown in green.
                        if (payDate.equalsIgnoreCase("false")) {
                            value_pay.setText("پرداخت نشده");
                            value_pay.setTextColor(getResources().getColor(R.color.red_A400));
                            value_paytime.setVisibility(View.GONE);
                            paytimetext.setVisibility(View.GONE);

                        } else {
                            value_pay.setText("پرداخت شده");
                            value_paytime.setText(payDate);
                            value_pay.setTextColor(getResources().getColor(R.color.green_A400));
                            value_paytime.setTextColor(getResources().getColor(R.color.green_A400));
                        }

                            // Dismissed only after all rows and the status area are drawn.
                            alertDialog.dismiss();

                    });



                }

                @Override
                public void setError(String error) {
                    DetailsGabzActivity.this.runOnUiThread(()->{
                        Toast.makeText(DetailsGabzActivity.this, error, Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    });

                }
            });
            // The id is sent as its decimal string, so 42 becomes "42".
            invoiceDetail.execute(Integer.toString(id));
        } else {
            // No request is made here; the dialog closes and a toast asks the user to check the
            // connection.
            alertDialog.dismiss();
            Toast.makeText(this, "لطفا اینترنت خود را چک کنید", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Returning false reports the item as not handled, so no navigation happens from this screen.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }
}
