/*
 * Looks up a street address for a station's position off the main thread and stores it in the
 * station's address field as newline-separated lines. If the lookup fails or finds nothing, the
 * address is left unchanged, and the task passes no result back to the UI thread.
 */
package it.belneza.generic.activities;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import it.belneza.generic.data.Stazione;

import java.io.IOException;
import java.util.List;

class ReverseGeocodeTask extends AsyncTask<Void, Void, Void> {
    final MainMapActivity activity;
    final Stazione station;
    ReverseGeocodeTask(final MainMapActivity activity, final Stazione station) {
        this.activity = activity;
        this.station = station;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return reverseGeocode(voids);
    }
    protected Void reverseGeocode(Void... voids) {
        Geocoder gc = new Geocoder(activity);
        try {
            // Asks for one result only; getFromLocation can block on network I/O, which is why
            // this runs from doInBackground.
            List<Address> addresses = gc.getFromLocation(station.position.latitude, station.position.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Drop the part after the last comma of the first address line
                if (addresses.get(0).getAddressLine(0).contains(",")) {
                    sb.append(addresses.get(0).getAddressLine(0).substring(0, addresses.get(0).getAddressLine(0).lastIndexOf(',')))
                            .append("\n");
                } else {
                    sb.append(addresses.get(0).getAddressLine(0)).append("\n");
                }
                // After the first line, lines from index 1 up to but not including
                // getMaxAddressLineIndex are appended.
                for(int i=1;i<addresses.get(0).getMaxAddressLineIndex();i++){
                    sb.append(addresses.get(0).getAddressLine(i)).append("\n");
                }
                // Removes the trailing newline; the first line always added one, so the builder is
                // never empty here.
                sb.delete(sb.length()-1, sb.length());
                station.address = sb.toString();
            }
        } catch (IOException e) {
        }
        return null;
    }
}
