package com.appspot.jugamosajedrez.View.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.R;

import java.util.List;

public class MessageComponentAdapter extends ArrayAdapter<MessageComponent> {
    private JugamosAjedrezApp app;

    public MessageComponentAdapter(Context context, int textViewResourceId,
                            List<MessageComponent> objects) {
        super(context, textViewResourceId, objects);
        app = (JugamosAjedrezApp) context.getApplicationContext();
    }

    /**
     * The list may hand back a recycled row, so inflation happens only when convertView is null.
     * Every field below is rewritten for each position so a reused row never shows the previous
     * message.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // assign the view we are converting to a local variable
        View v = convertView;

        // first check to see if the view is null. if so, we have to inflate it.
        // to inflate it basically means to render, or show, the view.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.message_component, null);
        }

        MessageComponent msg = this.getItem(position);

        TextView title = (TextView) v.findViewById(R.id.message_title);
        TextView subtitle = (TextView) v.findViewById(R.id.message_body);
        // Keeping the id in the row lets code that holds only the row view tell which message it
        // shows.
        TextView hiddenId = (TextView) v.findViewById(R.id.message_hiddenId);

        title.setText(msg.getTitle());
        subtitle.setText(msg.getSubtitle());
        hiddenId.setText(msg.getId());

        return v;
    }
}
