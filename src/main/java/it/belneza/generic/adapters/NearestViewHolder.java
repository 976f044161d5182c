/*
 * Caches the views of one nearest-station row, so they are looked up once when the row is
 * inflated.
 */
package it.belneza.generic.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import it.belneza.generic.ui.widget.StatoView;

class NearestViewHolder {
	TextView name;
	TextView address;
	TextView city;
	TextView distance;
	ImageView logo;
	public ImageView highwayIcon;
	public ImageView topFuelIcon;
	public ImageView promoIcon;
	public ImageView maritimeIcon;
	ImageView favouriteIcon;
	public StatoView statusView;
}
