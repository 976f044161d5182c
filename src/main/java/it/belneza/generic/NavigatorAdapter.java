/*
 * Supplies the rows of the navigator chooser dialog, each showing an option's label with its icon
 * drawn to the left of the text.
 */
package it.belneza.generic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.belneza.pompebianche.R;

import java.util.List;

final class NavigatorAdapter extends ArrayAdapter<NavigatorOption> {
	final List<NavigatorOption> items;

	NavigatorAdapter(Context context, int resourceId, int textviewId, 
			List<NavigatorOption> objects, List<NavigatorOption> items) {
		super(context, resourceId, textviewId, objects);
		this.items = items;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so convertView is never reused.
		View view = inflater.inflate(R.layout.alert_customlist, null);
		TextView tv = (TextView) view.findViewById(R.id.alert_customtext);
		// Reads from the separate items list rather than the adapter's own list; NavigatorLauncher
		// passes the same list for both, so the positions match.
		tv.setText(items.get(position).label);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
		// to the icon's intrinsic size.
		items.get(position).icon.setBounds(
				0, 0, 
				items.get(position).icon.getIntrinsicWidth(), 
				items.get(position).icon.getIntrinsicHeight());
		tv.setCompoundDrawables(items.get(position).icon, null, null, null);
		return view;
	}
}
