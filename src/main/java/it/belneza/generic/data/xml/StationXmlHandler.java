/*
 * SAX handler that turns the station elements of an XML document into Stazione objects and
 * collects them in a list. startElement fills a new station from the element's attributes, and
 * endElement stores it when that element closes. Other elements are ignored. getStations gives the
 * result once parsing ends.
 */
package it.belneza.generic.data.xml;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import it.belneza.generic.data.Stazione;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class StationXmlHandler extends DefaultHandler {

	private final ArrayList<Stazione> stations = new ArrayList<Stazione>();
	private Stazione currentStation = null;

	/**
	 * Returns the live list, not a copy; it is complete only after parsing has finished.
	 */
	public ArrayList<Stazione> getStations() {

		return stations;

	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (localName.compareTo("station") == 0 && currentStation != null) {
			// Only stations with an id above 1000 are kept. A station with id 1000, for example,
			// is never added, and the next station element replaces it.
			if (currentStation.stationId > 1000) {
				stations.add(currentStation);
				currentStation = null;
			}
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		try {

			if (localName.compareTo("station") == 0) {

				// create a new stazione with the attributes of this XML
				// element.
				currentStation = new Stazione();

				currentStation.address = attributes.getValue("address");
				currentStation.company = attributes.getValue("co");
				currentStation.city = attributes.getValue("city_name");
				currentStation.setFuelFlags(attributes.getValue("fuels"));
				currentStation.type = attributes.getValue("highway");
				// A missing or non-numeric id, lat, lng or photos throws; the outer catch logs it,
				// and the station keeps the fields set so far. It is still added at its end tag if
				// an id above 1000 was already parsed.
				currentStation.stationId = Integer.parseInt(attributes.getValue("id"));
				currentStation.position = new LatLng(Double.parseDouble(attributes.getValue("lat")),
						Double.parseDouble(attributes.getValue("lng")));
				currentStation.name = attributes.getValue("name");
				currentStation.user = attributes.getValue("user");
				currentStation.phone = attributes.getValue("phone");
				currentStation.district = attributes.getValue("provincia");
				currentStation.photos = Integer.parseInt(attributes.getValue("photos"));
				currentStation.lastUpdate = attributes.getValue("last_updated");
				currentStation.zip = attributes.getValue("zip");
				currentStation.services = attributes.getValue("services");
				currentStation.orari = attributes.getValue("opening_hours");
				// Streetview Attributes
				try {
					// getValue returns null for an absent attribute, so missing Street View values
					// simply stay null.
					currentStation.svLat = attributes.getValue("sv_lat");
					currentStation.svLon = attributes.getValue("sv_lng");
					currentStation.svYaw = attributes.getValue("sv_yaw");
					currentStation.svPitch = attributes.getValue("sv_pitch");
					currentStation.svZoom = attributes.getValue("sv_zoom");
				} catch (Exception e) {
					currentStation.svZoom = currentStation.svPitch = currentStation.svYaw = currentStation.svLon = currentStation.svLat = null;
				}

				currentStation.status = attributes.getValue("status");
				// Permette la gestione degli scioperi
				try {
					// Only the exact value "1" marks a strike; an absent attribute or any other
					// value gives false.
					currentStation.onStrike = ("1".equals(attributes.getValue("strike"))) ? true : false;
				} catch (Exception e) {
					currentStation.onStrike = false;
				}

				currentStation.tags = attributes.getValue("tags");

			}
		} catch (Exception e) {
			Log.e("AndroidFuel", "Parse error in " + localName + " " + e.getMessage());
		}

	}

}
