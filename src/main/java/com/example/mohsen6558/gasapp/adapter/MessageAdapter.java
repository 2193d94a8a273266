/*
 * Lists Message entries with title, date and detail, plus a label derived from type and parity,
 * and greys the row when status is 1. Tapping a row passes its position to OnClickMoreMessage, so
 * the listener must index into the same list it gave this adapter.
 */
package com.example.mohsen6558.gasapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mohsen6558.gasapp.R;
import com.example.mohsen6558.gasapp.model.Message;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    private OnClickMoreMessage onClickMoreMessage;
    private List<Message> messageList;

    public MessageAdapter(OnClickMoreMessage onClickMoreMessage, List<Message> messageList) {
        this.onClickMoreMessage = onClickMoreMessage;
        this.messageList = messageList;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated from the parent's context, so the adapter needs no Context field.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item, viewGroup, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder messageHolder, int i) {
        Message message = messageList.get(i);
        messageHolder.title.setText(message.getTitle());
        messageHolder.time.setText(message.getDate());
        messageHolder.des.setText(message.getMessage_detail());

        // getType() must be non-null. "1" and "0" each choose one label pair: parity 0 takes the
        // first label and any other parity the second. Other type values clear the label.
        if (message.getType().equalsIgnoreCase("1")) {
            if (message.getParity() == 0)
                messageHolder.type.setText("خصوصی/عادی");
            else
                messageHolder.type.setText("خصوصی/فوری");
        } else if (message.getType().equalsIgnoreCase("0")) {

            // For example, type "0" with parity 2 falls to the else branch and shows the second
            // label of the "0" pair.
            if (message.getParity() == 0)
                messageHolder.type.setText("عمومی/عادی");
            else
                messageHolder.type.setText("عمومی/فوری");
        } else
            messageHolder.type.setText("");
        // status must parse as an int, otherwise NumberFormatException is thrown during binding.
        // Only the value 1 greys the row; any other clears the grey of a recycled row.
        if (Integer.parseInt(message.getStatus()) == 1)
            messageHolder.linearLayoutCompat.setBackgroundColor(messageHolder.itemView.getResources().getColor(R.color.grey_40));
        else
            messageHolder.linearLayoutCompat.setBackground(null);

        messageHolder.linearLayoutCompat.setOnClickListener(view -> {
            // Reports i, the position this row had when it was last bound, rather than the Message
            // itself; the listener reads messageList at that index.
            onClickMoreMessage.OnClick(i);
        });

    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Caches the four TextViews and the clickable container, whose background is set again on
     * every bind.
     */
    public class MessageHolder extends RecyclerView.ViewHolder {
        private TextView time, title, des, type;
        private LinearLayoutCompat linearLayoutCompat;
        public MessageHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            title = itemView.findViewById(R.id.title);
            des = itemView.findViewById(R.id.description);
            type = itemView.findViewById(R.id.type);
            linearLayoutCompat = itemView.findViewById(R.id.main);
        }
    }
}
