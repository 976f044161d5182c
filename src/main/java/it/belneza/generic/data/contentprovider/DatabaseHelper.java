/*
 * Creates, opens and upgrades the AndroidFuel database used by the content provider. On first
 * creation it tries to deploy a prebuilt database from deploy.zip; if that fails, each table class
 * creates its own empty table. On a version change each table class upgrades its own table in
 * turn.
 */
package it.belneza.generic.data.contentprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.external.database.deploy.DatabaseDeployer;

import it.belneza.generic.data.Favourite;
import it.belneza.generic.data.Promotion;
import it.belneza.generic.data.Stazione;

import java.io.IOException;

public class DatabaseHelper extends SQLiteOpenHelper {

	protected static final String DATABASE_NAME = "AndroidFuel";

	/**
	 * Raising this number makes the next open call onUpgrade with the stored version and this one.
	 */
	protected static final int DATABASE_VERSION = 19;

	private Context context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// fall back to creating empty tables when the bundled database cannot be deployed
		try {
			// Only an IOException triggers the fallback; any other failure leaves onCreate.
			DatabaseDeployer.deploy(db, context, "deploy.zip");
		} catch (IOException e) {
			Stazione.createTable(db, context);
			Favourite.createTable(db, context);
			Promotion.createTable(db, context);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("AndroidFuel", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		try{
			Stazione.upgradeTable(db, context, oldVersion, newVersion);
			Favourite.upgradeTable(db, context, oldVersion, newVersion);
			Promotion.upgradeTable(db, context, oldVersion, newVersion);
		}
		catch(Exception e){
			// Rethrown, so the upgrade's transaction rolls back and the next open tries it again.
			throw e;
		}
	}

}
