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
	public Object[] newArray(int i)
	{
		return newPromotionArray(i);
	}

	public Promotion createPromotion(Parcel parcel)
	{
		return new Promotion(parcel);
	}

	public Promotion[] newPromotionArray(int i)
	{
		return new Promotion[i];
	}
}
