package it.belneza.generic.geocode;

import android.content.DialogInterface;
import android.location.Address;

import java.util.List;

/**
 * Hands the chosen address to the callback. which is the chosen item's position and indexes
 * addresses directly. The list must be in dialog item order.
 */
final class AddressChoiceListener implements DialogInterface.OnClickListener {
	final LocationCallback callback;
	final List<Address> addresses;

	AddressChoiceListener(LocationCallback locationCallback, List<Address> addresses) {
		callback = locationCallback;
		this.addresses = addresses;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.onLocation(
				addresses.get(which).getLatitude(),
				addresses.get(which).getLongitude());
		// The dialog closes only after the callback returns.
		dialog.dismiss();
	}
}
