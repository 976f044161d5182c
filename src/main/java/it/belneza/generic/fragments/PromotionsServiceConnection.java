/*
 * Passes a bound BenzinaiDataService to its PromotionsFragment. On connect it stores the service
 * taken from the LocalBinder and registers the fragment as a listener. On disconnect it clears the
 * bound flag and unregisters the fragment.
 */
package it.belneza.generic.fragments;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import it.belneza.generic.data.LocalBinder;

class PromotionsServiceConnection implements ServiceConnection {
	
	final PromotionsFragment fragment;
	
	PromotionsServiceConnection(PromotionsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// We've bound to BenzinaiDataService, cast the IBinder and get BenzinaiDataService instance
		LocalBinder binder = (LocalBinder) service;
		fragment.dataService = binder.getService();
		fragment.dataService.addListener(fragment);
		// Set last, so onStop removes the listener only after it has been added.
		fragment.bound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		fragment.bound = false;		
		fragment.dataService.removeListener(fragment);
	}
}
