/*
 * Used on the opening-hours line when a station has no hours, so a tap opens the same report note
 * as the menu item, through showOpeningNote.
 */
package it.belneza.generic.activities;

import android.view.View;
import android.view.View.OnClickListener;

class OpeningNoteListener implements OnClickListener
{
	private final StationDetails activity;

	OpeningNoteListener( StationDetails activity )
	{
		this.activity = activity;
	}

	@Override
	public void onClick( View v )
	{
		activity.showOpeningNote();
	}
}
