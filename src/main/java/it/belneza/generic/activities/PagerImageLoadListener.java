/*
 * Drives the spinner and image view of one photo page in the full-screen pager while the image
 * loader fetches the photo. The spinner is shown when loading starts and hidden on success or
 * failure. Success fades the image in, and failure puts a system delete icon in its place.
 * Cancellation changes neither view, so the spinner keeps whatever state it had.
 */
package it.belneza.generic.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import it.belneza.pompebianche.R;

class PagerImageLoadListener implements ImageLoadingListener
{
	final StationImagePagerAdapter adapter;
	final ProgressBar progressBar;
	final ImageView imageView;

	PagerImageLoadListener( StationImagePagerAdapter adapter,
			ProgressBar progressBar, ImageView imageView )
	{
		this.adapter = adapter;
		this.progressBar = progressBar;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingCancelled( String imageUri, View view )
	{
		// Not implemented
	}
	
	@Override
	public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage )
	{
		progressBar.setVisibility( View.GONE );
		// The adapter's activity serves only as the context for loading the fade-in animation.
		Animation anim = AnimationUtils.loadAnimation(
				adapter.activity,
				R.anim.fade_in );
		imageView.setAnimation( anim );
		anim.start();
	}
	
	@Override
	public void onLoadingFailed( String imageUri, View view, FailReason failReason )
	{
		progressBar.setVisibility( View.GONE );
		imageView.setImageResource( android.R.drawable.ic_delete );
	}
	
	@Override
	public void onLoadingStarted( String imageUri, View view )
	{
		progressBar.setVisibility( View.VISIBLE );
		
	}
}
