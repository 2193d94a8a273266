/*
 * Displays a read-only list of HistoryKarkard entries, with each row showing type, date-time,
 * status and count; rows have no click handling.
 */
package com.example.mohsen6558.gasapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.R;
import com.example.mohsen6558.gasapp.model.HistoryKarkard;

import java.util.List;

public class HistorykarkardAdapter extends RecyclerView.Adapter<HistorykarkardAdapter.HistoryViewHolder> {

    private List<HistoryKarkard> historyKarkards;

    public HistorykarkardAdapter(List<HistoryKarkard> historyKarkards) {
        this.historyKarkards = historyKarkards;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.elam_karkad_item, viewGroup, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder historyViewHolder, int i) {
        // Index i stays within 0..size-1 because getItemCount reports the list size. Any change to
        // the list must be followed by a RecyclerView notify call so that the two stay in step.
        HistoryKarkard karkard = historyKarkards.get(i);
        historyViewHolder.type.setText(karkard.getType());
        historyViewHolder.time.setText(karkard.getDateTime());
        historyViewHolder.status.setText(karkard.getStatus());
        historyViewHolder.count.setText(karkard.getNumber());
    }

    @Override
    public int getItemCount() {
        return historyKarkards.size();
    }

    /**
     * Holds the four TextViews, looked up once per holder; the count value goes into the view with
     * id number_countor.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView status, time, count, type;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.status);
            time = itemView.findViewById(R.id.time);
            count = itemView.findViewById(R.id.number_countor);
            type = itemView.findViewById(R.id.type);
        }
    }
}
