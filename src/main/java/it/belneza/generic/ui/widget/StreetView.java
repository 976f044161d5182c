/*
 * Image view that shows a street image for a station, fetched through the Universal Image Loader
 * singleton at the view's current size, with memory caching and sample-size scaling.
 */
package it.belneza.generic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.belneza.generic.data.Stazione;

public class StreetView extends ImageView {

	Stazione station;

	public StreetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StreetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StreetView(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The image loads only when the size changes, and edit-mode previews skip loading. setStation
		// alone never starts a load, so set the station before layout.
		if (!isInEditMode()) {
			if(station != null) {
				ImageLoader imageLoader = ImageLoader.getInstance();

				// IN_SAMPLE_INT scales the decoded bitmap down by an integer sample factor toward
				// the target size.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

				// The URL is built for the new width and height, so each size change requests an
				// image that fits the view.
				imageLoader.displayImage(station.streetViewUrl(w,h), this, options);
			}
		}
	}

	public void setStation(Stazione stazione) {

		this.station = stazione;
	}
}
