/*
 * Fills list rows for GameComponent items: when no recycled row is passed, list_component is
 * inflated. Each row then gets its title, subtitle, hidden game id, a waiting spinner that shows
 * while the game is waiting, and an optional photo loaded by URL into a WebView.
 */
package com.appspot.jugamosajedrez.View.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appspot.jugamosajedrez.R;

import java.util.List;

public class GameComponentAdapter extends ArrayAdapter<GameComponent> {

    public GameComponentAdapter(Context context, int textViewResourceId,
                                List<GameComponent> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Same as MessageComponentAdapter: a recycled row gets every field rewritten.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Inflated with a null parent, so the root layout parameters from the XML are not applied
        // against the list.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.list_component, null);
        }

        GameComponent game = this.getItem(position);

        ((TextView) v.findViewById(R.id.title)).setText(game.getTitle());
        ((TextView) v.findViewById(R.id.subtitle)).setText(game.getSubtitle());
        // The game id, read back by ListInDialogView when the row is tapped.
        ((TextView) v.findViewById(R.id.hiddenId)).setText(game.getId());
        ((ProgressBar) v.findViewById(R.id.waiting)).setVisibility(game.isWaiting() ? View.VISIBLE : View.INVISIBLE);

        WebView photo = (WebView) v.findViewById(R.id.photo);
        if (game.hasPhoto()) {
            photo.setVisibility(View.VISIBLE);
            // Shows the loaded page at 30 percent of its size inside the small photo view.
            photo.setInitialScale(30);
            photo.loadUrl(game.getPhotoUrl());
        } else {
            // INVISIBLE rather than GONE keeps the photo's space in the row; a recycled WebView
            // keeps any earlier page but stays hidden.
            photo.setVisibility(View.INVISIBLE);
        }

        return v;
    }
}
