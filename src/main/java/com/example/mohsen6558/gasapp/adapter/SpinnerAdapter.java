/*
 * Feeds the Eshterak list to a spinner-style widget, building each entry view from custom_spin. It
 * highlights the entry whose index equals Global.SelectedKeyNo, the position EshterakAdapter
 * stores when a row is tapped. getItem returns null and getItemId returns 0, so only the position
 * identifies an entry.
 */
package com.example.mohsen6558.gasapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.example.mohsen6558.gasapp.Global;
import com.example.mohsen6558.gasapp.R;
import com.example.mohsen6558.gasapp.model.Eshterak;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    Context context;
    List<Eshterak> eshteraks;
    LayoutInflater inflter;

    public SpinnerAdapter(Context context, List<Eshterak> eshteraks) {
        this.context = context;
        this.eshteraks = eshteraks;
        inflter = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return eshteraks.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the passed-in view is ignored, so no highlight
        // from an earlier entry can carry over. With a null root, the layout_ attributes on the
        // root element are not applied.
        view = inflter.inflate(R.layout.custom_spin, null);
        TextView name = view.findViewById(R.id.name_family);
        TextView keyNo = view.findViewById(R.id.keyNo);
        TextView city = view.findViewById(R.id.city);
        TextView address = view.findViewById(R.id.address);
        TextView series = view.findViewById(R.id.seies);

        final Eshterak eshterak = eshteraks.get(i);

        name.setText(eshterak.getName());
        keyNo.setText(eshterak.getKeyNo());
        city.setText(eshterak.getCity());
        address.setText(eshterak.getAddress());
        series.setText("سریال : " + eshterak.getSerial());


        LinearLayoutCompat linearLayoutCompat = view.findViewById(R.id.root);
        // Only the entry at the stored index is tinted; if SelectedKeyNo matches no index, no
        // entry is tinted.
        if (i == Global.SelectedKeyNo)
            linearLayoutCompat.setBackgroundColor(view.getResources().getColor(R.color.green_A100));
        return view;
    }
}
