package com.appspot.jugamosajedrez;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.HashMap;

/**
 * La clase SettingsActivity muestra cada ajuste de settings_labels con una casilla. Un cambio se
 * guarda en las preferencias y en los ajustes en curso de la aplicación, así cuenta en seguida.
 */
public class SettingsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		final JugamosAjedrezApp app = (JugamosAjedrezApp) getApplication();
		final HashMap<String, String> settings = app.getCurrentSettings();
		LinearLayout list = (LinearLayout) findViewById(R.id.settings_list);

		for (final String key : settings.keySet()) {
			CheckBox box = new CheckBox(this);
			box.setText(key);
			box.setTag(key);
			box.setChecked("true".equals(settings.get(key)));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					String value = Boolean.toString(checked);
					settings.put(key, value);
					SharedPreferences.Editor editor = getSharedPreferences("tokens", 0).edit();
					editor.putString("Settings_" + key, value);
					editor.commit();
				}
			});
			list.addView(box);
		}
	}
}
