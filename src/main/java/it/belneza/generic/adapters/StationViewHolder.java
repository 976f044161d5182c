/*
 * Caches the views of one station row so they are looked up once.
 */
package it.belneza.generic.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class StationViewHolder {
	TextView name;
	TextView address;
	TextView city;
	TextView distance;
	ImageView logo;
}
