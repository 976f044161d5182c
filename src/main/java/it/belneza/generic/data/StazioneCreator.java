/*
 * Parcelable creator for Stazione: createFromParcel rebuilds one through Stazione's Parcel
 * constructor, and newArray allocates an empty array of that size.
 */
package it.belneza.generic.data;

import android.os.Parcel;

final class StazioneCreator implements android.os.Parcelable.Creator<Stazione> {
	@Override
	public Stazione createFromParcel(Parcel parcel) {
		return createStazione(parcel);
	}

	@Override
	public Stazione[] newArray(int size) {
		return newStazioneArray(size);
	}

	public Stazione createStazione(Parcel parcel) {
		return new Stazione(parcel);
	}

	public Stazione[] newStazioneArray(int size) {
		return new Stazione[size];
	}
}
