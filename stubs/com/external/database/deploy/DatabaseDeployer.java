/*
 * Text after the last line ending in ';' is still run as one statement at the end of its entry.
 */
package com.external.database.deploy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Stands in for the database deploying library: runs into db the SQL files of a zip asset, in the
// zip's order. A statement ends with a line ending in ';'; lines starting with "--" are comments.
public final class DatabaseDeployer {
	public static void deploy(SQLiteDatabase db, Context context, String assetName) throws IOException {
		ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName));
		try {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (entry.isDirectory()) {
					continue;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(zip, "UTF-8"));
				StringBuilder statement = new StringBuilder();
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (line.trim().startsWith("--")) {
						continue;
					}
					statement.append(line).append('\n');
					if (line.trim().endsWith(";")) {
						db.execSQL(statement.toString());
						statement.setLength(0);
					}
				}
				if (statement.toString().trim().length() > 0) {
					db.execSQL(statement.toString());
				}
			}
		} finally {
			zip.close();
		}
	}
}
