/*
 * Loads a brand's logo as a drawable scaled down to roughly the icon size, with its bounds set
 * from the two size arguments. The logo is decoded twice: the first pass reads only its dimensions
 * to choose a sample size, and the second decodes the pixels.
 */
package it.belneza.generic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;

import it.belneza.generic.data.Brand;
import it.belneza.generic.data.Stazione;

public class StationIconHelper {

	public static Drawable loadStationIcon(Resources r, 
			Brand brand, int startsize, int endsize) {
		
				int logoRes = Stazione.companyLogoRes(brand);
				// LOAD ICON
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            // With this flag set, decodeResource fills in outWidth and outHeight without
	            // allocating a bitmap.
	            options.inJustDecodeBounds = true;
	            BitmapFactory.decodeResource(r, logoRes, options);
	            // RESIZE ICON
	            options.inSampleSize = calculateInSampleSize(options, endsize-startsize, endsize-startsize);
	            options.inJustDecodeBounds = false;
	            Bitmap logo = BitmapFactory.decodeResource(r, logoRes, options);
	            Drawable iconDraw = new BitmapDrawable(
	                        r,
	                        logo);
	            iconDraw.setBounds(startsize, startsize, endsize, endsize);
		return iconDraw;
	}

	/**
	 * Returns 1 when the image already fits the requested size, otherwise a whole-number divisor.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
		int inSampleSize = 1;
	
		final int height = options.outHeight;
		final int width = options.outWidth;
		
		// For a 400x200 image and a 100x100 request, width is greater than height, so the result
		// is floor(200/100) = 2.
		if (height > reqHeight || width > reqWidth) {
		  	if (width > height) {
		       	inSampleSize = (int)FloatMath.floor((float)height / (float)reqHeight);
		    } else {
		    	inSampleSize = (int)FloatMath.floor((float)width / (float)reqWidth);
		   	}
		}
		return inSampleSize;
	}
	
}
