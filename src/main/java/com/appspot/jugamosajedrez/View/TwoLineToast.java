/*
 * Shows two messages as gray lines stacked in a black vertical layout, used as a toast's own view
 * and centred on screen for the given duration.
 */
package com.appspot.jugamosajedrez.View;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class TwoLineToast extends Toast
{

	/**
	 * A centered toast showing two lines of text.
	 */
	public TwoLineToast(Context ctx, int duration, String msg1, String msg2) 
	{
		super(ctx);
		this.setDuration(duration);
		
		TextView line1 = new TextView(ctx);
		line1.setText(msg1);
		line1.setTextColor(Color.GRAY);
		TextView line2 = new TextView(ctx);
		line2.setText(msg2);
		line2.setTextColor(Color.GRAY);
		LinearLayout layout = new LinearLayout(ctx);
		layout.setBackgroundColor(Color.BLACK);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(line1);
		layout.addView(line2);
		
		// The layout replaces the toast's default view, so msg1 always appears above msg2, in the
		// order they were added.
		this.setView(layout);
		this.setGravity(Gravity.CENTER, 0, 0);
		
	}

}
