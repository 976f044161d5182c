package it.belneza.generic.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.a.b_2;
import com.c.a.b.f.a_2;

/**
 * The details photo becomes visible and tappable only after a bitmap loads. A failure or cancel
 * leaves it as it was.
 */
class PhotoLoadListener implements a_2
{
	final StationDetails details;
	final ImageView imageView;

	PhotoLoadListener( StationDetails details, ImageView imageView )
	{
		this.details = details;
		this.imageView = imageView;
	}

	@Override
	public void b( String imageUri, View view )
	{
	}
	
	@Override
	public void a( String imageUri, View view, Bitmap loadedImage )
	{
		if( imageView != null )
		{
			imageView.setVisibility( View.VISIBLE );
			imageView.setOnClickListener( new PhotoOpenListener( this ) );
		}
	}
	
	@Override
	public void a( String imageUri, View view, b_2 failReason )
	{
	}
	
	@Override
	public void a( String imageUri, View view )
	{
		
	}
}
