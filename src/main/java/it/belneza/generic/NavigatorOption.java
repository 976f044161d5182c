/*
 * Holds one navigation choice: the intent to start, its label and its icon.
 */
package it.belneza.generic;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class NavigatorOption {
	public Intent intent;
	public String label;
	public Drawable icon;
}
