package it.belneza.generic.data;

import android.os.Parcel;

final class PromotionCreator implements android.os.Parcelable.Creator
{

	@Override
	public Object createFromParcel(Parcel parcel)
	{
		return createPromotion(parcel);
	}

	@Override
	public Object[] newArray(int size)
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
