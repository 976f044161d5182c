/*
 * Renders rows for the nearest-stations list, each showing a station's name, address, city,
 * distance from a fixed location, logo, badges and a status overlay. Each row's views are looked
 * up once and kept in a NearestViewHolder stored as the row's tag, then refilled whenever the row
 * is reused. getView looks up the station and hands it to getRowView, which other code can also
 * call with any station.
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
import it.belneza.generic.data.StationStatus;
import it.belneza.generic.ui.widget.StatoView;
import it.belneza.pompebianche.R;

import java.util.List;

public class NearestStationAdapter extends ArrayAdapter<Stazione> {

	/**
	 * The origin used for every row's distance label; it is fixed at construction.
	 */
	Location location;
	
	public NearestStationAdapter(Context context, int textViewResourceId,
			Location current, List<Stazione> stations) {
		super(context, textViewResourceId, stations);
		this.location = current;
	}
	
	/**
	 * Creates an empty adapter whose stations are added afterwards.
	 */
	public NearestStationAdapter(Context context, int textViewResourceId, Location location) {
		super(context, textViewResourceId);
		this.location = location;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		Stazione station = getItem(position);
		
		return getRowView(position, convertView, parent, station);
	}
	
	
	/**
	 * With a null station the row's views are returned without being filled.
	 */
	public View getRowView(int position, View convertView, ViewGroup parent, Stazione station) {
		View rowView = convertView;
		
		NearestViewHolder holder;
		// A recycled view without a NearestViewHolder tag is replaced rather than cast, so a view
		// from another layout cannot cause a ClassCastException.
		if(rowView == null || !(rowView.getTag() instanceof NearestViewHolder))
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.list_item_nearest, parent, false);
			// configure viewholder
			holder = new NearestViewHolder();
			holder.name = (TextView)rowView.findViewById(R.id.name);
			holder.address = (TextView)rowView.findViewById(R.id.indirizzo);
			holder.city = (TextView)rowView.findViewById(R.id.citta);
			holder.distance = (TextView)rowView.findViewById(R.id.distanza);
			holder.favouriteIcon = (ImageView)rowView.findViewById(R.id.favourite);
			holder.logo = (ImageView)rowView.findViewById(R.id.logo);
			holder.highwayIcon = (ImageView)rowView.findViewById(R.id.autostrada);
			holder.topFuelIcon = (ImageView)rowView.findViewById(R.id.topfuel);
			holder.promoIcon = (ImageView)rowView.findViewById(R.id.promozione);
			holder.maritimeIcon = (ImageView)rowView.findViewById(R.id.marittimo);
			holder.statusView = (StatoView)rowView.findViewById(R.id.strike);
			rowView.setTag(holder);
		}
		else
		{
			holder = (NearestViewHolder) rowView.getTag();
		}
		
		if (station != null) {
			holder.name.setText(station.name);
			holder.address.setText(station.address);
			holder.city.setText(station.city);
			// The label text is computed by the station from this adapter's fixed location.
			holder.distance.setText(station.distanceLabel(location));
			if (station.isFavorite()) {
				holder.favouriteIcon.setVisibility(ImageView.VISIBLE);
			} else {
				holder.favouriteIcon.setVisibility(ImageView.GONE);
			}
			// If a station is both motorway and maritime, only the motorway icon shows, because it
			// is checked first.
			if (station.isMotorway()) {
				holder.highwayIcon.setVisibility(ImageView.VISIBLE);
				holder.maritimeIcon.setVisibility(ImageView.GONE);
			} else if (station.isMaritime()) {
				holder.highwayIcon.setVisibility(ImageView.GONE);
				holder.maritimeIcon.setVisibility(ImageView.VISIBLE);
			} else {
				holder.highwayIcon.setVisibility(ImageView.GONE);
				holder.maritimeIcon.setVisibility(ImageView.GONE);
			}
			if (station.isTopFuelWeb()) {
				holder.topFuelIcon.setVisibility(ImageView.VISIBLE);
			} else {			
				holder.topFuelIcon.setVisibility(ImageView.GONE);
			}
			// The promo icon is hidden on every row whatever the station's data.
			holder.promoIcon.setVisibility(ImageView.GONE); // Disabled
			
			int logoRes = Stazione.companyLogoRes(station.getCompanyCode());
			holder.logo.setImageResource(logoRes);
			// Resource id 0 clears any row background.
			rowView.setBackgroundResource(0);
			// Open stations hide the overlay; every other status sets it on the view before it is
			// shown.
			if (station.getStatus() == StationStatus.APERTO) {
				holder.statusView.setVisibility(StatoView.GONE);
			} else {
				holder.statusView.setStato(station.getStatus());
				holder.statusView.setVisibility(StatoView.VISIBLE);
			}
		}
		
		return rowView;
	}
	
}
