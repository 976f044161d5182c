/*
 * Parcelable creator for Promotion: createFromParcel rebuilds one through Promotion's Parcel
 * constructor, and newArray allocates an empty array of the requested size.
 */
package it.belneza.generic.data;

import android.os.Parcel;

final class PromotionCreator implements android.os.Parcelable.Creator<Promotion>
{

	@Override
	public Promotion createFromParcel(Parcel parcel)
	{
		return createPromotion(parcel);
	}

	@Override
	public Promotion[] newArray(int size)
	{
		return newPromotionArray(size);
	}

	public Promotion createPromotion(Parcel parcel)
	{
		return new Promotion(parcel);
	}

	public Promotion[] newPromotionArray(int size)
	{
		return new Promotion[size];
	}
}
