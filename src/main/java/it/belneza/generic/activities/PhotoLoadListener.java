/*
 * Handles the result of loading the first station photo on the details screen, and keeps the
 * details activity that PhotoOpenListener reads. Only success acts: it makes the image view
 * visible and clickable, and a tap opens the gallery. On failure or cancellation the view is left
 * as it was.
 */
package it.belneza.generic.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PhotoLoadListener implements ImageLoadingListener
{
	final StationDetails details;
	final ImageView imageView;

	PhotoLoadListener( StationDetails details, ImageView imageView )
	{
		this.details = details;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingCancelled( String imageUri, View view )
	{
	}
	
	@Override
	public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
	{
		if( imageView != null )
		{
			imageView.setVisibility( View.VISIBLE );
			imageView.setOnClickListener( new PhotoOpenListener( this ) );
		}
	}
	
	@Override
	public void onLoadingFailed( String imageUri, View view, FailReason failReason )
	{
	}
	
	@Override
	public void onLoadingStarted( String imageUri, View view )
	{
		
	}
}
