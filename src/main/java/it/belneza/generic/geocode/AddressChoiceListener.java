package it.belneza.generic.geocode;

import android.content.DialogInterface;
import android.location.Address;

import java.util.List;

/**
 * which is the chosen item's position and indexes addresses directly. The list must be in dialog
 * item order.
 */
final class AddressChoiceListener implements DialogInterface.OnClickListener {
	final LocationCallback callback;
	final List addresses;

	AddressChoiceListener(LocationCallback locationCallback, List addresses) {
		callback = locationCallback;
		this.addresses = addresses;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onLocation(
				((Address) addresses.get(which)).getLatitude(),
				((Address) addresses.get(which)).getLongitude());
		// The dialog closes only after the callback returns.
		dialog.dismiss();
	}
}
