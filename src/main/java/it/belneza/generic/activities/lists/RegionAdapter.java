/*
 * Shows each region row of a cursor as a two-line built-in list item, with the name from column 1
 * and the column-2 count run through regioni_count.
 */
package it.belneza.generic.activities.lists;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.belneza.pompebianche.R;

class RegionAdapter extends CursorAdapter {
	final RegionsActivity activity;

	RegionAdapter(RegionsActivity activity, Context context, Cursor c) {
		super(context, c);
		this.activity = activity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor
				.getString(1));
		((TextView) view.findViewById(android.R.id.text2)).setText(String
				.format(context.getString(R.string.regioni_count),
						cursor.getInt(2)));
		// Column 0, not the visible name, becomes the row tag; RegionsActivity passes it to
		// ProvinceActivity.launch when the row is clicked.
		view.setTag(cursor.getString(0));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(android.R.layout.simple_list_item_2, parent,
				false);
	}
}
