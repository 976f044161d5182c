/*
 * Renders each station on a clustered Google map as a custom pin bitmap, reusing one descriptor
 * per station key. Each bitmap is drawn in layers with one shared Paint: the pin outline in the
 * station colour, a white disc, the brand icon, an optional favourite icon and a status band.
 * setIconSize rescales everything. It discards the pin path, the favourite drawable and the cached
 * descriptors so they are rebuilt at the new size.
 */
package it.belneza.generic.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import it.belneza.generic.StationIconHelper;
import it.belneza.generic.data.Brand;
import it.belneza.generic.data.Stazione;
import it.belneza.generic.data.StationStatus;
import it.belneza.pompebianche.R;

import java.util.HashMap;
import java.util.Map;

public class StationMarkerRenderer extends DefaultClusterRenderer<Stazione> {
	private final Context context;
	/**
	 * Width of each marker bitmap in pixels; the bitmap is twice as high.
	 */
	int iconSize = 50;
	/**
	 * A cached descriptor is reused whenever the station key matches, until setIconSize clears the
	 * map.
	 */
	Map<String, BitmapDescriptor> markerCache = new HashMap<String, BitmapDescriptor>();
	private Path pinPath = null;
	private BitmapDrawable favouriteIcon = null;
	/**
	 * Shared by all drawing steps, which set colour and style before use because earlier steps
	 * leave them changed.
	 */
	private Paint paint = null;

	public StationMarkerRenderer(Context context, GoogleMap map,
			ClusterManager<Stazione> clusterManager) {
		super(context, map, clusterManager);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		pinPath = createPinPath();
	}

	private void drawLabel(Canvas canvas, String firstLine, String secondLine, int color) {
		Path p = new Path();
		// A band across the middle half of the top square; with iconSize 50, integer division
		// gives y from 12 to 37.
		p.addRect(0, iconSize * 1 / 4, iconSize, iconSize * 3 / 4,
				Path.Direction.CCW);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(p, paint);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// For iconSize 50 this is 500 / 0.7 / 72, about 9.9 pixels.
		paint.setTextSize((float) (iconSize * 10 / 0.7 / 72.0)); // 10pt
		Rect textBounds = new Rect();
		// Only the second line is measured. The first line's baseline sits one pixel above the
		// centre and the second one pixel plus that height below it.
		paint.getTextBounds(secondLine, 0, secondLine.length(), textBounds);
		int textHeight = Math.abs(textBounds.height());
		canvas.drawText(firstLine, iconSize / 2, iconSize / 2 - 1, paint);
		canvas.drawText(secondLine, iconSize / 2, textHeight + iconSize / 2 + 1,
				paint);
	}

	private void drawFavouriteIcon(Canvas canvas) {
		if (favouriteIcon == null) {
			favouriteIcon = (BitmapDrawable) context.getResources().getDrawable(
					R.drawable.favourite);
			// Bounds are fixed when the drawable is loaded, covering the right half from 3/4 to
			// 5/4 of iconSize, for example (25, 37) to (50, 62) at size 50. setIconSize nulls the
			// drawable so the bounds follow the new size.
			favouriteIcon.setBounds(iconSize / 2, iconSize * 3 / 4, iconSize,
					iconSize * 5 / 4);
		}
		favouriteIcon.draw(canvas);
	}

	private void drawStatusLabel(Canvas canvas, StationStatus status) {
		// Statuses not listed, including APERTO, draw no band; a null status throws
		// NullPointerException at the switch.
		switch (status) {
		case TEMP_CHIUSO:
			drawLabel(canvas, "TEMPOR.", "CHIUSO", Color.YELLOW);
			break;
		case DEF_CHIUSO:
			drawLabel(canvas, "DEFINIT.", "CHIUSO", Color.GRAY);
			break;
		case IN_APERTURA:
			drawLabel(canvas, "IN", "APERTURA", Color.YELLOW);
			break;
		case IN_COSTRUZIONE:
			drawLabel(canvas, "IN", "COSTRUZ.", Color.YELLOW);
			break;
		case SCIOPERO:
			drawLabel(canvas, "PROBABILE", "SCIOPERO", Color.RED);
			break;
		case APERTO:
		default:
			break;
		}
	}

	public void setIconSize(int size) {
		// For example, a size of 100 becomes 65.
		iconSize = (int) (size * 0.65); // icon slightly smaller than the given size
		pinPath = createPinPath();
		favouriteIcon = null;
		markerCache.clear();
	}

	public Bitmap createMarkerBitmap(int stationColor, boolean forCluster,
			Brand code, boolean fav, StationStatus status) {
		paint.setColor(stationColor);

		Bitmap b = Bitmap.createBitmap(iconSize, iconSize * 2,
				Bitmap.Config.ARGB_8888);
		if (b != null) {
			Canvas c = new Canvas(b);
			// Drawing order matters. The white disc, inset by iconSize/15, covers the inside of
			// the pin head, and the icon, favourite and band go on top.
			c.drawPath(pinPath, paint);

			paint.setColor(Color.WHITE);
			c.drawCircle(iconSize / 2, iconSize / 2, iconSize / 2 - iconSize
					/ 15, paint);

			BitmapDrawable companyIcon = (BitmapDrawable) StationIconHelper
					.loadStationIcon(context.getResources(), code, iconSize / 5,
							4 * iconSize / 5);
			companyIcon.setAntiAlias(true);
			companyIcon.draw(c);

			if (fav) {
				drawFavouriteIcon(c);
			}
			drawStatusLabel(c, status);
		}
		return b;
	}

	@Override
	protected void onBeforeClusterItemRendered(Stazione stazione, MarkerOptions markerOptions) {
		BitmapDescriptor marker = null;
		if (markerCache.containsKey(stazione.getKey())) {
			marker = markerCache.get(stazione.getKey());
		}
		if (marker == null) {
			// The colour always comes from marker_color, so only brand, favourite flag and status
			// change the image.
			marker = BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(context
					.getResources().getColor(R.color.marker_color), false,
					stazione.getCompanyCode(), stazione.isFavorite(), stazione.getStatus()));
			markerCache.put(stazione.getKey(), marker);
		}
		markerOptions.icon(marker).title(stazione.name);
	}

	/**
	 * The head arc runs from -215 to 35 degrees, leaving a 110-degree gap at the bottom that the
	 * two tip arcs fill.
	 */
	private Path createPinPath() {
		// Pin shape: round head in the top square, tip at the bottom centre
		// of the bitmap (iconSize wide, 2 * iconSize high).
		Path p = new Path();

		// Head of the pin: a 250 degree arc of the circle filling the top square.
		p.addArc(new RectF(0, 0, iconSize, iconSize), -215, 250);

		// Right edge of the tip, down to the bottom centre point.
		RectF r = new RectF(iconSize / 2.0f, iconSize / 2.0f, iconSize * 2.5f,
				iconSize * 3.5f);
		// The ellipse is centred at (1.5, 2) times iconSize, and its 180-degree point is
		// (iconSize/2, 2·iconSize), the bottom centre. arcTo first draws a straight line from the
		// end of the head arc to the start of this arc.
		p.arcTo(r, -127, -53);

		// Mirrored left edge, back up to the head, then close the path.
		r.offset(-2 * iconSize, 0);
		// Shifted left by 2·iconSize, the ellipse's 0-degree point is the same tip, and sweeping
		// -53 degrees climbs the left edge; close joins it back to the start of the head.
		p.arcTo(r, 0, -53);

		p.close();
		return p;
	}

}
