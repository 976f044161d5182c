/*
 * Exposes the stations, favourites and promotions tables of one SQLite database through a content
 * provider, mapping each URI to a table, or to a single row keyed by its last path segment.
 * onCreate builds the URI matcher from the package_name resource and creates the database helper.
 * Every other method relies on both, so they only work after the framework has called onCreate.
 * Writes notify the content resolver, so cursors that query tied to a URI refresh. Station queries
 * left-join favourites, so each station row also says whether it is a favourite.
 */
package it.belneza.generic.data.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import it.belneza.generic.data.Favourite;
import it.belneza.generic.data.Promotion;
import it.belneza.generic.data.Stazione;
import it.belneza.pompebianche.R;

public class DataProvider extends ContentProvider {

	/**
	 * Match codes returned by uriMatcher; each single-row code is one higher than its collection
	 * code.
	 */
	private static final int STATIONS = 0;

	private static final int STATION_ID = 1;

	private static final int FAVOURITES = 4;

	private static final int FAVOURITES_ID = 5;

	private static final int PROMOTIONS = 8;

	private static final int PROMOTIONS_ID = 9;

	/**
	 * Set in onCreate; it returns NO_MATCH for any URI outside the six registered patterns.
	 */
	private UriMatcher uriMatcher;

	private SQLiteOpenHelper dbHelper;

	/**
	 * Read from resources in onCreate and used both for the authority and for the MIME types in
	 * getType.
	 */
	private String packageName;

	/**
	 * Writes all values in one transaction with replace, so a row whose key already exists is
	 * overwritten. Only collection URIs are accepted; a row URI throws inside the try, is logged
	 * there and yields 0 instead of reaching the caller.
	 */
	@Override
	public int bulkInsert(Uri urispace, ContentValues[] values) {
		// determine which database table to use based on the urispace argument
		String table;
		int urimatch = uriMatcher.match(urispace);
		int rowsAffected = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		// This check comes after getWritableDatabase, so an empty array still opens the database
		// but starts no transaction.
		if (values.length == 0) {
			return 0;
		}
		
		try {
			db.beginTransaction();

			switch (urimatch) {
			case STATIONS:
				table = "stations";
				break;
			case FAVOURITES:
				table = "favourites";
				break;
			case PROMOTIONS:
				table = "promotions";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI  - insert " + urispace);
			}

			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, table);
			// replace returns the new row id, or -1 when that row fails, so only positive ids are
			// counted; e.g. three values with one failing give 2.
			for (ContentValues value : values)
				if (ih.replace(value) > 0) {
					rowsAffected++;
				}

			ih.close();
			// Without this mark, endTransaction discards every replaced row.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("AndroidFuel", e.getMessage());
			// the transaction rolls back, so no row was stored
			rowsAffected = 0;
		} finally {
			db.endTransaction();
		}

		// Observers are notified once for the collection URI, not once per row.
		if (rowsAffected > 0) {
			getContext().getContentResolver().notifyChange(urispace, null);
		}
		return rowsAffected;
	}

	/**
	 * Returning true reports that the provider loaded; the helper opens the database only on the
	 * first get*Database call.
	 */
	@Override
	public boolean onCreate() {
		packageName = getContext().getString(R.string.package_name);
		// URIs must use this authority to match, e.g. <package>.dataprovider/stations/42 gives
		// STATION_ID.
		String authority = packageName + ".dataprovider";
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		uriMatcher.addURI(authority, "stations", STATIONS);
		// '#' matches only a numeric segment, so stations/abc gives NO_MATCH.
		uriMatcher.addURI(authority, "stations/#", STATION_ID);

		uriMatcher.addURI(authority, "favourites", FAVOURITES);
		uriMatcher.addURI(authority, "favourites/#", FAVOURITES_ID);

		uriMatcher.addURI(authority, "promotions", PROMOTIONS);
		uriMatcher.addURI(authority, "promotions/#", PROMOTIONS_ID);

		dbHelper = new DatabaseHelper(getContext());

		return true;
	}

	/**
	 * For station URIs a null projection becomes all station columns plus isfavourite, which is 1
	 * when a favourites row with the same stationID exists and 0 otherwise.
	 */
	@Override
	public Cursor query(Uri urispace, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder sl = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		switch (uriMatcher.match(urispace)) {
		case STATIONS:
			sl.setTables("stations LEFT JOIN favourites on stations.stationID = favourites.stationID");
			if (projection == null) {
				projection = new String[] { "stations.*", "favourites.stationID NOTNULL as isfavourite" };
			}
			break;
		case STATION_ID:
			sl.setTables("stations LEFT JOIN favourites on stations.stationID = favourites.stationID");
			// The id is the second path segment, e.g. stations/42 adds stations.stationID=42, and
			// it is ANDed with any selection from the caller.
			sl.appendWhere("stations.stationID=" + urispace.getPathSegments().get(1));
			if (projection == null) {
				projection = new String[] { "stations.*", "favourites.stationID NOTNULL as isfavourite" };
			}
			break;
		case FAVOURITES:
			sl.setTables("favourites");
			break;
		case FAVOURITES_ID:
			sl.setTables("favourites");
			sl.appendWhere("stationid=" + urispace.getPathSegments().get(1));
			break;
		case PROMOTIONS:
			sl.setTables("promotions");
			break;
		case PROMOTIONS_ID:
			sl.setTables("promotions");
			// Compares the promotions name column with the numeric path segment.
			sl.appendWhere("name=" + urispace.getPathSegments().get(1));
			break;

		default:
			break;
		}

		Cursor c = sl.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);

		if (c != null) {
			// Ties the cursor to the requested URI, so notifyChange on that URI or on a descendant
			// of it makes the cursor refresh.
			c.setNotificationUri(getContext().getContentResolver(), urispace);
		}

		return c;
	}

	/**
	 * For collection URIs the caller's selection is passed through, so a null selection deletes
	 * every row of that table. For row URIs the path segment is bound as a parameter, and the
	 * caller's selection is ignored.
	 */
	@Override
	public int delete(Uri urispace, String selection, String[] selectionArgs) {

		String table;
		String where;
		int count;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(urispace)) {
		case STATIONS:
			table = "stations";
			where = selection;
			count = db.delete(table, where, selectionArgs);
			break;
		case STATION_ID:
			table = "stations";
			where = "stationID=?";
			count = db.delete(table, where, new String[] { urispace.getPathSegments().get(1) });
			break;
		case FAVOURITES:
			table = "favourites";
			where = selection;
			count = db.delete(table, where, selectionArgs);
			break;
		case FAVOURITES_ID:
			table = "favourites";
			where = "stationID=?";
			count = db.delete(table, where, new String[] { urispace.getPathSegments().get(1) });
			break;
		case PROMOTIONS:
			table = "promotions";
			where = selection;
			count = db.delete(table, where, selectionArgs);
			break;
		case PROMOTIONS_ID:
			table = "promotions";
			where = "name=?";
			count = db.delete(table, where, new String[] { urispace.getPathSegments().get(1) });
			break;
		default:
			throw new IllegalArgumentException("Unknown URI - delete" + urispace);
		}

		// Observers hear of the delete only if at least one row was removed.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(urispace, null);
		}

		return count;
	}

	/**
	 * Uses replace, so an existing key overwrites its row instead of failing. The returned URI is
	 * built from the key in values, not from the SQLite row id, so values must hold stationID, or
	 * _id for promotions, as an Integer.
	 */
	@Override
	public Uri insert(Uri urispace, ContentValues values) {
		long rowId = -1;
		Uri insertUri;
		int urimatch = uriMatcher.match(urispace);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (urimatch) {
		case STATIONS:
			rowId = db.replace("stations", null, values);
			// replace returns -1 on failure, which is turned into an SQLException.
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(Stazione.contentUri(getContext()),
						(Integer) values.get("stationID"));
				getContext().getContentResolver().notifyChange(insertUri, null);
			} else {
				throw new SQLException("Failed to insert row into " + urispace);
			}
			break;
		case FAVOURITES:
			rowId = db.replace("favourites", null, values);
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(Favourite.getContentUri(getContext()),
						(Integer) values.get("stationID"));
				getContext().getContentResolver().notifyChange(insertUri, null);
			} else {
				throw new SQLException("Failed to insert row into " + urispace);
			}
			break;
		case PROMOTIONS:
			rowId = db.replace("promotions", null, values);
			if (rowId > 0) {
				insertUri = ContentUris.withAppendedId(Promotion.getContentUri(getContext()),
						(Integer) values.get("_id"));
				getContext().getContentResolver().notifyChange(insertUri, null);
			} else {
				throw new SQLException("Failed to insert row into " + urispace);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI  - insert " + urispace);
		}

		return insertUri;
	}

	/**
	 * Only single-station URIs are accepted. The caller's selection and arguments are ignored, and
	 * observers are notified even when no row changed.
	 */
	@Override
	public int update(Uri urispace, ContentValues values, String selection, String[] selectionArgs) {
		String table;
		String where;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriMatcher.match(urispace)) {
		case STATION_ID:
			table = "stations";
			where = "stationID=" + urispace.getPathSegments().get(1);
			int rows = db.update(table, values, where, null);
			getContext().getContentResolver().notifyChange(urispace, null);
			return rows;
		default:
			throw new IllegalArgumentException("Unknown URI  - update " + urispace);
		}
	}

	/**
	 * Collection URIs give a dir type and row URIs an item type, e.g. stations/7 gives
	 * vnd.android.cursor.item/vnd.<package>.stations.
	 */
	@Override
	public String getType(Uri urispace) {
		String mimetype;

		switch (uriMatcher.match(urispace)) {
		case STATIONS:
			mimetype = "vnd.android.cursor.dir/vnd." + packageName + ".stations";
			break;
		case STATION_ID:
			mimetype = "vnd.android.cursor.item/vnd." + packageName + ".stations";
			break;
		case FAVOURITES:
			mimetype = "vnd.android.cursor.dir/vnd." + packageName + ".favourites";
			break;
		case FAVOURITES_ID:
			mimetype = "vnd.android.cursor.item/vnd." + packageName + ".favourites";
			break;	
		case PROMOTIONS:
			mimetype = "vnd.android.cursor.dir/vnd." + packageName + ".promotions";
			break;
		case PROMOTIONS_ID:
			mimetype = "vnd.android.cursor.item/vnd." + packageName + ".promotions";
			break;	
		default:
			throw new IllegalArgumentException("Unknown URI - getType" + urispace);
		}

		return mimetype;
	}

}
