/*
 * Shows each Eshterak from the supplied list as a row with its name, city, key number, address and
 * serial. Tapping a row stores that item's key number and its row position in static Global
 * fields, then starts Main2Activity. SpinnerAdapter compares its entry index against the stored
 * position to decide which entry to highlight. Tapping the remove icon passes the item to the
 * removeEshterakCallBack, which does the removal; the adapter itself never changes the list it was
 * given.
 */
package com.example.mohsen6558.gasapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.Global;
import com.example.mohsen6558.gasapp.Main2Activity;
import com.example.mohsen6558.gasapp.R;
import com.example.mohsen6558.gasapp.model.Eshterak;

import java.util.List;

public class EshterakAdapter extends RecyclerView.Adapter<EshterakAdapter.EshterakHolder> {
    private List<Eshterak> eshteraks;
    private removeEshterakCallBack eshterakCallBack;
    private Context context;

    public EshterakAdapter(Context context, List<Eshterak> eshteraks, removeEshterakCallBack eshterakCallBack) {
        this.context = context;
        this.eshteraks = eshteraks;
        this.eshterakCallBack = eshterakCallBack;
    }

    @NonNull
    @Override
    public EshterakHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false so the row gets the parent's layout
        // parameters while RecyclerView does the attaching itself.
        View view = LayoutInflater.from(context).inflate(R.layout.keyno_listlayout, viewGroup, false);
        return new EshterakHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EshterakHolder holder, final int position) {
        final Eshterak eshterak = eshteraks.get(position);
        holder.name.setText(eshterak.getName());
        holder.city.setText(eshterak.getCity());
        holder.code.setText(eshterak.getKeyNo());
        holder.address.setText(eshterak.getAddress());
        holder.series.setText("سریال : " + eshterak.getSerial());
        holder.root.setOnClickListener(view -> {
            Log.d("ContentValues", "EshterakHolder: clicked");
            // Both Global fields are written before startActivity is called, so they already hold
            // this row's values when the intent is sent. The position is the bind-time index that
            // the lambda captured.
            Global.keyNo = eshterak.getKeyNo();
            Global.SelectedKeyNo = position;
            Intent intent = new Intent(context, Main2Activity.class);
            context.startActivity(intent);
        });

        // The callback receives the item itself rather than its index, so it decides how to find
        // and remove the item.
        holder.remove.setOnClickListener(view -> eshterakCallBack.remove(eshterak));
    }

    @Override
    public int getItemCount() {
        return eshteraks.size();
    }

    public class EshterakHolder extends RecyclerView.ViewHolder {
        private TextView name, city, code, address, series;
        private ImageView remove;
        private LinearLayout root;

        public EshterakHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            city = itemView.findViewById(R.id.city);
            code = itemView.findViewById(R.id.code_eshterak);
            remove = itemView.findViewById(R.id.btn_remove);
            address = itemView.findViewById(R.id.address);
            series = itemView.findViewById(R.id.seies);
            root = itemView.findViewById(R.id.main_view);

        }
    }
}
