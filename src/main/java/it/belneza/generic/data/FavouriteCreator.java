/*
 * Parcelable creator for Favourite: createFromParcel rebuilds one through Favourite's Parcel
 * constructor, and newArray allocates an empty array of the requested size.
 */
package it.belneza.generic.data;

import android.os.Parcel;

final class FavouriteCreator implements android.os.Parcelable.Creator<Favourite>
{

	@Override
	public Favourite createFromParcel(Parcel parcel)
	{
		return createFavourite(parcel);
	}

	@Override
	public Favourite[] newArray(int size)
	{
		return newFavouriteArray(size);
	}

	public Favourite createFavourite(Parcel parcel)
	{
		return new Favourite(parcel);
	}

	public Favourite[] newFavouriteArray(int size)
	{
		return new Favourite[size];
	}
}
