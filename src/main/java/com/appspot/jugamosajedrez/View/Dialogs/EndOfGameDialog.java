/*
 * Shows an untitled dialog that sums up a finished game: the winner, both player ids, the
 * remaining times, the end reason, and each side's rating before, after and its change. The
 * constructor turns every value into display text up front. onCreate inflates the results layout
 * and copies those strings into its views. The OK button only dismisses the dialog. The player ids
 * are written twice, once in the game section and once beside the rating rows.
 */
package com.appspot.jugamosajedrez.View.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appspot.jugamosajedrez.JugamosAjedrezApp;
import com.appspot.jugamosajedrez.R;

public class EndOfGameDialog extends Dialog implements View.OnClickListener {
    public Activity act;
    Button ok;
    private String winner;
    private String wId;
    private String bId;
    private String wTime;
    private String bTime;
    private String reason;
    private String elo0;
    private String elo1;
    private String elo2;
    private String elo3;
    private String wIncr;
    private String bIncr;
    JugamosAjedrezApp app;

    public EndOfGameDialog(Activity a, String winner, String wId, String bId, String wTime, String bTime, String reason, int elo0, int elo1, int elo2, int elo3) {
        super(a);
        this.app = (JugamosAjedrezApp) a.getApplication();
        // winner must be non-null, because length() is called on it; an empty string means no
        // winner, so the localized draw text is shown instead.
        this.winner = (winner.length() == 0) ? app.getString(R.string.draw) : winner;
        this.wId = wId;
        this.bId = bId;
        this.wTime = wTime;
        this.bTime = bTime;
        this.reason = reason;
        this.elo0 = Integer.toString(elo0);
        this.elo1 = Integer.toString(elo1);
        this.elo2 = Integer.toString(elo2);
        this.elo3 = Integer.toString(elo3);
        // A rating change is after minus before, so a white rating going from 1500 to 1488 shows
        // as -12 and a black rating going from 1400 to 1412 shows as 12. The parameters are read
        // as white before, white after, black before, black after, which matches the views they
        // fill in onCreate.
        this.wIncr = Integer.toString(elo1 - elo0);
        this.bIncr = Integer.toString(elo3 - elo2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.end_of_game_results);
        ok = (Button) findViewById(R.id.end_of_game_ok);

        TextView tw = (TextView) findViewById(R.id.endgame_winnerId);
        tw.setText(winner);

        tw = (TextView) findViewById(R.id.endgame_whitesId);
        tw.setText(wId);

        tw = (TextView) findViewById(R.id.endgame_blacksId);
        tw.setText(bId);

        tw = (TextView) findViewById(R.id.endgame_whitesTime);
        tw.setText(wTime);

        tw = (TextView) findViewById(R.id.endgame_blacksTime);
        tw.setText(bTime);

        tw = (TextView) findViewById(R.id.endgame_reason);
        tw.setText(reason);

        tw = (TextView) findViewById(R.id.endgame_whites_elo_before);
        tw.setText(elo0);

        tw = (TextView) findViewById(R.id.endgame_whites_elo_after);
        tw.setText(elo1);

        tw = (TextView) findViewById(R.id.endgame_blacks_elo_before);
        tw.setText(elo2);

        tw = (TextView) findViewById(R.id.endgame_blacks_elo_after);
        tw.setText(elo3);

        tw = (TextView) findViewById(R.id.endgame_whites_elo_increment);
        tw.setText(wIncr);

        tw = (TextView) findViewById(R.id.endgame_blacks_elo_increment);
        tw.setText(bIncr);

        tw = (TextView) findViewById(R.id.endgame_elo_whitesId);
        tw.setText(wId);

        tw = (TextView) findViewById(R.id.endgame_elo_blacksId);
        tw.setText(bId);

        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
