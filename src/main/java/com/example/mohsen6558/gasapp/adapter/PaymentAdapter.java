/*
 * Shows each Payment as a row with bank name, amount with grouped digits, and date; rows have no
 * click handling.
 */
package com.example.mohsen6558.gasapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.R;
import com.example.mohsen6558.gasapp.model.Payment;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentHolder> {
    private Context context;
    private List<Payment> payments;

    public PaymentAdapter(Context context, List<Payment> payments) {
        this.context = context;
        this.payments = payments;
    }

    @NonNull
    @Override
    public PaymentHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.payment_item, viewGroup, false);
        return new PaymentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentHolder paymentHolder, int i) {
        // Index i is always below getItemCount, which is the size of the list.
        Payment payment = payments.get(i);
        paymentHolder.bank.setText(payment.getBank());
        // getMoney must parse as an int, and "1500000" becomes "1,500,000" in an English locale.
        // Empty text, a decimal point, or a value outside the int range throws
        // NumberFormatException during binding.
        paymentHolder.money.setText(String.format("%,d", Integer.parseInt(payment.getMoney())));
        paymentHolder.timeRead.setText(payment.getDate());
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    /**
     * Caches the three TextViews; the bank name goes into the view with id name.
     */
    public class PaymentHolder extends RecyclerView.ViewHolder {
        private TextView money, bank, timeRead;

        public PaymentHolder(@NonNull View itemView) {
            super(itemView);
            timeRead = itemView.findViewById(R.id.time);
            money = itemView.findViewById(R.id.money);
            bank = itemView.findViewById(R.id.name);
        }
    }
}
