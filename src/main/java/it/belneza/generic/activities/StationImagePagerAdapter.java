/*
 * Supplies the pages of the full-screen photo gallery, one per station photo, with the count fixed
 * at construction. Each page is inflated from a layout holding an image and a spinner. The shared
 * image loader then fetches the photo for the station id and page position, and a
 * PagerImageLoadListener updates the page. Pages are added to and removed from the ViewPager
 * directly, and no adapter state is saved.
 */
package it.belneza.generic.activities;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.belneza.pompebianche.R;

public class StationImagePagerAdapter extends PagerAdapter
{
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private final DisplayImageOptions displayOptions;
	final ShowImage activity;
	private final int stationId;
	private final int photoCount;

	public StationImagePagerAdapter( ShowImage context, int stationID, int photos )
	{
		this.activity = context;
		stationId = stationID;
		photoCount = photos;
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
		.build();
	}

	@Override
	public int getCount()
	{
		// Set once from the photo count passed in, so 0 gives an empty pager.
		return photoCount;
	}

	@Override
	public Object instantiateItem( View view, int position )
	{
		View imageLayout = activity.getLayoutInflater().inflate(
				R.layout.item_pager_image,
				null );
		ImageView imageView = ( ImageView )imageLayout.findViewById( R.id.image );
		ProgressBar spinner = ( ProgressBar )imageLayout.findViewById( R.id.loading );
		// The page position is the photo offset, so position 2 shows the station's third photo.
		imageLoader.displayImage(
				String.format(
						"http://www.photos.example/uploads/show.php?id=%1$d&size=full&offset=%2$d",
						stationId,
						position ),
				imageView,
				displayOptions,
				new PagerImageLoadListener( this, spinner, imageView ) );

		( ( ViewPager )view ).addView( imageLayout, 0 );
		return imageLayout;
	}

	@Override
	public void destroyItem( View container, int position, Object page )
	{
		( ( ViewPager )container ).removeView( ( View )page );
	}

	@Override
	public void finishUpdate( View container )
	{
	}

	@Override
	public boolean isViewFromObject( View view, Object page )
	{
		// The page object returned by instantiateItem is the inflated layout itself, so equality
		// with the view identifies it.
		return view.equals( page );
	}

	@Override
	public void restoreState( Parcelable state, ClassLoader loader )
	{
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public void startUpdate( View container )
	{
		
	}
}
