/*
 * Holds the column projection for station queries, taking fields from the stations table plus a
 * favourites flag; BaseColumns adds the standard _ID and _COUNT names.
 */
package it.belneza.generic.data;

import android.provider.BaseColumns;

//
// hold station database projection columns
//
public class StationColumns implements BaseColumns {

	public StationColumns() {
	}

	/**
	 * The last entry is true when a favourites row matches, so any query using this projection
	 * must join the favourites table; it appears as isfavourite.
	 */
	public static final String[] PROJECTION = { "stations.stationID",
			"stations.created", "stations.latitude", "stations.longitude",
			"stations.company", "stations.name", "stations.address",
			"stations.city_name", "stations.has_b", "stations.has_c",
			"stations.has_d", "stations.has_e", "stations.has_g",
			"stations.has_m", "stations.last_update", "stations.type",
			"stations.phone", "stations.district", "stations.zip",
			"stations.user", "stations.photos", "stations.services",
			"stations.orari", "stations.sv_lat", "stations.sv_lon",
			"stations.sv_yaw", "stations.sv_pitch", "stations.sv_zoom",
			"stations.status", "stations.onstrike", "stations.tags",
			"favourites.stationID NOTNULL as isfavourite"

	};

}
