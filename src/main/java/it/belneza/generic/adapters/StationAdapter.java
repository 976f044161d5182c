/*
 * Renders rows for a station list with each station's name, address, city, logo and, when a
 * location is known, its distance from that location. Each row's views are looked up once and kept
 * in a StationViewHolder stored as the row's tag, then refilled when the row is recycled.
 */
package it.belneza.generic.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

import java.util.List;

public class StationAdapter extends ArrayAdapter<Stazione> {

	/**
	 * May be null; in that case no distance is shown on any row.
	 */
	Location location;
	
	public StationAdapter(Context context, List<Stazione> stations, Location loc) {
		super(context, R.layout.list_item_station, R.id.name, stations);
		this.location = loc;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Stazione station = getItem(position);
		
		StationViewHolder holder;
		// A non-null convertView is assumed to come from this adapter and to carry a
		// StationViewHolder tag.
		if(rowView == null)
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.list_item_station, parent, false);
			// configure viewholder
			holder = new StationViewHolder();
			holder.name = (TextView)rowView.findViewById(R.id.name);
			holder.address = (TextView)rowView.findViewById(R.id.indirizzo);
			holder.city = (TextView)rowView.findViewById(R.id.citta);
			holder.distance = (TextView)rowView.findViewById(R.id.distanza);
			holder.logo = (ImageView)rowView.findViewById(R.id.logo);
			// The distance view is hidden only when a row is inflated; a recycled row keeps the
			// state it was inflated with.
			if (location == null) {
				holder.distance.setVisibility(View.INVISIBLE);
			}
			rowView.setTag(holder);
		}
		else
		{
			holder = (StationViewHolder) rowView.getTag();
		}
		if (station != null) {
			holder.name.setText(station.name);
			holder.address.setText(station.address);
			holder.city.setText(station.city);
			// With no location the distance text is never set, so the hidden view stays empty.
			if (location != null) {
				holder.distance.setText(station.distanceLabel(location));
			}
			int logoRes = Stazione.companyLogoRes(station.getCompanyCode());
			holder.logo.setImageResource(logoRes);
		}
		
		return rowView;
	}
	
}
