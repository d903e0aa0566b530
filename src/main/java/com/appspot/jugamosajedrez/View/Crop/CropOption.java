/*
 * Bundles a title, an icon and an intent for one crop choice.
 */
package com.appspot.jugamosajedrez.View.Crop;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
