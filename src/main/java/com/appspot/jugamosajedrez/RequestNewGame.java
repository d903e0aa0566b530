package com.appspot.jugamosajedrez;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.appspot.jugamosajedrez.Model.RequestedGameParams;

/**
 * La clase RequestNewGame permite al usuario solicitar una partida a otro
 * jugador seleccionando el color y el tiempo.
 * 
 *
 */
public class RequestNewGame extends ActionBarActivity {
	JugamosAjedrezApp app;
	String playerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request_new_game);
		
		TextView offline_textview = (TextView)findViewById(R.id.request_requested_player_offline);
		
		final RadioButton radio900 = (RadioButton) findViewById(R.id.radio_900);
		final RadioButton radio1200 = (RadioButton) findViewById(R.id.radio_1200);
		final RadioButton radio1800 = (RadioButton) findViewById(R.id.radio_1800);
		final RadioButton radio2700 = (RadioButton) findViewById(R.id.radio_2700);
		final RadioButton radio3600 = (RadioButton) findViewById(R.id.radio_3600);
		final RadioButton radio5400 = (RadioButton) findViewById(R.id.radio_5400);
		final RadioButton radio7200 = (RadioButton) findViewById(R.id.radio_7200);
		
		// The starting intent must carry a "playerId" extra; getExtras returns null when there are
		// no extras, and this line then throws.
		playerId = this.getIntent().getExtras().getString("playerId");
		app = (JugamosAjedrezApp)this.getApplication();
		boolean isOnline = app.getModel().getAllPlayers().isOnline(playerId);
		// For an offline player every time option is disabled. Disabling does not uncheck a
		// button, so a checked option still counts.
		if(!isOnline){
			offline_textview.setText(String.format("( %s )", this.getString(R.string.is_offline)));
			radio900.setEnabled(false);
			radio1200.setEnabled(false);
			radio1800.setEnabled(false);
			radio2700.setEnabled(false);
			radio3600.setEnabled(false);
			radio5400.setEnabled(false);
			radio7200.setEnabled(false);
		}else{
			offline_textview.setText("");
		}
		((TextView) findViewById(R.id.request_requested_player)).setText(playerId);
		
		Button btnRequest = (Button) findViewById(R.id.request_button);
				
		btnRequest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    // Perform action on clicks
				int timelimit = 0;
				
				RadioButton button_white_color = (RadioButton) findViewById(R.id.request_white_color_opt);
				boolean whiteRequested = button_white_color.isChecked();
				
				// The checks are independent; if more than one button is checked, the last one in
				// this order wins.
				if(radio900.isChecked()){
					timelimit = 900;
				}
				if(radio1200.isChecked()){
					timelimit = 1200;
				}
				if(radio1800.isChecked()){
					timelimit = 1800;
				}
				if(radio2700.isChecked()){
					timelimit = 2700;
				}
				if(radio3600.isChecked()){
					timelimit = 3600;
				}
				if(radio5400.isChecked()){
					timelimit = 5400;
				}
				if(radio7200.isChecked()){
					timelimit = 7200;
				}
				
				String color;
				
				// The color is only ever "white" or "black": any state other than white checked
				// sends "black".
				if(whiteRequested){color = "white";}
				else{color = "black";};
				new RequestedGameParams(color, timelimit);
				
				// The caller reads the result through the keys "color", "timelimit" and
				// "playerId"; renaming a key here needs the same change on the reading side.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("color",color);
				returnIntent.putExtra("timelimit",timelimit);
				returnIntent.putExtra("playerId",RequestNewGame.this.playerId);
				setResult(Activity.RESULT_OK, returnIntent);   
				RequestNewGame.this.finish();
			}
		});
	}
	
	/* # # #
	 * Al volver a primer plano el modo "awake" de la app pasa a true.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		app.setAwake(true);
	}

	/* # # #
	 * Al pasar a background el modo "awake" de la app pasa a false.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		app.setAwake(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_request_new_game, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// Settings is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
