/*
 * Close-button handler that finishes the Preferences2 activity it was built with.
 */
package it.belneza.generic.activities;

import android.view.View;
import android.view.View.OnClickListener;

class Preferences2CloseListener implements OnClickListener
{
	final Preferences2 activity;
	
	Preferences2CloseListener( Preferences2 activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		activity.finish();
	}
}
