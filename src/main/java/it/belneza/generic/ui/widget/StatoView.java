/*
 * Draws a status badge for a station. Each listed StationStatus maps to two short text lines and a
 * band color, drawn as a filled strip across the middle half of the view with the lines centered
 * on it. APERTO and any other status not listed draw nothing. setStato changes the status and
 * requests a redraw only when it differs.
 */
package it.belneza.generic.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import it.belneza.generic.data.StationStatus;

public class StatoView extends View {

	StationStatus stato = StationStatus.APERTO;
	
	Paint paint;
	Path path;

	public StatoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StatoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatoView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawStato(canvas);
	}

	private void drawStato(Canvas canvas) {
		switch(stato) {
		case IN_APERTURA:
			drawBadge(canvas, "IN", "APERTURA", Color.YELLOW);
			break;
		case IN_COSTRUZIONE: 
			drawBadge(canvas, "IN", "COSTRUZ.", Color.YELLOW);
			break;
		case TEMP_CHIUSO:
			drawBadge(canvas, "TEMPOR.", "CHIUSO", Color.YELLOW);
			break;
		case DEF_CHIUSO:
			drawBadge(canvas, "DEFINIT.", "CHIUSO", Color.GRAY);
			break;
		case SCIOPERO:
			drawBadge(canvas, "PROBABILE", "SCIOPERO", Color.RED);
			break;
		default:
			break;
		}
	}
	
	private void drawBadge(Canvas canvas, String firstLine, String secondLine, int badgeColor) {
		int height = getMeasuredHeight();

		// The path and paint are made on the first draw and reused, so the band keeps the size
		// measured then, even if the view is later resized.
		if(path == null) {
			path = new Path();
			paint = new Paint();
			
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			
			path.addRect(0, height*1/4, getMeasuredWidth(), height*3/4, Path.Direction.CCW);
		}
		paint.setColor(badgeColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);

		// font size scales with the view width
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		// Example: a width of 72 px gives 72*10/0.7/72, about 14.3 px.
		paint.setTextSize((float) (getMeasuredWidth() * 10 / 0.7 / 72.0));
		Rect bounds = new Rect();
		// Only the second line is measured: its height puts it below the center, while the first
		// line's baseline sits just above the center.
		paint.getTextBounds(secondLine, 0, secondLine.length(), bounds);
		final int textHeight = Math.abs(bounds.height());

		canvas.drawText(firstLine, this.getMeasuredWidth()/2, this.getMeasuredHeight()/2 - 1, paint);
		canvas.drawText(secondLine, this.getMeasuredWidth()/2, textHeight + this.getMeasuredHeight()/2 + 1, paint);
	}
	
	public void setStato(StationStatus stato) {
		// A new status redraws the view.
		if (this.stato != stato) {
			this.stato = stato;
			invalidate();
		}
	}

}
