/*
 * Binder handed to bound clients so that getService gives them the BenzinaiDataService instance
 * directly.
 */
package it.belneza.generic.data;

import android.os.Binder;

public class LocalBinder extends Binder
{
	final BenzinaiDataService benzinaiService;
	
    public LocalBinder(BenzinaiDataService service)
	{
		benzinaiService = service;
	}
    public BenzinaiDataService getService() {
        return benzinaiService;
    }
}
