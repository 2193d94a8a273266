/*
 * Binds each Ghoboz in the list to a row showing prior debt, amount, current reading number and
 * read date, and tints paid entries green. Tapping a row reports the item's id, not its position,
 * through OnClickMoreGhoboz, so the listener looks the record up by id.
 */
package com.example.mohsen6558.gasapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.R;
import com.example.mohsen6558.gasapp.model.Ghoboz;

import java.util.List;

public class GabzAdapter extends RecyclerView.Adapter<GabzAdapter.GabzHolder> {
    private Context context;
    private OnClickMoreGhoboz onClickMoreGhoboz;
    private List<Ghoboz> gabzs;

    public GabzAdapter(Context context, OnClickMoreGhoboz onClickMoreGhoboz, List<Ghoboz> gabzs) {
        this.context = context;
        this.onClickMoreGhoboz = onClickMoreGhoboz;
        this.gabzs = gabzs;
    }

    @NonNull
    @Override
    public GabzHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gabz_listlyout, viewGroup, false);
        return new GabzHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GabzHolder holder, int position) {
        Ghoboz ghoboz = gabzs.get(position);

        // "%,d" inserts the default locale's grouping separators, so 1250000 becomes "1,250,000"
        // in an English locale. The getter must return an integral type, or formatting throws
        // IllegalFormatConversionException.
        holder.beforeMoney.setText( String.format("%,d", ghoboz.getBedehi()));
        holder.money.setText( String.format("%,d", ghoboz.getMoney()));
        holder.num_factor.setText( String.format("%,d", ghoboz.getRagamFeli()));
        holder.timeRead.setText(ghoboz.getTarikhFeli());

        // Only getPayed() == 1 colours the background; any other value clears the colour a
        // recycled row may carry.
        if (ghoboz.getPayed() == 1)
            holder.linearLayoutCompat.setBackgroundColor(context.getResources().getColor(R.color.green_A400));
        else
            holder.linearLayoutCompat.setBackground(null);

        holder.linearLayoutCompat.setOnClickListener(view -> {
            // The id comes from the Ghoboz captured at bind time, so a tap reports the record that
            // this row is currently showing.
            onClickMoreGhoboz.OnClick(ghoboz.getiD());
        });
    }

    @Override
    public int getItemCount() {
        return gabzs.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not repeat the
     * findViewById calls.
     */
    public class GabzHolder extends RecyclerView.ViewHolder {
        private TextView timeRead, num_factor, beforeMoney, money;
        private LinearLayoutCompat linearLayoutCompat;

        public GabzHolder(@NonNull View itemView) {
            super(itemView);
            timeRead = itemView.findViewById(R.id.txtCurrentReadDate);
            beforeMoney = itemView.findViewById(R.id.txtMablagBefore);
            money = itemView.findViewById(R.id.txtCounterCurrentValue);
            num_factor = itemView.findViewById(R.id.number_factor);
            linearLayoutCompat = itemView.findViewById(R.id.root);
        }
    }
}
