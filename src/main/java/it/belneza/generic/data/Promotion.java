/*
 * Models a fuel promotion with brand, name, tag, description and start and end dates, backed by a
 * promotions table behind a content provider URI. It is Parcelable, writing and reading its fields
 * in one fixed order. It is also Comparable, sorting by start date, then end date, then name.
 */
package it.belneza.generic.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import it.belneza.generic.data.contentprovider.DbTable;
import it.belneza.pompebianche.R;
import lib.date.DateConverter;

public class Promotion implements DbTable, Comparable<Promotion> {

	private static Uri contentUri = null;
	public static Uri getContentUri(Context context) {
		// Get the content uri for the promotions table
		if (contentUri == null) {
			contentUri = Uri.parse("content://"
					+ context.getString(R.string.package_name)
					+ ".dataprovider/promotions");
		}
		return contentUri;
	}

	public static final void createTable(SQLiteDatabase db,
			Context context) {
		// UNIQUE(name) allows one row per promotion name.
		db.execSQL("CREATE TABLE IF NOT EXISTS promotions (_id INTEGER PRIMARY KEY, date INTEGER, end TEXT, brand TEXT, name TEXT, tag TEXT, description STRING, UNIQUE (name));");
	}

	public static void upgradeTable(SQLiteDatabase db, Context context,
			int oldVersion, int newVersion) {
		// Databases at version 17 or lower lose all promotion rows; later versions keep the table
		// as it is.
		if (oldVersion <= 17) { //destructive migration
			db.execSQL("DROP TABLE IF EXISTS promotions;");
			createTable(db, context);
		}
	}

	public int promotionId;
	public DateConverter startDate;
	public DateConverter endDate;
	public String brand;
	public String name;
	public String tag;
	public String description;

	/**
	 * Reads must follow the order used by writeToParcel exactly; dates travel as strings and are
	 * rebuilt with DateConverter.
	 */
	public Promotion(Parcel in) {
		super();
		promotionId = in.readInt();
		brand = in.readString();
		name = in.readString();
		tag = in.readString();
		startDate = new DateConverter(in.readString());
		endDate = new DateConverter(in.readString());
		description = in.readString();
	}

	public Promotion() {
		super();
	}

	@Override
	public int compareTo(Promotion other) {
		return compareByDate(other);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(promotionId);
		dest.writeString(brand);
		dest.writeString(name);
		dest.writeString(tag);
		// startDate and endDate must be set, since toString on a null date throws
		// NullPointerException.
		dest.writeString(startDate.toString());
		dest.writeString(endDate.toString());
		dest.writeString(description);
	}

	public static final Parcelable.Creator<Promotion> CREATOR = new PromotionCreator();

	public int compareByDate(Promotion val) {
		int ans = 0;
		// The != checks compare object references. End dates are consulted only when both start
		// fields hold the same DateConverter object, and names only when the end fields do too.
		if (startDate != val.startDate)
			ans = startDate.compareWith(val.startDate);
		else if (endDate != val.endDate)
			ans = endDate.compareWith(val.endDate);
		else
			ans = name.compareTo(val.name);
		return ans;
	}
	
	
}
