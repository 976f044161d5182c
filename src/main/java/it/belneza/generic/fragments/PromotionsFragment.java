package it.belneza.generic.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.belneza.generic.data.BenzinaiDataService;
import it.belneza.generic.data.DataServiceListener;
import it.belneza.pompebianche.R;

/**
 * List fragment that binds to BenzinaiDataService from onStart to onStop. While bound, it is
 * registered as a DataServiceListener through PromotionsServiceConnection.
 */
public class PromotionsFragment extends ListFragment implements DataServiceListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listview_promotions, parent, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		Intent intent = new Intent(getActivity(), BenzinaiDataService.class);
    	getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Unbind from the service, which onStart bound whether or not it has connected since.
		getActivity().unbindService(serviceConnection);
		// bound only becomes true once onServiceConnected has run.
		if (bound) {
        	// dataService is only assigned in onServiceConnected, so this check guards
        	// removeListener when no instance was delivered.
        	if(dataService != null) {
        		dataService.removeListener(this);
        	}
        	bound = false;
        }
	}

	BenzinaiDataService dataService;
	boolean bound = false;
	
	/** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection serviceConnection = new PromotionsServiceConnection(this);
}
