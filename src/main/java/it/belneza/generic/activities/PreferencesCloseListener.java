/*
 * Close-button handler that finishes the Preferences activity it was built with.
 */
package it.belneza.generic.activities;

import android.view.View;
import android.view.View.OnClickListener;

class PreferencesCloseListener implements OnClickListener
{
	final Preferences activity;
	
	PreferencesCloseListener( Preferences activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		activity.finish();
	}
}
