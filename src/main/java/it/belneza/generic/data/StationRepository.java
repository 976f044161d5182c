/*
 * Reads and writes stations through the station content provider, and runs count and last-update
 * queries directly on the SQLite database from DatabaseHelper. Query methods build a selection
 * with bound arguments for company and status, load each row into a Stazione, and key results by
 * stationId so that a repeated id appears once. Query failures are logged and yield an empty or
 * partial list, never an exception.
 */
package it.belneza.generic.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import lib.date.DateConverter;
import it.belneza.generic.data.contentprovider.DatabaseHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StationRepository
{
    /**
     * Converts every station first so that all of them go in one bulkInsert call.
     */
    public static void storeStations(Context context, ArrayList<Stazione> stations)
    {
        Log.d("AndroidFuel", "Starting StoreStationsInDB: " + stations.size());
        ContentValues[] array = new ContentValues[stations.size()];
        int i = 0;
        for (Stazione stazione : stations)
            array[i++] = stazione.toContentValues();

        Uri uri = Stazione.contentUri(context);
        // The count the provider reports is only logged.
        int inserted = context.getContentResolver().bulkInsert(uri, array);
        Log.d("AndroidFuel", "Inserted stations: " + inserted);
        Log.d("AndroidFuel", "Finished StoreStationsInDB");
    }

    public static void updateStation(Context context, Stazione station)
    {
        if (station != null)
            station.saveToProvider(context);
    }

    public static void addFavourite(Context context, int stationId)
    {
        Favourite record = new Favourite(stationId);
        record.storeRecord(context);
    }

    public static void removeFavourite(Context context, int stationId)
    {
        Favourite record = new Favourite(stationId);
        record.deleteRecord(context);
    }

    /**
     * Coordinates are formatted with Locale.US so the SQL uses a dot for decimals whatever the
     * device locale. A null status excludes DC, "ALL" applies no filter, and any other value must
     * match exactly. Results come back in Hashtable order, not database order.
     */
    public static List<Stazione> queryStationsInBounds(Context context,
                                    double minLat, double maxLat, double minLong, double maxLong, String companyFilter, String status)
    {
        StringBuilder select = new StringBuilder();
        List<String> selectionArgs = new ArrayList<String>();
        select.append(String.format(Locale.US, "latitude BETWEEN %f AND %f AND longitude BETWEEN %f AND %f",
                minLat, maxLat, minLong, maxLong));

        if (companyFilter != null && companyFilter.length() != 0)
            appendCompanyFilter(select, selectionArgs, companyFilter);
        if (status != null)
        {
            if (!status.equals("ALL"))
            {
                select.append(" AND status = ?");
                selectionArgs.add(status);
            }
        } else
            select.append(" AND status <> 'DC'");

        Cursor cursor = null;
        Log.d("AndroidFuel", "started getBenzinaiFromDB");
        // Keyed by stationId, so for a duplicate id the last row read wins.
        Hashtable benzinai = new Hashtable();
        try
        {
            cursor = context.getContentResolver().query(Stazione.contentUri(context), StationColumns.PROJECTION, select.toString(),
                    selectionArgs.toArray(new String[selectionArgs.size()]), null);
            // A null cursor throws here and is caught, which leaves an empty list.
            if (cursor.moveToFirst())
                do
                {
                    Stazione benzinaio = new Stazione(cursor);
                    benzinai.put(benzinaio.stationId, benzinaio);
                } while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            Log.e("AndroidFuel", String.format("Exception: %s", new Object[] {
                e.getMessage()
            }));
        }
        finally
        {
            // The cursor is closed in finally even when reading throws.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        Log.d("AndroidFuel", "finished getBenzinaiFromDB");
        return new ArrayList(benzinai.values());
    }

    /**
     * where is used verbatim as the first condition, so it must be a complete SQL expression that
     * the following AND clauses can extend. status works as in queryStationsInBounds.
     */
    public static List<Stazione> queryStationsWhere(Context context, String where, String companyFilter, String status)
    {
        StringBuilder select = new StringBuilder();
        List<String> selectionArgs = new ArrayList<String>();
        select.append(where);

        if(companyFilter != null && companyFilter.length() != 0)
            appendCompanyFilter(select, selectionArgs, companyFilter);
        if (status != null)
        {
            if (!status.equals("ALL"))
            {
                select.append(" AND status = ?");
                selectionArgs.add(status);
            }
        } else
        {
            select.append(" AND status <> 'DC'");
        }
        Cursor cursor = null;
        Log.d("AndroidFuel", "started getBenzinaiFromDB");
        Hashtable benzinai = new Hashtable();
        try
        {
            cursor = context.getContentResolver().query(Stazione.contentUri(context), StationColumns.PROJECTION, select.toString(),
                    selectionArgs.toArray(new String[selectionArgs.size()]), null);
            if (cursor.moveToFirst())
                do
                {
                    Stazione benzinaio = new Stazione(cursor);
                    benzinai.put(benzinaio.stationId, benzinaio);
                } while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            Log.e("AndroidFuel", String.format("Exception: %s", new Object[] {
                    e.getMessage()
            }));
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        Log.d("AndroidFuel", "finished getBenzinaiFromDB");
        return new ArrayList(benzinai.values());
    }

    /**
     * Splits on ',' with limit -1, which keeps empty pieces: a','b gives company IN (?, ?) with a
     * and b bound, and a filter without the separator binds one value.
     */
    private static void appendCompanyFilter(StringBuilder select, List<String> selectionArgs, String companyFilter)
    {
        String[] companies = companyFilter.split("','", -1);
        select.append(" AND company IN (");
        for (int i = 0; i < companies.length; i++)
        {
            if (i > 0)
                select.append(", ");
            select.append("?");
            selectionArgs.add(companies[i]);
        }
        select.append(")");
    }

    /**
     * Returns every station whose isfavourite flag is 1, whatever its status.
     */
    public static List<Stazione> getFavourites(Context context)
    {
        StringBuilder select = new StringBuilder();
        select.append("isfavourite = 1");
        Cursor cursor = null;
        Log.d("AndroidFuel", "started getBenzinaiFromDB");
        Hashtable benzinai = new Hashtable();
        try
        {
            // Passes no selection args because the condition is fixed.
            cursor = context.getContentResolver().query(Stazione.contentUri(context), StationColumns.PROJECTION, select.toString(), null, null);
            if (cursor.moveToFirst())
                do
                {
                    Stazione benzinaio = new Stazione(cursor);
                    benzinai.put(benzinaio.stationId, benzinaio);
                } while (cursor.moveToNext());
        }
        catch (Exception e)
        {
            Log.e("AndroidFuel", String.format("Exception: %s", new Object[] {
                    e.getMessage()
            }));
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        Log.d("AndroidFuel", "finished getBenzinaiFromDB");
        return new ArrayList(benzinai.values());
    }

    /**
     * Reads only local data; StationProvider.getStation adds the download fallback.
     */
    public static Stazione getStationById(Context context, int stationId)
    {
        return Stazione.load(context, stationId);
    }

    /**
     * Expired when no update date is stored; otherwise DateConverter decides through addDays(1)
     * and isInThePast in the device time zone.
     */
    public static boolean isDataExpired(Context context)
    {
        String strLastUpdate = getLastUpdate(context);
        return strLastUpdate == null || strLastUpdate.length() == 0 || new DateConverter(strLastUpdate)
                .addDays(1)
                .isInThePast(TimeZone.getDefault());
    }

    /**
     * Returns the newest last_update as year-month-day, or an empty string when the table is
     * empty, because MAX over no rows yields NULL. Opens and closes its own database on each call.
     */
    public static String getLastUpdate(Context context)
    {
        String lastUpdate = null;
        SQLiteDatabase db = (new DatabaseHelper(context)).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT strftime('%Y-%m-%d', MAX(last_update)) FROM stations LIMIT 1", null);
        if (cursor != null && cursor.getCount() == 1 && cursor.getColumnCount() == 1)
        {
            cursor.moveToFirst();
            lastUpdate = cursor.getString(0);
            cursor.close();
        }
        db.close();
        if (lastUpdate == null)
            return "";
        else
            return lastUpdate;
    }

    /**
     * Runs the same query as getLastUpdate with day-month-year order.
     */
    public static String getLastUpdateFormatted(Context context)
    {
        String lastUpdate = null;
        SQLiteDatabase db = (new DatabaseHelper(context)).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT strftime('%d-%m-%Y', MAX(last_update)) FROM stations LIMIT 1", null);
        if (cursor != null && cursor.getCount() == 1 && cursor.getColumnCount() == 1)
        {
            cursor.moveToFirst();
            lastUpdate = cursor.getString(0);
            cursor.close();
        }
        db.close();
        if (lastUpdate == null)
            return "";
        else
            return lastUpdate;
    }

	/**
	 * Counts stations per region through their province, and aliases the key to _id as
	 * CursorAdapter requires. The returned cursor and its database stay open, so the caller closes
	 * the cursor.
	 */
	public Cursor getRegionCounts(Context context) {
		return (new DatabaseHelper(context)).getReadableDatabase().rawQuery("select pv_regione as _id, rg_nome, c from (select pv_regione, count(*) as c from stations join province on district = pv_id group by pv_regione) join regioni on pv_regione = rg_regione", null);
	}

	/**
	 * Counts stations per province of one region, sorted by name; the inner join leaves out
	 * provinces with no stations.
	 */
	public Cursor getProvinceCounts(Context context, String regionCode) {
		return (new DatabaseHelper(context)).getReadableDatabase().rawQuery("select pv_id as _id, pv_nome, count(*) as stazioni FROM province JOIN stations on pv_id = district  WHERE pv_regione = ? group by (pv_id) order by pv_nome", new String[] {
			String.valueOf(regionCode)
		});
	}

    /**
     * Counts stations per city in one district, using the city name as _id.
     */
    public Cursor getCityCounts(Context context, String provinceCode) {
        return (new DatabaseHelper(context)).getReadableDatabase().rawQuery("select city_name as _id, count(*) from stations where district = ? group by city_name", new String[] {
            String.valueOf(provinceCode)
        });
    }
}
