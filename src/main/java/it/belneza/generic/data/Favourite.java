/*
 * Stores a favourite station id in a favourites table reached through a content provider URI, and
 * carries it across processes as a Parcelable. The static methods create and migrate the table.
 * storeRecord inserts the row built by toContentValues, and deleteRecord removes the row addressed
 * by the id appended to the URI. Each returns a status code instead of throwing.
 */
package it.belneza.generic.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import it.belneza.generic.data.contentprovider.DbTable;
import it.belneza.pompebianche.R;

public class Favourite implements DbTable {

	private static Uri contentUri = null;
	public int stationId;

	/**
	 * The URI is built on the first call and cached in a static field, so the context is read only
	 * then.
	 */
	public static Uri getContentUri(Context context) {
		// Get the content uri for the favourites table
		if (contentUri == null) {
			contentUri = Uri.parse("content://"
					+ context.getString(R.string.package_name)
					+ ".dataprovider/favourites");
		}
		return contentUri;
	}

	public Favourite(int stationId) {
		this.stationId = stationId;
	}

	public Favourite(Parcel in) {
		stationId = in.readInt();
	}

	public static final void createTable(SQLiteDatabase db, Context context) {
		// UNIQUE allows one row per station id; the int id is written into a TEXT column.
		db.execSQL("CREATE TABLE IF NOT EXISTS favourites (stationID TEXT, UNIQUE(stationID));");
	}

	public static void upgradeTable(SQLiteDatabase db, Context context,
			int oldVersion, int newVersion) {
		// Databases below version 5 get the table created. Versions 5 to 15 have it rebuilt with
		// the same schema and their rows copied, so oldVersion 10 runs all four statements.
		// Version 16 and above are left as they are.
		if (oldVersion < 5) {
			createTable(db, context);
		} else if (oldVersion < 16){ // recreate the table and copy the old rows into it
			db.execSQL("ALTER TABLE favourites rename to favourites_old;");
			db.execSQL("CREATE TABLE favourites (stationID TEXT, UNIQUE(stationID));");
			// select * needs the old table to have the same single column in the same position.
			db.execSQL("insert into favourites select * from favourites_old;");
			db.execSQL("drop table favourites_old;");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(stationId);
	}

	public static final Parcelable.Creator<Favourite> CREATOR = new FavouriteCreator();
	
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("stationID", stationId);
		return values;
	}

	// Status codes: 1 = success, 2 = database error, 3 = invalid context
	public int storeRecord(Context context) {
		int status = 1;
		try {
			if (isContextValid(context)) {
				context.getContentResolver().insert(getContentUri(context),toContentValues());
			} else {
				status = 3;
			}
		} catch (Exception e) {
			// Any exception thrown by the insert becomes status 2, with its message logged.
			status = 2;
			Log.d("AndroidFuel", "In Favourite.storeRecord: " + e.getMessage());
		}
		return status;

	}

	public int deleteRecord(Context context) {
		int status = 1;
		try {
			if (isContextValid(context)) {
				// The row is addressed by the id as the last path segment, so id 42 gives
				// .../favourites/42.
				Uri delUri = Uri.withAppendedPath(getContentUri(context),
						String.valueOf(stationId));
				context.getContentResolver().delete(delUri, null, null);
			} else {
				status = 3;
				Log.d("AndroidFuel", "In Favourite.deleteRecord, context not valid");
			}
		} catch (Exception e) {
			status = 2;
			Log.d("AndroidFuel", "In Favourite.deleteRecord: " + e.getMessage());
		}
		return status;

	}
	
	public boolean isContextValid(Context context) {
		return true;
	}
}
