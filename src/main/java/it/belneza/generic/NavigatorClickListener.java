/*
 * Handles a tap in the navigator chooser by starting the intent of the option at the tapped index.
 */
package it.belneza.generic;

import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

final class NavigatorClickListener implements DialogInterface.OnClickListener {

	final Context context;
	final List<NavigatorOption> navigators;

	NavigatorClickListener(Context context, List<NavigatorOption> navigators) {
		this.context = context;
		this.navigators = navigators;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			// The dialog is dismissed only if the launch succeeds; on any exception the trace is
			// printed and the dialog stays open.
			context.startActivity(navigators.get(which).intent);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
